/*
 * Builds a JSON list of media assets from a PlayerBuilder's bundle, stores it as a shared value
 * under a fixed key, then launches a viewer page through a deep-link intent. Remote assets that
 * come with headers are also recorded in a static map, which getAssetsMap exposes.
 */
package com.sankuai.titans;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dianping.titans.utils.LocalIdUtils;
import com.dianping.titans.utils.StorageUtil;
import com.sankuai.titans.widget.PlayerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultHandler {

    /**
     * Replaced by a fresh map on each openMediaPlayer call, so it is null before the first call
     * and afterwards holds only the latest call's headers.
     */
    private static Map<String, Map<String, String>> assetsMap;

    public static Map<String, Map<String,String>> getAssetsMap() {
        return assetsMap;
    }

    public static void openMediaPlayer(Activity context, PlayerBuilder builder) {
        assetsMap = new HashMap<>();
        JSONObject mediaInfo = new JSONObject();
        try {
            ArrayList<String> assets = builder.getBundle().getStringArrayList("ASSETS");
            // HEADERS is read as a list parallel to ASSETS, with the header at index i belonging
            // to the asset at index i.
            ArrayList<HashMap<String, String>> headers = (ArrayList<HashMap<String, String>>) builder.getBundle().get("HEADERS");
            JSONArray assetInfo = new JSONArray();
            if(assets != null){
                for (int i = 0; i < assets.size(); i++){
                    String asset = assets.get(i);
                    if (asset != null) {
                        if(asset.startsWith("http") || asset.startsWith("knb-media://server")){
                            if(headers != null && i < headers.size()) {
                                HashMap<String, String> header = headers.get(i);
                                if(header != null) {
                                    if(asset.startsWith("http")) {
                                        Uri.Builder uriBuilder = Uri.parse("knb-media://server").buildUpon();
                                        uriBuilder.appendQueryParameter("url", asset);
                                        asset = uriBuilder.build().toString();
                                    }
                                    assetsMap.put(asset, header);
                                }
                            }
                        } else if(!asset.startsWith("knb-media://client")){
                            // Any other value is treated as a file path, and an existing file is
                            // replaced by the id LocalIdUtils builds.
                            if(new File(asset).exists()) {
                                asset = (new LocalIdUtils.Builder(new File(asset))).build();
                            }
                        }
                        assetInfo.put(asset);
                    }
                }
            }
            mediaInfo.put("assets", assetInfo);
            mediaInfo.put("firstAssetIndex", builder.getBundle().getInt("FIRST_ASSET_INDEX"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs even if the try block failed, so the stored JSON may be partial.
        StorageUtil.putSharedValue(context.getApplicationContext(), "Channel.MediaWidget.PlayerInput", mediaInfo.toString(), 0);

        Intent intent = new Intent();
        intent.setData(Uri.parse("exampleapp://www.app.example/web?notitlebar=1&url=https%3A%2F%2Fstatic.app.example%2Fbs%2Fmbs-pages%2Fmaster%2Fimage-viewer.html"));
        context.startActivity(intent);
    }
}
