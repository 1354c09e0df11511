/*
 * Exposes a "vcIntent" bridge module that lets script code open other screens by URI scheme and
 * pass results back between activities. The opener sends an optional "info" string under the
 * "IntentData" extra and waits for a result under "ResultData". The opened screen writes that
 * extra through setResult, which turns its argument into a JSON string. openSchemeInner instead
 * asks the current box fragment to load a new URL in place.
 */
package com.dianping.picassobox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PicassoVCHost;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(name = "vcIntent",stringify = true)
public class VCIntentModule {

    /**
     * Request code that ties the registered result listener to the activity started here.
     */
    private static final int REQ_OPENSCHEME_FOR_RESULT = 101;


    @PCSBMethod(name = "openSchemeForResult")
    public void openSchemeForResult(final PCSHost host, JSONObject arg,final PCSCallback callback) {
        if(!(host instanceof PicassoVCHost)){
            callback.sendFail(new JSONBuilder().put("errMsg","Only support in PicassoVCHost").toJSONObject());
            return;
        }
        String scheme = arg.optString("scheme");
        String info =  arg.optString("info");
        // When "external" is missing or false, the intent is limited to the host app's own
        // package.
        boolean expose = arg.optBoolean("external");

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            if (!TextUtils.isEmpty(info)) {
                intent.putExtra("IntentData",info);
            }
            if (!expose) {
                intent.setPackage(host.getContext().getPackageName());
            }
            ((PicassoVCHost) host).addOnActivityResult(new PicassoVCHost.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only the request code is matched; the result code is not read, so a result
                    // that carries data is reported as success whatever its code.
                    if (requestCode == REQ_OPENSCHEME_FOR_RESULT) {
                        if (data == null) {
                            callback.sendFail(null);
                            return;
                        }
                        String result = data.getStringExtra("ResultData");
                        try {
                            // A missing "ResultData" extra yields an empty object. For example, a
                            // setResult call with a null argument ends here as success with {}.
                            JSONObject resultJSON = result == null ? new JSONObject() : new JSONObject(result);
                            callback.sendSuccess(resultJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable result text is still reported as success, with an empty
                            // object.
                            callback.sendSuccess(new JSONObject());
                        }
                    }
                }
            });
            ((Activity)host.getContext()).startActivityForResult(intent, REQ_OPENSCHEME_FOR_RESULT);
        } catch (Exception e) {
            // Catches any failure while building or starting the intent, such as a host context
            // that is not an Activity, and reports it as a fail with no payload.
            e.printStackTrace();
            callback.sendFail(null);
        }
    }

    @PCSBMethod(name = "setResult")
    public void setResult(PCSHost host, JSONObject arg, PCSCallback callback) {
        // Unlike openSchemeForResult, any host is accepted here as long as its context is an
        // Activity.
        if(!(host.getContext() instanceof Activity)){
            callback.sendFail(new JSONBuilder().put("errMsg","Only support in Activity").toJSONObject());
            return;
        }
        Intent intent = new Intent();
        // With a null argument the intent carries no "ResultData" extra, which the opener reads as
        // an empty JSON object.
        if(arg != null){
            intent.putExtra("ResultData", arg.toString());
        }

        ((Activity)host.getContext()).setResult(Activity.RESULT_OK, intent);
        callback.sendSuccess(null);
    }

    @PCSBMethod(name = "openSchemeInner")
    public void openSchemeInner(PCSHost host, JSONObject arg) {
        // Works only inside a PicassoBoxActivity with a VC host; otherwise it returns silently,
        // since the method has no callback to report to.
        if(!(host.getContext() instanceof PicassoBoxActivity && host instanceof PicassoVCHost)){
            return;
        }
        final PicassoBoxFragment picassoBoxFragment = ((PicassoBoxActivity)host.getContext()).getPicassoBoxFragment();

        if (picassoBoxFragment == null) return;

        final String scheme = arg.optString("scheme");
        // An empty or missing scheme is ignored. The redirect is posted to the UI thread because
        // it changes the fragment's content.
        if (!TextUtils.isEmpty(scheme)) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    picassoBoxFragment.redirectWithUrl(scheme);
                }
            });
        }
    }
}
