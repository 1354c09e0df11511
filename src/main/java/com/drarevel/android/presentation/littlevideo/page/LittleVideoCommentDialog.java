/*
 * Hosts the comment sheet for one short video: a full-screen dialog with a reply box, a comment
 * count and a child LittleVideoComListFragment that lists the comments and sends new ones. The
 * video id and count come from the arguments in onCreate, and initData builds the list fragment
 * once the view exists. The reply box drives shared state: commentTmp mirrors its text, refId
 * names the comment being answered (0 for a top-level comment), and replyClicked sets both. A
 * keyboard listener turns unsent text into a "[草稿] " draft while the keyboard is hidden and
 * removes the prefix when it returns.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.KeyboardHelper;
import com.drarevel.utils.SnackbarUtils;

import java.lang.ref.WeakReference;

/**
 * Receives the list fragment's callbacks: totalNum to update the count label and replyClicked when
 * a comment is tapped.
 */
public class LittleVideoCommentDialog extends BottomSheetDialogFragment implements LittleVideoComListFragment.CommentListListener {
    public static final String VIDEO_ID = "video_id";
    public static final String COMMENT_NUM = "com_num";
    public static String TAG = "LittleVideoCommentDialog";
    private long videoId;
    private int comNum;
    public EditText replyEdit;
    public TextView sendBtn;
    private ILoginSession loginSession;
    /**
     * Id of the comment being answered, sent with each submit; 0 means a new top-level comment.
     */
    private long refId = 0;
    private Dialog dialog;
    private LinearLayout replyContainer;
    private View view;
    private LittleVideoComListFragment fragment;
    /**
     * Mirror of the reply box text kept by textWatcher; it can still carry the draft prefix, so
     * every reader strips it first.
     */
    private String commentTmp;


    public static LittleVideoCommentDialog newInstance() {
        LittleVideoCommentDialog littleVideoComDialogFrgment = new LittleVideoCommentDialog();
        return littleVideoComDialogFrgment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong and getInt return 0 for a missing key, so a sheet without these arguments
        // gets videoId 0 and comNum 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                videoId = bundle.getLong(VIDEO_ID);
                comNum = bundle.getInt(COMMENT_NUM);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.drarevel_littlevideo_style_dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Removing the decor padding together with MATCH_PARENT width and height lets the dialog
        // fill the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.drarevel_littlevideo_comment_dialog, null);
        replyEdit = (EditText) view.findViewById(R.id.reply_edit);
        replyContainer = (LinearLayout) view.findViewById(R.id.replay_content_ll);
        replyEdit.addTextChangedListener(textWatcher);
        sendBtn = (TextView) view.findViewById(R.id.reply_submit);
        // The login session is fetched here and is used only by replyClicked, which can run only
        // after the view exists.
        loginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any fragment already shown under this tag is removed first, so showing twice leaves
            // one sheet; a failure is only logged and showing goes on.
            Fragment fragment = manager.findFragmentByTag(tag);
            if (null != fragment) {
                manager.beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show(manager, tag);
    }

    public void initData(View view) {
        // The listener holds this dialog weakly, so it stops acting once the dialog is collected.
        KeyboardHelper.setVisibilityEventListener(getActivity(), new NoLeakOnHideListener(this));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (TextUtils.isEmpty(commentTmp)) {
                    return;
                }
                // strip the "[草稿] " draft prefix
                if (commentTmp.startsWith("[草稿] ")) {
                    // The prefix is five characters long, so substring(5) keeps only the typed
                    // text; the stripped value is also stored back in commentTmp.
                    commentTmp = commentTmp.substring(5);
                }
                // Sending is left to the list fragment, which gets the text and refId; for example
                // a reply to comment 42 sends refId 42.
                fragment.onSubmit(commentTmp, refId);

            }
        });

        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the quoted-reply area with no comment resets the box to a top-level
                // comment and hides the keyboard for a logged-in user, and asks others to log in.
                replyClicked(null, true);
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.video_com_list_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Same label rule as totalNum, e.g. comNum 12 shows "（12）", while zero or less shows
        // nothing.
        if (comNum > 0) {
            ((TextView) view.findViewById(R.id.comment_total_num)).setText("（" + comNum + "）");
        } else {
            ((TextView) view.findViewById(R.id.comment_total_num)).setText("");
        }
        // The list fragment gets the video id, the number 10 and the count; the dialog is set as
        // its listener before it is added, so no callback is lost.
        VideoRepository.VideoCommentExtP videoCommentExtP =new VideoRepository.VideoCommentExtP(videoId,10);
        fragment =LittleVideoComListFragment.getInstance(videoCommentExtP,comNum);
        fragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.comment_list_container, fragment).commitAllowingStateLoss();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including the setText calls in updateButton and replyClicked, runs
            // through here, so the send button state and commentTmp always follow the box.
            boolean isEnable = s.length() > 0;
            sendBtn.setEnabled(isEnable);
            sendBtn.setTextColor(isEnable ? 0xFFF03D37 : 0xFF999999);
            sendBtn.setBackgroundResource(isEnable ? R.drawable.drarevel_littlevideo_bg_news_can_send : R.drawable.drarevel_littlevideo_bg_news_cannot_send);
            commentTmp = s.toString();
        }
    };

    @Override
    public void totalNum(int num) {
        TextView textView = (TextView) view.findViewById(R.id.comment_total_num);
        if (num == 0) {
            textView.setText("");
        } else {
            textView.setText("（" + num + "）");
        }
    }

    @Override
    public void onDestroy() {
        if (null != dialog) {
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void replyClicked(VideoComment refComment, boolean isShowKeyboard) {
        // Only a call that asks for the keyboard needs a login; keyboard-hide calls pass false and
        // skip this check.
        if (!loginSession.isLogin() && isShowKeyboard) {
            SnackbarUtils.showMessage(getActivity(), "登录后可评论");
            loginSession.login(getContext(), null);
        } else {
            // Targets a comment only while the keyboard is hidden, so a tap during typing falls
            // through and closes the keyboard.
            if (refComment != null && refComment.getAuthor() != null && !KeyboardHelper.isKeyboardVisible(getActivity())) {
                String content = String.format("回复 %s:", refComment.getAuthor().getNickName() != null ? refComment.getAuthor().getNickName() : "");
                replyEdit.setHint(content);
                refId = refComment.getId();
                KeyboardHelper.showKeyboard(replyEdit);
            } else {
                // Resets the target when a new top-level comment is asked for, or when the box is
                // empty, so typed text survives a keyboard hide.
                if ((refComment == null && isShowKeyboard) || TextUtils.isEmpty(replyEdit.getText().toString())) {
                    replyEdit.setText("");
                    replyEdit.setHint("写评论...");
                    refId = 0;
                }
                KeyboardHelper.hideKeyboard(replyEdit);
            }
        }
    }

    public EditText getReplyEdit() {
        return replyEdit;
    }

    private static class NoLeakOnHideListener implements KeyboardHelper.KeyboardVisibilityEventListener {
        private WeakReference<LittleVideoCommentDialog> weakReference;

        public NoLeakOnHideListener(LittleVideoCommentDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public boolean onVisibilityChanged(boolean visible, int keyboardHeight) {
            LittleVideoCommentDialog dialog = weakReference.get();
            if (dialog != null) {
                // On hide the reply target is first cleared when nothing is typed, then
                // updateButton turns any typed text into a draft.
                if (!visible) {
                    dialog.replyClicked(null, false);
                }
                dialog.updateButton(visible);
            }
            return false;
        }
    }

    public void updateButton(boolean isKouyboard) {
        // Keyboard hidden with text present: the text is shown with a colored "[草稿] " prefix; the
        // span covers characters 0 to 5, the prefix only.
        if (!isKouyboard && !TextUtils.isEmpty(replyEdit.getText().toString())) {
            String content = "[草稿] " + replyEdit.getText().toString();
            SpannableStringBuilder spannable = new SpannableStringBuilder(content);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f03d37")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyEdit.setText(spannable);
            replyEdit.setSelection(spannable.toString().length());
        } else {
            // Keyboard shown: the stored text is put back without the prefix; because setText runs
            // textWatcher, commentTmp then holds the stripped text too.
            if (TextUtils.isEmpty(commentTmp)) {
                return;
            }
            if (commentTmp.startsWith("[草稿] ")) {
                commentTmp = commentTmp.substring(5);
            }
            replyEdit.setText(commentTmp);
            replyEdit.setSelection(commentTmp.length());
        }

    }


}
