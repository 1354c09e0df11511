/*
 * Shows a full-screen dialog asking the user to confirm the account tied to a phone number, and
 * reports the outcome through an RxJava subject that callers read via confirmObservable. When the
 * view is created it reads the mobile, ticket and country code arguments, formats the number, and
 * sends a TicketLoginCheckService request. A successful response fills in the name and avatar, and
 * a failed one shows a reload page. The confirm button, the back button and cancelling all push an
 * error into the subject. A User can only arrive through the continue button of the decline path's
 * tips dialog, which subscribes the subject to a ticketLogin call.
 */
package com.meituan.passport;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.SimpleTipsWithContinueButton;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.UserBaseInfo;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.TicketLoginCheckService;
import com.meituan.passport.utils.ActionBarMockUtils;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;

public class IdentityVerificationFragment extends DialogFragment implements SuccessCallBacks<UserBaseInfo>, ImageDownloadHook.DownloadCallbacks, FailedCallbacks {
    private View pageNormal;
    private View pageFailed;
    private ImageView image;
    private TextView username;
    private String userTicket;
    private String countryCode;
    private String mobile;
    /**
     * A PublishSubject delivers only events emitted after subscription, so callers must subscribe
     * through confirmObservable before the user can tap anything. The first error or completion
     * ends the stream for every subscriber.
     */
    private final PublishSubject<User> confirmSubject = PublishSubject.create();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.PassportBase);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_fragment_identify_verify, container, false);
        // The toolbar takes its background, height, title colour and size and up icon from the
        // host's mock action bar style, so the dialog looks like a normal screen.
        setToolBarStyle((Toolbar) view.findViewById(R.id.yoda_fragment_toolbar));
        return view;
    }

    private void setToolBarStyle(Toolbar actionBar) {
        // The built-in title is cleared so that only the custom title TextView shows text.
        actionBar.setTitle("");
        ActionBarMockUtils.ActionBarMockStyle actionBarMockStyle = ActionBarMockUtils.getActionMockParams(getActivity());
        actionBar.setBackground(actionBarMockStyle.background);
        actionBar.getLayoutParams().height = actionBarMockStyle.actionBarSize;
        TextView title = (TextView) actionBar.findViewById(R.id.yoda_fragment_toolbar_title);
        title.setTextColor(actionBarMockStyle.titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionBarMockStyle.titleTextSize);
        title.setText(R.string.passport_title_identify_confirm);
        ImageButton back = (ImageButton) actionBar.findViewById(R.id.yoda_fragment_toolbar_icon);
        back.getLayoutParams().height = actionBarMockStyle.actionBarSize;
        back.getLayoutParams().width = actionBarMockStyle.actionBarSize;
        back.setImageDrawable(actionBarMockStyle.homeAsUpIndicator);
        // Back navigation aborts the confirmation without a specific error
        back.setOnClickListener((View v) -> {
            confirmSubject.onError(null);
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = (ImageView) view.findViewById(R.id.identify_verify_image);
        username = (TextView) view.findViewById(R.id.identify_verify_name);
        TextView mobileText = (TextView) view.findViewById(R.id.identify_verify_mobile);
        pageFailed = view.findViewById(R.id.identify_verify_page_failed);
        pageNormal = view.findViewById(R.id.identify_verify_page_normal);
        view.findViewById(R.id.identify_verify_confirm).setOnClickListener(this::confirm);
        view.findViewById(R.id.identify_verify_not_confirm).setOnClickListener(this::notConfirm);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("mobile", "");
            userTicket = bundle.getString("ticket", "");
            // These defaults apply only to missing keys. If there are no arguments at all, the
            // three fields stay null.
            countryCode = bundle.getString("countryCode", "86");
        }
        // Parsing falls back to 86 on any failure. For example, "852" gives 852, but "" or null
        // gives 86, while the raw string is still shown in the text below.
        int countryCodeInt = 86;
        try {
            countryCodeInt = Integer.parseInt(countryCode);
        } catch (Exception ignored) {
        }
        String formatMobile = ControlerInstance.instance().getPhoneControler(countryCodeInt).getFormatMobile(mobile);
        // For example, with countryCode "86" this builds "+86 " followed by the controller's
        // formatting of the number.
        String mobileString = "+" + countryCode + " " + formatMobile;
        mobileText.setText(Utils.getFormatString(getContext(), R.string.passport_identify_confirm_text, mobileString));
        INetWorkService identifyService = new TicketLoginCheckService();
        // The check request carries only the ticket from the arguments. The fragment is passed as
        // container and as both callback targets.
        identifyService.setParams(new OneParam<>(Param.create(userTicket)));
        identifyService.setContainer(this);
        identifyService.setSuccessCallBacks(this);
        identifyService.setFailedCallbacks(this);
        identifyService.send();
        // The service object itself is the reload button's click listener, so a retry is handled
        // inside the service.
        view.findViewById(R.id.identify_verify_reload).setOnClickListener(identifyService);
        // Both pages stay hidden until onSuccess or failed chooses which one to show.
        pageFailed.setVisibility(View.GONE);
        pageNormal.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(UserBaseInfo data) {
        // The isAdded check drops responses that arrive after the fragment is detached. Null data
        // leaves both pages hidden.
        if (isAdded() && data != null) {
            pageNormal.setVisibility(View.VISIBLE);
            pageFailed.setVisibility(View.GONE);
            username.setText(data.nickname);
            // The avatar is only downloaded when the URL is non-empty. Otherwise the image keeps
            // whatever the layout sets.
            if (!TextUtils.isEmpty(data.avatar)) {
                PassportPlugins.getInstance().getImageDownloadHook().downloadBitmap(data.avatar, this);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // On a download failure, the default avatar drawable is shown instead.
        image.setImageResource(R.drawable.passport_account_avatar_default);
    }

    @Override
    public void onLoaded(Bitmap result) {
        image.setImageBitmap(Utils.getRoundCornerBitmap(result, result.getWidth(), 0));
    }

    final void confirm(View ignore) {
        // The dialog is dismissed first, then subscribers receive an ApiException with code 1 and
        // the tip message rather than a User.
        dismissAllowingStateLoss();
        confirmSubject.onError(new ApiException(getResources().getString(R.string.passport_twice_identify_exception_tip), 1, ""));
    }

    final void notConfirm(View ignore) {
        // Declining does not dismiss this dialog. It only opens a tips dialog. Its continue button
        // runs ticketLogin with the ticket plus the two values supplied by additionalParams, and
        // pipes the result, a User or an error, into confirmSubject.
        SimpleTipsWithContinueButton.Builder.getInstance()
                .setContinueButtonClickListener((DialogInterface dialog, int which) ->
                        ObservableUtils.additionalParams((first, second) ->
                                NetUtils.getAccountApi().ticketLogin(userTicket, first, second))
                                .subscribe(confirmSubject))
                .setContinueButtonText(getString(R.string.passport_confirm2))
                .setMessage(getString(R.string.passport_identify_confirm_signup_tips))
                .build().show(getFragmentManager(), "tips");
    }

    public Observable<User> confirmObservable() {
        // asObservable hides the subject, so callers can only listen and cannot emit into it.
        return confirmSubject.asObservable();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the system back key, emits the same code-1 exception as the
        // confirm button.
        confirmSubject.onError(new ApiException(getResources().getString(R.string.passport_twice_identify_exception_tip), 1, ""));
    }

    @Override
    public boolean failed(ApiException e, boolean isRetry) {
        // The failure page is shown only while attached. The method returns true in every case.
        if (isAdded()) {
            pageFailed.setVisibility(View.VISIBLE);
            pageNormal.setVisibility(View.GONE);
        }
        return true;
    }
}
