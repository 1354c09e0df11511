/*
 * Decides when a feed item counts as viewed and sends one "view" analytics event for it. Being
 * visible needs three flags at once: the item view is attached, its fragment is shown and its
 * fragment is resumed. When the last of the three turns true, the current time is stored. When any
 * one turns false, the elapsed time is checked, and only a span of at least DURATION leads to the
 * event. Callers pass each lifecycle change through report().
 */
package com.drarevel.android.presentation.littlevideo.modle;

import android.content.Context;

import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class LittleVideoListTimeReport {
    public enum ReportType {
        VIEW_ATTACH, VIEW_DETACH, FRAGMENT_SHOWN, FRAGMENT_HIDDEN, FRAGMENT_RESUME, FRAGMENT_PAUSE
    }

    /**
     * Minimum visible time in milliseconds, compared against differences of
     * System.currentTimeMillis().
     */
    private static final long  DURATION = 3000;

    private boolean isViewAttached;
    /**
     * Starts true, so an attach plus a resume are enough to start timing before any shown or
     * hidden callback arrives.
     */
    private boolean isFragmentShown = true;
    private boolean isFragmentResumed;
    /**
     * Zero means no visible span is being timed; any other value is the millisecond time that span
     * began.
     */
    private long shownTimestamp;

    private final Feed mFeed;

    /**
     * Package-private, so instances are created from code in this package.
     */
    LittleVideoListTimeReport(Feed feed) {
        mFeed = feed;
    }

    /**
     * Each case flips one flag and returns true only when a visible span of at least DURATION has
     * just ended. For example, with the fragment already shown, VIEW_ATTACH at t=1000 and
     * FRAGMENT_RESUME at t=1200 start timing at 1200, and FRAGMENT_PAUSE at t=4500 gives 3300 ms,
     * so one event is logged with nowPosition as the index.
     */
    public void report(Context context, ReportType type, int nowPosition) {
        boolean needReport = false;
        switch (type) {
            case VIEW_ATTACH:
                needReport = reportViewAttach();
                break;
            case VIEW_DETACH:
                needReport = reportViewDetach();
                break;
            case FRAGMENT_SHOWN:
                needReport = reportFragmentShown();
                break;
            case FRAGMENT_HIDDEN:
                needReport = reportFragmentHidden();
                break;
            case FRAGMENT_RESUME:
                needReport = reportFragmentResume();
                break;
            case FRAGMENT_PAUSE:
                needReport = reportFragmentPause();
                break;
        }

        if (needReport) {
            internalReport(context,nowPosition);
        }
    }

    /**
     * The analytics client is looked up on each call. The value map holds the feed id as a string
     * and the list position as an integer.
     */
    private void internalReport(Context context, int position) {

        Map<String , Object> val = new HashMap<>();
        val.put("id",mFeed.getId()+"");
        val.put("index",position);
        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_yfkgp425")
                .setBid("b_c5o0hije")
                .setEventType("view")
                .setVal(val).build();
        IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        iAnalyseClient.advancedLogMge(mge);
    }

    private boolean reportViewAttach() {
        if (isViewAttached) {
            return false;
        }
        isViewAttached = true;
        internalReportShow();
        // Show transitions can only start timing, so they never ask for an event.
        return false;
    }

    private boolean reportViewDetach() {
        if (!isViewAttached) {
            return false;
        }
        isViewAttached = false;
        return internalReportHide();
    }

    private boolean reportFragmentShown() {
        if (isFragmentShown) {
            return false;
        }
        isFragmentShown = true;
        internalReportShow();
        return false;
    }

    private boolean reportFragmentHidden() {
        if (!isFragmentShown) {
            return false;
        }
        isFragmentShown = false;
        return internalReportHide();
    }

    private boolean reportFragmentResume() {
        if (isFragmentResumed) {
            return false;
        }
        isFragmentResumed = true;
        internalReportShow();
        return false;
    }

    private boolean reportFragmentPause() {
        if (!isFragmentResumed) {
            return false;
        }
        isFragmentResumed = false;
        return internalReportHide();
    }

    private void internalReportShow() {
        // Keeps the first start time while a span is already being timed, so a repeated show
        // signal does not shorten the span.
        if (shownTimestamp > 0) {
            return;
        }

        // Timing begins only when all three visibility conditions hold together.
        if (!isViewAttached || !isFragmentShown || !isFragmentResumed) {
            return;
        }

        shownTimestamp = System.currentTimeMillis();
    }

    // Returns true when the item had been fully visible for at least DURATION before becoming hidden
    private boolean internalReportHide() {
        if (shownTimestamp == 0 ) {
            return false;
        }

        if (isViewAttached && isFragmentShown && isFragmentResumed) {
            return false;
        }

        // Example: shown at 10000 and hidden at 12500 gives 2500, below 3000, so no event is sent.
        long duration = System.currentTimeMillis() - shownTimestamp;
        if (duration >= DURATION) {
            shownTimestamp = 0;
            return true;
        }

        // Resetting on a short span too means the next show starts a fresh span and does not add
        // to the old one.
        shownTimestamp = 0;
        return false;
    }
}
