/*
 * Adapts a single short comment to the approve (like) contract of IApprove.SyncProvide.
 * buildApproveRequest sends an approve or un-approve request for the current commentId through the
 * repository. The sync transformer turns broadcast ShortCommentApproveSyncData events into approve
 * states for that same comment. setCommentId must therefore be called before either is used, and
 * both read the shared commentId field. Lifecycle unbinding is delegated to the LifeCycleProvider
 * given at construction.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;

import com.drarevel.android.business.viewinject.IApprove;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.data.sync.data.ShortCommentApproveSyncData;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.mc.ShortCommentRepositoryInjector;

import rx.Observable;
import rx.functions.Func1;

public class ShortCommentApproveProvider implements IApprove.SyncProvide<ShortCommentApproveSyncData> {
    private final ShortCommentRepository repository;
    private final LifeCycleProvider lifeCycleProvider;
    /**
     * Stays 0 until setCommentId is called; both the request builder and the sync filter read the
     * live field value on each use.
     */
    private long commentId;

    public ShortCommentApproveProvider(Context context, LifeCycleProvider lifeCycleProvider) {
        repository = ShortCommentRepositoryInjector.inject(context);
        this.lifeCycleProvider = lifeCycleProvider;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * Each call builds a fresh request from the current commentId; up is sent as wentApprove, so
     * true approves and false withdraws the approval.
     */
    @Override
    public Observable<Boolean> buildApproveRequest(boolean up) {
        ShortCommentRepository.DoShortCommentApproveExtP doShortCommentApproveExtP =
                new ShortCommentRepository.DoShortCommentApproveExtP();
        doShortCommentApproveExtP.commentId = commentId;
        doShortCommentApproveExtP.wentApprove = up;
        Params<ShortCommentRepository.DoShortCommentApproveExtP> params = new Params<>(doShortCommentApproveExtP);
        return repository.doShortCommentApprove(params);
    }

    /**
     * The filter compares against commentId at the time each event arrives, not when the
     * transformer was built. Changing the id later therefore changes which sync events pass, and
     * only matching events are mapped to their isApprove flag.
     */
    @Override
    public Observable.Transformer<ShortCommentApproveSyncData, Boolean> buildApproveSyncTransformer() {
        return new Observable.Transformer<ShortCommentApproveSyncData, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<ShortCommentApproveSyncData> observable) {
                return observable.filter(new Func1<ShortCommentApproveSyncData, Boolean>() {
                    @Override
                    public Boolean call(ShortCommentApproveSyncData shortCommentApproveSyncData) {
                        return commentId == shortCommentApproveSyncData.commentId;
                    }
                }).map(new Func1<ShortCommentApproveSyncData, Boolean>() {
                    @Override
                    public Boolean call(ShortCommentApproveSyncData shortCommentApproveSyncData) {
                        return shortCommentApproveSyncData.isApprove;
                    }
                });
            }
        };
    }

    /**
     * Tells the caller which sync event type to listen for; it must match the transformer's input
     * type.
     */
    @Override
    public Class<ShortCommentApproveSyncData> getApproveSyncClass() {
        return ShortCommentApproveSyncData.class;
    }

    /**
     * Uses the lifecycle binding of the provider passed to the constructor.
     */
    @Override
    public <T> Observable.Transformer<T, T> bindUntil() {
        return lifeCycleProvider.bindUntil();
    }
}
