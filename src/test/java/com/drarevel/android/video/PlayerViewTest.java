package com.drarevel.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import com.drarevel.android.video.events.PlayErrorEvent;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.intents.ResponseCodeError;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;
import rx.functions.Action1;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    private final List<PlayerEvent> events = new CopyOnWriteArrayList<>();
    private final List<PlayerIntent> intents = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    private PlayerView showPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        playerView.addPlayerProcessor(new IPlayerProcessor() {
            @Override
            public boolean process(PlayerView view, PlayerIntent intent) {
                intents.add(intent);
                return false;
            }

            @Override
            public Observable<PlayerEvent> sendEvents() {
                return null;
            }
        });
        playerView.getPlayerEvents().subscribe(new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                events.add(playerEvent);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playerView.isPlayerVisible());
        return playerView;
    }

    private boolean hasState(int state) {
        for (PlayerEvent e : events) {
            if (e instanceof PlayStateEvent && ((PlayStateEvent) e).state == state) {
                return true;
            }
        }
        return false;
    }

    private PlayErrorEvent error() {
        for (PlayerEvent e : events) {
            if (e instanceof PlayErrorEvent) {
                return (PlayErrorEvent) e;
            }
        }
        return null;
    }

    /** Runs the main looper (and with it the player's clock) until the condition holds. */
    private void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void playsTheServedVideoUntilItEnds() throws Exception {
        String base = ApiServer.start();
        final PlayerView playerView = showPlayer();

        playerView.playMediaSource(Uri.parse(base + "media/video/7?duration=2"), false, true);
        runUntil(() -> hasState(PlayStateEvent.STATE_READY));
        assertTrue(playerView.isPlaying());
        assertEquals(2000, playerView.getVideoDuration(), 50);

        playerView.pause();
        assertTrue(!playerView.isPlaying());
        playerView.seek(1500);
        playerView.resume();
        runUntil(() -> hasState(PlayStateEvent.STATE_ENDED));
        assertTrue(hasState(PlayStateEvent.STATE_ENDED));
        assertTrue(intents.contains(PlayerIntent.Holder.ENDED));
    }

    @Test
    public void aMissingVideoEndsInAnErrorWithItsResponseCode() throws Exception {
        String base = ApiServer.start();
        PlayerView playerView = showPlayer();

        playerView.playMediaSource(Uri.parse(base + "media/missing/7"), false, true);
        runUntil(() -> error() != null);

        assertNotNull(error());
        ResponseCodeError codeError = null;
        for (PlayerIntent intent : intents) {
            if (intent instanceof ResponseCodeError) {
                codeError = (ResponseCodeError) intent;
            }
        }
        assertNotNull(codeError);
        assertEquals(404, codeError.responseCode);
        assertTrue(!playerView.isPlaying());
    }

    @Test
    public void backInTheFullscreenDialogOfASplitScreenPutsThePlayerBackInItsPage() throws Exception {
        String base = ApiServer.start();
        PlayerView playerView = showPlayer();
        playerView.playMediaSource(Uri.parse(base + "media/video/7?duration=2"), false, true);
        runUntil(() -> hasState(PlayStateEvent.STATE_READY));
        Activity activity = (Activity) playerView.getContext();
        shadowOf(activity).setInMultiWindowMode(true);
        FullScreenProcessor processor = new FullScreenProcessor(playerView, false);
        processor.process(playerView, PlayerIntent.Holder.FULL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(activity.findViewById(android.R.id.content), playerView.getParent());
    }
}
