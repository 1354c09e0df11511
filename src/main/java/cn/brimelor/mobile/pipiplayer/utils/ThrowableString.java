package cn.brimelor.mobile.pipiplayer.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableString {

    /**
     * 完整堆栈文本, throwable 为 null 时返回 null
     */
    public static String throwable2string(Throwable t) {
        if (t == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
