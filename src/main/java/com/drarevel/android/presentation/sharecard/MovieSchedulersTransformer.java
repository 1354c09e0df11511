/*
 * Supplies shared RxJava transformers that move upstream work onto the io scheduler and deliver
 * results on the Android main thread. There is one for Observable and one for Single. Both are
 * created once inside an enum singleton, when INSTANCE is first accessed, and are cast unchecked
 * to the caller's element type on each request.
 */
package com.drarevel.android.presentation.sharecard;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MovieSchedulersTransformer {


    private enum SchedulersTransformer {
        INSTANCE;

        private final Observable.Transformer schedulersTransformer;
        private final Single.Transformer singleTransformer;

        SchedulersTransformer() {
            schedulersTransformer = new Observable.Transformer() {
                @Override
                public Object call(Object observable) {
                    // subscribeOn(io) runs the subscription and the upstream work on the io pool.
                    // observeOn(mainThread) hands every emission and terminal event to the main
                    // thread.
                    return ((Observable) observable).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread());
                }
            };
            singleTransformer = new Single.Transformer() {
                @Override
                public Object call(Object single) {
                    return ((Single) single).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }

    /**
     * The cast is unchecked, but the transformer only changes schedulers, so elements of type T
     * pass through unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) SchedulersTransformer.INSTANCE.schedulersTransformer;
    }

    @SuppressWarnings("unchecked")
    public static <T> Single.Transformer<T, T> applySingleSchedulers() {
        return (Single.Transformer<T, T>) SchedulersTransformer.INSTANCE.singleTransformer;
    }
}
