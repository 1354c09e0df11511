package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码输入框, 下方有密码规则提示
 */
public class PasswordEditText extends LinearLayout {

    private final EditText editText;
    private final TextView pwdtip;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context, attrs);
        editText.setId(NO_ID);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdtip = new TextView(context);
        pwdtip.setText("密码长度为6~20位, 只能包含字母或数字");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(pwdtip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setPwdtipVisibile(boolean visible) {
        pwdtip.setVisibility(visible ? VISIBLE : GONE);
    }
}
