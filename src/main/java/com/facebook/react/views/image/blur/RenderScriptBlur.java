/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic and returns the same bitmap object.
 * A RenderScript context wraps the bitmap in an input allocation, the blur writes into an output
 * allocation of the same type, and the result is copied back over the source pixels. The finally
 * block destroys each RenderScript object that was created, even when a step throws.
 */
package com.facebook.react.views.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

    public static Bitmap blur(Context contex, Bitmap bitmap, int blurRadius) throws RSRuntimeException {
        RenderScript rsContext = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;

        try {
            rsContext = RenderScript.create(contex);
            rsContext.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rsContext, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output takes the input's type, so its size and pixel layout match the bitmap
            // that copyTo writes back into.
            output = Allocation.createTyped(rsContext, input.getType());
            // U8_4 means four unsigned 8-bit channels per pixel.
            script = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
            script.setInput(input);
            script.setRadius(blurRadius);
            script.forEach(output);
            // This overwrites the caller's bitmap, so the returned object is the mutated input,
            // not a copy.
            output.copyTo(bitmap);
        } finally {
            if (rsContext != null) {
                rsContext.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
        }
        return bitmap;
    }
}
