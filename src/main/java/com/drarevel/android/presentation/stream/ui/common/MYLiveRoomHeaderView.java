/*
 * Shows the room header: an avatar, an optional title, a viewer count and a playback banner. Both
 * constructors call init, which inflates the layout into this LinearLayout and caches the child
 * views, so config and updateRoomNumber need a constructed view. config applies avatar, title and
 * status styling from a header bean. updateRoomNumber is separate, so the viewer count can be
 * refreshed without reconfiguring.
 */
package com.drarevel.android.presentation.stream.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.domain.liveroom.repository.model.RoomStatus;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.stream.bean.MYHeaderBean;

import java.util.Locale;

public class MYLiveRoomHeaderView extends LinearLayout {
    private AvatarView ivHeadIcon;
    private TextView tvTitleName;
    private TextView tvRoomNumber;
    private LinearLayout headerInfoContainer;
    private LinearLayout headerPlaybackContainer;


    public MYLiveRoomHeaderView(Context context) {
        super(context);
        init(context);
    }

    public MYLiveRoomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.drarevel_liveroom_header_view, this);
        headerInfoContainer = findViewById(R.id.ll_header_info);
        ivHeadIcon = findViewById(R.id.iv_head_icon);
        tvTitleName = findViewById(R.id.iv_title_name);
        tvRoomNumber = findViewById(R.id.tv_room_number);
        headerPlaybackContainer = findViewById(R.id.ll_header_playback_title);
    }

    public void config(MYHeaderBean bean) {
        ivHeadIcon.setAvatarUrl(bean.avatarUrl);
        // TextUtils.isEmpty treats null and "" alike, and GONE frees the title's layout space.
        if (TextUtils.isEmpty(bean.title)) {
            tvTitleName.setVisibility(GONE);
        } else {
            tvTitleName.setText(bean.title);
            tvTitleName.setVisibility(VISIBLE);
        }
        // Only the playback status switches to the playback background and shows the playback row.
        // Any other status restores the normal background and hides the row, so reconfiguring the
        // same view resets both.
        if (bean.status == RoomStatus.PLAY_BACK.value) {
            headerInfoContainer.setBackgroundResource(R.drawable.drarevel_liveroom_playback_title_bg);
            headerPlaybackContainer.setVisibility(VISIBLE);
        } else {
            headerInfoContainer.setBackgroundResource(R.drawable.drarevel_liveroom_title_bg);
            headerPlaybackContainer.setVisibility(GONE);
        }
    }

    public void updateRoomNumber(long info) {
        // A count of zero hides the label instead of showing "0人正在观看". Any other value, negative
        // included, is formatted with the default locale and shown.
        if (info == 0) {
            tvRoomNumber.setVisibility(GONE);
        } else {
            tvRoomNumber.setVisibility(VISIBLE);
            tvRoomNumber.setText(String.format(Locale.getDefault(), "%d人正在观看", info));
        }
    }
}
