/*
 * Drives one popup ad slot for an activity. show() cancels any earlier attempt and subscribes to
 * the loader's stream. For each view model that passes the caller's condition, it opens a
 * PopupAdDialog, records the ad as shown and reports a page view. The activity and the last dialog
 * are held weakly, so a pending load does not keep them alive. destory() only cancels the pending
 * subscription.
 */
package com.drarevel.android.adx.popupads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.drarevel.android.adx.AdvertIdPropertyHelper;
import com.drarevel.android.adx.RedianTongAnalyzerClient;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

public class PopupAdManager {
    private long positionId;
    private Context context;
    private Subscription mSubscription;
    private PopupAdsLoader mLoader;
    private final WeakReference<Activity> mActivityRef;

    private WeakReference<PopupAdDialog> mDialogWeakReference = new WeakReference<>(null);

    public PopupAdManager(Activity activity, String labelKey) {
        // Resolves the label key to a numeric position id through AdvertIdPropertyHelper, then
        // delegates to the id constructor.
        this(activity, AdvertIdPropertyHelper.getInstance(activity.getApplicationContext()).getAdvertIdByKey(labelKey));
    }

    public PopupAdManager(Activity activity, long id) {
        this.mActivityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.positionId = id;
        mLoader = new PopupAdsLoader(context,id);
    }

    public Subscription show() {
        return show(null);
    }

    public Subscription show(final Func0<Boolean> condition) {

        // Dismisses a still-visible dialog and drops the previous subscription first, so repeated
        // calls do not leave an earlier load running beside the new one.
        final Dialog dialog = mDialogWeakReference.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mLoader.load()
                .filter(new Func1<PopupAdViewModel, Boolean>() {
                    @Override
                    public Boolean call(PopupAdViewModel cellViewModel) {
                        // The condition is read when an ad arrives, not when show() is called; a
                        // null condition lets every ad through.
                        return condition != null ? condition.call() : true;
                    }
                })
                .subscribe(new Observer<PopupAdViewModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final PopupAdViewModel cellViewModel) {
                        final Activity activity = mActivityRef.get();
                        // When the activity is gone or finishing the ad is skipped, since a dialog
                        // needs a live window, and it is then not recorded as shown.
                        if (activity != null && !activity.isFinishing()) {
                            PopupAdDialog dialog = new PopupAdDialog(activity, cellViewModel);
                            dialog.show();
                            mLoader.saveAdShowed("" + cellViewModel.mTypeADModel.adId);
                            mDialogWeakReference = new WeakReference<>(dialog);
                            RedianTongAnalyzerClient.pv(context,positionId, cellViewModel.mTypeADModel);

                        }
                    }
                });
        return mSubscription;
    }

    public void destory() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
