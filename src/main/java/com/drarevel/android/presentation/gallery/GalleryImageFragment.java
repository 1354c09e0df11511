/*
 * Shows a full-screen, swipeable pager of gallery images and hands save and share actions to the
 * hosting activity. onCreate takes its URLs from the list held by GalleryUrlsData.DisplayUrlList
 * when one is present. Otherwise it starts with the single big image of the passed
 * GalleryImageBean, and onActivityCreated asks the activity, as IGalleryImageCtrl, for the full
 * list and rebuilds the pages. ImgAdapter builds one GalleryView per URL up front. Its
 * setPrimaryItem records the shown view and position, which the save and share clicks pass on. The
 * toolbar title shows the page as "n/total".
 */
package com.drarevel.android.presentation.gallery;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.data.sync.data.GalleryUrlsData;
import com.drarevel.android.presentation.gallery.views.GalleryView;
import com.drarevel.utils.CollectionUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class GalleryImageFragment extends RxFragment {
    public static final String KEY_ID = "id";
    public static final String KEY_INDEX = "index";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_NAME = "name";
    public static final String KEY_DISABLE_SAVE = "disable_save";
    public static final String KEY_DISABLE_SHARE = "disable_share";
    private long id;
    private int type, index, mCurrentPosition;
    private GalleryImageBean transitionBean;
    private List<String> photoInfos;
    private ViewPager viewPager;
    private ImgAdapter adapter;
    private List<String> mDisplayUrlList;
    private IGalleryImageCtrl imageCtrl;
    private Toolbar toolbar;
    private View bottomLayout, saveView;
    private GalleryView mCurrentGalleryView;
    private boolean disableSave, disableShare;

    public static GalleryImageFragment newInstance(Bundle bundle) {
        // The bundle is copied into a new one, so later puts or removes on the caller's bundle do
        // not change this fragment's arguments.
        Bundle cachedBundle = new Bundle(bundle);
        GalleryImageFragment frag = new GalleryImageFragment();
        frag.setArguments(cachedBundle);
        return frag;
    }

    public GalleryImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(KEY_INDEX);
        id = getArguments().getLong(KEY_ID);
        type = getArguments().getInt(KEY_TYPE);
        // Save is shown unless the caller turns it off, but share stays hidden unless the caller
        // passes false for KEY_DISABLE_SHARE.
        disableSave = getArguments().getBoolean(KEY_DISABLE_SAVE, false);
        disableShare = getArguments().getBoolean(KEY_DISABLE_SHARE, true);
        // When no shared URL list is set, KEY_DATA must hold a GalleryImageBean, because its
        // bigImage is the only page until loading finishes.
        transitionBean = (GalleryImageBean) getArguments().getSerializable(KEY_DATA);
        photoInfos = new ArrayList<>();
        mDisplayUrlList = (GalleryUrlsData.DisplayUrlList == null) ? null : GalleryUrlsData.DisplayUrlList.get();
        if (mDisplayUrlList == null) {
            photoInfos.add(transitionBean.bigImage);
        } else {
            // photoInfos then refers to the shared list itself. The clearing loader in
            // onActivityCreated only runs when mDisplayUrlList is null, so it never empties this
            // list.
            photoInfos = mDisplayUrlList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drarevel_gallery_image_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWindowStatusBarColor(getActivity(), R.color.drarevel_gallery_hex_000000);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbar();
        bottomLayout = view.findViewById(R.id.bottom_layout);
        saveView = bottomLayout.findViewById(R.id.iv_save);
        // The save button is optional in the layout, so its visibility and click handling are only
        // set when the view exists.
        if (saveView != null) {
            saveView.setVisibility(disableSave ? View.GONE : View.VISIBLE);
            if (!disableSave) {
                saveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mCurrentGalleryView and mCurrentPosition are set by
                        // ImgAdapter.setPrimaryItem, so a click before the first page is laid out,
                        // or without a controller activity, does nothing.
                        if (mCurrentGalleryView != null && imageCtrl != null)
                            imageCtrl.saveImageToLocal(mCurrentGalleryView.getBitmap(), mCurrentPosition);
                    }
                });
            }
        }
        // The adapter builds its pages from photoInfos as it is now: one seed page, or every URL
        // of the shared list.
        adapter = new ImgAdapter(true);
        viewPager = (ViewPager) view.findViewById(R.id.vp_still);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, so page 2 of 5 shows "3/5".
                updateToolbarTitle(String.format("%d/%d", position + 1, adapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading, saving and sharing all need the activity to implement IGalleryImageCtrl;
        // otherwise imageCtrl stays null and the pager keeps whatever onCreate put in photoInfos.
        if (getActivity() instanceof IGalleryImageCtrl) {
            imageCtrl = (IGalleryImageCtrl) getActivity();
            if (mDisplayUrlList == null) {
                // bindToLifecycle ends the subscription with the fragment's lifecycle, and the
                // filter drops empty results so the seed page is kept rather than cleared.
                imageCtrl.loadGalleryImages(id, type).compose(bindToLifecycle()).filter(new Func1<List<GalleryImageBean>, Boolean>() {
                    @Override
                    public Boolean call(List<GalleryImageBean> urls) {
                        return !CollectionUtils.isEmpty(urls);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GalleryImageBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<GalleryImageBean> galleryImageBeans) {

                        // The seed URL is replaced by the loaded URLs, in the order returned.
                        photoInfos.clear();
                        for (int i = 0; i < galleryImageBeans.size(); i++) {
                            photoInfos.add((galleryImageBeans.get(i).bigImage));
                        }
                        if (adapter != null) {
                            // rebuild the page views so every loaded image has one
                            adapter.updateData();
                            // updateData made new GalleryView objects, so getItemPosition finds
                            // none of the old pages and returns POSITION_NONE, which makes the
                            // pager destroy and re-create every page on this call.
                            adapter.notifyDataSetChanged();
                            // mCurrentPosition is used instead of index because the user may
                            // already have swiped before the list arrived.
                            updateToolbarTitle(String.format("%d/%d", mCurrentPosition + 1, adapter.getCount()));
                        }
                        // The pager jumps to the requested image only if the index fits the loaded
                        // list and the user has not moved past the first page; for example, index
                        // 3 with 5 images at position 0 moves straight to page 3 without
                        // animation, while index 7 leaves the pager where it is.
                        if (viewPager != null && index >= 0 && index < galleryImageBeans.size() && mCurrentPosition <= 0)
                            viewPager.setCurrentItem(index, false);
                    }
                });
            } else {
                // With a shared list the pages already exist, so the requested page, title and
                // shared-element handling can be set up at once.
                if (index >= 0) {
                    viewPager.setCurrentItem(index);
                    updateToolbarTitle(String.format("%d/%d", index + 1, adapter.getCount()));
                    setTranslateAnimationElement();
                }
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only runs on Lollipop and later. The enter callback rebuilds the shared-element map each
     * time, so the transition name is bound to the image view of whichever page is current at that
     * moment.
     */
    private void setTranslateAnimationElement() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (null == viewPager || null == adapter) {
                        return;
                    }
                    ImageView imageView = adapter.getItem(viewPager.getCurrentItem()).getImageView();
                    sharedElements.clear();
                    if (null != imageView) {
                        sharedElements.put(getString(R.string.drarevel_gallery_transitionname_image), imageView);
                    }
                }
            });
            // At the start of the shared-element enter transition the current page's image and
            // cover are made visible, and when it ends that page gets setImgAndCoverVisibility(2).
            getActivity().getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    if (null != viewPager && null != adapter) {
                        GalleryView galleryView = adapter.getItem(viewPager.getCurrentItem());
                        if (null != galleryView) {
                            galleryView.setImgAndCoverVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (null != viewPager && null != adapter) {
                        GalleryView galleryView = adapter.getItem(viewPager.getCurrentItem());
                        if (null != galleryView) {
                            galleryView.setImgAndCoverVisibility(2);
                        }
                    }
                    // After isTransitionNull has checked every link of the chain, this listener is
                    // removed from the window's shared-element exit transition.
                    if (!isTransitionNull()) {
                        getActivity().getWindow().getSharedElementExitTransition().removeListener(this);
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    if (!isTransitionNull()) {
                        getActivity().getWindow().getSharedElementExitTransition().removeListener(this);
                    }
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
    }

    /**
     * Returns true below Lollipop, or when the activity, its window or the window's shared-element
     * exit transition is null, so the callers can dereference that chain only on false.
     */
    private boolean isTransitionNull() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || getActivity() == null || getActivity().getWindow() == null || getActivity().getWindow().getSharedElementExitTransition() == null;

    }

    private void initToolbar() {
        if (toolbar == null) {
            return;
        }
        // The custom toolbar content is inflated straight into the toolbar, so back, share and
        // title are then found inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.drarevel_gallery_image_toolbar, toolbar, true);
        View backView = toolbar.findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        final View shareView = toolbar.findViewById(R.id.share);
        if (shareView != null) {
            // Share is hidden by default (see onCreate), so the click handler is only attached
            // when the caller turned it on.
            shareView.setVisibility(disableShare ? View.GONE : View.VISIBLE);
            if (!disableShare){
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentGalleryView != null && imageCtrl != null)
                            imageCtrl.shareBitmap(mCurrentGalleryView.getBitmap(), mCurrentPosition, mCurrentGalleryView.getUrl());
                    }
                });
            }

        }

    }

    /**
     * Pages are built ahead of time in mGalleryViewArrayList, one per URL, and the same view
     * objects are handed to the ViewPager as both page key and page view.
     */
    private class ImgAdapter extends PagerAdapter {

        /**
         * Passed to every GalleryView built by updateData.
         */
        private boolean canDrag = true;
        private ArrayList<GalleryView> mGalleryViewArrayList;

        public ImgAdapter(boolean canDrag) {
            this.canDrag = canDrag;
            updateData();
        }

        /**
         * Builds one new GalleryView per entry in photoInfos and swaps in the new list as a whole;
         * with an empty photoInfos the list is empty and getItem returns null for every position.
         */
        private void updateData() {
            ArrayList<GalleryView> galleryViews = new ArrayList<GalleryView>();
            int count = photoInfos.size();
            for (int i = 0; i < count; i++) {
                GalleryView galleryView = new GalleryView(getActivity());
                galleryView.setCanDrag(canDrag);
                galleryViews.add(galleryView);
            }
            mGalleryViewArrayList = galleryViews;
        }

        @Override
        public int getCount() {
            return photoInfos != null ? photoInfos.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // A page whose view is no longer in the current list, such as one left over from
            // before updateData, gets POSITION_NONE, so the pager removes it and asks
            // instantiateItem again.
            int position = mGalleryViewArrayList.indexOf(object);
            return position >= 0 ? position : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity is enough.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The ViewPager calls this for the page it treats as current, and these two fields are
            // what the save and share clicks act on.
            mCurrentGalleryView = (GalleryView) object;
            mCurrentPosition = position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryView galleryView = getItem(position);
            // Each page is given the fragment's release callback, which closes the screen through
            // onBackPressed.
            galleryView.setIPhotoClose(mIGalleryView);
            // The guard keeps showImage from reading past photoInfos when it is shorter than the
            // view list.
            if (position < photoInfos.size()) {
                String url = photoInfos.get(position);
                galleryView.showImage(url);
            }
            // Every page fills the pager in both directions.
            container.addView(galleryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return galleryView;
        }

        public GalleryView getCurView() {
            return mCurrentGalleryView;
        }

        public GalleryView getItem(int position) {
            // A position past the end gives null rather than an exception; a negative position is
            // not checked.
            if (position < mGalleryViewArrayList.size()) {
                return mGalleryViewArrayList.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Releasing a picture acts like the back button, and alpha updates from the view are ignored.
     */
    public GalleryView.IGalleryView mIGalleryView = new GalleryView.IGalleryView() {
        @Override
        public void onPictureRelease(View view) {
            getActivity().onBackPressed();
        }

        @Override
        public void setTranslateAlpha(int alpha) {
        }
    };

    /**
     * Below Lollipop nothing changes, and on newer versions any exception is printed and
     * swallowed, so a failure here never stops view setup.
     */
    private void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateToolbarTitle(CharSequence text) {
        // The title view is looked up again on every call, and the text is set only when the
        // inflated toolbar has one.
        if (toolbar != null && toolbar.findViewById(R.id.title) != null) {
            ((TextView) toolbar.findViewById(R.id.title)).setText(text);
        }
    }

    private void updateActions() {
        // isShown is also false when an ancestor is hidden, so in that case both bars are set
        // visible rather than hidden.
        if (bottomLayout.isShown()) {
            bottomLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }
}
