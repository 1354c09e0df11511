/*
 * Drives a like (approve) button. showApprove reads the stored state and count for one entity from
 * IApproveDataProvider, paints the IApproveView and installs OnApproveClickListener. A click
 * checks login, flips the view optimistically and runs the ApproveType's Observable on the io
 * scheduler, delivering results on the main thread. Success writes the new state and count to the
 * data provider and fires the optional callback, while failure reverts the view. The view's
 * clickable flag guards against overlapping requests.
 */
package com.drarevel.android.service.approve;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 控制点赞按钮操作流程及UI逻辑
 */
public class ApproveUIControllerUtils {


    /**
     * Must run before the button works, since it attaches the listener. Example: the provider
     * reports 10 likes and not liked, so the view shows 10 and unselected; a click then shows 11
     * at once.
     */
    public static void showApprove(Context context, long entityId, ApproveTypeFactory approveTypeFactory, final IApproveView actv, OnApproveClickCallBack onApproveClickCallBack){
        boolean selected = ApproveUIControllerUtils.getMyApproveState(context, approveTypeFactory.getApproveTypeInstance().getApproveTypeName(), entityId);
        int num  = getApproveNum(context,approveTypeFactory.getApproveTypeInstance().getApproveTypeName(), entityId);
        showApproveButton(num, selected, actv);
        actv.setOnClickListener(new OnApproveClickListener(context, actv, approveTypeFactory, entityId, onApproveClickCallBack));
    }

    private static boolean getMyApproveState(Context context, String approveTypeName, long entityId) {
        IApproveDataProvider approveDataProvider = MovieServiceLoader.getService(context,IApproveDataProvider.class);
        return approveDataProvider.getMyApproveState(entityId,approveTypeName) ;
    }


    private static int getApproveNum(Context context, String approveTypeName, long entityId) {
        IApproveDataProvider approveDataProvider = MovieServiceLoader.getService(context, IApproveDataProvider.class);
        return  approveDataProvider.getApproveNum(entityId,approveTypeName) ;
    }

    /**
     * The false first argument to setViewColor marks a static display; the click path passes true
     * only during the optimistic update.
     */
    private static void showApproveButton(int num, boolean selected,IApproveView actv){
        actv.setNum(num);
        actv.setViewColor(false,selected);
        actv.setSelected(selected);
    }

    public static class OnApproveClickListener implements View.OnClickListener{

        private final Context context;
        private final IApproveView approveView;
        private final ApproveTypeFactory approveTypeFactory;
        private final long id;
        private Subscription subscription;
        private final OnApproveClickCallBack onApproveClickCallBack;

        public OnApproveClickListener(Context context, IApproveView approveView, ApproveTypeFactory approveTypeFactory,long id,
                                      OnApproveClickCallBack onApproveClickCallBack){
            this.context = context;
            this.approveTypeFactory = approveTypeFactory;
            this.id = id;
            this.approveView = approveView;
            this.onApproveClickCallBack = onApproveClickCallBack;

        }

        @Override
        public void onClick(View v) {
            // While a request is in flight the view is non-clickable (set in onStart), so further
            // taps are dropped until onNext or onError re-enables it.
            if(!approveView.isClickable()){
                return;
            }
            // A logged-out user is sent to the login screen with a toast, and no request is made.
            if (!MovieServiceLoader.getService(context,ILoginSession.class).isLogin()) {
                Intent intent = ActivityUriUtils.createLoginIntent();
                this.context.startActivity(intent);
                Toast.makeText(context,"使用点赞功能请先进行登录",Toast.LENGTH_SHORT).show();
                return;
            }
            // The target state is the opposite of what the view shows now; it is captured as final
            // so every callback below works from the same value.
            final boolean wantAppprove = !approveView.isSelected();
            this.subscription = getClickApproveButtonObservable(context,approveTypeFactory,wantAppprove,id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        // In RxJava 1, onStart runs synchronously inside subscribe on the click
                        // thread, before the io work begins, so the optimistic update shows
                        // immediately. Selection is not changed here; only onNext or onError sets
                        // it.
                        @Override
                        public void onStart() {
                            // 先乐观更新界面，请求失败时在onError中回滚
                            if(wantAppprove){
                                approveView.startAnim();
                                approveView.inCreaseNum();
                            }else{
                                approveView.decreaseNum();
                            }
                            approveView.setViewColor(true,wantAppprove);
                            approveView.setClickable(false);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        // Reverses onStart: the count moves back, colour and selection return to
                        // the pre-click state (!wantAppprove equals the old isSelected), and the
                        // button becomes clickable again. Example: a liked 11 on screen drops back
                        // to 10, unselected.
                        @Override
                        public void onError(Throwable e) {
                            if (null == approveView) {
                                return;
                            }
                            if(wantAppprove){
                                approveView.decreaseNum();
                            }else{
                                approveView.inCreaseNum();
                            }
                            approveView.setViewColor(false,!wantAppprove);
                            approveView.setClickable(true);
                            approveView.setSelected(!wantAppprove);
                            Toast.makeText(context,wantAppprove ? "点赞失败" : "取消赞失败",Toast.LENGTH_SHORT).show();
                        }

                        // Stores the result in the data provider before updating the view, so a
                        // later showApprove for the same id reads the new state and count. The
                        // callback fires last, and only on success.
                        @Override
                        public void onNext(Object o) {
                            if (null == approveView) {
                                return;
                            }
                            IApproveDataProvider approveDataProvider = MovieServiceLoader.getService(context.getApplicationContext(),IApproveDataProvider.class);
                            approveDataProvider.setMyApproveState(id,wantAppprove,approveTypeFactory.getApproveTypeInstance().getApproveTypeName());
                            if(wantAppprove){
                              approveDataProvider.increaseApproveNum(id,approveTypeFactory.getApproveTypeInstance().getApproveTypeName());
                            }else{
                               approveDataProvider.decreaseApproveNum(id,approveTypeFactory.getApproveTypeInstance().getApproveTypeName());
                            }
                            approveView.setSelected(wantAppprove);
                            approveView.setClickable(true);
                            if(onApproveClickCallBack != null) {
                                onApproveClickCallBack.onApproveClick(wantAppprove);
                            }

                        }
                    });
        }
        /**
         * Delegates to the factory's ApproveType and passes isApprove, so one Observable source
         * handles both liking and unliking.
         */
        private Observable getClickApproveButtonObservable(Context context,ApproveTypeFactory approveTypeFactory,
                                                           boolean isApprove,long id){
            ApproveTypeFactory.ApproveType approveType =  approveTypeFactory.getApproveTypeInstance();
            return approveType.getObservable(context,id,isApprove);
        }
    }

    /**
     * Optional; null may be passed because onNext checks for it before calling.
     */
    public interface OnApproveClickCallBack{

        void onApproveClick(boolean wantAppprove);

    }
}
