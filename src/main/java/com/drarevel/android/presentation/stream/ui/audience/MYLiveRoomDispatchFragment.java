/*
 * Fragment that loads room info for one room id through its view model, records the result, and
 * replaces itself in the activity's live_container with a screen chosen by the room status.
 * Loading is not automatic: onViewCreated subscribes to the data events first and only then starts
 * the view model. Each event passes through a map step that stores the bean in mBean before
 * emitting roomStatus, so the action methods read the bean from that field. Statuses 1 to 4 select
 * countdown, live, waiting-for-playback and playback screens.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.detail.MYLiveRoomDispatchViewModel;
import com.drarevel.android.presentation.liveroom.R;

import rx.functions.Action1;
import rx.functions.Func1;

public class MYLiveRoomDispatchFragment extends QuickFragment<String, LiveRoomInfoBean> {

    private String mRoomId = "";
    /**
     * Written by the map step before each dispatch, so it holds the latest loaded room info
     * whenever an action method runs.
     */
    private LiveRoomInfoBean mBean;

    public static MYLiveRoomDispatchFragment newInstance(String roomId) {

        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putString("key_live_room_id", roomId);
        MYLiveRoomDispatchFragment fragment = new MYLiveRoomDispatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The value set in newInstance is restored here, before initParams builds the request.
            mRoomId = getArguments().getString("key_live_room_id");
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup container) {
                View view = inflater.inflate(R.layout.drarevel_liveroom_dispatch_fragment, container, false);
                return view;
            }
        };
    }

    @Override
    public BaseViewModel createViewModel() {
        return new MYLiveRoomDispatchViewModel(getContext());

    }

    @Override
    protected boolean autoLoad() {
        // Turns off base-class loading; the view model is started manually once the subscription
        // exists.
        return false;
    }

    @Override
    public Params<String> initParams() {
        return new Params<>(mRoomId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each loaded bean is stored, then reduced to its roomStatus; for example, roomStatus 2
        // leads to actionLiving.
        mBaseViewModel.getDataEvents()
            .map(new Func1<LiveRoomInfoBean, Integer>() {
            @Override
            public Integer call(LiveRoomInfoBean bean) {

                mBean = bean;
                return bean.roomStatus;
            }
        })
            .compose(bindToLifecycle())
            .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

                dispatchFragment(integer);
            }
        }));


        // Runs after the subscription above, with the room id from the arguments.
        mBaseViewModel.start(initParams());


    }

    private void dispatchFragment(int status) {

        // Any status other than 1 to 4 matches no case, so this fragment stays on screen.
        switch (status) {
            case 1:
                actionNotBegin();
                break;
            case 2:
                actionLiving();
                break;
            case 3:
                actionLived();
                break;
            case 4:
                //回放
                actionPlayback();
                break;

        }

    }

    private void actionNotBegin() {

        MYLiveCountDownFragment fragment = MYLiveCountDownFragment.getInstance(mBean);
        // Replaces this fragment itself in the activity's container. commitAllowingStateLoss lets
        // the commit go through even if the activity state is already saved when the async result
        // arrives.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.live_container, fragment)
                .commitAllowingStateLoss();
    }

    private void actionLiving() {

        // Only the live screen also receives the room id, besides the bean.
        MYLiveRoomFragment fragment = MYLiveRoomFragment.newInstance(mRoomId, mBean);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.live_container, fragment)
                .commitAllowingStateLoss();
    }

    private void actionLived() {
        // Status 3 shows the screen for a finished live that has no playback yet.
        MYLivePlayBackWaitFragment fragment = MYLivePlayBackWaitFragment.getInstance(mBean);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.live_container, fragment)
                .commitAllowingStateLoss();
    }

    private void actionPlayback() {
        // Status 4 shows playback built from the loaded bean.
        MYPlaybackFragment fragment = MYPlaybackFragment.newInstance(mBean);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.live_container, fragment).commitAllowingStateLoss();
    }

}
