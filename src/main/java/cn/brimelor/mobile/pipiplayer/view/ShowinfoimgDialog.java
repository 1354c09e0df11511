package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 图片提示框(如提示登录/注册): 创建即显示, 点按钮后关闭
 */
public class ShowinfoimgDialog extends Dialog implements View.OnClickListener {

    public interface OnbtnClick {
        void onLeftClick();

        void onRightClick();
    }

    private final TextView leftbtn;
    private final TextView rightbtn;
    private OnbtnClick listener;

    public ShowinfoimgDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.showinfotext_dialog);
        leftbtn = (TextView) findViewById(R.id.leftbtn);
        rightbtn = (TextView) findViewById(R.id.rightbtn);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        show();
    }

    public ShowinfoimgDialog setOnbtnClickListener(OnbtnClick listener) {
        this.listener = listener;
        return this;
    }

    public ShowinfoimgDialog setLeftbtnText(String text) {
        leftbtn.setText(text);
        return this;
    }

    public ShowinfoimgDialog setRightbtnText(String text) {
        rightbtn.setText(text);
        return this;
    }

    public ShowinfoimgDialog setDialogbg(int resId) {
        getWindow().getDecorView().setBackgroundResource(resId);
        return this;
    }

    public ShowinfoimgDialog setDismissOnTouchOutside(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.leftbtn) {
            listener.onLeftClick();
        } else {
            listener.onRightClick();
        }
    }
}
