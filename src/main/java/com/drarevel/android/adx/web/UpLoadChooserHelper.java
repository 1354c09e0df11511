/*
 * Connects a WebView file-input request to an Android picker. openChooser or openChooserLOLLIPOP
 * stores the WebView's callback and shows a dialog with a gallery item and a camera item. The
 * chosen item checks permissions and either launches an activity through the fragment or answers
 * the callback empty with resetOpenCallBack. A result Uri is delivered later through
 * callBackToWebView. The pending callbacks and fileUri are the state shared between these steps,
 * and the request codes are what the fragment's activity-result and permission handlers must
 * match.
 */
package com.drarevel.android.adx.web;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.drarevel.android.adx.R;

import java.io.File;

public class UpLoadChooserHelper {

    /**
     * Supplies the Context and Activity, and receives startActivityForResult so the picker result
     * comes back to this fragment.
     */
    private ThirdPartyWebFragment thirdPartyWebFragment;
    /**
     * Pending single-Uri callback; callBackToWebView answers this one when both callbacks happen
     * to be set.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public static final int TYPE_REQUEST_PERMISSION = 0x12c;
    public static final int OPEN_CHOOSER_TYPE_CAMERA = 0x14a;
    public static final int OPEN_CHOOSER_TYPE_GALLERY = 0x14b;
    /**
     * Uri handed to the camera intent. It is set only once a camera intent exists, used as the
     * result when the activity returns no Uri, and cleared after each callBackToWebView.
     */
    public Uri fileUri;

    public UpLoadChooserHelper(ThirdPartyWebFragment thirdPartyWebFragment) {
        this.thirdPartyWebFragment = thirdPartyWebFragment;
    }

    /**
     * 5.0以下打开相册
     */
    public void openChooser(ValueCallback<Uri> valueCallback) {
        this.mUploadMessage = valueCallback;
        showOptions();
    }

    /**
     * 5.0以上打开相册
     */
    public void openChooserLOLLIPOP(ValueCallback<Uri[]> filePathCallback) {
        this.mUploadCallbackAboveL = filePathCallback;
        showOptions();
    }

    /**
     * Answers the pending callback with "nothing chosen" (null for the single-Uri form, an empty
     * array for the array form) and drops it, so the page's file input is not left waiting. Called
     * on cancel, on failure and when permissions are missing.
     */
    public void resetOpenCallBack() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Example: after a camera shot the result is null, so fileUri is passed on; for the array
     * callback it is wrapped as a one-element array. All three fields are then cleared so the next
     * request starts fresh.
     */
    public void callBackToWebView(Uri result) {
        if (result == null) {
            result = fileUri;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        } else if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
        }
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        fileUri = null;
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetOpenCallBack();
        }
    }

    private void showOptions() {
        AlertDialog.Builder chooserDialog = new AlertDialog.Builder(thirdPartyWebFragment.getContext());
        // Back or an outside touch cancels the dialog, and the listener then answers the callback.
        chooserDialog.setOnCancelListener(new ReOnCancelListener());
        chooserDialog.setTitle("选择");
        chooserDialog.setItems(R.array.drarevel_adx_chosefile_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any Throwable while launching still answers the callback. Index 0 is gallery and
                // 1 is camera, following the string array order; any other index only answers the
                // callback.
                try {
                    if (which == 0) {
                        chooseGallery();
                    } else if (which == 1) {
                        chooseCamera();
                    } else {
                        resetOpenCallBack();
                    }
                } catch (Throwable e) {
                    resetOpenCallBack();
                }
            }
        });
        chooserDialog.show();
    }

    private void chooseGallery() {
        if (ContextCompat.checkSelfPermission(thirdPartyWebFragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(thirdPartyWebFragment.getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    TYPE_REQUEST_PERMISSION);
            // The request only asks for the permission and opens nothing, so the callback is
            // answered empty and the user has to pick again after granting.
            resetOpenCallBack();
        } else {
            openImageChooserActivity();
        }
    }

    private void chooseCamera() {
        if (ContextCompat.checkSelfPermission(thirdPartyWebFragment.getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(thirdPartyWebFragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(thirdPartyWebFragment.getActivity(),
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    TYPE_REQUEST_PERMISSION);
            resetOpenCallBack();
        } else {
            File tempFile = CameraUtils.getOutputMediaFile(CameraUtils.getCurrentDateFileName());
            Uri tempPhotoUri = CameraUtils.getCompatUri(thirdPartyWebFragment.getContext(), tempFile);
            Intent cameraIntent = CameraUtils.takePhotoIntent(thirdPartyWebFragment.getContext(), tempPhotoUri);
            // When takePhotoIntent gives no intent, a toast is shown, the callback is answered
            // empty and fileUri stays unset.
            if (cameraIntent != null) {
                fileUri = tempPhotoUri;
                thirdPartyWebFragment.startActivityForResult(cameraIntent, OPEN_CHOOSER_TYPE_CAMERA);
            } else {
                Toast.makeText(thirdPartyWebFragment.getContext(), "出错了～", Toast.LENGTH_LONG).show();
                resetOpenCallBack();
            }
        }
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        thirdPartyWebFragment.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), OPEN_CHOOSER_TYPE_GALLERY);
    }

}
