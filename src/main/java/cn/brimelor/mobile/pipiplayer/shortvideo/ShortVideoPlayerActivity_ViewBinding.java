/*
 * Looks up the activity's views by resource id and stores them in its fields, then clears those
 * fields again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. Construct it after the layout is set, and call unbind
 * at most once.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class ShortVideoPlayerActivity_ViewBinding implements Unbinder {
	private ShortVideoPlayerActivity target;

	@UiThread
	public ShortVideoPlayerActivity_ViewBinding(ShortVideoPlayerActivity target) {
		// Searching from the decor view only works once the activity's content view is set,
		// because every lookup here is required.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ShortVideoPlayerActivity_ViewBinding(ShortVideoPlayerActivity target, View source) {
		this.target = target;

		// Each required lookup throws if the id is absent or the view has another type, so a
		// layout missing any of these views fails at bind time.
		target.rl_video_feed = Utils.findRequiredViewAsType(source, R.id.rl_video_feed, "field 'rl_video_feed'", RelativeLayout.class);
		target.iv_close_video_feed = Utils.findRequiredViewAsType(source, R.id.iv_close_video_feed, "field 'iv_close_video_feed'", ImageView.class);
		target.next_video_tip = Utils.findRequiredViewAsType(source, R.id.next_video_tip, "field 'next_video_tip'", CardView.class);
		target.videotip_progress = Utils.findRequiredViewAsType(source, R.id.videotip_progress, "field 'videotip_progress'", ProgressBar.class);
		// The field recyclerview is bound to the view with id rl_video, not to an id of the same
		// name.
		target.recyclerview = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'recyclerview'", FlingRecyclerView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", LinearLayout.class);
		target.loadtip = Utils.findRequiredViewAsType(source, R.id.loadtip, "field 'loadtip'", TextView.class);
		target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ShortVideoPlayerActivity target = this.target;
		// Because target is cleared before the fields, a second unbind fails with this exception.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_video_feed = null;
		target.iv_close_video_feed = null;
		target.next_video_tip = null;
		target.videotip_progress = null;
		target.recyclerview = null;
		target.toolbar = null;
		target.loadingview = null;
		target.loadtip = null;
		target.progressbar = null;
	}
}
