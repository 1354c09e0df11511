/*
 * Shows a member's image full screen and lets the user replace it. The image URL arrives as the
 * "params1" extra. The title bar's right button opens a chooser between camera and gallery. Each
 * choice comes back through onActivityResult and passes through the system crop activity. The
 * cropped JPEG is then shown, announced over EventBus and uploaded as a multipart form. imageFile
 * and imageUri are the shared target: selectImg sets them before any picker starts, and every
 * later step reads them.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Activity_MemberImageDetial extends BindViewActivity {

    @Override
    public int getLayout() {
        return R.layout.member_imagedetial;
    }

    @BindView(R.id.imagedetial)
    ImageView imagedetial;

    @BindView(R.id.titlebar)
    MyTitleBar titleBar;

    /**
     * Cache file that the camera or crop step writes into; selectImg makes a new one each time and
     * first removes any previous one.
     */
    private File imageFile;
    private Uri imageUri;
    /**
     * Request codes that let onActivityResult tell apart the camera, gallery and crop results.
     */
    private static final int PICK_IMAGE_CAMERA = 100;
    private static final int PICK_IMAGE_LOCAL = 101;
    private static final int CROP_IMAGE = 102;
    /**
     * Side length in pixels of the square crop output, and also the minimum width a gallery image
     * must have.
     */
    private int crop = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        getIntentParams();
    }

    private void initTitleBar() {
        // The custom MyTitleBar in the layout takes the place of the action bar.
        getActionBar().hide();
        titleBar.setBtnClickListener(new MyTitleBar.ClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                selectImg();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    private void getIntentParams() {
        String imgurl = getIntent().getExtras().getString("params1");
        if (null != imgurl) {
            // Skipping both memory and disk caches means the current image at the URL is fetched
            // rather than an older cached copy.
            Glide.with(VLCApplication.getAppContext()).load(imgurl)
                    .crossFade()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imagedetial);
        }

    }

    private void selectImg() {
        // Removes the file from the previous selection so only one pending image stays in the
        // cache directory.
        if (null != imageFile && imageFile.exists()) {
            FileUtils.deleteFile(imageFile);
        }
        // Without a cache directory there is nowhere to write the picture, so no chooser is shown.
        if (FileUtils.imgCache == null) {
            return;
        }
        // The name comes from the current time formatted as yyyyMMddHHmmss, so selections made in
        // different seconds get different files.
        imageFile = new File(FileUtils.imgCache.getAbsolutePath() + File.separator + DateFormatUtil.setFormat("yyyyMMddHHmmss") + ".jpg");
        imageUri = Uri.fromFile(imageFile);
        AlertDialog ad = new AlertDialog.Builder(Activity_MemberImageDetial.this)
                .setItems(
                        new String[]{"相机", "相册"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Item 0 is the camera entry; any other index opens the gallery
                                // picker.
                                if (which == 0) {
                                    Intent imageCaptureIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full picture into imageUri instead of
                                    // returning a small bitmap in the result.
                                    imageCaptureIntent.putExtra(
                                            MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(imageCaptureIntent,
                                            PICK_IMAGE_CAMERA);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, PICK_IMAGE_LOCAL);
                                }
                            }
                        }).create();
        if (!ad.isShowing()) {
            ad.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CAMERA:
                    // The photo is already in imageUri, so it is cropped in place: a null tempUri
                    // makes the crop write back to the same file.
                    cropImageUri(imageUri, crop, crop, CROP_IMAGE, null);
                    break;
                case PICK_IMAGE_LOCAL:
                    try {
                        if (data != null) {
                            Uri uri = data.getData();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding the stream fills options.outWidth with the picked image's
                            // width.
                            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
                            // An image narrower than crop, e.g. 400 against 500, is previewed but
                            // neither cropped nor uploaded, and the user is asked for another;
                            // break leaves the switch.
                            if (options.outWidth < crop) {
                                Glide.with(VLCApplication.getAppContext()).load(uri)
                                        .crossFade()
                                        .into(imagedetial);
                                ToastUtil.showMsgLong("图片尺寸不符合要求,请更换图片");
                                break;
                            }
                            // The gallery image is cropped into imageUri, so the picked original
                            // is not overwritten and later steps read one known file.
                            cropImageUri(uri, crop, crop, CROP_IMAGE, imageUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CROP_IMAGE:
                    // With return-data false, the crop result exists only as the file behind
                    // imageUri.
                    Glide.with(VLCApplication.getAppContext()).load(imageUri)
                            .crossFade()
                            .into(imagedetial);
                    // Code 11 carries the local path so subscribers can show the new image before
                    // the upload finishes.
                    MemberCenterEvent message = new MemberCenterEvent();
                    message.setRetCode(11);
                    message.setPhotopath(imageUri.getPath());
                    EventBus.getDefault().post(message);
                    uploadImage();
                    break;
                default:break;
            }
        }
    }

    /**
     * Starts the crop activity for a 1:1 image scaled to outputX by outputY and saved as JPEG. A
     * null tempUri overwrites the source uri; otherwise the result goes to tempUri.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, Uri tempUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        if (tempUri == null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        }
        // Asks for the result to be written to the EXTRA_OUTPUT file rather than returned as a
        // bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private void uploadImage() {
        RetrofitServiceUtil service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        if (imageFile != null) {
            // Sends imageFile as the "photo" form part, with its file name and the media type
            // derived from the file.
            service.uploadUserIcon(new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("photo",
                                    imageFile.getName(),
                                    RequestBody.create(RetrofitHttpUtil.getMediaType(imageFile), imageFile)).build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showMsgLong("上传失败");
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            // Only retCode 0 counts as success; any other code shows nothing and
                            // leaves the file in place.
                            int retCode =JSON.parseObject(RetrofitHttpUtil.getJsonString(body)).getInteger("retCode");
                            if (retCode == 0){
                                MemberCenterEvent message = new MemberCenterEvent();
                                message.setRetCode(2);
                                EventBus.getDefault().post(message);
                                // The local file is deleted only after a successful upload; after
                                // an error it stays until the next selectImg removes it.
                                FileUtils.deleteFile(imageFile);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
