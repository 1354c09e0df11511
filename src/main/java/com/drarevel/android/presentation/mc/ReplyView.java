/*
 * Reply input bar with an EditText, a submit Button and a comment-count badge, inflated from a
 * layout. Submit is enabled only while the field has text. Input is switched to TYPE_NULL while
 * signed out, and tapping the field starts login, which re-enables input on success. Clicks pass
 * through one shared listener that dispatches by view id. The edit and submit views also forward
 * to public per-view listeners. checkSubmit validates the text length.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyView extends LinearLayout {

    private static final int MIN_WORDS = 1;             //最少字数
    private static final int MAX_WORDS = 300;           //最大字数

    private EditText replyEdit = null;
    private Button replySubmit = null;

    private String loginTip = null;

    /**
     * Raw value from setCommentCount. It is kept unclamped even when the badge shows "999+".
     */
    private int count = 0;

    private FrameLayout commentCountLayout;
    private TextView commentCount;

    /**
     * Input type and max lines are captured in init so setInputEnable(true) can restore them after
     * TYPE_NULL replaced them.
     */
    private int inputType;
    private int maxLine;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character, spaces included, enables submit. checkSubmit applies the stricter
            // rules when the reply is actually sent.
            if (s.length() > 0) {
                replySubmit.setEnabled(true);
            } else {
                replySubmit.setEnabled(false);
            }
        }
    };

    private ILoginSession mILoginSession;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // On an edit tap the extra listener fires before checkLogin, so it runs even when the
            // user is signed out.
            if (i == R.id.reply_edit) {
                if (editOnClickListener != null) {
                    editOnClickListener.onClick(v);
                }
                checkLogin();
            } else if (i == R.id.reply_submit) {
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
            } else if (i == R.id.fl_comment_count) {
                // Only the count layout is registered with this listener directly; it forwards to
                // onCommentCountClick when that is set.
                onCommentCountClick(v);
            }
        }
    };
    private View.OnClickListener onCommentCountClick;
    private View.OnClickListener editOnClickListener;
    public OnSubmitListener onSubmitListener;

    public ReplyView(Context context) {
        super(context);
        init();
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 获取输入的字数
     *
     * @param value 所输入的字符串
     * @return 去掉空格后的字数
     */
    private static int getStringLengthWithoutSpace(String value) {
        // Only ' ' is subtracted; tabs and newlines still count. Example: "a b " has length 4 with
        // 2 spaces, so it returns 2.
        int length = value.length();
        int spaceNum = 0;
        for (int i = 0; i < length; i++) {
            if (value.charAt(i) == ' ') {
                spaceNum++;
            }
        }
        return length - spaceNum;
    }

    public void setOnCommentCountClick(View.OnClickListener onCommentCountClick) {
        this.onCommentCountClick = onCommentCountClick;
    }

    protected void init() {
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.drarevel_mc_comment_reply_layout, this);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        // Read before setInputEnable runs, so the saved value is the layout's own input type and
        // not TYPE_NULL.
        inputType = replyEdit.getInputType();
        maxLine = replyEdit.getMaxLines();

        setInputEnable(mILoginSession.isLogin());

        replyEdit.addTextChangedListener(textWatcher);
        replyEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared dispatcher runs first, then the public replyEditOnClickListener if it
                // is set.
                onClickListener.onClick(v);
                if (replyEditOnClickListener != null) {
                    replyEditOnClickListener.onClick(v);
                }
            }
        });

        commentCountLayout = (FrameLayout) findViewById(R.id.fl_comment_count);
        commentCountLayout.setOnClickListener(onClickListener);
        commentCount = (TextView) commentCountLayout.findViewById(R.id.tv_comment_count);

        replySubmit = (Button) findViewById(R.id.reply_submit);
        // Starts disabled; textWatcher enables it once text appears.
        replySubmit.setEnabled(false);
        replySubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                if (replySubmitOnClickListener != null) {
                    replySubmitOnClickListener.onClick(v);
                }
            }
        });

        // Default tip, which setLoginTip can replace. An empty or null tip suppresses the snackbar
        // in checkLogin.
        loginTip = "登录之后才能回复";
    }



    public interface OnSubmitListener {
        void onSubmit();
    }

    public EditText getReplyEdit() {
        return replyEdit;
    }


    public Button getReplySubmit() {
        return replySubmit;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public View.OnClickListener replySubmitOnClickListener;
    public View.OnClickListener replyEditOnClickListener;

    public void setInputEnable(boolean enable) {
        // TYPE_NULL stops keyboard input. Max lines are restored only when enabling and left
        // unchanged when disabling.
        replyEdit.setInputType(enable ? inputType : InputType.TYPE_NULL);
        if(enable){
            replyEdit.setMaxLines(maxLine);
        }

    }

    private void onCommentCountClick(View v) {
        if (null != onCommentCountClick) {
            onCommentCountClick.onClick(v);
        }
    }

    public void setEditExtraOnClick(OnClickListener onClickListener) {
        editOnClickListener = onClickListener;
    }

    private boolean checkLogin() {
        if (mILoginSession.isLogin()) {
            return true;
        } else {
            // When signed out, shows the tip and starts login. The callback re-enables input on
            // success and keeps it disabled on failure.
            if (!TextUtils.isEmpty(loginTip)) {
                SnackbarUtils.showMessage(getContext(), loginTip);
            }
            mILoginSession.login(getContext(), new ILoginSession.LoginCallBack() {
                @Override
                public void loginSucess() {
                    setInputEnable(true);
                }

                @Override
                public void loginFail() {
                    setInputEnable(false);
                }
            });
            return false;
        }
    }

    public boolean checkSubmit() {
        String temp = replyEdit.getText().toString();
        // num counts characters other than spaces. Zero gives "no reply yet", and more than
        // MAX_WORDS (300) gives the too-long message.
        int num = getStringLengthWithoutSpace(temp);
        if (num > 0) {
            if (num < MIN_WORDS) {
                SnackbarUtils.showMessage(getContext(), "请至少输入1个字");
                return false;
            }

            if (num > MAX_WORDS) {
                SnackbarUtils.showMessage(getContext(), "提交失败，您输入的太长了，请控制在" + MAX_WORDS + "个字");
                return false;
            }
        } else {
            SnackbarUtils.showMessage(getContext(), "您还没有写回复");
            return false;
        }

        // Second pass that strips all whitespace, which catches text made only of tabs or
        // newlines. Example: "\n\n" gives num 2 and passes the length check, but becomes empty
        // here and is rejected.
        Pattern pattern = Pattern.compile("\\s*|\n");
        Matcher matcher = pattern.matcher(temp);
        temp = matcher.replaceAll("");
        if (!TextUtils.isEmpty(temp)) {
            return true;
        } else {
            SnackbarUtils.showMessage(getContext(), "您还没有写回复");
            return false;
        }
    }

    public void showSubmitButton() {
        replySubmit.setVisibility(VISIBLE);
        commentCountLayout.setVisibility(GONE);
    }

    public void showCommentLayout() {
        replySubmit.setVisibility(GONE);
        commentCountLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置评论数，超过999显示999+，为0时隐藏
     *
     * @param count 评论数
     */
    public void setCommentCount(int count) {
        this.count = count;
        // Example: 1500 displays "999+", and 0 is hidden by the visibility line below.
        if (count < 1000) {
            commentCount.setText(String.valueOf(count));
        } else {
            commentCount.setText("999+");
        }
        commentCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getCount() {
        return count;
    }
}
