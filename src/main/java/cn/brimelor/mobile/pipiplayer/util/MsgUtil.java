/*
 * Works out how many seconds must still pass before another message may be sent to a number, from
 * the last send time and number saved through SPUtils.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgUtil {
    /**
     * When mobile matches the stored number, returns 60 minus the seconds since the stored time,
     * so a send 20 seconds ago gives 40 and one 100 seconds ago gives -40. A different or blank
     * stored number, or a time that does not parse, gives 0.
     */
    @SuppressLint("SimpleDateFormat")
    public static long checkCansendmsg(Context context, String mobile) {

        long lngcansend = 0;// 可用时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String lasttime = (String) SPUtils.get(context, SPUtils.lasttime, " ");
        String lastnum = (String) SPUtils.get(context, SPUtils.lastnum, " ");
        if (!lastnum.trim().isEmpty() && lastnum.equals(mobile)) {
            Date cometime = null;
            Date lasttimet = null;
            try {
                lasttimet = sdf.parse(DateFormatUtil.setFormat(lasttime));
                cometime = sdf.parse(DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (lasttimet == null || cometime == null) {
                return 0;
            }

            long l = (cometime.getTime() - lasttimet.getTime()) / 1000;
            lngcansend = 60 - l;
        }
        return lngcansend;
    }
}
