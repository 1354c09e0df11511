/*
 * Abstract like button. Subclasses supply the layout, the screen point where the floating
 * animation starts, and how an ApproveSensible is shown. This base class handles clicks, the login
 * check, optimistic state changes, the server request and sync. A tap by a logged-in user flips
 * the state at once through updateStatus, plays the float-up animation when liking, disables the
 * view and sends the Provider's request, rolling back on an error or a false reply.
 * setSyncApproveProvider can also subscribe to DataSyncClient update events, whose results reach
 * updateStatus on the main thread. mData and isApproved hold the state that updateStatus and
 * setData keep in step.
 */
package com.drarevel.android.business.viewinject;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drarevel.android.common.model.ApproveSensible;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 点赞控件的抽象定义
 */
public abstract class IApproveView extends RelativeLayout implements IApprove<ApproveSensible> {

    private LayoutInflater inflater;

    /**
     * Screen position of the animation anchor, refilled by each startAnim call.
     */
    private final int[] animViewLocation = new int[2];

    /**
     * Screen position of the chosen effect container; startAnim overwrites it while climbing the
     * parents.
     */
    private final int[] containerLocation = new int[2];

    private Provider approveProvider;

    private ApproveListener approveListener;

    /**
     * At most one sync subscription is live; subscribeApproveSync cancels the old one before
     * replacing it.
     */
    private Subscription subscription;//数据同步

    private ILoginSession loginSession;

    /**
     * Liked state, copied from the data by setData and flipped optimistically through
     * updateStatus.
     */
    private boolean isApproved;

    private ApproveSensible mData;

    /**
     * One AnimatorSet reused by every like; startAnim clears its listeners before adding a new one
     * so earlier listeners don't fire again.
     */
    private final AnimatorSet anim = new AnimatorSet();

    public IApproveView(Context context) {
        this(context, null);
    }

    public IApproveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IApproveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs from the constructor, so getLayoutId and onViewCreated execute before subclass
        // field initializers; overrides must not rely on subclass fields.
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // Inflates the subclass layout directly into this view as its children.
        inflater.inflate(getLayoutId(), this, true);
        loginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap only starts login and shows a message; the liked state is left
                // untouched.
                if (loginSession.isLogin()) {
                    approveAction();
                } else {
                    loginSession.login(getContext(), null);
                    SnackbarUtils.showMessage(getContext(), "使用点赞功能请先进行登录");
                }
            }
        });
        onViewCreated(this);
    }

    @Override
    public <S extends SyncData> void setSyncApproveProvider(final SyncProvide<S> approveProvider) {
        this.approveProvider = approveProvider;

        // 数据同步的处理
        if (this.approveProvider != null) {
            // A null class means no sync support, so any earlier sync subscription is cancelled.
            Class<S> clazz = approveProvider.getApproveSyncClass();
            if (clazz != null) {
                // Update events for that class are cut off by the provider's lifecycle binding,
                // then turned into liked states by the provider's transformer.
                Observable<Boolean> syncEvent = DataSyncClient.getInstance(getContext()).getUpdateEvents(clazz)
                        .compose(this.approveProvider.<S>bindUntil())
                        .compose(approveProvider.buildApproveSyncTransformer());
                subscribeApproveSync(syncEvent);
            } else {
                subscribeApproveSync(null);
            }
        }
    }


    @Override
    public <T extends Provider> T getApproveProvider() {
        // Unchecked cast: a caller asking for the wrong Provider subtype gets a ClassCastException
        // at its assignment.
        return (T) approveProvider;
    }

    @Override
    public void setApproveProvider(Provider approveProvider) {
        this.approveProvider = approveProvider;
        // A plain Provider has no sync, so any subscription left by an earlier sync provider is
        // dropped.
        subscribeApproveSync(null);
    }

    @Override
    public void setApproveListener(ApproveListener approveListener) {
        this.approveListener = approveListener;
    }

    /**
     * 点赞的 {@link DataSyncClient} 的处理过程
     *
     * @param updateTrigger 处理器, 如果设置为null, 则取消本次订阅, 不处理
     */
    private void subscribeApproveSync(Observable<Boolean> updateTrigger) {

        // The previous subscription is always cancelled first, so passing null simply stops sync.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (updateTrigger != null) {
            // Each emitted boolean is applied through updateStatus on the main thread, because it
            // changes views.
            subscription = updateTrigger.observeOn(AndroidSchedulers.mainThread()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    updateStatus(aBoolean);
                }
            }));

        }
    }

    /**
     * 开启点赞动画
     */
    protected void startAnim() {

        getAnimStartLocationOnScreen(animViewLocation);

        getLocationOnScreen(containerLocation);
        ViewParent tempParent = this;

        // 向上查找RelativeLayout或FrameLayout作为特效容器, 遇到AdapterView或RecyclerView时使用自身作为容器
        // 直到容器顶部与动画起始位置相距100像素以上, 防止越过边界
        while (containerLocation[1] + 100 > animViewLocation[1] && tempParent != null) {
            // Example: anchor y is 500 and this view's top is 450, so 550 > 500 and the loop
            // climbs; a FrameLayout parent at y 300 gives 400, which is not above 500, so the loop
            // stops with it as the container.
            tempParent = tempParent.getParent();

            if (tempParent instanceof RelativeLayout || tempParent instanceof FrameLayout) {
                ((View) tempParent).getLocationOnScreen(containerLocation);
            } else if (tempParent instanceof AdapterView || tempParent instanceof RecyclerView) {
                // Clearing tempParent makes the container fall back to this view.
                tempParent = null;
                break;
            }
        }

        final ViewGroup container;

        // 设置container
        if (tempParent != null && tempParent instanceof ViewGroup) {
            container = (ViewGroup) tempParent;
        } else {
            container = this;
        }

        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins put the effect at the anchor relative to the container, and the top margin
        // also subtracts the container's top padding. Example: anchor (200, 500), container at (0,
        // 300) with padding 10 gives margins 200 and 190.
        params.leftMargin = animViewLocation[0] - containerLocation[0];
        params.topMargin = animViewLocation[1] - containerLocation[1] - container.getPaddingTop();
        final View animationView = inflater.inflate(R.layout.drarevel_viewinject_like_imageview, null, false);
        // A new view is added for each animation and removed from its parent in onAnimationEnd.
        container.addView(animationView, params);

        anim.removeAllListeners();

        // 执行动画
        anim.play(ObjectAnimator.ofFloat(animationView, "translationY", 0.0F, -100.0F)
                .setDuration(1000))
                .with(ObjectAnimator.ofFloat(animationView, "alpha", 1.0F, 0.0F)
                        .setDuration(800));
        // The translation runs 1000 ms and the fade 800 ms, so the view stays invisible for its
        // last 200 ms before removal.
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animationView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationView.getParent() != null) {
                    ((ViewGroup) animationView.getParent()).removeView(animationView);
                }
            }
        });
        anim.start();

    }

    protected void approveAction() {
        final boolean wentApprove = !isApproved;

        // 通知业务方是否需要点赞
        if (approveListener != null) {
            approveListener.onApproveClicked(wentApprove);
        }

        // 开启动画
        if (wentApprove) {
            // Only liking plays the animation; unliking does not.
            startAnim();
        }

        // State and count change before the server answers and are reverted on failure.
        updateStatus(wentApprove);

        // The view is disabled so taps can't start another request until this one ends; each exit
        // path below re-enables it.
        setEnabled(false);

        Observable<Boolean> observable = null;

        if (approveProvider != null) {
            observable = approveProvider.buildApproveRequest(wentApprove);
        }
        // With no provider or no request, the optimistic state stays and the view is re-enabled at
        // once.
        if (observable == null) {
            setEnabled(true);
        } else {
            // The request runs on the work scheduler and results arrive on the UI scheduler. If
            // the provider's lifecycle binding ends the stream early, onCompleted runs and
            // re-enables the view.
            observable.subscribeOn(SchedulerProviderImpl.instance.getWorkScheduler())
                    .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                    .compose(approveProvider.<Boolean>bindUntil())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    })
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 如果出现异常，就恢复可以操作，恢复原来的状态。
                            updateStatus(!wentApprove);
                            setEnabled(true);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // 如果执行失败, 恢复原来的状态
                            if (!aBoolean) {
                                // A false reply undoes the optimistic change; for example, a count
                                // raised from 10 to 11 drops back to 10.
                                updateStatus(!wentApprove);
                            }
                        }
                    });
        }

    }

    /**
     * 获取开始点赞动效的起始位置, 由业务方设置
     *
     * @param anchorPoint 用于写入起始位置的屏幕坐标
     */
    protected abstract void getAnimStartLocationOnScreen(int[] anchorPoint);

    /**
     * 返回布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 布局初始化的后续过程
     *
     * @param itemView 布局View
     */
    protected abstract void onViewCreated(View itemView);

    //region data

    /**
     * 设置点赞的Data, 如果为View设置过了, 业务方修改了数据, 值会被覆盖掉
     *
     * @param data 数据
     */
    @Override
    public final void setData(ApproveSensible data) {
        // data must not be null, because isApprove is read from it without a check.
        isApproved = data.isApprove();
        mData = data;
        // 更新View
        updateView(data);
    }

    /**
     * 根据回调的数据, 修改相应的UI状态
     * @param data data 如果有需要, data会回传过来
     */
    protected abstract void updateView(ApproveSensible data);

    /**
     * 修改UI状态后, 刷新面板数据
     *
     * @param isApprove 是否点赞
     */
    protected void updateStatus(boolean isApprove) {

        // Without data, a placeholder keeps the state in isApproved, reports count 1 or 0 from it
        // and ignores the count setter.
        if (mData == null) {
            isApproved = isApprove;
            mData = new ApproveSensible() {
                @Override
                public int getApproveCount() {
                    return isApproved ? 1 : 0;
                }

                @Override
                public void setApprove(boolean approve) {
                    isApproved = approve;
                }

                @Override
                public boolean isApprove() {
                    return isApproved;
                }

                @Override
                public void setApproveCount(int approveCount) {

                }
            };
        } else if (mData != null && mData.isApprove() != isApprove) {
            // Only a real change adjusts the count, so repeated calls with the same state leave it
            // alone. Example: with count 10 and unliked, updateStatus(true) marks it liked with
            // count 11.
            mData.setApprove(isApprove);
            int step = mData.getApproveCount() + (isApprove ? 1 : -1);
            mData.setApproveCount(step);
        }

        // 更新UI
        setData(mData);
    }

    //endregion

}
