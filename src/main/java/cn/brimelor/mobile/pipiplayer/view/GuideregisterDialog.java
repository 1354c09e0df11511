/*
 * Shows a prompt with an image and two buttons that can lead the user to the member registration
 * screen. Callers set the image, text, size, progress mode, countdown and registration flag
 * through chained setters before the first show, because onCreate reads them when it builds the
 * view. The right button either starts a countdown that ends by dismissing and jumping, or jumps
 * at once. The underlined red tip skips the wait, and the close button leaves without jumping.
 * onDismiss stops the timer and restores the buttons, so a later show starts from the button
 * state.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MemberRegister;

public class GuideregisterDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context context;
    private int guideimg;//引导注册界面的图片id
    private String guidetext;
    private ImageView topimg;
    private TextView tip;
    private TextView leftbtn;
    private TextView rightbtn;
    private TextView close;
    /**
     * Used only for the number shown before the first timer tick; each tick works out its own
     * value.
     */
    private int count = 3;
    private int dialogheight, dialogwidth;
    private boolean isProgress = false; //是否显示进度条界面
    /**
     * When false, the countdown or tip still dismisses the dialog but opens no screen.
     */
    private boolean isGuidereg=true;//是引导登录界面或会员开通界面 true:引导登录界面
    private boolean canCountdown=true;//是否可以倒计时
    private int from;//来源于哪里
    public GuideregisterDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    public GuideregisterDialog(Context context) {
        super(context);
        this.context=context;
    }

    protected GuideregisterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidereg_dialog);
        setOnDismissListener(this);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A custom size applies only when both sides are positive. Otherwise the window is a
            // square three quarters of Const.screen_width, for example 810 by 810 for 1080.
            if (dialogheight > 0 && dialogwidth > 0) //自定义宽高
                dialogWindow.setLayout(dialogwidth, dialogheight);
            else
                dialogWindow.setLayout((int)(Const.screen_width * 0.75),(int)(Const.screen_width * 0.75));
        }
        // The dialog can only be ended through its own views, not by tapping outside.
        setCanceledOnTouchOutside(false);
        topimg=(ImageView) findViewById(R.id.topimg);
        tip=(TextView)findViewById(R.id.tip);
        tip.setOnClickListener(this);
        topimg.setImageResource(getGuideimg());
        String text = getGuidetext()+"("+count+")";
        tip.setText(text);
        addUnderline(tip, text);
        leftbtn=(TextView)findViewById(R.id.left_btn);
        rightbtn=(TextView)findViewById(R.id.right_btn);
        close=(TextView)findViewById(R.id.close);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        close.setOnClickListener(this);
        // Progress mode hides both buttons here, leaving only the tip and close views.
        if (isProgress()) {
            leftbtn.setVisibility(View.GONE);
            rightbtn.setVisibility(View.GONE);
        }
    }
    public int getGuideimg() {
        return guideimg;
    }

    public GuideregisterDialog setGuideimg(int guideimg) {
        this.guideimg = guideimg;
        return this;
    }

    public GuideregisterDialog setGuidetext(String guidetext) {
        this.guidetext = guidetext;
        return this;
    }

    public String getGuidetext() {
        return guidetext;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public GuideregisterDialog setProgress(boolean progress) {
        isProgress = progress;
        return this;
    }

    public GuideregisterDialog setGuideregorvip(boolean guideregorvip) {
        this.isGuidereg = guideregorvip;
        return this;
    }
    public GuideregisterDialog setSize(int dialogwidth, int dialogheight) {
        this.dialogwidth=dialogwidth;
        this.dialogheight=dialogheight;
        return this;
    }

    /**
     * Underlines the whole text and colours it opaque red. The span builder replaces whatever
     * plain text was set before.
     */
    private void addUnderline(TextView textview,String text){
        UnderlineSpan span = new UnderlineSpan();
        SpannableStringBuilder ssbuilder=new SpannableStringBuilder(text);
        ssbuilder.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbuilder.setSpan(new ForegroundColorSpan(0xffff0000), 0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(ssbuilder);
    }
    //是否可以倒计时
    public boolean isCanCountdown() {
        return canCountdown;
    }

    public GuideregisterDialog setCanCountdown(boolean canCountdown) {
        this.canCountdown = canCountdown;
        return this;
    }

    public int getFrom() {
        return from;
    }

    public GuideregisterDialog setFrom(int from) {
        this.from = from;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.left_btn:
                dismiss();
                break;
            // With countdown on, the jump waits for the timer's onFinish; otherwise the dialog is
            // dismissed and the jump happens at once.
            case R.id.right_btn:
                if (isCanCountdown()){
                    startCountdown();
                }else
                {
                    dismiss();
                    dealJump();
                }
                break;
            case R.id.tip:
                // The timer is cancelled first so that onFinish cannot dismiss and jump a second
                // time.
                timer.cancel();
                dismiss();
                dealJump();
                break;
            case R.id.close:
                // Cancelling the countdown here means no jump follows the close.
                timer.cancel();
                dismiss();
                break;
        }
    }

    public void startCountdown(){
        // Hides the buttons, shows the tip with the starting count and starts the timer. The text
        // set here is plain, and the first tick applies the underline again.
        leftbtn.setVisibility(View.GONE);
        rightbtn.setVisibility(View.GONE);
        tip.setVisibility(View.VISIBLE);
        String text = getGuidetext()+"("+count+")";
        tip.setText(text);
        timer.start();
    }
    /**
     * Runs for 2100 ms with a tick every 700 ms. Each tick shows the remaining milliseconds
     * divided by 700 using integer division, so 1400 ms left shows 2 and 700 ms left shows 1.
     */
    private CountDownTimer timer = new CountDownTimer(2100, 700) {
        @Override
        public void onTick(long arg0) {
            String text = getGuidetext()+"("+arg0/700+")";
            tip.setText(text);
            addUnderline(tip,text);
        }
        @Override
        public void onFinish() {
            dismiss();
            dealJump();
        }
    };

    /**
     * Opens registration only in guide mode; otherwise it does nothing.
     */
    private void dealJump(){
        if (isGuidereg) {
            jump(Activity_MemberRegister.class);
        }
    }
    private void jump(Class class1){
        Intent intent = new Intent();
        intent.setClass(context,class1);
        // NEW_TASK lets the activity start from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        timer.cancel();
        tip.setVisibility(View.GONE);
        leftbtn.setVisibility(View.VISIBLE);
        rightbtn.setVisibility(View.VISIBLE);
    }
}
