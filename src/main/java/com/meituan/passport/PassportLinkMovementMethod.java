/*
 * Handles touches on linked text in a TextView so that URL links open inside the current app
 * rather than in an outside browser. On a press it selects the touched span's text. On a release,
 * a URLSpan becomes an ACTION_VIEW intent limited to this app's package, while other clickable
 * spans get their own onClick. Touches that hit no link clear the selection and go to the base
 * class, as do all other actions. One shared instance is handed out by getInstance.
 */
package com.meituan.passport;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 在本应用内打开URLSpan链接的LinkMovementMethod
 */
public class PassportLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static PassportLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget,
            Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x=50 with left padding
            // 10 and scrollX 5 maps to layout x=45.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-length range off..off returns spans covering that character, and only the
            // first one found is acted on.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //URLSpan 限定在本应用内打开
                    if (link[0] instanceof URLSpan) {
                        Uri uri = Uri.parse(((URLSpan) link[0]).getURL());
                        Context context = widget.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Limiting the intent to this app's package keeps the link from opening
                        // elsewhere. If no activity here handles the URI, the exception is logged
                        // and the tap is still consumed.
                        intent.setPackage(context.getPackageName());
                        // Passes the app id as the browser extra, as URLSpan's own click handling
                        // does.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w("URLSpan", "Actvity was not found for intent, " + intent
                                    .toString());
                        }
                    } else {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the whole link while it is pressed.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Returning true for both press and release keeps the base class from handling the
                // link as well.
                return true;
            } else {
                // Clears any highlight left from an earlier press before the base class handles
                // the event.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }


    public static PassportLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new PassportLinkMovementMethod();
        }
        return sInstance;
    }
}
