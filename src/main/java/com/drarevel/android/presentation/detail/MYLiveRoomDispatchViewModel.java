/*
 * Loads a live room's info through GetLiveRoomInfoUseCase and tells the inherited state processor
 * which results count as errors or as empty. A bean whose roomStatus lies outside the RoomStatus
 * values NOT_BEGIN to PLAY_BACK becomes a logic error.
 */
package com.drarevel.android.presentation.detail;

import android.content.Context;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.RoomStatus;
import com.drarevel.android.domain.liveroom.usecase.GetLiveRoomInfoUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.base.viewmodel.LogicStateMapper;

public class MYLiveRoomDispatchViewModel extends DefaultViewModel<String, LiveRoomInfoBean> {


    public MYLiveRoomDispatchViewModel(Context context) {
        super(new GetLiveRoomInfoUseCase(SchedulerProviderImpl.instance, LiveRoomDataRepository.getInstance(context)));
        mStateProcesser.setLogicStateMapper(new LogicStateMapper<LiveRoomInfoBean>() {
            @Override
            public Throwable logicError(LiveRoomInfoBean bean) {
                // Inclusive range check on the two enum values. Any status between them passes and
                // returns null, which means no error.
                if(bean.roomStatus >= RoomStatus.NOT_BEGIN.value && bean.roomStatus <= RoomStatus.PLAY_BACK.value)
                    return null;
                else
                    return new Throwable("直播室状态错误");
            }

            @Override
            public boolean isEmpty(LiveRoomInfoBean bean) {
                // Only a null bean is empty, so a bean with unset fields still counts as data.
                return bean == null;
            }
        });
    }
}
