package com.drarevel.android.presentation.gallery;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Picture categories of a gallery as tabs, each showing a {@link GalleryGridFragment}. The extras
 * hold the gallery "id" and "name"; subclasses supply the view models and the click handling.
 */
public abstract class GalleryTypesActivity extends MovieCompatActivity implements IGalleryTypeCtrl {

    protected long id;
    protected String name;
    private final List<GalleryType> types = new ArrayList<>();
    private BaseViewModel<Long, List<GalleryType>> typeViewModel;
    private Subscription typeSubscription;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_gallery_types_activity);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        id = extras.getLong("id");
        name = extras.getString("name");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Bundle gridArgs = extras;
        viewPager = (ViewPager) findViewById(R.id.vp_gallery_types);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GalleryGridFragment.newInstance(gridArgs, types.get(position).type);
            }

            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return types.get(position).desc;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(convertTitle(types.get(position).desc));
            }
        });
        ((TabLayout) findViewById(R.id.tab_gallery_types)).setupWithViewPager(viewPager);

        typeViewModel = createTypeViewModel();
        typeSubscription = typeViewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<List<GalleryType>>() {
                    @Override
                    public void call(List<GalleryType> galleryTypes) {
                        types.clear();
                        if (galleryTypes != null) {
                            types.addAll(galleryTypes);
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                        if (!types.isEmpty()) {
                            setTitle(convertTitle(types.get(viewPager.getCurrentItem()).desc));
                        }
                    }
                }));
        typeViewModel.start(new Params<>(id));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        typeSubscription.unsubscribe();
        typeViewModel.destory();
    }

    public abstract BaseViewModel<Long, List<GalleryType>> createTypeViewModel();

    /**
     * Title shown for the selected category.
     */
    protected String convertTitle(String title) {
        return title;
    }
}
