package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 支付失败提示, startRun 后 2 秒自动关闭
 */
public class PayforResultDialog extends Dialog {

    private static final long SHOW_TIME = 2000;

    public PayforResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.showinfotext_dialog);
        ((TextView) findViewById(R.id.title)).setText(R.string.payfail);
    }

    public void startRun() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
