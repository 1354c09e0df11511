/*
 * Two-flag state machine for a worker: the started flag spans start to stop, and the working flag
 * marks whether it is running within that period. start runs onStart and then resume; stop pauses
 * first, clears started, then runs onStop; resume acts only while started. Every transition is
 * synchronized and guarded by the flags, so repeating the same call does nothing. Errors go to a
 * replaceable listener that prints the stack trace by default.
 */
package com.meituan.android.mrn.logCollector;

public abstract class BaseWorker implements IWorker {

    private boolean mIsWorking = false;
    private boolean mIsStarted = false;
    private OnErrorListener mOnErrorListener = new DefaultOnErrorListener();

    @Override
    public synchronized void start() {
        if (!mIsStarted) {
            mIsStarted = true;

            onStart();
            resume();
        }
    }

    @Override
    public synchronized void stop() {
        if (mIsStarted) {
            // Wrapped so a failing onPause still lets the started flag clear and onStop run.
            try {
                pause();
            } catch (Throwable e) {
                onError(e);
            }

            mIsStarted = false;

            onStop();
        }
    }

    @Override
    public synchronized void pause() {
        if (mIsWorking) {
            mIsWorking = false;

            onPause();
        }
    }

    @Override
    public synchronized void resume() {
        if (mIsStarted && !mIsWorking) {
            mIsWorking = true;

            onResume();
        }
    }

    @Override
    public boolean isWorking() {
        // Both flags are required; after stop the working flag is already false because pause ran
        // before the started flag was cleared.
        return mIsStarted && mIsWorking;
    }

    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onError(Throwable e) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(e);
        }
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        // Null is ignored, so a listener is always present and reporting cannot be switched off by
        // passing null.
        if (onErrorListener != null) {
            mOnErrorListener = onErrorListener;
        }
    }

    public interface OnErrorListener {
        void onError(Throwable e);
    }

    private static class DefaultOnErrorListener implements OnErrorListener {

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

    }
}
