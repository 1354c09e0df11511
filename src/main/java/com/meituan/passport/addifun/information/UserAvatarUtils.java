/*
 * Uploads a new user avatar. The bitmap is scaled to a 120 dp square, JPEG-encoded at quality 75
 * into memory, and sent through NetUtils. On success, the returned avatar type and URL are copied
 * into the stored current user, and the URL is handed to the caller's callback.
 */
package com.meituan.passport.addifun.information;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.Utils;

import java.io.ByteArrayOutputStream;

public class UserAvatarUtils {
    /**
     * 更新用户头像
     */
    public static void updateAvatar(final SuccessCallBacks<String> backs, final FragmentActivity activity, Bitmap bitmap) {
        // Width and height are both set to 120 dp, so the source aspect ratio is ignored. With
        // filter false, no bilinear smoothing is applied while scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, Utils.dip2px(activity, 120.0F),
                Utils.dip2px(activity, 120.0F), false);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        NetUtils.updateUserAvatarPicture(new SuccessCallBacks() {
            @Override
            public void onSuccess(Object o) {
                User user = (User) o;
                UserCenter userCenter = UserCenter.getInstance(activity);
                User curUser = userCenter.getUser();
                // If no user is stored locally, nothing is saved and backs is never notified.
                if (curUser != null) {
                    curUser.avatartype = user.avatartype;
                    curUser.avatarurl = user.avatarurl;
                    userCenter.updateUserInfo(curUser);
                    backs.onSuccess(user.avatarurl);
                }
            }

        }, activity, baos.toByteArray());
    }
}
