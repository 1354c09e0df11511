/*
 * Slides the toolbar out of view when the content below scrolls down by more than 2 pixels, and
 * slides it back for any other scroll. It accepts every nested scroll on either axis and animates
 * translationY over 200 ms.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class ToolbarBehavior extends CoordinatorLayout.Behavior<Toolbar> {

	/**
	 * CoordinatorLayout needs this two-argument constructor to create the behavior from a layout
	 * attribute.
	 */
	public ToolbarBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, Toolbar child, View directTargetChild, View target, int axes) {
		return true;
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, Toolbar child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {


		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// Example: a dyConsumed of 10 hides the toolbar, while 2, 0 or a negative upward scroll
		// shows it; a horizontal-only scroll has dyConsumed 0, so it also shows it.
		if (dyConsumed > 2) {
			hide(child);
		} else {
			show(child);
		}
	}


	private void show(Toolbar toolbar) {

		toolbar.animate().translationY(0)
				.setDuration(200)
				.start();
	}

	private void hide(Toolbar toolbar) {

		// Moving up by its full height places the toolbar just above its laid-out position.
		toolbar.animate().translationY(-toolbar.getHeight())
				.setDuration(200)
				.start();
	}

}
