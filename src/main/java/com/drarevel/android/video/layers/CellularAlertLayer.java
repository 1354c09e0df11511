/*
 * Overlay layer that warns before playing on a cellular connection. After inflation it wires a
 * continue button and subscribes on the main thread to the player's CELLULAR_IN, CELLULAR_OUT and
 * VIDEO_CHANGED events. These set the isCellular flag or reload the current video's byte size, and
 * each one then runs update(). update() shows the overlay only while on cellular and the player
 * reports the alert timeout; otherwise it hides the overlay and, while on cellular, shows a
 * snackbar instead. Pressing continue hides the overlay and emits CELLULAR_ENSURE through
 * sendIntents().
 */
package com.drarevel.android.video.layers;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.R;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.utils.SnackbarUtils;

import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class CellularAlertLayer implements ISuspendLayer {

    private PlayerView playerView;
    private View layer;
    private TextView textView;
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();
    /**
     * Byte size of the current video, reloaded on each VIDEO_CHANGED; zero or less hides the size
     * text and selects the message without a size.
     */
    private long size;
    private boolean isCellular = false;
    /**
     * Formats megabytes with at most one decimal, e.g. 1572864 bytes gives 1.5 and 15728640 gives
     * 15.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_layer_cellular_warn;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View layer) {
        this.playerView = playerView;
        this.layer = layer;
        textView = (TextView) layer.findViewById(R.id.size);
        View continuePlay = layer.findViewById(R.id.continue_play);
        if (continuePlay != null) {
            continuePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay hides locally right away; the intent only reaches whoever
                    // subscribes to sendIntents().
                    CellularAlertLayer.this.layer.setVisibility(View.GONE);
                    subject.onNext(PlayerIntent.Holder.CELLULAR_ENSURE);
                }
            });
        }
        this.playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent playerEvent) {
                        return playerEvent == PlayerEvent.Holder.CELLULAR_IN
                                || playerEvent == PlayerEvent.Holder.CELLULAR_OUT
                                || playerEvent == PlayerEvent.Holder.VIDEO_CHANGED;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {
                        if (playerEvent == PlayerEvent.Holder.CELLULAR_IN) {
                            CellularAlertLayer.this.isCellular = true;
                        } else if (playerEvent == PlayerEvent.Holder.CELLULAR_OUT) {
                            CellularAlertLayer.this.isCellular = false;
                        } else {
                            // Size is refreshed only on VIDEO_CHANGED; the cellular events reuse
                            // the last value.
                            size = CellularAlertLayer.this.playerView.getCurrentVideoInfo().size;
                            updateSizeText();
                        }
                        update();
                    }
                }));
    }

    private void updateSizeText() {
        if (textView == null) {
            return;
        }
        if (size > 0) {
            // Same megabyte figure as in showMessage, e.g. 3145728 bytes renders the number 3.
            String format = String.format("约 %s M", decimalFormat.format(size / 1024.0 / 1024.0));
            SpannableString span = new SpannableString(format);
            // Styling starts at index 1, so the leading character keeps the view's default
            // appearance while the number and unit take the size style.
            span.setSpan(new TextAppearanceSpan(textView.getContext(), R.style.drarevel_video_cellular_warn_size), 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(span);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    protected void update() {
        if (playerView == null || layer == null) {
            return;
        }
        // Cellular and timed out shows the overlay; cellular otherwise hides it but shows a
        // snackbar; off cellular just hides it.
        if (isCellular && playerView.isCellularAlertTimeOut()) {
            layer.setVisibility(View.VISIBLE);
        } else {
            if (isCellular) {
                layer.setVisibility(View.GONE);
                showMessage();
            } else{
                layer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs onViewInflated to have run, since layer supplies the context; update() checks this
     * before calling.
     */
    public void showMessage() {
        String message;
        if (size > 0) {
            message = layer.getContext().getString(R.string.drarevel_video_not_wifi_alert_size, decimalFormat.format(size / 1024.0 / 1024.0));
        } else {
            message = layer.getContext().getString(R.string.drarevel_video_not_wifi_alert);
        }
        SnackbarUtils.showMessage(layer.getContext(), message);
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share() over a PublishSubject, so intents emitted before anyone subscribes are dropped.
        return subject.share();
    }
}
