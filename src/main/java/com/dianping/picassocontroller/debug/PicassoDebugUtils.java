/*
 * Applies a live-loaded script to a PicassoView in debug mode. The incoming content replaces the
 * input's layout string, the input is recomputed, and the result is set on the view.
 */
package com.dianping.picassocontroller.debug;

import android.content.Context;

import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.rx.PicassoSubscriber;

import org.json.JSONObject;

public class PicassoDebugUtils {

    public static void refreshDebugJs(final PicassoView view, JSONObject data, final PicassoInput initialPicassoInput) {
        if (!PicassoManager.isDebugMode()) {
            return;
        }
        if (data == null || initialPicassoInput == null) {
            return;
        }
        final String fileName = data.optString("layoutFileName");
        if (fileName == null) {
            return;
        }
        String jsData = data.optString("content");
        if (jsData == null) {
            return;
        }
        // The caller's input object itself is modified, not a copy.
        final PicassoInput picassoInput = initialPicassoInput;
        Context context = view.getContext();
        // An input named picasso_playground accepts any file; other inputs only accept a file
        // named after them with a .js or .jsData suffix.
        final boolean isLiveLoad = "picasso_playground".equals(picassoInput.name);
        if (!fileName.equals(picassoInput.name + ".js") && !fileName.equals(picassoInput.name + ".jsData") && !isLiveLoad) {
            return;
        }
        picassoInput.layoutString = jsData;
        if (isLiveLoad) {
            // A playground input temporarily takes the file's name up to its first dot while
            // computing, so home.js becomes home.
            picassoInput.name = fileName.substring(0,fileName.indexOf("."));
        }
        picassoInput.computePicassoInput(context).subscribe(new PicassoSubscriber<PicassoInput>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are sent back through the old live-load client while debug mode is on.
                if (PicassoManager.isDebugMode()) {
                    LiveLoadOldClient.instance().sendMessage(e.toString(), 0);
                }
                // Both the error and success paths restore the playground name, so the next file
                // change is again accepted.
                if (isLiveLoad) {
                    picassoInput.name = "picasso_playground";
                }
            }

            @Override
            public void onNext(PicassoInput newInput) {
                view.setPicassoInput(newInput);
                PicassoManager.isDebugMode();
                if (isLiveLoad) {
                    picassoInput.name = "picasso_playground";
                }
            }
        });
    }

}
