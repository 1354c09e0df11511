/*
 * A singleton that hands out pooled ExoPlayer instances, builds media sources over a shared disk
 * cache, and takes players back from their holders. createPlayer pairs each player with a
 * PlayerRetrieve key. releasePlayer unpairs it and pools the player, or releases it if it has
 * errored or the pool is full. Severe memory trims and non-source player errors make every
 * retrievable holder give its player back. HTTP sources read and write the LRU cache, which
 * preload fills with up to the first MiB of a URI.
 */
package com.drarevel.android.videoplayer;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.util.Pools;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.drarevel.android.video.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerProvider2 implements Player.EventListener {

    /**
     * getInstance asserts the main thread, so creation and reads happen there.
     */
    private static volatile PlayerProvider2 INSTANCE;

    private ShareProvider shareProvider;

    /**
     * Holds up to 8 idle players; a player returned to a full pool is released instead.
     */
    private Pools.SimplePool<ExoPlayer> playerPool = new Pools.SimplePool<>(8);
    /**
     * One player per key; the key also lets retrieve force the holder to hand the player back.
     */
    private final Map<PlayerRetrieve, ExoPlayer> playerRetrieveMap = new HashMap<>();

    private final ComponentCallbacks2 componentCallbacks2;

    /**
     * Used only for the log line in createPlayer.
     */
    private int createCount = 0;
    private int releaseCount = 0;

    private final Context context;
    private final File downloadDirectory;
    private final ExoDatabaseProvider databaseProvider;
    private final SimpleCache downloadCache;
    private final CacheDataSourceFactory cacheDataSourceFactory;
    private final FileDataSource.Factory fileDataSourceFactory;
    private final DataSource.Factory defaultFactory;

    public static PlayerProvider2 getInstance(Context context) {
        Assertions.checkNotNull(context);
        Assertions.checkMainThread();
        if (INSTANCE == null) {
            // Stores the application context so the singleton does not retain an Activity.
            INSTANCE = new PlayerProvider2(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private PlayerProvider2(Context context) {
        this.context = context;

        downloadDirectory = Utils.getCacheDirectory(context, "exo");
        if (!downloadDirectory.exists() || downloadDirectory.isFile()) {
            downloadDirectory.mkdirs();
        }
        databaseProvider = new ExoDatabaseProvider(context);
        downloadCache = new SimpleCache(downloadDirectory,
                new LeastRecentlyUsedCacheEvictor(downloadDirectory.getUsableSpace() / 3),
                databaseProvider);

        String ua = "iMovie/" + context.getApplicationInfo().name;
        String userAgent = Util.getUserAgent(context, ua);
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        // HTTP reads go through the cache, so bytes already played or preloaded are served from
        // disk.
        cacheDataSourceFactory = new CacheDataSourceFactory(downloadCache, httpDataSourceFactory);

        fileDataSourceFactory = new FileDataSource.Factory();

        defaultFactory = new DefaultDataSourceFactory(context, userAgent);

        componentCallbacks2 = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Only the two most severe trim levels act. Holders are asked to give players back
                // before the pool is drained, so a player pooled during retrieval is also freed.
                if (level == TRIM_MEMORY_COMPLETE ||
                        level == TRIM_MEMORY_RUNNING_LOW) {
                    Log.v("janedoe", "PlayerProvider2.onTrimMemory:" +
                            Arrays.toString(new int[]{level}));

                    retrieve();
                    releasePlayerPool();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        };
        // Registered once for the singleton's lifetime and never unregistered.
        context.registerComponentCallbacks(componentCallbacks2);
    }

    public MediaSource createMediaSource(Uri uri) {
        Assertions.checkNotNull(uri);
        DataSource.Factory factory;
        // Chooses by URI scheme; the "http" prefix also matches https, "file" goes to the file
        // factory, and schemes such as content use the default factory.
        String path = uri.getScheme();
        if (path.startsWith("http")) {
            factory = cacheDataSourceFactory;
        } else if (path.startsWith("file")) {
            factory = fileDataSourceFactory;
        } else {
            factory = defaultFactory;
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
    }

    public ExoPlayer createPlayer(PlayerRetrieve retrieve) {
        // Pooled players are reused first; only newly built ones get this listener and are
        // counted, while pooled ones already got the listener when built.
        ExoPlayer player = playerPool.acquire();
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(this);
            createCount++;
            Log.v("janedoe", "PlayerProvider2.createPlayer:" +
                    Arrays.toString(new int[]{createCount, createCount - releaseCount}));
        }
        // A key may hold only one player at a time; release it through releasePlayer before asking
        // again.
        if (playerRetrieveMap.containsKey(retrieve)) {
            throw new IllegalStateException("一个强制取回只能对应一个播放器,先release已有播放器");
        }

        playerRetrieveMap.put(retrieve, player);
        return player;
    }

    public void releasePlayer(PlayerRetrieve retrieve, ExoPlayer player) {
        // A null key is allowed; the player is then pooled or released without touching the map.
        if (retrieve != null) {
            playerRetrieveMap.remove(retrieve);
        }
        if (player == null) {
            return;
        }
        // A player with a playback error is released outright rather than pooled.
        if (player.getPlaybackError() != null) {
            player.release();
            releaseCount++;
            return;
        }

        // SimplePool.release returns false when all 8 slots are taken and throws if this instance
        // is already pooled.
        if (!playerPool.release(player)) {
            player.release();
            releaseCount++;
        }
    }

    private void retrieve() {
        Log.v("janedoe", "PlayerProvider2.retrieve:" + Arrays.toString(new int[]{}));

        // Iterates over a copy of the keys so the map may change during forceRetrieve, for example
        // through releasePlayer.
        final Set<PlayerRetrieve> set = new HashSet<>(playerRetrieveMap.keySet());
        for (PlayerRetrieve retrieve : set) {
            if (retrieve.isRetrievable()) {
                retrieve.forceRetrieve();
            }
        }
    }

    private void releasePlayerPool() {
        Log.v("janedoe", "PlayerProvider2.releasePlayerPool:" + Arrays.toString(new int[]{}));

        ExoPlayer player;
        // Drains and releases every idle player until acquire returns null.
        while (null != (player = playerPool.acquire())) {
            player.release();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (error == null) {
            return;
        }
        // This listener is on every created player, so one player's non-source error makes all
        // retrievable holders give theirs back, while source errors leave the players alone.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            retrieve();
        }
    }

    public void report(PlayerException pe) {
        // The provider is asked on each report; a null reporter means the exception is dropped.
        PlayerErrorReport per = PlayerInit.getPlayerErrorReportProvider().getErrorReport();
        if (per != null) {
            per.onPlayerError(pe);
        }
    }

    ShareProvider getShareProvider() {
        return shareProvider;
    }

    void setShareProvider(ShareProvider shareProvider) {
        this.shareProvider = shareProvider;
    }

    /**
     * Clears the slot only if this instance is still current, so an older owner cannot remove a
     * newer one.
     */
    void removeShareProvider(ShareProvider shareProvider) {
        if (this.shareProvider == shareProvider) {
            this.shareProvider = null;
        }
    }

    public interface ProgressListener extends CacheWriter.ProgressListener {
    }

    public static boolean preloadIfExist(Uri uri, ProgressListener progress) {
        // Does nothing and returns false until getInstance has created the instance.
        if (INSTANCE == null) return false;
        return INSTANCE.preload(uri, progress);
    }

    public boolean preload(Uri uri, ProgressListener progress) {
        // 1048576 is 1 MiB; any bytes cached from offset 0 count as preloaded. For example, 100 KB
        // already cached returns true without fetching the rest.
        long cached = downloadCache.getCachedLength(uri.toString(), 0, 1048576L);
        if (cached > 0) return true;

        // Uses the URI string as cache key, the same key the check above reads.
        DataSpec dataSpec = new DataSpec(uri, 0, 1048576L, uri.toString(), 5);
        try {
            // Runs synchronously on the caller's thread with a 128 KiB buffer. Nothing here cancels
            // the writer.
            new CacheWriter(cacheDataSourceFactory.createDataSource(), dataSpec, new byte[128 * 1024], progress).cache();
        } catch (Exception e) {
            // Any failure makes the call return false.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
