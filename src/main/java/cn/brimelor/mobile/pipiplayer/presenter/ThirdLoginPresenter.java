/*
 * Coordinates third-party sign-in (QQ, WeChat, Weibo) by forwarding each request to a model
 * created in the constructor and relaying outcomes to the attached view. A shared static instance
 * lets other code reach the same presenter: getInstance creates it on first use, while
 * getExistInstance only returns what already exists. The QQ and Weibo flows also take activity
 * results, which are passed to the model through the callback methods. judgeJumpWhere asks the
 * model for user info and, on success, posts refresh events before notifying the view.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.model.IThirdLoginModel;
import cn.brimelor.mobile.pipiplayer.model.IThirdLoginModelImpl;
import cn.brimelor.mobile.pipiplayer.model.OnGetuserInfoListener;
import cn.brimelor.mobile.pipiplayer.mvpview.IThirdLoginView;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc : 第三方登录pressenter
 */
public class ThirdLoginPresenter extends BasePresenter<IThirdLoginView> {

    private IThirdLoginModel thirdLoginModel;

    /**
     * Assigned only by getInstance and never cleared in this class, so getExistInstance returns
     * null only until the first getInstance call.
     */
    private static ThirdLoginPresenter instance;

    public ThirdLoginPresenter() {
        thirdLoginModel = new IThirdLoginModelImpl();
    }

    public static ThirdLoginPresenter getInstance() {
        if (instance == null) {
            instance = new ThirdLoginPresenter();
        }
        return instance;
    }

    public static ThirdLoginPresenter getExistInstance() {
        synchronized (ThirdLoginPresenter.class) {
            return instance;
        }
    }


    /**
     * 初始化第三方登录平台
     */
    public void initPlatforms(Activity activity) {
        thirdLoginModel.initPlatforms(activity);
    }

    /**
     * QQ登录
     */
    public void loginByQQ(Activity activity) {
        if (thirdLoginModel != null) {
            if (getView() != null) {
                // The login dialog is shown only when a view is attached, but the model login is
                // started either way.
                getView().showLoginDialog();
            }
            thirdLoginModel.loginByQQ(activity);
        }
    }

    /**
     * Takes the requestCode, resultCode and Intent of an activity result and hands them to the
     * model unchanged.
     */
    public void loginByQQCallback(int requestCode, int resultCode, Intent data) {
        if (thirdLoginModel != null) {
            thirdLoginModel.loginByQQCallback(requestCode, resultCode, data);
        }

    }

    /**
     * 微信登录
     */
    public void loginByWX() {
        if (thirdLoginModel != null) {
            if (getView() != null) {
                getView().showLoginDialog();
            }
            // WeChat login takes no activity, and this class has no result-callback method for it,
            // unlike QQ and Weibo.
            thirdLoginModel.loginByWX();
        }
    }

    /**
     * 微博登录
     */
    public void loginByWB() {
        if (thirdLoginModel != null) {
            if (getView() != null) {
                getView().showLoginDialog();
            }
            thirdLoginModel.loginByWB();
        }
    }

    public void loginByWBCallback(int requestCode, int resultCode, Intent data) {
        thirdLoginModel.loginByWBCallback(requestCode, resultCode, data);
    }

    /***
     * 判断跳转
     */
    public void judgeJumpWhere() {
        if (thirdLoginModel != null&&getView()!=null) {
            thirdLoginModel.judgeJumpWhere(new OnGetuserInfoListener() {
                @Override
                public void onGetUserInfoSuccess() {
                    if (getView() != null) {
                        //发送刷新事件（code 0 与 code 5）
                        MovieInfoEvent mmes1 = new MovieInfoEvent();
                        // Both events are posted on the default EventBus before the view callback
                        // runs, so the view is told of success only after the two broadcasts have
                        // been sent.
                        mmes1.setCode(0);
                        EventBus.getDefault().post(mmes1);

                        MovieInfoEvent mRefreshMultiEvent = new MovieInfoEvent();
                        mRefreshMultiEvent.setCode(5);
                        EventBus.getDefault().post(mRefreshMultiEvent);

                        getView().onGetUserInfoSuccess();
                    }

                }

                @Override
                public void onGetUserInfoFail() {
                    if(getView()!=null){
                        getView().onGetUserInfoFail();
                    }
                }
            });
        }

    }

    /**
     * These three methods only forward to the view when one is attached; nothing in this class
     * calls them.
     */
    public void onLoginSuccess() {
        if(getView()!=null){
            getView().onLoginSuccess();
        }
    }

    public void onLoginFail() {
        if(getView()!=null){
            getView().onLoginFail();
        }
    }

    public void onLoginCancel() {
        if(getView()!=null){
            getView().onLoginCancel();
        }
    }


}
