package com.drarevel.android.serviceimpl.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareChannel;
import com.drarevel.android.service.share.ShareModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.brimelor.mobile.pipiplayer.util.StringUtils;

/**
 * Offers what the device itself has: SMS, the system share sheet, the clipboard and the photo
 * gallery. WeChat, QQ and Weibo, whether a screen shares to one itself or offers it in the panel,
 * are handed to the share SDK, whose answer the user is told.
 */
public class ShareBridgeImpl implements IShareBridge {

    private static final Set<Integer> CHANNELS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ShareChannel.SMS, ShareChannel.MORE, ShareChannel.COPY_LINK)));
    private static final Set<Integer> IMAGE_CHANNELS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ShareChannel.IMAGE_SAVE, ShareChannel.MORE)));

    @Override
    public void init(Context context) {
    }

    @Override
    public void share(Activity activity, int channel, ShareModel shareModel) {
        if (activity == null || shareModel == null) {
            return;
        }
        SHARE_MEDIA platform = platform(channel);
        if (platform != null) {
            ShareAction action = new ShareAction(activity).setPlatform(platform)
                    .withTitle(shareModel.title)
                    .withText(shareModel.content)
                    .withTargetUrl(shareModel.shareUrl)
                    .setCallback(listener(activity, name(channel)));
            if (!TextUtils.isEmpty(shareModel.imgUrl)) {
                action.withMedia(shareModel.mode == ShareModel.MODE_LOCAL_LARGE_IMAGE
                        ? new UMImage(activity, new File(shareModel.imgUrl)) : new UMImage(activity, shareModel.imgUrl));
            }
            action.share();
            return;
        }
        String text = text(shareModel);
        switch (channel) {
            case ShareChannel.SMS:
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", text);
                start(activity, sms);
                break;
            case ShareChannel.COPY_LINK:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(shareModel.title, shareModel.shareUrl));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                break;
            case ShareChannel.IMAGE_SAVE:
                try {
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareModel.imgUrl, shareModel.title, shareModel.content);
                    Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case ShareChannel.MORE:
                Intent send = new Intent(Intent.ACTION_SEND);
                if (shareModel.mode == ShareModel.MODE_LOCAL_LARGE_IMAGE && !TextUtils.isEmpty(shareModel.imgUrl)) {
                    send.setType("image/*");
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareModel.imgUrl)));
                } else {
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_SUBJECT, shareModel.title);
                    send.putExtra(Intent.EXTRA_TEXT, text);
                }
                start(activity, Intent.createChooser(send, "分享到"));
                break;
            default:
                Toast.makeText(activity, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Lets the user pick one of the given channels, then shares that channel's model.
     */
    @Override
    public void share(final Activity activity, final SparseArray<ShareModel> channelModels) {
        if (activity == null || channelModels == null) {
            return;
        }
        final List<Integer> channels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channelModels.size(); i++) {
            int channel = channelModels.keyAt(i);
            if (CHANNELS.contains(channel) || IMAGE_CHANNELS.contains(channel) || platform(channel) != null) {
                channels.add(channel);
                names.add(name(channel));
            }
        }
        if (channels.isEmpty()) {
            Toast.makeText(activity, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int channel = channels.get(which);
                        share(activity, channel, channelModels.get(channel));
                    }
                })
                .show();
    }

    @Override
    public Set<Integer> getHostAppChannelSet() {
        return CHANNELS;
    }

    @Override
    public Set<Integer> getHostAppImageChannelSet() {
        return IMAGE_CHANNELS;
    }

    @Override
    public String getMiniProgramId() {
        return "";
    }

    private static String text(ShareModel model) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(model.title)) {
            sb.append(model.title);
        }
        if (!TextUtils.isEmpty(model.content)) {
            sb.append(sb.length() > 0 ? " " : "").append(model.content);
        }
        if (!TextUtils.isEmpty(model.shareUrl)) {
            sb.append(sb.length() > 0 ? " " : "").append(model.shareUrl);
        }
        return sb.toString();
    }

    /** The share SDK's platform of a channel, or null for the device's own channels. */
    private static SHARE_MEDIA platform(int channel) {
        switch (channel) {
            case ShareChannel.QQ:
                return SHARE_MEDIA.QQ;
            case ShareChannel.QZONE:
                return SHARE_MEDIA.QZONE;
            case ShareChannel.SINA_WEIBO:
                return SHARE_MEDIA.SINA;
            case ShareChannel.WEIXIN_CICLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case ShareChannel.WEIXIN_FRIEND:
                return SHARE_MEDIA.WEIXIN;
            default:
                return null;
        }
    }

    /** Tells the user how the share SDK answered. */
    private static UMShareListener listener(final Activity activity, final String name) {
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, name + "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, name + "分享失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(activity, name + "分享已取消", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private static String name(int channel) {
        if (platform(channel) != null) {
            return StringUtils.getSharePlatformName(platform(channel));
        }
        switch (channel) {
            case ShareChannel.SMS:
                return "短信";
            case ShareChannel.COPY_LINK:
                return "复制链接";
            case ShareChannel.IMAGE_SAVE:
                return "保存图片";
            default:
                return "更多";
        }
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
