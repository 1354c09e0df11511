/*
 * Pools media players so they can be reused instead of created anew. Released players have their
 * listeners cleared on the caller's thread and are queued in a recycle list. They are then reset
 * on a dedicated looper thread, which moves them to the available list that acquire draws from
 * first. Two locks guard the two lists and, when nested, are always taken recycle before
 * available. Shutdown queues reset, release and quit as ordered tasks on that same thread.
 */
package com.meituan.android.mtplayer.video;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.mtplayer.video.player.IMediaPlayer;
import com.meituan.android.mtplayer.video.player.PlayerManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedList;

public final class MTMediaPlayerManager {

  private final Object AVAILABLE_LOCK = new Object();
  private final Object RECYCLE_LOCK = new Object();

  private ResetPlayerManager mResetPlayerManager;
  private Thread mResetPlayerThread;

  private LinkedList<IMediaPlayer> mRecycleList;
  private LinkedList<IMediaPlayer> mAvailableList;

  private ResetPlayerRunnable mResetPlayerRunnable;

  public MTMediaPlayerManager() {
    mResetPlayerManager = new ResetPlayerManager();
    mResetPlayerThread = Jarvis.newThread("mtplayer_video-resetPlayer", mResetPlayerManager);
    mRecycleList = new LinkedList<>();
    mAvailableList = new LinkedList<>();
    mResetPlayerRunnable = new ResetPlayerRunnable();
    mResetPlayerThread.start();
  }

  /**
   * A pooled player is returned whatever its type; playerType is used only when the pool is empty.
   */
  IMediaPlayer acquire(PlayerType playerType) {
    IMediaPlayer mediaPlayer = null;

    synchronized (AVAILABLE_LOCK) {
      if (!mAvailableList.isEmpty()) {
        mediaPlayer = mAvailableList.remove();
      }
    }

    if (mediaPlayer == null) {
      mediaPlayer = PlayerManager.getMediaPlayer(playerType);
    }
    return mediaPlayer;
  }

  /**
   * Listeners are cleared at once so the old owner gets no further callbacks while the reset waits
   * on the background thread.
   */
  void resetPlayer(IMediaPlayer mediaPlayer) {
    resetListener(mediaPlayer);
    synchronized (RECYCLE_LOCK) {
      mRecycleList.add(mediaPlayer);
    }
    mResetPlayerManager.postTask(mResetPlayerRunnable);
  }

  private void resetListener(IMediaPlayer mMediaPlayer) {
    if (mMediaPlayer == null) {
      return;
    }
    // clear listeners
    mMediaPlayer.setOnPreparedListener(null);
    mMediaPlayer.setOnVideoSizeChangedListener(null);
    mMediaPlayer.setOnCompletionListener(null);
    mMediaPlayer.setOnErrorListener(null);
    mMediaPlayer.setOnInfoListener(null);
    mMediaPlayer.setOnBufferingUpdateListener(null);
    mMediaPlayer.setOnSeekCompleteListener(null);
  }

  /**
   * The three tasks run in posting order on the reset thread: finish pending resets, release every
   * pooled player, then stop the looper.
   */
  public void releaseAllPlayersAndQuit() {
    // reset the players still waiting for recycling
    mResetPlayerManager.postTask(mResetPlayerRunnable);

    // release all available players
    mResetPlayerManager.postTask(new Runnable() {
      @Override
      public void run() {
        // drop any pending reset task
        mResetPlayerManager.mResetHandler.removeCallbacks(mResetPlayerRunnable);
        synchronized (AVAILABLE_LOCK) {
          while (!mAvailableList.isEmpty()) {
            IMediaPlayer mediaPlayer = mAvailableList.remove();
            if (mediaPlayer != null) {
              mediaPlayer.setSurface(null);
              mediaPlayer.release();
            }
          }
        }
      }
    });

    // quit the reset thread
    mResetPlayerManager.postTask(new Runnable() {
      @Override
      public void run() {
        mResetPlayerManager.quit();
      }
    });
  }

  private class ResetPlayerRunnable implements Runnable {

    @Override
    public void run() {
      // Drops queued duplicates of this runnable, since one pass already drains every player in
      // the list.
      mResetPlayerManager.mResetHandler.removeCallbacks(this);
      while (!mRecycleList.isEmpty()) {
        synchronized (RECYCLE_LOCK) {
          // The list is checked again under the lock because the outer emptiness test runs
          // unlocked.
          if (!mRecycleList.isEmpty()) {
            IMediaPlayer recycledMediaPlayer = mRecycleList.remove();
            if (recycledMediaPlayer != null) {
              recycledMediaPlayer.reset();
              synchronized (AVAILABLE_LOCK) {
                mAvailableList.add(recycledMediaPlayer);
              }
            }
          }
        }
      }
    }
  }

  private static class ResetPlayerManager implements Runnable {

    private Handler mResetHandler;

    @Override
    public void run() {
      // prepare
      Looper.prepare();
      // set up
      mResetHandler = new Handler(Looper.myLooper());
      // loop
      Looper.loop();
    }

    /**
     * Removing before posting keeps at most one queued copy of a given runnable; if the thread has
     * not yet built its handler, the task is not posted.
     */
    private void postTask(Runnable runnable) {
      if (mResetHandler != null) {
        mResetHandler.removeCallbacks(runnable);
        mResetHandler.post(runnable);
      }
    }

    private void quit() {
      // This runs from a task on the reset thread, so myLooper is that thread's looper and
      // quitting it ends its loop.
      Looper looper = Looper.myLooper();
      if (looper != null) {
        looper.quit();
      }
    }
  }
}
