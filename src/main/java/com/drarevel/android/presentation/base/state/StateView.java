/*
 * Builds a FrameLayout holding one child per load state and shows at most one of them as LoadState
 * values arrive through onNext. The Builder takes a required content factory and optional empty,
 * loading and error factories. createView fills the views array that onNext and the click streams
 * read, so they see no views before it runs. Once NORMAL has been shown, later LOADING, EMPTY and
 * ERROR values are ignored until clear() forgets the remembered state.
 */
package com.drarevel.android.presentation.base.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.drarevel.android.presentation.base.R;
import com.drarevel.android.presentation.base.guide.CompactViewUtils;
import com.drarevel.android.presentation.base.utils.RxViewUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;

import rx.Observable;

/**
 * StateView merges different kinds of views into container,
 * you define the diffent kinds of views by method {@link ViewFactory#createView(LayoutInflater, ViewGroup)},
 * if a kind of view is null, it is not involved in.
 * The {@link #onNext(LoadState)} is responsible to display a kind of view
 * when you emit a {@link LoadState}(such as {@link LoadState#EMPTY}
 * {@link LoadState#ERROR}) to {@link #onNext(LoadState)}.
 * The default visibility of each kind of view is {@link View#GONE}.
 */
public class StateView implements IStateView {
	private ViewFactory mContentViewFactory;
	private ViewFactory mEmptyViewFactory;
	private ViewFactory mErrorViewFactory;
	private ViewFactory mLoadingViewFactory;

	/**
	 * Indexed by LoadState.viewIndex: slot 0 empty, 1 loading, 2 error, 3 content; a slot stays
	 * null when its factory was not supplied.
	 */
	View[] views = new View[4];

	/**
	 * Null before the first change and after clear(), which lets any state through.
	 */
	LoadState mLastState;

	private StateView(ViewFactory mContentViewFactory, ViewFactory mEmptyViewFactory, ViewFactory mErrorViewFactory, ViewFactory mLoadingViewFactory) {
		this.mContentViewFactory = mContentViewFactory;
		this.mEmptyViewFactory = mEmptyViewFactory;
		this.mErrorViewFactory = mErrorViewFactory;
		this.mLoadingViewFactory = mLoadingViewFactory;
	}

	@Override
	public View createView(ViewGroup container) {
		// Each call builds a fresh FrameLayout and overwrites the slots; the container only
		// supplies the Context.
		FrameLayout frameLayout = new FrameLayout(container.getContext());
		LayoutInflater inflater = LayoutInflater.from(container.getContext());

		if (this.mEmptyViewFactory != null) {
			this.views[LoadState.EMPTY.viewIndex] = this.mEmptyViewFactory.createView(inflater, frameLayout);
			this.addView(frameLayout, this.views[LoadState.EMPTY.viewIndex]);
		}

		if (this.mLoadingViewFactory != null) {
			this.views[LoadState.LOADING.viewIndex] = this.mLoadingViewFactory.createView(inflater, frameLayout);
			this.addView(frameLayout, this.views[LoadState.LOADING.viewIndex]);
		}

		if (this.mErrorViewFactory != null) {
			this.views[LoadState.ERROR.viewIndex] = this.mErrorViewFactory.createView(inflater, frameLayout);
			this.addView(frameLayout, this.views[LoadState.ERROR.viewIndex]);
		}

		// Content is added last, so the FrameLayout draws it above the other state views; a null
		// content view makes checkNotNull throw NullPointerException.
		this.views[LoadState.NORMAL.viewIndex] = this.mContentViewFactory.createView(inflater, frameLayout);
		checkNotNull(this.views[LoadState.NORMAL.viewIndex], "Content ViewFactory created view should Not be NULL!");
		this.addView(frameLayout, this.views[LoadState.NORMAL.viewIndex]);

		// Every view starts GONE, so nothing shows until the first onNext.
		for (View view : this.views) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}

		return frameLayout;
	}

	/**
	 * A View may have only one parent, so a child inside another ViewGroup is detached first, and
	 * one already in parent is left as is rather than added twice.
	 */
	private void addView(ViewGroup parent, View child) {
		ViewParent currentParent = child.getParent();
		if (currentParent != null) {
			if (currentParent == parent) {
				return;
			} else {
				((ViewGroup) currentParent).removeView(child);
			}
		}

		parent.addView(child);
	}

	public View getContentView() {
		return this.views[LoadState.NORMAL.viewIndex];
	}

	@Override
	public Observable<Void> errorViewClick() {
		// Reads the slot at call time, so subscribe after createView.
		return RxViewUtils.getNullableViewClickStream(this.views[LoadState.ERROR.viewIndex]);
	}

	@Override
	public Observable<Void> emptyViewClick() {
		return RxViewUtils.getNullableViewClickStream(this.views[LoadState.EMPTY.viewIndex]);
	}

	/**
	 * The loading, empty and error helpers go through the overridable canShow checks; showContent
	 * does not, so NORMAL is always applied.
	 */
	private void showLoading() {
		if (this.canShowLoading()) {
			this.changeState(LoadState.LOADING);
		}
	}

	private void showEmpty() {
		if (this.canShowEmpty()) {
			this.changeState(LoadState.EMPTY);
		}
	}

	private void showError() {
		if (this.canShowError()) {
			this.changeState(LoadState.ERROR);
		}
	}

	private void showContent() {
		this.changeState(LoadState.NORMAL);
	}



	/**
	 * Example: ERROR has viewIndex 2, so slot 2 becomes VISIBLE and slots 0, 1 and 3 GONE; if slot
	 * 2 is null every view is hidden while mLastState still becomes ERROR.
	 */
	private void changeState(LoadState state) {
		// Hide all views, and then display the specific view.
		for (int i = 0; i < this.views.length; i++) {
			if (this.views[i] != null) {
				this.views[i].setVisibility( state.viewIndex == i ? View.VISIBLE : View.GONE);
			}
		}
		this.mLastState = state;
	}

	/**
	 * False only while content is showing, which makes NORMAL sticky: the sequence LOADING,
	 * NORMAL, ERROR leaves the content visible.
	 */
	private boolean needChangeState() {
		return !LoadState.NORMAL.equals(mLastState);
	}

	/**
	 * Subclasses can override these to allow or block each transition separately.
	 */
	protected boolean canShowLoading() {
		return needChangeState();
	}

	protected boolean canShowEmpty() {
		return needChangeState();
	}

	protected boolean canShowError() {
		return needChangeState();
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {

	}

	@Override
	public void onNext(LoadState state) {
		// Repeating the current state changes nothing, so LOADING emitted twice touches visibility
		// once.
		if(mLastState != null && mLastState.equals(state)){
			return;
		}
		switch (state){
			case LOADING:
				showLoading();
				break;
			case NORMAL:
				showContent();
				break;
			case EMPTY:
				showEmpty();
				break;
			case ERROR:
				showError();
				break;
		}
	}

	/**
	 * Lets the next onNext of any kind apply, for example LOADING after content was shown;
	 * visibility itself is not changed here.
	 */
	public void clear() {
		this.mLastState = null;
	}

	public static <T> T checkNotNull(T reference, String errorMessage) {
		if (reference == null) {
			throw new NullPointerException(errorMessage);
		} else {
			return reference;
		}
	}

	/**
	 * Only newBuilder creates instances, which forces a content factory; unset optional factories
	 * stay null and their views are skipped in createView.
	 */
	public static class Builder {

		private ViewFactory mContentViewFactory;
		private ViewFactory mEmptyViewFactory;
		private ViewFactory mErrorViewFactory;
		private ViewFactory mLoadingViewFactory;

		private Builder() {
		}

		public static StateView.Builder newBuilder(ViewFactory contentViewFactory) {
			checkNotNull(contentViewFactory, "Content ViewFacotry should be Not NULL!");
			StateView.Builder builder = new StateView.Builder();
			builder.mContentViewFactory = contentViewFactory;
			return builder;
		}

		public StateView build() {
			return new StateView(this.mContentViewFactory, this.mEmptyViewFactory, this.mErrorViewFactory, this.mLoadingViewFactory);
		}

		public StateView.Builder setEmptyViewFactory(ViewFactory mEmptyViewFactory) {
			this.mEmptyViewFactory = mEmptyViewFactory;
			return this;
		}

		public StateView.Builder setLoadingViewFactory(ViewFactory mLoadingViewFactory) {
			this.mLoadingViewFactory = mLoadingViewFactory;
			return this;
		}

		public StateView.Builder setErrorViewFactory(ViewFactory mErrorViewFactory) {
			this.mErrorViewFactory = mErrorViewFactory;
			return this;
		}

		/**
		 * Returns a builder, not a StateView: callers still call build() and may first replace any
		 * of the three default factories, which inflate bundled layouts through CompactViewUtils.
		 */
		public static StateView.Builder buildDefultCompatStateView(ViewFactory contentFactory) {
			return StateView.Builder
					.newBuilder(contentFactory)
					.setEmptyViewFactory(new ViewFactory() {
						@Override
						public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
							return CompactViewUtils.inflateViewStubCompactView(layoutInflater, viewGroup, R.layout.drarevel_component_empty_view);
						}
					})
					.setLoadingViewFactory(new ViewFactory() {
						@Override
						public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
							return CompactViewUtils.inflateViewStubCompactView(layoutInflater, viewGroup, R.layout.drarevel_component_loading_view);
						}
					})
					.setErrorViewFactory(new ViewFactory() {
						@Override
						public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
							return CompactViewUtils.inflateViewStubCompactView(layoutInflater, viewGroup, R.layout.drarevel_component_error_view);
						}
					});
		}
	}
}
