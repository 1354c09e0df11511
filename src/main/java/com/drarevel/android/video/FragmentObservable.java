/*
 * A headless Android fragment that turns its host's multi-window and configuration changes into Rx
 * streams and passes its lifecycle callbacks on to registered observers. Each lifecycle callback
 * first records the new state in mCurrent and then dispatches it. An observer added after onCreate
 * is queued through a Handler message. When that message is handled, the observer first receives a
 * replay of the forward lifecycle steps it missed and is then added to the list.
 */
package com.drarevel.android.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FragmentObservable extends Fragment {

    private PublishSubject<Boolean> multiWindowSubject = PublishSubject.create();

    private PublishSubject<Configuration> configurationPublishSubject = PublishSubject.create();

    private List<LifeCycleObserver> lifeCycleObservers = new  ArrayList<>();

    /**
     * ON_ANY here means no lifecycle callback has run yet. Registration and replay both treat it
     * as "nothing happened".
     */
    private Event mCurrent = Event.ON_ANY;

    private Handler handler;

    private boolean isInMultiWindow = false;

    /**
     * On API 24 and above, the attached activity is asked directly. The cached flag is used on
     * older platforms, or when getActivity returns null because the fragment is detached.
     */
    public boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= 24) {
            Activity activity = getActivity();
            return activity != null ? activity.isInMultiWindowMode() : isInMultiWindow;
        }
        return isInMultiWindow;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The flag is cached before publishing so that subscribers calling isInMultiWindowMode see
        // the new value.
        isInMultiWindow = isInMultiWindowMode;
        this.multiWindowSubject.onNext(isInMultiWindowMode);
    }

    public Observable<Boolean> getMultiWindowModeChangedEvent(){
        return multiWindowSubject.share();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.configurationPublishSubject.onNext(newConfig);
    }

    public Observable<Configuration> getConfigurationChangedEvent() {
        return configurationPublishSubject.share();
    }

    public interface LifeCycleObserver{
        void onStateChanged(Event event);
    }

    private void dispatchLifeCycleEvent(Event event){
        for (LifeCycleObserver lifeCycleObserver : lifeCycleObservers) {
            lifeCycleObserver.onStateChanged(event);
        }
    }

    // Replays the lifecycle events a late observer has missed
    private void dispatchHistoryEvent(LifeCycleObserver observer){
        if (mCurrent == Event.ON_ANY) {
            return;
        }
        int maxStep;
        if(mCurrent.ordinal() > Event.ON_RESUME.ordinal()){
            maxStep = Event.ON_DESTROY.ordinal() - mCurrent.ordinal() - 1;
        }else{
            maxStep = mCurrent.ordinal();
        }
        for(int i= 0;i<= maxStep;i++){
            observer.onStateChanged(Event.values()[i]);
        }
    }

    public enum Event {
        /**
         * Constant for onCreate event of the {@link FragmentObservable}.
         */
        ON_CREATE,
        /**
         * Constant for onStart event of the {@link FragmentObservable}.
         */
        ON_START,
        /**
         * Constant for onResume event of the {@link FragmentObservable}.
         */
        ON_RESUME,
        /**
         * Constant for onPause event of the {@link FragmentObservable}.
         */
        ON_PAUSE,
        /**
         * Constant for onStop event of the {@link FragmentObservable}.
         */
        ON_STOP,
        /**
         * Constant for onDestroy event of the {@link FragmentObservable}.
         */
        ON_DESTROY,
        /**
         * An {@link FragmentObservable.Event Event} constant that can be used to match all events.
         */
        ON_ANY
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists only from onCreate onward. addLifeCycleObserver uses its absence to
        // register immediately instead of queueing.
        handler = new NoLeakHandler(this);
        mCurrent = Event.ON_CREATE;
        dispatchLifeCycleEvent(Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mCurrent = Event.ON_START;
        dispatchLifeCycleEvent(Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrent = Event.ON_RESUME;
        dispatchLifeCycleEvent(Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        // In the teardown callbacks, observers are notified before super runs, so they still act
        // on a fragment whose framework state is intact.
        mCurrent = Event.ON_PAUSE;
        dispatchLifeCycleEvent(Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        mCurrent = Event.ON_STOP;
        dispatchLifeCycleEvent(Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mCurrent = Event.ON_DESTROY;
        dispatchLifeCycleEvent(Event.ON_DESTROY);
        // The multi-window stream completes here, ending its subscriptions. Any registrations
        // still queued in the handler are dropped, so those observers are never added.
        multiWindowSubject.onCompleted();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Null observers and observers already in the list are ignored. Before onCreate (handler null,
     * mCurrent ON_ANY) or after onDestroy, the observer is added at once. Otherwise it is posted
     * to the handler's looper and added on a later pass.
     */
    public void addLifeCycleObserver(LifeCycleObserver lifeCycleObserver) {
        if (lifeCycleObserver != null && !lifeCycleObservers.contains(lifeCycleObserver)) {
            if(handler != null && mCurrent.ordinal()<Event.ON_DESTROY.ordinal()){
                Message message = Message.obtain();
                message.obj = lifeCycleObserver;
                handler.sendMessage(message);
            }else{
                addLifeCycleObserverInner(lifeCycleObserver);
            }

        }
    }

    /**
     * Replaying history before adding to the list means the observer never gets a live event ahead
     * of its catch-up events.
     */
    private void addLifeCycleObserverInner(LifeCycleObserver lifeCycleObserver){
        dispatchHistoryEvent(lifeCycleObserver);
        lifeCycleObservers.add(lifeCycleObserver);
    }

    public void removeLifeCycleObserver(LifeCycleObserver lifeCycleObserver) {
        if (lifeCycleObserver != null && lifeCycleObservers.contains(lifeCycleObserver)) {
            lifeCycleObservers.remove(lifeCycleObserver);
        }
    }

    /**
     * A weak reference prevents queued messages from keeping a destroyed fragment reachable.
     * Messages that arrive after it has been collected are ignored.
     */
    static class NoLeakHandler extends Handler{
        private WeakReference<FragmentObservable> weakReference;
        public NoLeakHandler(FragmentObservable fragmentObservable){
            weakReference = new WeakReference<>(fragmentObservable);
        }
        @Override
        public void handleMessage(Message msg) {
            FragmentObservable fragmentObservable = weakReference.get();
            if(msg.obj != null && fragmentObservable != null){
                fragmentObservable.addLifeCycleObserverInner((FragmentObservable.LifeCycleObserver)msg.obj);
            }
        }
    }
}
