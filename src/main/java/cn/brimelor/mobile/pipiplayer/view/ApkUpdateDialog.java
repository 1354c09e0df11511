/*
 * Shows an update prompt for a downloadable package and starts the download if the user accepts.
 * setDownloadAPK stores the package and copies its feature text into the message. onCreate binds
 * the views, puts that message into the content view split into lines, and adds a layout listener
 * that resizes the window to fit the content. The right button hands the package to DownCenter for
 * a background download and shows a toast, and both buttons dismiss the dialog and clear the
 * static isShow flag that display sets. The message is read only in onCreate, so it has to be set
 * before the dialog is first shown.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

public class ApkUpdateDialog extends Dialog{
    @BindView(R.id.title_img)
    ImageView titleImg;     //标题图片
    @BindView(R.id.tip)
    TextView tip;           //提示语
    @BindView(R.id.content)
    TextView content;       //内容
    @BindView(R.id.leftbtn)
    TextView leftbtn;       //左边按钮
    @BindView(R.id.rightbtn)
    TextView rightbtn;      //右边按钮
    /**
     * Shared by every instance: display sets it true and each button handler sets it back to
     * false.
     */
    public static boolean isShow = false;
    @BindView(R.id.contentscrollview)
    ScrollView contentscrollview;
    @BindView(R.id.toplayout)
    PercentRelativeLayout toplayout;
    private DownloadAPK downloadAPK;
    private String message;
    private Context context;
    /**
     * When true, display and changeDialogSize both set the window type to TYPE_TOAST.
     */
    private boolean isSystemWin = false;
    /**
     * Last measured height of the content view, compared in the layout listener; it starts at 0,
     * so the first layout that gives the content a non-zero height triggers a resize.
     */
    private int contentHeight;

    public boolean isSystemWin() {
        return isSystemWin;
    }

    public void setSystemWin(boolean systemWin) {
        isSystemWin = systemWin;
    }

    public ApkUpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ApkUpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ApkUpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        ButterKnife.bind(this);
        // A null or empty message leaves the content view as the layout defines it.
        if (!TextUtils.isEmpty(getMessage())){
            String tempText =fromatMessage(getMessage());
            content.setText(tempText);
        }

        // Each resize lays the window out again, so the window is resized only when the content's
        // height has changed.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getMeasuredHeight() != contentHeight) {
                    contentHeight = content.getMeasuredHeight();
                    changeDialogSize();
                }
            }
        });
    }

    /**
     * After StringUtils.replaceBlank, splits on the full-width stop and joins the pieces with
     * newlines, dropping the stops: "A。B。C" becomes "A\nB\nC". A trailing stop adds no empty last
     * line, because split drops trailing empty strings, so "A。B。" becomes "A\nB".
     */
    private String fromatMessage(String message){
        String tempText =StringUtils.replaceBlank(message);
        StringBuilder builder =new StringBuilder();
        String []tempArray =tempText.split("。");
        if (tempArray!=null){
            for (int i=0;i<tempArray.length-1;i++){
                builder.append(tempArray[i]+"\n");
            }
            builder.append(tempArray[tempArray.length-1]);
        }
        return builder.toString();
    }
    /**
     * The window type is changed before show() so the window is added with that type.
     */
    public void display() {
        if(isSystemWin()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        show();
        isShow =true;
    }
    private  void changeDialogSize(){
        int sreenwidth = ScreenUtil.getInstance(context).screenWidth;
        int sreenheight = ScreenUtil.getInstance(context).screenHeight;
        // 85% of the screen width, e.g. 918 pixels on a 1080-pixel-wide screen.
        int width = (int)(sreenwidth*0.85);
        // Height is 25% of the screen plus the content height, capped at 68% once the content
        // exceeds 43%. With a 2000-pixel screen, 300-pixel content gives 500+300=800, while
        // 1000-pixel content exceeds 860 and gives 860+500=1360.
        int height = contentHeight > (sreenheight*0.43)? (int)(sreenheight*0.43+sreenheight*0.25) : (int)(sreenheight*0.25 +contentHeight);
        Window dialogWindow = getWindow();
        if(isSystemWin()) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        dialogWindow.setLayout(width,height);
        setCanceledOnTouchOutside(false);
    }

    public DownloadAPK getDownloadAPK() {
        return downloadAPK;
    }

    /**
     * The package must be non-null because its feature is read at once; an empty feature leaves
     * any earlier message in place.
     */
    public void setDownloadAPK(DownloadAPK downloadAPK) {
        this.downloadAPK = downloadAPK;
        if (!TextUtils.isEmpty(downloadAPK.getFeature())){
            setMessage(downloadAPK.getFeature());
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @OnClick({R.id.leftbtn, R.id.rightbtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftbtn:
                this.dismiss();
                isShow =false;
                break;
            case R.id.rightbtn:
                // Without a package, the right button only dismisses the dialog.
                if (getDownloadAPK()!=null){
                    DownCenter.getExistingInstance().downLoadAPK(context,getDownloadAPK());
                    DataUtil.getToast("正在后台升级新版本...");
                }
                this.dismiss();
                isShow =false;
                break;
            default:
                break;
        }
    }
}
