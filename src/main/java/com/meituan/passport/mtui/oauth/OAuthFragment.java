/*
 * Shows the third-party login buttons for one login screen and runs the login the user picks.
 * initVaribles reads the screen type from the arguments and fetches that screen's items from
 * OAuthCenter; initViews hands them to OAuthRender, whose clicks come back through
 * onThirdLoginItemSelected. The "more" item opens a dialog listing the items the render left off
 * screen, and any other type goes to gotoThirdLogin. That method either navigates to the China
 * Mobile screen or starts the plugin's login activity. The result arrives in onActivityResult,
 * becomes an OAuthResult, and is sent through the OAuth login network service, whose success
 * callback logs the user in.
 */
package com.meituan.passport.mtui.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.Config;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.StatisticsForLogin;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;
import com.sankuai.meituan.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登陆处理
 */
public class OAuthFragment extends BasePassportFragment {

    /**
     * Argument key for the login screen type; its value ends up in currentFragment.
     */
    public static final String ARG_FRAGMENT_TYPE = "arg_fragment_type";

    /**
     * Login screen type from the arguments, null when none were passed; it goes to LoginType.from
     * and to every statistics call, and it decides where the China Mobile item leads.
     */
    private String currentFragment;

    /**
     * Matches onActivityResult to the activity started in gotoThirdLogin.
     */
    private static final int REQ_CODE_THIRD_LOGIN = 1;

    /**
     * Created in initViews; getMoreItemData reads it, so it must exist before a "more" click.
     */
    private OAuthRender thirdLoginRender;

    private List<OAuthItem> oAuthItems;

    private static final String LOG_TAG = "OAuthFragment";




    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentFragment = arguments.getString(ARG_FRAGMENT_TYPE);
        }
        // A null list from OAuthCenter becomes an empty one, which the render shows as no items.
        oAuthItems=OAuthCenter.INSTANCE.getoAuthItems(LoginRecord.LoginType.from(currentFragment));
        if(oAuthItems==null){
            oAuthItems = new ArrayList<>();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_login_other;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        LinearLayout sceneLayout = (LinearLayout) root.findViewById(R.id.passport_other_container);
        thirdLoginRender = new OAuthRender(oAuthItems, sceneLayout)
                .setItemClickListener(itemClickListener).apply();
    }

    /**
     * A field initializer, so the listener already exists when initViews passes it to the render.
     */
    OAuthRender.OnItemClickListener itemClickListener =  item -> onThirdLoginItemSelected(item);

    void onThirdLoginItemSelected(OAuthItem item) {
        String type = item.type;
        // "more" is the type of the extra item OAuthRender adds when there are more than four
        // items.
        if (TextUtils.equals(type, "more")) {
            List<OAuthDialogFragment.ItemData> itemDatas = getMoreItemData();
            OAuthDialogFragment fragment = OAuthDialogFragment.create(itemDatas);
            fragment.setItemClickListener(new OAuthDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(DialogFragment dialogFragment, OAuthDialogFragment.ItemData itemData) {
                    // The dialog closes first, animated when it is an OAuthDialogFragment, and
                    // only then does the chosen login start.
                    if (dialogFragment instanceof OAuthDialogFragment) {
                        OAuthDialogFragment fragment = ((OAuthDialogFragment) dialogFragment);
                        fragment.dimissWithAnimation();
                    } else {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    // The dialog item's desc serves as the tab name, which is only used in the
                    // snackbar shown when no login intent exists.
                    OAuthFragment.this.gotoThirdLogin(itemData.getType(), itemData.getDesc());
                }
            });
            // Uses the child fragment manager, so the dialog belongs to this fragment rather than
            // to the activity.
            fragment.show(getChildFragmentManager(), "dialog");
        } else {
            gotoThirdLogin(type, item.name);
        }
    }

    /**
     * Builds one dialog row per item the render did not show; getUnShowItemDatas returns null
     * unless there are more than four items, and then this returns an empty list.
     */
    private List<OAuthDialogFragment.ItemData> getMoreItemData() {
        List<OAuthDialogFragment.ItemData> itemDatas = new ArrayList<>();
        List<OAuthItem> thirdLoginItemDatas = thirdLoginRender.getUnShowItemDatas();
        if (thirdLoginItemDatas != null && thirdLoginItemDatas.size() > 0) {
            for (OAuthItem itemData : thirdLoginItemDatas) {
                OAuthDialogFragment.ItemData item = OAuthDialogFragment.ItemData.create(itemData.type, itemData.name);
                itemDatas.add(item);
            }
        }
        return itemDatas;
    }

    private void gotoThirdLogin(String type, String tabName) {

        OAuthCenter.OAuthType oAuthType = OAuthCenter.OAuthType.from(type);

        // The click is recorded before routing, so it is counted even when no login intent can be
        // made.
        StatisticsForLogin.getInstance().statisticsForOauthClick(getActivity(), currentFragment, oAuthType.uniqueCode);


        // China Mobile is handled inside the app by navigation, not by a plugin intent.
        if(TextUtils.equals(type, "china_mobile")){
            // When this is already the China Mobile screen, choosing China Mobile again goes to
            // account or dynamic-code login instead of reopening the same screen.
            if (TextUtils.equals("china_mobile", currentFragment)) {
                gotoAccountLogin();
                return;
            }
            Navigation.findNavController(getView()).navigate(LoginNavigateType.ChinaMobile.navigationId());
        }else{
            Intent intent = PassportPlugins.getInstance().getOAuthHook().createOAuthLoginIntent(type);
            // A null intent means the OAuth hook cannot build a login for this type, and the user
            // gets a snackbar with tabName filled into the message.
            if (intent == null) {
                PassportSnackbarBuilder.makeSnackBar(getView(), getResources().getString(R.string.passport_index_wechat_error, tabName)).show();
            } else {
                startActivityForResult(intent, REQ_CODE_THIRD_LOGIN);
            }
        }



    }

    /**
     * Prefills the last phone number and country code from LoginRecord; loginType(true) picks the
     * screen, and any type other than ACCOUNT or DYNAMIC leads to no navigation.
     */
    private void gotoAccountLogin() {
        String lastLoginNumber = LoginRecord.getInstance(getActivity()).getLastLoginNumber();
        String loginCountrycode = LoginRecord.getInstance(getActivity()).getLoginCountrycode();
        Bundle extra = new Arguments.Builder()
                .phoneNumber(lastLoginNumber)
                .countryCode(loginCountrycode)
                .build();
        LoginRecord.LoginType type = LoginRecord.getInstance(getActivity()).loginType(true);
        switch (type) {
            case ACCOUNT:
                Navigation.findNavController(getView()).navigate(LoginNavigateType.AccountPassword.navigationId(), extra);
                break;
            case DYNAMIC:
                Navigation.findNavController(getView()).navigate(LoginNavigateType.DynamicAccount.navigationId(), extra);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request is sent only for RESULT_OK with this request code and a non-null
        // OAuthResult; a null result stops here with just a debug log.
        if (requestCode == REQ_CODE_THIRD_LOGIN && resultCode == Activity.RESULT_OK) {


            OAuthResult result = PassportPlugins.getInstance().getOAuthHook().processOAuthActivityResult(intent);

            if (result != null) {
                if (Config.isDebug()) {
                    System.out.println(LOG_TAG + ":onActivityResult:success  result is not null");
                }

                doSendThirdLoginRequest(result);
            } else {

                if (Config.isDebug()) {
                    System.out.println(LOG_TAG + ":onActivityResult:success  result is null");
                }
            }

        } else if (requestCode == REQ_CODE_THIRD_LOGIN && resultCode == Activity.RESULT_CANCELED) {

            if (Config.isDebug()) {
                System.out.println(LOG_TAG + ":onActivityResult:cancel");
            }

            // On cancel, the hook supplies a failure message, and an empty or null message shows
            // nothing; result codes other than OK and CANCELED are ignored.
            String message = PassportPlugins.getInstance().getOAuthHook().processOAuthFailedResult(intent);

            if (!TextUtils.isEmpty(message)) {
                SnackbarBuilder snackbarBuilder = PassportSnackbarBuilder.makeSnackBar(getView(),
                        message);
                if (snackbarBuilder != null) {
                    snackbarBuilder.show();
                }
            }
        }
    }


    /**
     * A service is fetched for each login; container, callbacks and params are all set before
     * send, which comes last.
     */
    private void doSendThirdLoginRequest(OAuthResult result) {
        INetWorkService service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_OAUTH_LOGIN);
        service.setContainer(this);
        service.setSuccessCallBacks(obj -> {
            // The success object for this service type is cast to User.
            User user = (User) obj;
            onThirdLoginSuccess(user);
        });
        service.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException exception, boolean isShowToast) {
                // Records a failed OAuth login for the current screen type.
                StatisticsForLogin.getInstance().statisticsForOauthLoginFail(getActivity(), currentFragment);
                return true;
            }
        });
        service.setParams(new OneParam<>(Param.create(result)));
        service.send();
    }

    /**
     * The login result can arrive after the fragment is detached, so the user is logged in only
     * while it is added, but the success statistic is recorded either way.
     */
    void onThirdLoginSuccess(User user) {
        if (isAdded()) {
            if (Config.isDebug()) {
                System.out.println(LOG_TAG + ":doSendThirdLoginRequest success:OAuthFragment isAdded()=true");
            }
            LoginUtils.login(user, getActivity(), 300);
        } else {
            if (Config.isDebug()) {
                System.out.println(LOG_TAG + ":doSendThirdLoginRequest success:OAuthFragment isAdded()=false");
            }
        }
        StatisticsForLogin.getInstance().statisticsForOauthLoginSucceed(getActivity(), currentFragment);
    }




}
