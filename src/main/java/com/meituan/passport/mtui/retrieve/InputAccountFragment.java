package com.meituan.passport.mtui.retrieve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.Ticket;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.sankuai.meituan.navigation.Navigation;

/**
 * First step of retrieving the account: the number is checked (with the verification the server
 * asks for), and its ticket leads to setting a new password.
 */
public class InputAccountFragment extends BasePassportFragment {

    static final String ARG_TICKET = "ticket";
    private InputMobileView mobileView;
    private INetWorkService<MobileParams, Ticket> checkService;
    private String phoneNumber;
    private String countryCode;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_retrieve_input_account;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Arguments.Parser parser = new Arguments.Parser(getArguments());
        phoneNumber = parser.phoneNumber();
        countryCode = parser.countryCode();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mobileView = view.findViewById(R.id.mobile);
        if (!TextUtils.isEmpty(phoneNumber)) {
            mobileView.setDataSource(new InputMobileView.DataSource() {
                @Override
                public Mobile getData() {
                    return new Mobile(phoneNumber, countryCode);
                }

                @Override
                public void saveData(Mobile m) {
                }
            });
        }
        PassportButton nextButton = view.findViewById(R.id.passport_retrieve_next);
        nextButton.addEnableControler(mobileView);
        nextButton.setClickAction(v -> check());
    }

    @Override
    public void onResume() {
        super.onResume();
        mobileView.refreshCountry();
    }

    private void check() {
        if (checkService == null) {
            checkService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_CHECK_USER_NAME);
            checkService.setContainer(this);
            MobileParams params = new MobileParams();
            params.mobile = Param.create(mobileView);
            checkService.setParams(params);
            checkService.setSuccessCallBacks(ticket -> {
                if (isAdded() && ticket != null && !TextUtils.isEmpty(ticket.ticket)) {
                    Bundle args = new Bundle();
                    args.putString(ARG_TICKET, ticket.ticket);
                    Navigation.findNavController(getView()).navigate(RetrieveNavigateType.InputNewPassword.navigationId(), args);
                }
            });
        }
        checkService.send();
    }
}
