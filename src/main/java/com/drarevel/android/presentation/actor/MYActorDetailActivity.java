/*
 * Hosts ActorDetailFragment under a custom action bar and handles the shared-element return from
 * the picture gallery. onCreate builds the fragment from either the intent's URI or its extras and
 * keeps the actor id as a string for analytics. When the gallery returns, onActivityReenter stores
 * the returned extras, scrolls the fragment's list to the row of the last viewed picture and holds
 * the enter transition until that row is drawn. The exit SharedElementCallback then reads the same
 * extras, maps the transition name onto the matching image view and clears them. Login and logout
 * events are turned into host refresh signals.
 */
package com.drarevel.android.presentation.actor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drarevel.android.common.view.recyclerview.adapter.QuickRcAdapter;
import com.drarevel.android.presentation.actor.actionbar.CustomActionBarEvent;
import com.drarevel.android.presentation.actor.actionbar.MYActorDetailActionBar;
import com.drarevel.android.presentation.base.compat.ILoginEvent;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class MYActorDetailActivity extends MovieCompatActivity implements CustomActionBarEvent {

    /**
     * Extras from the last gallery return. onActivityReenter sets them, and onMapSharedElements
     * reads them and resets them to null so the index is not reused on a later exit.
     */
    private Bundle mShareElementBundle;

    Fragment actorDetailFragment;
    /**
     * String form of the id: the URI's id query parameter, or the extras' long id, which becomes
     * "0" when absent. It is null when the intent has neither a URI nor extras.
     */
    String actorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_actor_activity_container);
        MYActorDetailActionBar actionBar = new MYActorDetailActionBar(this, null, 0);
        actionBar.setCustomActionBarEvent(this);
        actionBar.setTitle("影人详情").setSubTitle("").setTitleAlpha(0);
        // The default home, up and title elements are turned off so that only the custom view
        // shows; that view reports taps through CustomActionBarEvent.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(actionBar);
        }

        Uri data = getIntent().getData();
        // The URI takes precedence over extras. With neither, no fragment is added and
        // actorDetailFragment stays null, which the later callbacks check for.
        if(data != null) {
            actorDetailFragment = ActorDetailFragment.newInstance(data);
            actorId = getIntent().getData().getQueryParameter("id");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, actorDetailFragment).commit();
        } else if(getIntent().getExtras() != null) {
            actorDetailFragment = ActorDetailFragment.newInstance(getIntent().getExtras());
            actorId = String.valueOf(getIntent().getExtras().getLong("id", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, actorDetailFragment).commit();
        }
        setSharedElementCallback();
    }

    @Override
    public Map<String, Object> getValLab() {
        // This one-entry map can carry a null id when the intent had neither a URI nor extras.
        Map<String, Object> labMap = new HashMap<>(1);
        labMap.put("actorId", actorId);
        return labMap;
    }

    @Override
    public Observable<Void> getHostRefreshEvent() {
        ILoginEvent loginEvent = MovieServiceLoader.getService(this, ILoginEvent.class);
        if (loginEvent != null) {
            // Each login or logout event becomes one null emission, since the host only needs the
            // signal; other event types are dropped. Without the login service, the base class's
            // observable is used.
            return loginEvent.getLoginEventObservale()
                    .filter(new Func1<ILoginEvent.Type, Boolean>() {
                        @Override
                        public Boolean call(ILoginEvent.Type type) {
                            return type == ILoginEvent.Type.login || type == ILoginEvent.Type.logout;
                        }
                    })
                    .map(new Func1<ILoginEvent.Type, Void>() {
                        @Override
                        public Void call(ILoginEvent.Type type) {
                            return null;
                        }
                    });
        }
        return super.getHostRefreshEvent();
    }

    @Override
    public void onHomeButtonClick() {
        // The custom bar's home button goes through onBackPressed, so it also runs the fragment
        // update there.
        onBackPressed();
    }

    @Override
    public void onActionButtonClick() {
        // Only an ActorDetailFragment can share, and the click is logged before sharing.
        if(actorDetailFragment instanceof ActorDetailFragment) {
            Map<String, Object> labMap = new HashMap<>();
            labMap.put("actorId", actorId);
            MovieServiceLoader.getService(getBaseContext(), IAnalyseClient.class).logMge("b_1ynhbq6e", labMap);
            ((ActorDetailFragment) actorDetailFragment).share();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // The extras are kept for the exit callback, which runs after this method during the
        // return transition.
        mShareElementBundle = data.getExtras();

        final int index = mShareElementBundle.getInt(getString(R.string.drarevel_actor_share_element_index), 0);
        if(actorDetailFragment != null) {
            final RecyclerView recyclerView = ((ActorDetailFragment) actorDetailFragment).getRecyclerView();
            if (recyclerView != null) {
                // scroll to the row of the picture shown last in the gallery before the return transition starts
                recyclerView.scrollToPosition(index/3);
                // The return transition is held until the next pre-draw, when the scrolled row has
                // been laid out. The listener removes itself so this runs once, requests a layout
                // and then resumes the transition.
                ActivityCompat.postponeEnterTransition(this);
                recyclerView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                recyclerView.requestLayout();
                                ActivityCompat.startPostponedEnterTransition(MYActorDetailActivity.this);
                                return true;
                            }
                        });
            }

        }
    }

    private void setSharedElementCallback() {
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (mShareElementBundle != null) {
                    final int index = mShareElementBundle.getInt(getString(R.string.drarevel_actor_share_element_index), 0);

                    if(actorDetailFragment != null) {
                        RecyclerView recyclerView = ((ActorDetailFragment) actorDetailFragment).getRecyclerView();

                        View selectedView;
                        if(recyclerView != null) {
                            // totalSize counts the picture rows plus the trailing add-picture row,
                            // so totalSize - 2 is the last picture row; actorSize is the number of
                            // pictures.
                            int totalSize = recyclerView.getLayoutManager().getItemCount();
                            int actorSize = ((QuickRcAdapter)recyclerView.getAdapter()).getData().size();

                            // Row and slot follow the adapter's three pictures per row; for
                            // example, index 7 gives row 2, slot 1.
                            int lineIndex = index / 3;
                            int tmpIndex = index % 3;
                            // findViewByPosition returns null when the row is not laid out, and
                            // then no shared element is mapped.
                            View rootView = recyclerView.getLayoutManager().findViewByPosition(lineIndex);
                            if(rootView != null) {
                                // the last picture row may hold only one or two pictures
                                if(lineIndex != totalSize - 2) {
                                    selectedView = rootView.findViewById(shareViewArray[tmpIndex]);
                                } else {
                                    // With 8 pictures totalSize is 4, so row 2 is the last picture
                                    // row; rest is 2, and slot 1 maps to right_avatar, the slot
                                    // the adapter uses in a two-picture row. With rest 1, only
                                    // slot 0 has a view and other slots yield null.
                                    int rest = actorSize % 3;
                                    if( rest == 0) {
                                        selectedView = rootView.findViewById(shareViewArray[tmpIndex]);
                                    } else {
                                        selectedView = null;
                                    }
                                    if( rest == 1 && tmpIndex == 0) {
                                        selectedView = rootView.findViewById(R.id.left_avatar);
                                    }
                                    if( rest == 2 ) {
                                        if(tmpIndex == 0) {
                                            selectedView = rootView.findViewById(R.id.left_avatar);
                                        }

                                        if(tmpIndex == 1) {
                                            selectedView = rootView.findViewById(R.id.right_avatar);
                                        }
                                    }
                                }
                            } else {
                                selectedView = null;
                            }

                            // Clearing the map first means only the chosen view is mapped; when it
                            // is null, the map stays empty and the return runs without a shared
                            // element.
                            sharedElements.clear();
                            if(selectedView != null) {
                                sharedElements.put(getString(R.string.drarevel_actor_transitionname_image), selectedView);
                            }
                        }
                        mShareElementBundle = null;
                    }
                }
            }
        });
    }

    /**
     * Slot order matches the three-picture layout: index % 3 of 0, 1 and 2 maps to the left, right
     * top and right bottom views.
     */
    int[] shareViewArray = new int[] { R.id.left_avatar,  R.id.right_top_avatar,  R.id.right_bottom_avatar};

    @Override
    public void onBackPressed() {
        // The fragment update runs only when the fragment is an ActorDetailFragment; the base back
        // handling follows either way.
        if(actorDetailFragment instanceof ActorDetailFragment) {
            ((ActorDetailFragment) actorDetailFragment).updateActorWbFansNum();
        }
        super.onBackPressed();
    }

    @Override
    public String getCid() {
        // Constant identifier string for this page, returned to the base activity.
        return "c_8ta0krrs";
    }
}
