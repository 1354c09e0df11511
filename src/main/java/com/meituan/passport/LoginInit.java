/*
 * Reads the host activity's launch intent and records two login settings in PassportConfig:
 * whether risk verification is needed and a partner id. init runs the risk step and then the
 * partner step. Each step first sets a value from the intent extras. If the intent carries a data
 * URI with a non-null path, the URI's query parameter then overrides that value. Each step catches
 * its own errors, so a failure in one does not stop the other or reach the caller.
 */
package com.meituan.passport;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * 预处理
 * 对url scheme 识别以及动作。
 */
public class LoginInit {

    /**
     * Activity whose getIntent() supplies both the extras and the data URI read by the two steps.
     */
    FragmentActivity hostActivity;

    public LoginInit(FragmentActivity activity) {
        hostActivity = activity;
    }

    public void init() {
        // The two steps are independent and write different PassportConfig values, so their order
        // does not affect the result.
        initRiskConfig();
        initPartnerConfig();
    }

    private Intent getIntent() {
        return hostActivity.getIntent();
    }
    /**
     * 风控的处理，将是否需要风控保存
     */
    private void initRiskConfig() {
        try {
            //通过intent传入的需要风控验证
            if (getIntent().hasExtra("needrisk")) {
                // Only the presence of the extra counts and its value is ignored, so an extra
                // needrisk=false still turns risk on.
                PassportConfig.setRisk(true);
            } else {
                PassportConfig.setRisk(false);
            }

            //通过scheme 传入的需要风控
            Uri uri = getIntent().getData();
            // When a URI with a path exists, the URI alone decides: an intent with the needrisk
            // extra but a URI lacking needrisk ends with risk set to false.
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    String needRisk = uri.getQueryParameter("needrisk");
                    // Any non-empty value, even "0", enables risk.
                    if (!TextUtils.isEmpty(needRisk)) {
                        PassportConfig.setRisk(true);
                    } else {
                        PassportConfig.setRisk(false);
                    }
                }
            }
        } catch (Throwable e) {
            // After a failure the last value already set stays in place and the trace is only
            // printed.
            e.printStackTrace();
        }
    }

    private void initPartnerConfig() {
        try {
            if (getIntent().hasExtra("partner")) {
                // -1 stands for no partner and is used for every missing or unparseable case
                // below.
                PassportConfig.setPartner(getIntent().getIntExtra("partner", -1));
            } else {
                PassportConfig.setPartner(-1);
            }

            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    String partnerString = uri.getQueryParameter("partner");
                    // For example, partner=12 stores 12, partner=abc stores -1, and an empty or
                    // absent partner parameter also stores -1, overriding the extra.
                    if (!TextUtils.isEmpty(partnerString)) {
                        int partner;
                        try {
                            partner = Integer.parseInt(partnerString);
                        } catch (NumberFormatException e) {
                            partner = -1;
                        }
                        PassportConfig.setPartner(partner);
                    } else {
                        PassportConfig.setPartner(-1);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
