/*
 * Lets a member view and edit a display name, sex, birthday and signature, and replace the avatar
 * picture. onCreate binds the views, wires the listeners and builds the Retrofit service, then
 * fetches the current profile, whose answer fills the form; service must exist before showUserInfo
 * runs. The done menu item sends the text fields in one request, and on success posts a
 * MemberCenterEvent and closes the screen. The avatar follows a separate path: a captured or
 * picked image is cropped into imageFile, previewed, uploaded on its own and announced with
 * another event.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.GlideRoundTransform;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyDatepickerDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The same instance handles taps on the avatar and the birthday row as well as changes in the sex
 * radio group.
 */
public class Activity_MemberUserInfo extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.birthdaylayout)
    LinearLayout birthdaylayout;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.titlebar)
    Toolbar titleBar;
    @BindView(R.id.sexgroup)
    RadioGroup sexgroup;
    @BindView(R.id.usericon)
    ImageView usericon;
    @BindView(R.id.username)
    EditText usernameEdit;
    @BindView(R.id.sign)
    EditText signEdit;
    @BindView(R.id.male)
    RadioButton maleRadio;
    @BindView(R.id.female)
    RadioButton femaleRadio;
    /**
     * Set in initEvent and used by every network call here, so it is null until onCreate has
     * reached initEvent.
     */
    private RetrofitServiceUtil service;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; camera and
     * gallery results both lead on to a crop request sent with CROP_IMAGE.
     */
    private static final int PICK_IMAGE_CAMERA = 100;
    private static final int PICK_IMAGE_LOCAL = 101;
    private static final int CROP_IMAGE = 102;
    /**
     * Side length in pixels of the square crop output, and also the minimum width accepted for a
     * gallery image.
     */
    private int crop=500;
    /**
     * Points at imageFile; camera capture, crop output, avatar preview and upload all use this one
     * location.
     */
    private Uri imageUri;
    private File imageFile;
    /**
     * Holds the decoded gallery image only long enough to check its width; onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Overwritten by the server value and by the date picker, but uploadUserInfo reads the
     * birthday from the birth text view, not from this field.
     */
    private String birthday = "1990-01-01";
    private MyDatepickerDialog datedialog;
    /**
     * Sex code sent to the server: 1 for male, 2 for female; a server value of 0 is turned into 2.
     */
    private int sex = 2;
    private String sign;
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_userinfo);
        ButterKnife.bind(this);
        initTitlebar();
        initEvent();
        // Must come after initEvent because it uses service.
        showUserInfo();
    }

    private void initEvent() {
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        usericon.setOnClickListener(this);
        birthdaylayout.setOnClickListener(this);
        sexgroup.setOnCheckedChangeListener(this);

    }

    private void initTitlebar() {
        titleBar.setTitleTextColor(Color.WHITE);
        titleBar.inflateMenu(R.menu.menu_done);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The form is sent as it stands when the tap happens; the screen only closes
                // later, if the server answers with retCode 0.
                uploadUserInfo();
                KeyboardUtil.closeKeybord(Activity_MemberUserInfo.this, signEdit);
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthdaylayout:
                // The picker is built once and kept, so later taps reopen the same dialog.
                if (datedialog == null) {
                    datedialog = new MyDatepickerDialog(Activity_MemberUserInfo.this);
                    datedialog.setTitle("设置生日");
                    datedialog.setBackButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    datedialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The field takes the picked date even when it is rejected below, but
                            // the text view keeps its old value, and the upload reads the text
                            // view, so a rejected date is not sent.
                            birthday = datedialog.getDate();
                            String now = DateFormatUtil.setFormat("yyyy-MM-dd");
                            // Both dates use the same yyyy-MM-dd pattern; a positive comparison
                            // against today's date rejects the choice with a toast.
                            if (DateFormatUtil.compare(birthday, now, "yyyy-MM-dd") > 0) {
                                ToastUtil.showMsgLong(getString(R.string.date_err));
                            } else {
                                birth.setText(birthday);
                            }
                            dialogInterface.dismiss();
                        }
                    });
                }
                if (!datedialog.isShowing()) {
                    datedialog.show();
                }
                break;
            case R.id.usericon:
                selectImg();
                break;
        }

    }

    private void selectImg() {

        // Removes the file left by the previous pick before a new name is made.
        if (imageFile != null && imageFile.exists()) {
            FileUtils.deleteFile(imageFile);
        }
        // Without the image cache directory there is nowhere to write the image, so the tap does
        // nothing.
        if (FileUtils.imgCache == null) {
            return;
        }
        // The name is the current time down to the second, in the yyyyMMddHHmmss pattern, with a
        // .jpg ending.
        imageFile = new File(FileUtils.imgCache.getAbsolutePath() + File.separator + DateFormatUtil.setFormat("yyyyMMddHHmmss") + ".jpg");
        imageUri = Uri.fromFile(imageFile);

        AlertDialog dialog = new AlertDialog.Builder(this).setItems(new String[]{"相机", "相册",}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 is the camera; EXTRA_OUTPUT makes it write the full picture straight to
                // imageUri.
                if (i == 0) {// 相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            imageUri);
                    startActivityForResult(intent, PICK_IMAGE_CAMERA);
                } else {// 相册
                    // Any other item opens the gallery; its result comes back as a Uri in the
                    // returned intent, not in imageUri.
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE_LOCAL);
                }
            }
        }).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an aborted pick leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CAMERA:
                    // A null output makes the crop write back over imageUri, replacing the camera
                    // picture in place.
                    cropImageUri(imageUri, crop, crop, CROP_IMAGE, null);
                    break;
                case PICK_IMAGE_LOCAL:
                    if (data != null) {
                        try {
                            Uri resultUri = data.getData();
                            // The full bitmap is decoded only to read its width.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            // With crop at 500, a gallery image 400 pixels wide is shown in the
                            // avatar as it is, a toast asks for another picture, and nothing is
                            // cropped or uploaded; one 500 or more pixels wide goes on to the
                            // crop.
                            if (bitmap.getWidth() < crop) {
                                Glide.with(VLCApplication.getAppContext()).load(resultUri).crossFade().into(usericon);
                                ToastUtil.showMsgLong("图片尺寸不符合要求,请更换图片");
                                return;
                            }
                            // The crop writes into imageUri, so the picked gallery file itself is
                            // left as it was.
                            cropImageUri(resultUri, crop, crop, CROP_IMAGE, imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CROP_IMAGE:
                    // Shows the cropped file as a rounded 100 by 100 preview, then uploads that
                    // same file.
                    Glide.with(VLCApplication.getAppContext()).load(imageUri).crossFade().transform(new GlideRoundTransform(VLCApplication.getAppContext(), 5)).override(100, 100).into(usericon);
                    uploadImage();
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * * 设置裁剪参数、输出路径
     *
     * @param in
     * @param width
     * @param height
     * @param requestCode
     * @param out
     */
    private void cropImageUri(Uri in, int width, int height, int requestCode, Uri out) {
        // Builds a square (1:1) crop request whose output is width by height pixels, written to a
        // file rather than returned in the result intent, then starts it so that onActivityResult
        // receives requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        /* 设置文件类型 */
        intent.setDataAndType(in, "image/*");
        // 设置允许裁剪
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置最终图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // Without an explicit output the cropped image replaces the input file.
        if (out == null) {
            // 设置输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, in);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        }
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 设置无人脸识别功能，这样做的目的是不让中间出现一个正方形的框
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, requestCode);
    }

    private void showUserInfo() {
        service.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Only retCode 0 fills the form; any other answer leaves the views as laid out.
                JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                if (object.getInteger("retCode") == 0) {
                    JSONObject r = object.getJSONObject("result");
                    username = r.getString("username");
                    // Falls back to the mobile number when no username is set.
                    if (TextUtils.isEmpty(username)) {
                        username = r.getString("mobile");
                    }
                    usernameEdit.setText(username);
                    sex = r.getIntValue("sex");
                    // For example, a server sex of 0 becomes 2 and checks the female button;
                    // setChecked also fires onCheckedChanged, which stores the same code again.
                    if (sex == 0) {
                        sex = 2;
                    }
                    if (sex == 1) {
                        maleRadio.setChecked(true);
                    } else {
                        femaleRadio.setChecked(true);
                    }
                    birthday = r.getString("birthday");
                    if (birthday != null && !birthday.isEmpty()) {
                        birth.setText(birthday);
                    }
                    sign = r.getString("sign");
                    signEdit.setText(sign);
                    String icon = r.getString("photo");
                    // Both Glide caches are bypassed, so each visit downloads the picture at
                    // SMALL_ICON plus the returned name, showing oldicon if loading fails.
                    if (icon != null) {
                        Glide.with(VLCApplication.getAppContext()).load(PipiPlayerConstant.SMALL_ICON + icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.oldicon).transform(new GlideRoundTransform(VLCApplication.getAppContext(), 5)).override(100, 100).into(usericon);
                    }

                }
            }
        });


    }

    private void uploadUserInfo() {
        // The values come from the views at tap time, and the birthday from the text view, which
        // holds only the server value or an accepted date.
        username = usernameEdit.getText().toString().trim();
        sign = signEdit.getText().toString().trim();
        birthday = birth.getText().toString().trim();
        Map<String, Object> imap = new HashMap();
        // The sex code is sent as its decimal string, "1" or "2".
        imap.put("sex", String.valueOf(sex));
        imap.put("birthday", birthday);
        imap.put("sign", sign);
        imap.put("username", username);
        service.uploadUserInfoWithnoimg(imap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong("上传失败");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                int retCode = object.getInteger("retCode");
                String msg = null;
                // Listed failure codes map to a toast; a code that is neither listed nor 0 gives
                // no message and keeps the screen open.
                switch (retCode) {
                    case 1:// 上传失败
                        msg = "上传失败";
                        break;
                    case 107:// 昵称已被占用
                        msg = "昵称已被占用";
                        break;
                    case 116:// 无效的照片格式
                        msg = "无效的照片格式";
                        break;
                    case 117:// 处理保存上传照片失败
                        msg = "处理保存上传照片失败";
                        break;
                    // On success, code 2 tells listeners the profile changed, then the screen
                    // closes.
                    case 0: {
                        MemberCenterEvent event = new MemberCenterEvent();
                        event.setRetCode(2);//更改个人资料完成
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    break;
                }
                if (msg != null) {
                    ToastUtil.showMsgLong(msg);
                }
            }
        });

    }

    private void uploadImage() {
        // Does nothing until selectImg has prepared a file.
        if (imageFile != null) {
            // One multipart form part named photo, carrying the file with a content type from
            // getMediaType.
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("photo", imageFile.getName(), RequestBody.create(RetrofitHttpUtil.getMediaType(imageFile), imageFile)).build();

            service.uploadUserIcon(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showMsgLong("上传失败");
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                    int retCode = object.getInteger("retCode");
                    // On success the event carries the local path of the image to listeners, the
                    // local file is deleted and the screen stays open.
                    if (retCode == 0) {
                        MemberCenterEvent event = new MemberCenterEvent();
                        event.setRetCode(11);//处理保存上传照片完成
                        event.setPhotopath(imageUri.getPath());
                        EventBus.getDefault().post(event);
                        FileUtils.deleteFile(imageFile);
                    }
                }
            });


        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the checked id from the group; any id other than the two buttons leaves sex
        // unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.female:
                sex = 2;
                break;
            case R.id.male:
                sex = 1;
                break;
        }
    }

    @Override
    protected void onStop() {
        // Closes the keyboard before the activity stops.
        KeyboardUtil.closeKeybord(this, signEdit);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check covers camera picks and visits without any pick, where no bitmap was
        // decoded.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

}
