/*
 * Opens a scheme or web address by turning it into an intent with MovieUtils.createIntentGoWebUrl
 * and starting it from the given context. When no activity stands behind the context,
 * FLAG_ACTIVITY_NEW_TASK is added. Android requires a new task when an activity is started from a
 * non-activity context. init does nothing.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.drarevel.android.picasso.bridge.service.INavigator;
import com.drarevel.utils.ContextUtils;

public class INavigatorImpl implements INavigator {

    private static final String KEY_MOVIE = "/movie";
    private static final String KEY_FORUM_USER = "/forum/personalprofile";
    private static final String KEY_WRITE_ANSWER = "/movie/writeanswer";
    private static final String KEY_SHARE_ANSWER = "/movie/shareanswer";

    @Override
    public void openScheme(Context context, String s) {
        Intent intent = MovieUtils.createIntentGoWebUrl(context, s);
        if (ContextUtils.getActivityContext(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // 这些路径目前没有额外处理
            if (KEY_MOVIE.equals(intent.getData().getPath())
                    || KEY_WRITE_ANSWER.equals(intent.getData().getPath())
                    || KEY_FORUM_USER.equals(intent.getData().getPath())) {
            } else if (KEY_SHARE_ANSWER.equals(intent.getData().getPath())) {
            }
        }

        // The intent is started whether or not the flag was added.
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {

    }
}
