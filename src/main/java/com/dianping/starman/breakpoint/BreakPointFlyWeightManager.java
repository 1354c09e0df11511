/*
 * Keeps a process-wide pool of up to ten cleared BreakPointModel objects so parsing can reuse them
 * instead of allocating new ones. getBreakPointModel takes the most recently returned model from
 * the front of the list or builds a new one. returnBreakPointModel clears a model and pushes it
 * back on the front when there is room. Both guard the list with the same class lock that
 * instance() uses.
 */
package com.dianping.starman.breakpoint;

import java.util.LinkedList;

public class BreakPointFlyWeightManager {

    /**
     * Volatile so that the double-checked lazy creation in instance() publishes a fully
     * constructed object to other threads.
     */
    private static volatile BreakPointFlyWeightManager breakPointFlyWeightManager;

    private LinkedList<BreakPointModel> breakPointModelList;

    private static final int maxNumber = 10;

    private BreakPointFlyWeightManager() {
        breakPointModelList = new LinkedList<>();
    }

    public static BreakPointFlyWeightManager instance() {
        if (breakPointFlyWeightManager == null) {
            synchronized (BreakPointFlyWeightManager.class) {
                if (breakPointFlyWeightManager == null) {
                    breakPointFlyWeightManager = new BreakPointFlyWeightManager();
                }
            }
        }

        return breakPointFlyWeightManager;
    }

    public BreakPointModel getBreakPointModel() {
        BreakPointModel breakPointModel = null;
        synchronized (BreakPointFlyWeightManager.class) {
            if (!breakPointModelList.isEmpty()) {
                breakPointModel = breakPointModelList.poll();
            }
        }

        if (breakPointModel == null) {
            breakPointModel = new BreakPointModel();
        }

        return breakPointModel;
    }

    public void returnBreakPointModel(BreakPointModel breakPointModel) {
        if (breakPointModel == null) {
            return;
        }
        breakPointModel.clear();
        synchronized (BreakPointFlyWeightManager.class) {
            // When the pool already holds ten models, the returned one is not kept and is left for
            // garbage collection.
            if (breakPointModelList.size() < maxNumber) {
                breakPointModelList.push(breakPointModel);
            }
        }
    }

}
