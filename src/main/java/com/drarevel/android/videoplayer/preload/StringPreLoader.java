/*
 * Preloads media by URL on one background thread, keeping at most maxPreLoaders loaders. load runs
 * on the caller's thread. It records each URL in a map and each Loader in a sorted set used for
 * eviction, then queues the Loader on a single-thread executor that runs the highest order first.
 * Loader flags are atomic because the worker thread sets them while load reads them.
 */
package com.drarevel.android.videoplayer.preload;

import android.net.Uri;
import android.text.TextUtils;

import com.drarevel.android.videoplayer.PlayerProvider2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StringPreLoader implements PreLoader<String> {

    private final int maxPreLoaders;
    /**
     * Added into every new loader's order, so later calls rank higher for the same requested
     * order: load(a, 3) then load(b, 1) gives orders 3 and 2.
     */
    private int loaderCount = 0;
    private final Map<String, Loader> loaders = new HashMap<>();

    /**
     * Shared marker stored in the map for a URL that was already preloaded; it is never run, and
     * load returns at once when it finds it.
     */
    private final Loader SUCCESS_LOADER = new Loader();

    /**
     * Sorted by ascending order, so pollFirst evicts the lowest-priority loader first.
     */
    private final TreeSet<Loader> treeSet;

    private final ExecutorService executorService;

    public StringPreLoader(int maxPreLoaders) {
        this.maxPreLoaders = maxPreLoaders;
        this.treeSet = new TreeSet<>(new Comparator<Loader>() {
            @Override
            public int compare(Loader o1, Loader o2) {
                return o1.order - o2.order;
            }
        });
        // One worker thread; the priority queue orders waiting Loaders by compareTo, so the
        // highest order runs next.
        this.executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    @Override
    public int getMaxPreLoader() {
        return maxPreLoaders;
    }

    @Override
    public void load(String url, int order) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Loader loader = loaders.get(url);
        if (loader != null) {
            if (loader == SUCCESS_LOADER) {
                return;
            }
            // A finished loader is swapped for the marker so later calls stop at the first check.
            if (loader.success.get()) {
                loaders.put(loader.uri.toString(), SUCCESS_LOADER);
                return;
            }
            if (loader.start.get()) {
                return;
            }
            loader.canceled.set(true);
            loaders.remove(loader);
        }

        loader = new Loader(Uri.parse(url), order);

        // Evicts the lowest-order loaders until there is room. Each one is canceled so it is
        // skipped if it is still queued, and its URL stays marked only if it already succeeded.
        while (treeSet.size() >= maxPreLoaders) {
            final Loader poll = treeSet.pollFirst();
            poll.canceled.set(true);
            if (poll.success.get()) {
                loaders.put(poll.uri.toString(), SUCCESS_LOADER);
            } else {
                loaders.remove(poll.uri.toString());
            }
        }

        treeSet.add(loader);
        loaders.put(url, loader);
        executorService.execute(loader);
    }

    private class Loader implements Runnable, Comparable<Loader>, PlayerProvider2.ProgressListener {
        private final AtomicBoolean canceled = new AtomicBoolean(false);
        private final AtomicBoolean start = new AtomicBoolean(false);
        private final AtomicBoolean success = new AtomicBoolean(false);
        private final Uri uri;
        private final int order;

        public Loader() {
            this.uri = null;
            this.order = 0;
        }

        public Loader(Uri uri, int order) {
            this.uri = uri;
            this.order = loaderCount++ + order;
        }

        @Override
        public int compareTo(Loader another) {
            // Reversed against the set's comparator: the larger order sorts first, so the
            // executor's queue hands out the highest-priority loader.
            return another.order - this.order;
        }

        @Override
        public void run() {
            // Canceled loaders are skipped when dequeued. start is set before loading, so load
            // will no longer replace this one.
            if (canceled.get()) {
                return;
            }
            start.set(true);
            final boolean b = PlayerProvider2.preloadIfExist(uri, this);
            success.set(b);
        }

        @Override
        public void onProgress(long position, long bufferedPosition, long duration) {
        }
    }
}
