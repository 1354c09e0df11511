/*
 * Contract for third-party login. Platforms are set up with an Activity, and the WB and QQ flows
 * receive their request code, response code and Intent through the callback methods.
 * judgeJumpWhere fetches the user profile.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.app.Activity;
import android.content.Intent;

public interface IThirdLoginModel {

    void initPlatforms(Activity activity);

    void loginByWX();

    void loginByWB();

    void loginByWBCallback(int requestCode, int responseCode, Intent data);

    void loginByQQ(Activity activity);

    void loginByQQCallback(int requestCode, int responseCode, Intent data);

    void judgeJumpWhere(OnGetuserInfoListener onGetuserInfoListener);
}
