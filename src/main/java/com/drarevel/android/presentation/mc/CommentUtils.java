/*
 * Stateless helpers for the comment screens. They mask phone-like nicknames, format relative
 * times, set up tag and reply-count views, map a rating to a label, and enlarge touch areas. They
 * also build the long-press and menu dialogs. popShareDialog maps a tapped row to goShare, to
 * deleteComment, or to the showSpamDialog confirmation. Each listener the caller passes in runs
 * only after the user picks or confirms the matching action.
 */
package com.drarevel.android.presentation.mc;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarevel.android.common.view.ListViewDialog;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.Formatter;
import com.drarevel.utils.SnackbarUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentUtils {

    /**
     * 将昵称中的电话号码中间部分替换为"****"
     */
    public static String formatNickname(String nickname) {
        // A null nickname is returned unchanged. A nickname is masked only when checkMobilePhone
        // finds a phone-like digit run in it.
        if (nickname != null && checkMobilePhone(nickname)) {
            nickname = formatMobilePhone(nickname);
        }
        return nickname;
    }

    private static boolean checkMobilePhone(String inputText) {
        // Strings shorter than 11 characters are never treated as phone numbers. Strings of 11 or
        // more characters go on to the pattern check.
        if (inputText.length() < 11) {
            return false;
        }
        // find() matches anywhere in the text. Any run of 7 or 8 digits is enough, for example
        // "abcd1234567". The pattern is compiled again on every call.
        Pattern p = Pattern.compile("((\\d{4}|\\d{3})?-?(\\d{7,8})"
                + "(-\\d{1,2})?(\\d{1,2})?)|((\\d{4}|\\d{3})-(\\d{4}|\\d{3})-(\\d{4}|\\d{3}))");
        Matcher m = p.matcher(inputText);
        return m.find();
    }

    private static String formatMobilePhone(String inputText) {
        // The greedy middle group keeps the first three digits and the last four digits of the
        // span, and replaces everything between them that contains no '<' or '>'. For example,
        // "13812345678" becomes "138****5678".
        return inputText.replaceAll("(\\d{3})([^<>]*)(\\d{4})", "$1****$3");
    }

    /**
     * Shows a one-row menu. Picking the row copies content into the clipboard under label and
     * shows a confirmation snackbar. A null context does nothing.
     */
    public static void goClipboard(final Context activity, final String content, final String label) {
        if(activity == null){
            return;
        }
        final ListViewDialog dialog = new ListViewDialog(activity, new String[]{"复制"});
        dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(label, content);
                cmb.setPrimaryClip(clip);
                SnackbarUtils.showMessage(activity, "已复制到剪切板");
            }
        });
        dialog.show();
    }

    public static String formatTopicDate(long createdAt) {
        long currentTime = System.currentTimeMillis();
        // Taking the absolute value makes a timestamp in the future read the same as one equally
        // far in the past.
        long delta = Math.abs(currentTime - createdAt);
        if (delta >= 0 && delta < (60 * 1000)) {//刚刚
            return "刚刚";
        }
        if (delta >= (60 * 1000) && delta < (60 * 60 * 1000L)) {//分钟前
            // Integer division truncates. A delta of 150,000 ms gives "2分钟前", and one of 5,400,000
            // ms (90 minutes) gives 1 hour on the next branch.
            return (delta / (1000 * 60)) + "分钟前";
        }
        if (delta >= (60 * 60 * 1000L) && delta < (24L * 60 * 60 * 1000L)) {//几小时前
            return (delta / (1000 * 60 * 60)) + "小时前";
        }
        if (delta >= (24L * 60 * 60 * 1000L) && delta < (7L * 24 * 60 * 60 * 1000L)) {//一周内
            return (delta / (1000 * 60 * 60 * 24) + "天前");
        }
        // After seven days the text is no longer relative. When Formatter reports zero years from
        // this year, showMonthDay is used; otherwise showBeijingDay is used.
        boolean isYear = Formatter.yearsFromThisYear(createdAt) != 0;
        if (!isYear) {
            return Formatter.showMonthDay(createdAt);
        }
        return Formatter.showBeijingDay(createdAt);
    }

    public static void showSpamDialog(final Context context, final DialogInterface.OnClickListener positiveListener) {
        if (context == null) {
            return;
        }
        // The confirmation is only shown for an Activity context. For any other context nothing
        // appears, and positiveListener never runs.
        if(context instanceof Activity){
            new AlertDialog.Builder(context).setMessage("要举报该内容吗？").setPositiveButton("举报", positiveListener).setNegativeButton("取消", null).show();
        }
    }

    public static void popShareDialog(final Context context, final int movieType, final Comment comment, boolean isMineComment, final Runnable spamListener, final Runnable deleteListener, final Runnable shareListener) {
        if (context == null) {
            return;
        }
        IEnvironment environment = MovieServiceLoader.getService(context, IEnvironment.class);
        final ListViewDialog dialog;
        // Row 0 is always share. Row 1 is delete for your own comment, but only when the channel
        // id is 1; otherwise the dialog has a single row. For someone else's comment, row 1 is
        // report.
        if (isMineComment) {//我的short comment
            dialog = new ListViewDialog(context, environment.getChannelId() == 1 ? new String[]{"分享", "删除"} : new String[]{"分享"});
        } else {
            dialog = new ListViewDialog(context, new String[]{"分享", "举报"});
        }
        dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // comment has to be non-null here, because its movie, id and user fields
                        // are read when the row is tapped.
                        goShare(context, movieType, comment.movieId, comment.id, comment.userId, shareListener);
                        break;
                    case 1:
                        if (isMineComment) {
                            deleteComment(context, deleteListener);
                        } else {
                            // spamListener runs only after the user confirms the report. If the
                            // context is not an Activity, it never runs.
                            showSpamDialog(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    spamListener.run();
                                }
                            });
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    public static void goShare(final Context context, int movieType, final long productionId, final long id, final long userId, Runnable runnable) {
        if (context == null) {
            return;
        }
        // The caller's runnable runs first, before the share intent is built or started.
        if (runnable != null) {
            runnable.run();
        }

        MediumRouter mediumService = MovieServiceLoader.getService(context, MediumRouter.class);
        MediumRouter.ShareCardExtP shareCardExtP = new MediumRouter.ShareCardExtP();

        // Type 0 maps to production type 1, and types 1 and 2 map to 6. For any other type this
        // method leaves productionType unset.
        if (movieType == 0) {
            shareCardExtP.productionType = 1;
        } else if (movieType == 1 || movieType == 2) {
            shareCardExtP.productionType = 6;
        }

        shareCardExtP.productionId = productionId;
        shareCardExtP.commentId = id;
        shareCardExtP.from = 0;
        shareCardExtP.userId = userId;
        shareCardExtP.shareType = 3;
        Intent intent = mediumService.shareCard(shareCardExtP);
        RouterUtils.safeStartActivity(context, intent);
    }

    private static void deleteComment(final Context context, final Runnable deleteListener) {
        if (context == null) {
            return;
        }
        // deleteListener runs only when the user presses the delete button. The negative button
        // only closes the dialog.
        new android.app.AlertDialog.Builder(context).setMessage("是否确认删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteListener.run();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        }).show();
    }

    /**
     * 根据VIP标志类型显示标签，1-红色背景; 2-蓝色背景; 其他类型隐藏
     */
    public static void showVipinfo(int type, String text, TextView vipInfoText) {
        if (vipInfoText == null) {
            return;
        }
        // Type 1 uses a drawable background. Type 2 uses a solid opaque color. Any other type
        // hides the view.
        if (type == 1) {
            vipInfoText.setVisibility(View.VISIBLE);
            vipInfoText.setText(text);
            vipInfoText.setBackgroundResource(R.drawable.drarevel_mc_vip_txt_red);
            return;
        }
        if (type == 2) {
            vipInfoText.setVisibility(View.VISIBLE);
            vipInfoText.setText(text);
            vipInfoText.setBackgroundColor(0xff12a2f1);
            return;
        }
        vipInfoText.setVisibility(View.GONE);
    }

    public static void setReplyNum(TextView replyText, int replyNum) {
        // With zero replies the text is empty and the compound drawable padding is removed, so no
        // gap is left after the icon. A nonzero count gets 5 dp of padding.
        if (replyNum == 0) {
            replyText.setCompoundDrawablePadding(0);
            replyText.setText("");
        } else {
            replyText.setCompoundDrawablePadding(DimenUtils.dp2px(5));
            replyText.setText(String.valueOf(replyNum));
        }
    }


    /**
     * 让view的点击区域变大；left,top,right,bottom传入正数会變大
     */
    public static void expandClickArea(final View view, final int left, final int top, final int right, final int bottom) {
        // A parent is needed because the TouchDelegate is installed on it. A view that has not
        // been attached yet is skipped.
        if(view == null || view.getParent() == null){
            return;
        }
        final View parent = (View) view.getParent();
        // Posting to the parent delays the work until after layout, so getHitRect returns real
        // bounds rather than an empty rect.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Bounds are in the parent's pixel coordinates. For example, left = 10 moves the
                // hit edge 10 px further left. A parent holds a single TouchDelegate, so calling
                // this for another child of the same parent replaces the earlier one.
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static String getRatingTextByRate(Context context, int rate) {
        String ratingText = "";
        // The scale is 1 to 10, with values grouped in pairs except 9 and 10, which each get their
        // own label. Any other value, including 0, returns an empty string.
        switch (rate) {
            case 9:
                ratingText = "棒极了";
                break;
            case 10:
                ratingText = "完美";
                break;
            case 8:
            case 7:
                ratingText = "比较好";
                break;
            case 6:
            case 5:
                ratingText = "一般般";
                break;
            case 4:
            case 3:
                ratingText = "比较差";
                break;
            case 2:
            case 1:
                ratingText = "超烂啊";
                break;
        }
        return ratingText;
    }
}
