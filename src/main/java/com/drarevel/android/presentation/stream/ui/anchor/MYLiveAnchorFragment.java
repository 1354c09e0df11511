package com.drarevel.android.presentation.stream.ui.anchor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.RoomStatus;
import com.drarevel.android.domain.liveroom.usecase.GetUserSignUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.EmptyObserver;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.detail.MYAnchorViewModel;
import com.drarevel.android.presentation.liveroom.IMLVBLiveRoomListener;
import com.drarevel.android.presentation.liveroom.MLVBLiveRoom;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;
import com.drarevel.android.presentation.stream.bean.MYHeaderBean;
import com.drarevel.android.presentation.stream.ui.common.MYLiveRoomHeaderView;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.tencent.rtmp.ui.TXCloudVideoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Anchor side of a live room: logs in to the live room with the user's signature, loads the
 * room info of roomId, creates the room with a local preview and marks it living; leaving marks
 * it ended.
 */
public class MYLiveAnchorFragment extends QuickFragment<String, LoginInfo> {

    private static final String KEY_ROOM_ID = "key_live_room_id";

    private String roomId = "";
    private MLVBLiveRoom liveRoom;
    private MYAnchorViewModel anchorViewModel;
    private ILoginSession loginSession;
    private TXCloudVideoView videoView;
    private MYLiveRoomHeaderView roomHeaderView;
    private boolean pushing;
    private boolean previewing;

    public static MYLiveAnchorFragment newInstance(String roomId) {
        MYLiveAnchorFragment fragment = new MYLiveAnchorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ROOM_ID, roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        liveRoom = MLVBLiveRoom.sharedInstance(getActivity());
        if (getArguments() != null) {
            roomId = getArguments().getString(KEY_ROOM_ID, "");
        }
        loginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_liveroom_anchor_fragment);
    }

    @Override
    public BaseViewModel createViewModel() {
        anchorViewModel = new MYAnchorViewModel(new GetUserSignUseCase(getActivity(), SchedulerProviderImpl.instance,
                LiveRoomDataRepository.getInstance(getActivity())));
        return anchorViewModel;
    }

    @Override
    public Params<String> initParams() {
        return new Params<>(loginSession.getUserId() + "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        roomHeaderView = (MYLiveRoomHeaderView) view.findViewById(R.id.room_header_view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitInfoDialog("当前正在直播，是否退出直播？", false);
            }
        });
        anchorViewModel.callCreateRoom(getContext(), liveRoom, roomId)
                .compose(this.<LiveRoomInfoBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiveRoomInfoBean>() {
                    @Override
                    public void call(LiveRoomInfoBean bean) {
                        roomHeaderView.config(new MYHeaderBean(bean.userImgUrl, bean.userName, RoomStatus.LIVING.value));
                        startPush(bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showExitInfoDialog("直播间创建失败：" + throwable.getMessage(), true);
                    }
                });
    }

    private void startPush(LiveRoomInfoBean bean) {
        liveRoom.startLocalPreview(true, videoView);
        previewing = true;
        liveRoom.createRoom(roomId, bean.roomTitle, new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                previewing = false;
                liveRoom.stopLocalPreview();
                showExitInfoDialog("直播间创建失败：" + errInfo, true);
            }

            @Override
            public void onSuccess(String roomID) {
                if (!previewing) {
                    liveRoom.exitRoom(null);
                    return;
                }
                pushing = true;
                anchorViewModel.changeLivingStatus(getContext(), roomId, RoomStatus.LIVING.value).subscribe(EmptyObserver.instance);
            }
        });
    }

    private void stopPush() {
        if (pushing) {
            pushing = false;
            liveRoom.exitRoom(null);
            liveRoom.stopLocalPreview();
            anchorViewModel.changeLivingStatus(getContext(), roomId, RoomStatus.LIVED.value).subscribe(EmptyObserver.instance);
        } else if (previewing) {
            liveRoom.stopLocalPreview();
        }
        previewing = false;
    }

    /**
     * Asks before leaving; an error only offers to leave.
     */
    public void showExitInfoDialog(String msg, boolean isError) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(isError ? "确定" : "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPush();
                        getActivity().finish();
                    }
                });
        if (!isError) {
            builder.setNegativeButton("继续直播", null);
        }
        builder.show();
    }

    /**
     * Touches are offered here first; this anchor screen has no audio panel to close, so none is
     * consumed.
     */
    public void dispatchAudioControl(MotionEvent ev) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPush();
    }
}
