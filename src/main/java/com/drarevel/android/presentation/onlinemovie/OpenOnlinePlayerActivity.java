/*
 * Opens the playback target for the movie named by the movieId query parameter of the launching
 * address, then closes itself. It checks the id, asks OnlineMovieDataRepository for a
 * PlayerSchemaResult off the UI thread, and passes the result's app and web addresses to open.
 * open tries the app address first and falls back to goWeb; getPagckageNameByIntent chooses the
 * package for both. A bad id, a load error or a null result finishes the activity without opening
 * anything.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayerSchemaResult;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

import java.util.List;

import rx.Observer;

public class OpenOnlinePlayerActivity extends MovieCompatActivity {

    private long movieId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_online_open_player);
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }
        try {
            // A missing or non-numeric parameter makes Long.valueOf throw, and the catch finishes
            // the activity.
            movieId = Long.valueOf(getIntent().getData().getQueryParameter("movieId"));
        } catch (Throwable e) {
            finish();
            return;
        }
        if (movieId < 0) {
            finish();
            return;
        }
        // The load runs on the work scheduler and its result is delivered on the UI scheduler, so
        // open and startActivity run on the main thread.
        OnlineMovieDataRepository.getInstance(getApplicationContext()).getPlayerSchemeResult(new Params(movieId))
                .subscribeOn(SchedulerProviderImpl.instance.getWorkScheduler())
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                .subscribe(new Observer<PlayerSchemaResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(PlayerSchemaResult playUrl) {
                if (playUrl == null) {
                    finish();
                    return;
                }
                open(playUrl.appSchema, playUrl.h5Schema);
            }
        });
    }

    /**
     * The app address is started only when a package resolves for it, and the intent is then
     * limited to that package. If no package resolves or an exception occurs, the web address is
     * tried instead. The activity finishes in every case once a launch has been tried.
     */
    private void open(String appScheme, String h5Schema) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appScheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pkgName = getPagckageNameByIntent(intent);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
                startActivity(intent);
            } else {
                goWeb(h5Schema);
            }
        } catch (Throwable e) {
            goWeb(h5Schema);
        }
        finish();
    }

    /**
     * Unlike open, this starts the intent even when no package is found, leaving the system to
     * choose a handler. Failures are swallowed because the activity finishes right after.
     */
    private void goWeb(String data) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(data));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pkgName = getPagckageNameByIntent(intent);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
            }
            startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns an empty string when nothing resolves, when any exception occurs, or for an http or
     * https address when no match belongs to com.android.browser. For other schemes it takes the
     * first match, using resolvePackageName ahead of the activity's package name.
     */
    private String getPagckageNameByIntent(Intent intent) {
        try {
            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_ALL);
            if (resolves.size() < 1) {
                return "";
            }
            // startsWith("http") matches both http and https after lowercasing.
            if (intent.getData().getScheme().toLowerCase().startsWith("http")) {
                for (ResolveInfo resolve : resolves) {
                    String pkgName = resolve.resolvePackageName;
                    if (TextUtils.isEmpty(pkgName) && resolve.activityInfo != null) {
                        pkgName = resolve.activityInfo.packageName;
                    }
                    if ("com.android.browser".equals(pkgName)) {
                        return pkgName;
                    }
                }
            } else {
                ResolveInfo resolve = resolves.get(0);
                if (!TextUtils.isEmpty(resolve.resolvePackageName)) {
                    return resolve.resolvePackageName;
                }
                if (resolve.activityInfo != null && !TextUtils.isEmpty(resolve.activityInfo.packageName)) {
                    return resolve.activityInfo.packageName;
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
