package com.drarevel.android.common.view;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * 封装了对SimpleProgressDialogFragment的操作.*
 * 很多地方需要显示等待框， 例如HTTP请求网络. 但是因为Activiy的生命周期管理中，
 * 有可能出现在迁移到后台的时候用户以外的操作需要返回该Activity. 为防止出现异常闪退，
 * 需要做代码判空和根据page显示标记等工作，在Activity中做这些操作代码比较冗余，为了代码简洁所以封装了
 * 这个方便Activity中的对SimpleProgressDialogFragment的进行操作的类.使代码更加简洁.
 */
public class ProgressDialogHolder {

    private final FragmentActivity mParent;
    private final SimpleProgressDialogFragment mProgressFragment;
    /**
     * Only showProgressIfAlreadyExisting sets this and only hideProgress clears it. A dialog
     * closed any other way leaves it true.
     */
    private boolean mIsShowing;

    /**
     * 默认值，代表空Message.
     */
    public static final int EMPTY_MESSAGE_ID = -1;

    public ProgressDialogHolder(FragmentActivity parent) {
        this(parent, EMPTY_MESSAGE_ID);
    }

    /**
     * Constructor.
     */
    public ProgressDialogHolder(FragmentActivity parent, int messageId) {
        // EMPTY_MESSAGE_ID maps to an empty message and skips the resource lookup.
        this(parent, messageId == EMPTY_MESSAGE_ID ? "" : parent.getText(messageId));
    }

    /**
     * Constructor.
     */
    public ProgressDialogHolder(FragmentActivity parent, CharSequence message) {
        mProgressFragment = ProgressDialogUtils.makeSimpleIndeterminate(parent, message);
        mParent = parent;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        mProgressFragment.setOnDismissListener(l);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        mProgressFragment.setOnCancelListener(l);
    }

    /**
     * 无条件调用，是否已经显示，都会进行操作 .
     */
    @Deprecated
    public void showProgress(int messageId) {
        showProgress(mParent.getText(messageId));
    }

    /**
     * 无条件调用，是否已经显示，都会进行操作 .
     */
    @Deprecated
    public void showProgress(CharSequence message) {
        // Always passes true, so this overload never throws. A repeat call only updates the
        // message.
        showProgressIfAlreadyExisting(message, true);
    }

    /**
     * 显示等待框.*
     *
     * @param messageId                  String数据.
     * @param interruptIfAlreadyExisting 为false时，如果已经显示则抛出异常.
     * @throws IllegalStateException
     */
    public void showProgressIfAlreadyExisting(int messageId, boolean interruptIfAlreadyExisting) {
        showProgressIfAlreadyExisting(mParent.getText(messageId), interruptIfAlreadyExisting);
    }

    /**
     * 显示等待框.
     * 在Activity的跳转或者各种路径的不可到达情况下， 该操作可能存在交叉而造成显示多次， 添加一个Dilaog时，为防止出现“can not perform this action after onSaveInstanceState”
     * 和 "Dialog has already been added." 情况.
     *
     * @param message
     * @param interruptIfAlreadyExisting 为false时，如果已经显示则抛出异常*
     * @throws IllegalStateException
     */
    public void showProgressIfAlreadyExisting(CharSequence message, boolean interruptIfAlreadyExisting) {
        // The message is updated before the state check, so it changes even when the call then
        // throws.
        mProgressFragment.setMessage(message);
        if (mIsShowing && mProgressFragment.getFragmentManager() != null) {
            if (!interruptIfAlreadyExisting) {
                throw new IllegalStateException("Dialog has already been added.");
            }
        } else {
            // The fragment tag includes the message text.
            mParent.getSupportFragmentManager().beginTransaction()
                    .add(mProgressFragment, "ProgressDialogHolder_TAG:" + message)
                    .commitAllowingStateLoss();
            mIsShowing = true;
        }
    }

    /**
     * 隐藏等待框.*
     */
    public void hideProgress() {
        // The state-loss variant lets hiding work after onSaveInstanceState. It is only called
        // once the dialog has been shown.
        if (mIsShowing) {
            mProgressFragment.dismissAllowingStateLoss();
        }
        mIsShowing = false;
    }

}
