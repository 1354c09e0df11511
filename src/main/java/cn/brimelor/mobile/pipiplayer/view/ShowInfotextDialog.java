package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 文字提示框: 标题、内容, 左右两个按钮
 */
public class ShowInfotextDialog extends Dialog implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onRightbtnClick();

        void onLeftbtnClick();
    }

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private OnBtnClickListener listener;

    public ShowInfotextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showinfotext_dialog);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(message);
        TextView left = (TextView) findViewById(R.id.leftbtn);
        TextView right = (TextView) findViewById(R.id.rightbtn);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public ShowInfotextDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowInfotextDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ShowInfotextDialog setAutoCancel(boolean autoCancel) {
        setCancelable(autoCancel);
        setCanceledOnTouchOutside(autoCancel);
        return this;
    }

    public ShowInfotextDialog setLeftBtn(String text) {
        leftText = text;
        return this;
    }

    public ShowInfotextDialog setRightBtn(String text) {
        rightText = text;
        return this;
    }

    public ShowInfotextDialog setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void display() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.rightbtn) {
            listener.onRightbtnClick();
        } else {
            listener.onLeftbtnClick();
        }
    }
}
