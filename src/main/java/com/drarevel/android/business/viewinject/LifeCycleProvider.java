/*
 * Lifecycle bindings for components. bindUntil ends a stream at the page's first DESTROY.
 * bindRefresh also holds items back, so only the latest one is released at each RESUME after the
 * first. Adapter builds both from an Activity or Fragment lifecycle stream, or from a
 * caller-supplied Event stream, each reduced to RESUME and DESTROY events.
 */
package com.drarevel.android.business.viewinject;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;

import rx.Observable;
import rx.functions.Func1;

/**
 * 业务方的生命周期
 */
public interface LifeCycleProvider {

    /**
     * 监听生命周期的规则
     *
     * @param <T> 任意类型, 即使不是Observable对象
     * @return 配置绑定生命周期的过程
     */
    <T> Observable.Transformer<T, T> bindUntil();

    /**
     * 刷新的时候, 用于客户停留在当前页面的当前请求
     *
     * @param <T> 请求的业务数据
     * @return 配置绑定生命周期的过程
     */
    <T> Observable.Transformer<T, T> bindRefresh();

    /**
     * 用于页面的生命周期
     */
    class Adapter implements LifeCycleProvider {

        /**
         * Maps Activity events to local ones; every event other than RESUME and DESTROY becomes
         * UNKNOWN and is later dropped by eventFilter.
         */
        private static final Func1<ActivityEvent, Event> activityEventEventMap = new Func1<ActivityEvent, Event>() {
            @Override
            public Event call(ActivityEvent event) {
                if (event == ActivityEvent.RESUME)
                    return Event.RESUME;
                else if (event == ActivityEvent.DESTROY)
                    return Event.DESTROY;
                else
                    return Event.UNKNOWN;
            }
        };

        /**
         * Same mapping for Fragment events.
         */
        private static final Func1<FragmentEvent, Event> fragmenEventEventMap = new Func1<FragmentEvent, Event>() {
            @Override
            public Event call(FragmentEvent event) {
                if (event == FragmentEvent.RESUME)
                    return Event.RESUME;
                else if (event == FragmentEvent.DESTROY)
                    return Event.DESTROY;
                else
                    return Event.UNKNOWN;
            }
        };

        /**
         * Drops null and UNKNOWN, so the stored stream carries only RESUME and DESTROY.
         */
        private static final Func1<Event, Boolean> eventFilter = new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                return event != null && event != Event.UNKNOWN;
            }
        };

        /**
         * Event stream used by both transformers, set once by whichever constructor runs.
         */
        private Observable<Event> observable;

        public Adapter(ActivityLifecycleProvider lifecycleProvider) {
            this.observable = lifecycleProvider.lifecycle().map(activityEventEventMap).filter(eventFilter);
        }

        public Adapter(FragmentLifecycleProvider lifecycleProvider) {
            this.observable = lifecycleProvider.lifecycle().map(fragmenEventEventMap).filter(eventFilter);
        }

        public Adapter(Observable<Event> observable) {
            // Caller events get the same filtering, so null or UNKNOWN never reaches the
            // transformers.
            this.observable = observable.filter(eventFilter);
        }

        @Override
        public <T> Observable.Transformer<T, T> bindUntil() {
            return new Observable.Transformer<T, T>() {
                @Override
                public Observable<T> call(Observable<T> obs) {
                    // takeFirst on DESTROY makes takeUntil end the source at the first DESTROY;
                    // RESUME events before it don't end it.
                    return obs.takeUntil(observable.share().takeFirst(new Func1<Event, Boolean>() {
                        @Override
                        public Boolean call(Event event) {
                            return event == Event.DESTROY;
                        }
                    }));
                }
            };
        }

        @Override
        public <T> Observable.Transformer<T, T> bindRefresh() {
            return new Observable.Transformer<T, T>() {
                @Override
                public Observable<T> call(Observable<T> tObservable) {
                    // sample emits the latest upstream item at each sampler tick, and nothing if
                    // no new item arrived since the last tick. skip(1) ignores the first RESUME
                    // the sampler sees, so items are released only on later returns to the page,
                    // and both streams stop at DESTROY. Example: items a then b arrive while the
                    // page is away; at the next RESUME only b is emitted.
                    return tObservable.compose(bindUntil())
                            .sample(observable.share()
                                    .filter(new Func1<Event, Boolean>() {
                                        @Override
                                        public Boolean call(Event event) {
                                            return event == Event.RESUME;
                                        }
                                    }).skip(1).compose(bindUntil()));
                }
            };
        }
    }

    /**
     * 定义本地的事件对象
     */
    enum Event {
        /**
         * 唤醒状态
         */
        RESUME,
        /**
         * 销毁状态
         */
        DESTROY,
        /**
         * 未知状态
         */
        UNKNOWN,
    }
}
