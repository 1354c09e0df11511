/*
 * Login screen that signs the user in with the device's own number. It shows the masked security
 * number that the presenter supplies, an avatar downloaded from a saved URL with the launcher icon
 * as fallback, and an optional third-party login child fragment. The login button requires
 * READ_PHONE_STATE. If it is granted, the presenter logs in. If not, it is requested, and when the
 * denial is permanent the user is sent to app settings, whose return re-runs the same check. The
 * presenter reports back through the View callbacks (loading, failure dialog, register dialog).
 * When the arguments enable it, a UnionLoginHelper is created and driven from onStart and onStop.
 */
package com.meituan.passport.mtui.login.chinamobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.dialog.CommonDialog;
import com.meituan.passport.mtui.dialog.SingleButtonDialog;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.mtui.login.UnionLoginHelper;
import com.meituan.passport.mtui.oauth.OAuthCenter;
import com.meituan.passport.mtui.oauth.OAuthFragment;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsUtils;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.Navigation;

public class ChinaMobileFragment extends BasePassportFragment implements View.OnClickListener, ChinaMobileLoginConstract.View, ImageDownloadHook.DownloadCallbacks {

    private static final String LOG_TAG = "ChinaMobileFragment";
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE = 1000;
    private static final String PERMISSIONS = Manifest.permission.READ_PHONE_STATE;
    /**
     * Captured just before the permission request, so that after a denial it can be compared with
     * the rationale state at that point.
     */
    private boolean isShowReadPhoneNumberPermissionRationale;
    public static final String STATISTICS_CID = "c_gdkxlx2v";
    public static final String STATISTICS_CID_NEW = "c_lfb1eao8";
    private static final String FLAG_FRAGMENT_OAUTH = "flag_fragment_oauth";
    private TextView loginTv;
    private TextView changeNumber;
    private ChinaMobileLoginConstract.Presenter chinaMobileLoginPresenter;
    private TextView phoneNumberTv;
    private ImageView avatarView;

    /**
     * Stays 0 when no hook is registered, and setImageResource(0) then shows no image.
     */
    private int imageDrawableResId;
    private UnionLoginHelper unionLoginHelper;
    /**
     * Read from the fragment arguments; stays false when there are no arguments, so no
     * UnionLoginHelper is made.
     */
    private boolean unionLoginSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_china_mobile;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        // The icon is resolved here so it is ready as the avatar fallback used by initViews and
        // onLoadFailed.
        if (PassportPlugins.getInstance().getChinaMobileHook() != null) {
            imageDrawableResId = PassportPlugins.getInstance().getChinaMobileHook().getUIConfig().getLauncherIcon();
        }
        // This presenter is used by initViews to load data and by the click and dialog handlers.
        chinaMobileLoginPresenter = new ChinaMobileLoginPresenter(this, this);
        if (getArguments() != null) {
            Arguments.Parser arguments = new Arguments.Parser(getArguments());
            unionLoginSwitch= arguments.unionLoginSwitch();
        }
        if (unionLoginSwitch){
            unionLoginHelper=new UnionLoginHelper(this);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatisticsUtils.viewEvent(this, "b_uqf59186", STATISTICS_CID);
        if (OAuthCenter.INSTANCE.isNeedShowThirdLogin()) {
            // An existing child found by tag is reused, so a recreated fragment does not get a
            // second copy. commitAllowingStateLoss lets the add go through even after state has
            // been saved.
            Fragment oAuthFragment = getChildFragmentManager().findFragmentByTag(FLAG_FRAGMENT_OAUTH);
            if (oAuthFragment == null) {
                Bundle oAuthBundle = new Bundle();
                oAuthBundle.putString("arg_fragment_type", LoginRecord.LoginType.CHINA_MOBILE.uniqueCode());
                oAuthFragment = OAuthFragment.create(OAuthFragment.class, oAuthBundle);
            }
            if (!oAuthFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.passport_index_other, oAuthFragment, FLAG_FRAGMENT_OAUTH).commitAllowingStateLoss();
            }
        }

        avatarView = (ImageView) view.findViewById(R.id.image);

        String userAvatarUrl = SSOSharePrefrenceHelper.getUserAvatarUrl(getContext());
        // A non-empty URL starts a download that reports to onLoaded or onLoadFailed. Otherwise
        // the launcher icon is shown straight away.
        if (!TextUtils.isEmpty(userAvatarUrl)) {
            //网络请求头像
            PassportPlugins.getInstance().getImageDownloadHook().downloadBitmap(userAvatarUrl, this);
        } else {
            avatarView.setImageResource(imageDrawableResId);
        }


        phoneNumberTv = (TextView) view.findViewById(R.id.phone_number);
        loginTv = (TextView) view.findViewById(R.id.login);
        loginTv.setOnClickListener(this);

        StatisticsUtils.viewEvent(this, "b_kpxy14rd", STATISTICS_CID_NEW);

        changeNumber = (TextView) view.findViewById(R.id.change_number);
        changeNumber.setOnClickListener(this);
        StatisticsUtils.viewEvent(this, "b_group_nyuhpvw8_mv", STATISTICS_CID_NEW);

        Drawable drawableLeft = getResources().getDrawable(R.drawable.passport_ic_chinamobile_security);
        // setCompoundDrawables uses only the bounds set here: 10dp wide and 11.5dp tall, converted
        // to pixels.
        drawableLeft.setBounds(0, 0, Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 11.5f));
        TextView securityTipsTv = (TextView) view.findViewById(R.id.passport_mobile_security_tips);
        securityTipsTv.setCompoundDrawables(drawableLeft, null, null, null);

        TextView policyTv = (TextView) view.findViewById(R.id.passport_index_term_agree);
        // Makes the link spans in the policy text respond to taps.
        policyTv.setMovementMethod(PassportLinkMovementMethod.getInstance());
        SpannableHelper.removeUrlLinkUnderLine(policyTv);
        // Called last, after phoneNumberTv is bound, so refreshSecurityPhoneView can display the
        // number.
        chinaMobileLoginPresenter.loadDatas();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the SSO service and marks its dialog as shown each time the fragment becomes
        // visible.
        if (unionLoginHelper != null) {
            unionLoginHelper.onActivityStart();
            unionLoginHelper.setSsoFragmentShown(true);
        }
    }

    @Override
    public void refreshSecurityPhoneView(final String securityPhoneNum) {
        if (phoneNumberTv != null) {
            phoneNumberTv.setText(securityPhoneNum);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == loginTv) {
            if (unionLoginHelper != null) {
                // Marks the SSO dialog as not shown before this screen's own login begins.
                unionLoginHelper.setSsoFragmentShown(false);
            }
            triggerLoginWithPermission();
            StatisticsUtils.clickEvent(this, "b_978tvyjh", STATISTICS_CID);
            StatisticsUtils.clickEvent(this, "b_7036d6g6", STATISTICS_CID_NEW);
        } else if (v == changeNumber) {
            gotoOtherLogin();
            StatisticsUtils.clickEvent(this, "b_group_nyuhpvw8_mc", STATISTICS_CID_NEW);
        }
    }


    /**
     * Opens the alternate login page prefilled with the last used number and country code. The
     * target depends on loginType(true): DYNAMIC and ACCOUNT each navigate to their page, and any
     * other type leaves the user on this screen.
     */
    private void gotoOtherLogin() {
        String lastLoginNumber = LoginRecord.getInstance(getActivity()).getLastLoginNumber();
        String countryCode = LoginRecord.getInstance(getActivity()).getLoginCountrycode();
        Bundle args = new Arguments.Builder()
                .phoneNumber(lastLoginNumber)
                .countryCode(countryCode).build();
        LoginRecord.LoginType loginType = LoginRecord.getInstance(getActivity()).loginType(true);
        switch (loginType) {
            case DYNAMIC:
                Navigation.findNavController(getView()).navigate(LoginNavigateType.DynamicAccount.navigationId(), args);
                break;
            case ACCOUNT:
                Navigation.findNavController(getView()).navigate(LoginNavigateType.AccountPassword.navigationId(), args);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleLoginFail() {
        StatisticsUtils.viewEvent(this, "b_w6b4hfry", STATISTICS_CID);
        StatisticsUtils.viewEvent(this, "b_group_tim1nc6z_mv", STATISTICS_CID_NEW);
        // The only action is the continue button, which falls back to the other login methods.
        new CommonDialog.Builder()
                .setMessage(getString(R.string.passport_china_mobile_login_error_message))
                .setContinueButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoOtherLogin();
                        StatisticsUtils.clickEvent(ChinaMobileFragment.this, "b_group_tim1nc6z_mc", STATISTICS_CID_NEW);
                    }
                }).setContinueButtonText(getString(R.string.passport_chiname_mobile_other_login))
                .build().show(getChildFragmentManager(), "fail");
    }

    @Override
    public void showLoading() {
        ProgressDialogFragment.showProgressDialog(getChildFragmentManager(), R.string.passport_login_loading);
    }

    @Override
    public void hideLoading() {
        ProgressDialogFragment.hideProgressDialog(getChildFragmentManager());
    }

    @Override
    public void showNeedRegisterView(int countryCode, final String phoneNumber, final String ticket) {
        // The number is formatted by the controller for its country code, and the result is used
        // in the dialog's top text.
        String showPhoneNumber = ControlerInstance.instance().getPhoneControler(countryCode).getFormatMobile(phoneNumber);
        System.out.println(LOG_TAG + "Should Show Number: " + showPhoneNumber);

        String strClick = getString(R.string.passport_china_mobile_click_to_login);

        new SingleButtonDialog.Builder()
                .setTopTxt(getString(R.string.passport_china_mobile_login_register_tip, showPhoneNumber))
                .setMiddleTxt(getString(R.string.passport_china_mobile_login_register))
                .setBottomTxt(Utils.getFormatString(ContextSingleton.getInstance(), R.string.passport_china_mobile_login_login, strClick))
                .setMiddleTxtClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ticket given by the presenter is passed back to it so registration
                        // can proceed for this number.
                        chinaMobileLoginPresenter.triggerRegister(ticket);
                        StatisticsUtils.clickEvent(ChinaMobileFragment.this, "b_90g0rual", STATISTICS_CID);
                        StatisticsUtils.clickEvent(ChinaMobileFragment.this, "b_group_gbrmsht5_mc", STATISTICS_CID_NEW);
                    }
                }).setBottomTxtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOtherLogin();
                StatisticsUtils.clickEvent(ChinaMobileFragment.this, "b_group_zzcd0nxn_mc", STATISTICS_CID_NEW);
            }
        }).build().show(getChildFragmentManager(), "register_dialog");
        StatisticsUtils.viewEvent(this, "b_c55mb7vh", STATISTICS_CID);
        StatisticsUtils.viewEvent(this, "b_group_gbrmsht5_mv", STATISTICS_CID_NEW);
        System.out.println(LOG_TAG + "Final Number: " +
                getString(R.string.passport_china_mobile_login_register_tip, showPhoneNumber));
    }

    /**
     * Used both on click and on return from settings. A granted permission logs in at once.
     * Otherwise the rationale state is saved and the system prompt is shown, with the result
     * arriving in onRequestPermissionsResult.
     */
    private void triggerLoginWithPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            triggerLoginInternal();
        } else {
            isShowReadPhoneNumberPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS);
            requestPermissions(new String[]{PERMISSIONS}, PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE);
        }
    }

    private void triggerLoginInternal() {
        chinaMobileLoginPresenter.triggerLogin();
    }

    private void readPhoneNumberWithPermission(int[] grantResults) {
        // An empty grantResults array, which arrives when the request is interrupted, is treated
        // as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            triggerLoginInternal();
        } else {
            readPhoneNumberPermissionDenied();
        }

    }

    private void readPhoneNumberPermissionDenied() {
        boolean permissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS);
        // The settings dialog appears only when neither rationale check is true. Example: if the
        // permission was already blocked before the click, both checks are false and the dialog
        // shows. If this was a first denial, the second check is true and the method returns
        // silently, because the user can still be asked again.
        if (isShowReadPhoneNumberPermissionRationale || permissionRationale) {
            return;
        }
        popTipDialog(getActivity(), getString(R.string.group_permission_sdcard_message));
    }

    /**
     * Does nothing without an activity. The dialog cannot be dismissed by back or outside taps, so
     * the user has to pick a button, and the cancel button does nothing else.
     */
    private void popTipDialog(Activity context, String tip) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setMessage(tip);
        dialog.setPositiveButton(getString(R.string.group_permission_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                // Uses the permission request code so that onActivityResult recognises the return
                // from settings.
                startActivityForResult(intent, PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE);
            }
        });
        dialog.setNegativeButton(getString(R.string.group_permission_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Avoids showing a dialog on an activity that is being torn down.
        if (!context.isFinishing()) {
            Dialog createDialog = dialog.create();
            createDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE) {
            readPhoneNumberWithPermission(grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code from settings is ignored; the permission state is simply read again.
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE) {
            triggerLoginWithPermission();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (unionLoginHelper != null) {
            unionLoginHelper.onActivityStop();
            unionLoginHelper.setSsoFragmentShown(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is gone so it stops calling back into this fragment.
        if (chinaMobileLoginPresenter != null) {
            chinaMobileLoginPresenter.onViewDestroy();
        }
    }

    @Override
    public void showMessageView(int errorMessage) {
        PassportSnackbarBuilder.makeSnackBar(getActivity(), errorMessage).show();
    }


    @Override
    public void onLoadFailed() {
        // Download callbacks check the view because they can arrive before initViews has bound it.
        if (avatarView != null) {
            avatarView.setImageResource(imageDrawableResId);
        }
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (avatarView != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }
}
