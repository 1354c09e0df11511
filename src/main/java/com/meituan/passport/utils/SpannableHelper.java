/*
 * Removes underlines from link spans in a TextView by laying an extra URLSpan subclass over each
 * existing link range, keeping the link color.
 */
package com.meituan.passport.utils;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class SpannableHelper {

    public static void removeUrlLinkUnderLine(TextView tv) {

        // Text that is not Spannable is left unchanged, since new spans cannot be attached to it.
        if (tv.getText() instanceof Spannable) {

            Spannable s = (Spannable) tv.getText();
            int end = tv.getText().length() - 1;
            URLSpan[] spans = s.getSpans(0, end, URLSpan.class);

            for (URLSpan span : spans) {

                String url = span.getURL();
                int start = s.getSpanStart(span);
                int spanEnd = s.getSpanEnd(span);

                // The new span covers the original's exact start and end. The original is not
                // removed, so both spans stay attached.
                NoUnderlineSpan urlSpan = new NoUnderlineSpan(url);
                ((Spannable) tv.getText()).setSpan(urlSpan, start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Keeps the URL behavior of URLSpan, but draws with the paint's link color and no underline.
     */
    static class NoUnderlineSpan extends URLSpan {

        public NoUnderlineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            if (ds != null) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

        }

    }
}
