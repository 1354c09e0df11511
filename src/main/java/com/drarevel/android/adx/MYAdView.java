/*
 * Shows a list of image ads in an auto-playing pager with an optional dot indicator, and reports
 * each ad shown to a display listener at most once per ad id until that record is cleared.
 * loadSuccess is the entry point: it installs a fresh adapter, adds the pager and, for two or more
 * ads, the indicator, then reports the first ad. Each page selection moves the indicator and
 * reports the newly visible ad, and the loop callback offers position 0 again. destroySelf marks
 * the view dead, after which the lookup methods return -1 or null.
 */
package com.drarevel.android.adx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashSet;
import java.util.List;

public class MYAdView extends FrameLayout {

    private AutoPlayViewPager viewPager;
    private Indicator indicator = null;
    /**
     * Number of ads from the last successful load, used to wrap pager positions for the indicator
     * and the display listener; destroySelf resets it to 0.
     */
    private int pageCount;
    private OnAdViewDisplayListener onAdViewDisplayListener;
    private View.OnClickListener onItemClickListener;
    /**
     * Ad ids already reported to onAdViewDisplayListener; a successful add is what triggers a
     * report, so clearing it lets every ad be reported again.
     */
    private HashSet<Long> advertDisplaySet = new HashSet<Long>();
    /**
     * Set by the attach and detach callbacks; a page only asks for its image if it is built while
     * this view is attached.
     */
    private boolean isAttchedType;
    public boolean alive = true;

    public MYAdView(Context context, ViewGroup.LayoutParams layoutParams) {
        super(context);
        // The pager is created here but only added as a child inside loadSuccess, after any
        // earlier children are removed.
        viewPager = new AutoPlayViewPager(context);
        viewPager.setLayoutParams(layoutParams);
        setListener();
    }

    public void setOnAdViewDisplayListener(OnAdViewDisplayListener onAdViewDisplayListener) {
        this.onAdViewDisplayListener = onAdViewDisplayListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live set, so callers see and can change what counts as already reported.
     */
    public HashSet<Long> getAdvertDisplaySet() {
        return advertDisplaySet;
    }

    /**
     * Delegates to the adapter's list lookup, which relies on ImageAd equality; gives -1 after
     * destroySelf, before any load, or when the ad is absent.
     */
    public int getAdvertIndex(ImageAd ad) {
        if (!alive || viewPager.getAdapter() == null) {
            return -1;
        }
        return ((AdviewPagerAdapter) viewPager.getAdapter()).getAdvertIndex(ad);
    }

    public ImageAd getAdvert(int position) {
        if (!alive || viewPager.getAdapter() == null) {
            return null;
        }
        return ((AdviewPagerAdapter) viewPager.getAdapter()).getAdvert(position);
    }

    /**
     * Returns false and tears the view down for a null or empty list or after destroySelf;
     * otherwise rebuilds the pager and indicator and returns true.
     */
    public boolean loadSuccess(List<ImageAd> adverts) {
        if (adverts == null
                || adverts.size() == 0
                || viewPager == null) {
            destroySelf();
            return false;
        }

        // Clearing before the new adapter is set means ads in the new list are reported even if
        // their ids were reported for an earlier list.
        if (advertDisplaySet != null) {
            advertDisplaySet.clear();
        }

        pageCount = adverts.size();

        // Drops the old pager and indicator children so repeated loads do not stack duplicate
        // views.
        removeAllViews();

        viewPager.setAdapter(new AdviewPagerAdapter(adverts));
        viewPager.setLoopListener(new AutoPlayViewPager.OnLoopListener() {
            @Override
            public void onLoop(int position) {
                // On each loop the first ad is offered again with a page count of 1, so it is
                // reported only if its id has left the set since.
                displayAdvert(0, 1);
            }
        });
        // The pager is added before the indicator, so the indicator, as a later child of this
        // FrameLayout, draws on top of the images.
        addView(viewPager);

        showIndicator(adverts);
        viewPager.setCurrentItem(0);
        // Only position 0 is reported here; the other ads are reported as their pages are
        // selected.
        displayAdvert(0, adverts.size());
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        isAttchedType = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttchedType = false;
        super.onDetachedFromWindow();
    }

    /**
     * A single ad gets no indicator; the indicator is built once and reused, with its layout
     * re-added and its dots rebuilt on each load.
     */
    private void showIndicator(List<ImageAd> adverts) {
        if (adverts.size() > 1) {
            if (indicator == null) {
                indicator = generateDefaultIndicator(adverts);
            }
            addView(indicator.getmIndicatorLayout());
            indicator.notifyDataSetChanged(adverts);
            indicator.setCurrentPos(0, adverts.get(0));
        }
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The indicator moves before the ad is reported, so the dot follows the page even
                // when the report is skipped.
                updateMark(position);
                displayAdvert(position, pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void displayAdvert(int curPos, int pageCount) {
        // When hidden or with no listener nothing is reported and the record is wiped, so every ad
        // is reported afresh once the view is shown again.
        if (!isShown() || onAdViewDisplayListener == null) {
            advertDisplaySet.clear();
            return;
        }

        if (viewPager == null
                || viewPager.getAdapter() == null
                || curPos < 0 || pageCount <= 0) {
            advertDisplaySet.clear();
            return;
        }
        final ImageAd ad = ((AdviewPagerAdapter) viewPager.getAdapter()).getAdvert(curPos);

        if (ad != null) {
            // HashSet.add returns false for an id already present, which suppresses repeat
            // reports. With 3 ads, position 4 reports 4 % 3 = 1 together with the ad the adapter
            // wraps to that same slot.
            if (advertDisplaySet.add(ad.adId))
                onAdViewDisplayListener.onAdViewDisplay(curPos % pageCount, ad);
        }
    }

    private void updateMark(int curPos) {
        if (indicator != null && pageCount > 0) {
            indicator.setCurrentPos(curPos % pageCount, ((AdviewPagerAdapter) viewPager.getAdapter()).getAdvert(curPos));
        }
    }

    /**
     * With viewPager null, later loadSuccess calls return false at once, and alive = false makes
     * getAdvert and getAdvertIndex return early.
     */
    public void destroySelf() {
        pageCount = 0;
        if (viewPager != null)
            viewPager = null;
        onItemClickListener = null;
        alive = false;
    }

    private Indicator generateDefaultIndicator(List<ImageAd> adverts) {
        final Drawable selectedIndicatorDrawable = getContext().getResources().getDrawable(R.drawable.drarevel_adx_myadvert_indicator_selected);
        final Drawable normalIndicatorDrawable = getContext().getResources().getDrawable(R.drawable.drarevel_adx_myadvert_indicator_unselected);

        LinearLayout linearLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Gives the dot whose index equals the position the selected drawable and every other dot
        // the unselected one, so one dot is highlighted when the position is in range.
        Indicator.IndicatorStateChanged indicatorStateChanged = new Indicator.IndicatorStateChanged() {
            @Override
            public void onPositionChanged(View indicator, int position, ImageAd imageAd) {
                ViewGroup layout = ((ViewGroup) indicator);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (i == position) {
                        layout.getChildAt(i).setBackgroundDrawable(selectedIndicatorDrawable);
                    } else {
                        layout.getChildAt(i).setBackgroundDrawable(normalIndicatorDrawable);
                    }
                }
            }

            @Override
            public void onAdvertDataChanged(View indicator, List<ImageAd> adverts) {
                LinearLayout layout = ((LinearLayout) indicator);
                if (adverts.size() > 1) {
                    createDefaultIndicatorView(layout, adverts);
                } else {
                    layout.removeAllViews();
                    layout.setVisibility(GONE);
                }
            }
        };

        return new Indicator(linearLayout, indicatorStateChanged);
    }

    private View createDefaultIndicatorView(LinearLayout layout, List<ImageAd> adverts) {
        layout.removeAllViews();

        // Margins are given in dp and scaled by screen density, e.g. at density 2.0 the dots get
        // 16 px side margins and a 10 px bottom margin; the int cast drops fractions.
        int leftRightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        int bottomMargin = (int) (5 * getResources().getDisplayMetrics().density);

        // One empty ImageView per ad; their look comes only from the backgrounds set by
        // onPositionChanged.
        for (int i = 0; i < adverts.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftRightMargin, 0, leftRightMargin, bottomMargin);
            layout.addView(imageView, lp);
        }

        return layout;
    }

    private class AdviewPagerAdapter extends PagerAdapter {
        private List<ImageAd> adverts;

        public AdviewPagerAdapter(List<ImageAd> adverts) {
            this.adverts = adverts;
        }

        /**
         * Positions past the end wrap around, e.g. with 3 ads position 5 gives 5 % 3 = 2, the
         * third ad; negative positions give null.
         */
        public ImageAd getAdvert(int orderPos) {
            if (orderPos < 0) {
                return null;
            } else if (orderPos >= adverts.size()) {
                orderPos = orderPos % adverts.size();
            }
            return adverts.get(orderPos);
        }

        public int getAdvertIndex(ImageAd ad) {
            if (adverts == null) {
                return -1;
            }
            return adverts.indexOf(ad);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return adverts.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageAd ad = adverts.get(position);

            FrameLayout frameLayout = new FrameLayout(getContext());
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            frameLayout.addView(image);

            // The ad is stored as the page's tag so the shared click listener can tell which ad
            // was tapped; with no listener set the page is neither tagged nor clickable.
            if (onItemClickListener != null) {
                frameLayout.setTag(ad);
                frameLayout.setOnClickListener(onItemClickListener);
            }

            // An image is requested only when the ad has a non-empty image URL and this view is
            // attached at the moment the page is built.
            if (ad != null
                    && !TextUtils.isEmpty(ad.image)
                    && isAttchedType) {
                ImageLoader imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
                imageLoader.load(image, getAdvert(position).image);
            }

            container.addView(frameLayout);
            return frameLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat every page as changed when the data set is
         * notified, so pages are destroyed and rebuilt rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Receives the wrapped page position and the ad the first time that ad's id is shown since the
     * record was last cleared.
     */
    public interface OnAdViewDisplayListener {
        void onAdViewDisplay(int pos, ImageAd imageAd);
    }
}
