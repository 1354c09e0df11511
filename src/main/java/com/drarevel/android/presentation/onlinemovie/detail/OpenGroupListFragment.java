/*
 * Shows the full list of open group entries in a dialog that fills the screen over a transparent
 * background. A caller builds it with newInstance, which stores the group model and movie id as
 * arguments. onCreate reads them back, onCreateView inflates the layout, onViewCreated finds the
 * views, and onActivityCreated fills the list. A host may register a CountTimerListener before the
 * dialog is shown, so that each row's text view is handed back to it by position.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.model.GroupBottonModel;
import com.drarevel.android.domain.repository.onlinemovie.model.OpenGroupItem;
import com.drarevel.android.presentation.onlinemovie.R;

import java.util.List;

public class OpenGroupListFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate. Both sides must use the same constant, or
     * the value read back is absent.
     */
    public static final String EXTRA_MOVIE_ID = "movieId";
    public static final String EXTRA_GROUPBUTTON_MODULE = "group_button_model";
    private GroupBottonModel groupBottonModel;

    private ImageView ivClose;
    private LinearLayout openGroupList;
    private TextView tvOpenCount;
    private long movieId;
    private CountTimerListener countTimerListener;

    /**
     * Passes the data through the arguments bundle, so it survives the framework recreating the
     * fragment. putSerializable means the model type must be Serializable.
     */
    public static OpenGroupListFragment newInstance(GroupBottonModel groupBottonModel, long movieId) {
        OpenGroupListFragment openGroupListFragment = new OpenGroupListFragment();
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_GROUPBUTTON_MODULE, groupBottonModel);
        extras.putLong(EXTRA_MOVIE_ID, movieId);
        openGroupListFragment.setArguments(extras);
        return openGroupListFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle aBundle = getArguments();
        if (aBundle == null) {
            return;
        }

        groupBottonModel = (GroupBottonModel) aBundle.getSerializable(EXTRA_GROUPBUTTON_MODULE);
        // A missing id falls back to -1.
        movieId = aBundle.getLong(EXTRA_MOVIE_ID, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features such as the untitled style must be requested before the dialog's content
        // is installed, which is why this runs here and not after the view exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.drarevel_online_opengroup_list, container, false);
        return rootView;
    }

    @Override
    public void onResume() {

        // Stretches the dialog window to the full screen on every resume. The dialog and its
        // window already exist by this point in the lifecycle.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * Gives the host each row's text view together with the row's index, in the order the rows are
     * added.
     */
    public interface CountTimerListener {
        void bindItem(int position, TextView textView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        openGroupList = (LinearLayout) view.findViewById(R.id.open_group_list);
        tvOpenCount = (TextView) view.findViewById(R.id.tv_open_count);
    }

    /**
     * The listener lives only in this field and not in the arguments. A fragment recreated by the
     * system starts with none, and its rows are then added without being bound. It must be set
     * before onActivityCreated runs for binding to happen.
     */
    public void setCountTimerListener(CountTimerListener countTimerListener) {
        this.countTimerListener = countTimerListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the model from newInstance's arguments. One row is built per list entry, in list
        // order.
        List<OpenGroupItem> list = groupBottonModel.group_list;
        OpenGroupItemView itemView = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            itemView = new OpenGroupItemView(getContext());
            // Each row gets its list index, the same index that is later passed to bindItem.
            itemView.setData(list.get(i), movieId, false, i);
            itemView.setDivider(0);
            itemView.setJumpCallback(new OpenGroupItemView.JumpCallback() {
                @Override
                public void afterJump() {
                    // The jump may complete after the fragment has left its activity, and
                    // dismissing is skipped in that case. dismissAllowingStateLoss also works
                    // after state has been saved, where a plain dismiss would throw.
                    if (getActivity()==null||!isAdded()) return;
                    dismissAllowingStateLoss();
                }
            });
            if (countTimerListener != null) {
                countTimerListener.bindItem(i, itemView.getTextView());
            }
            openGroupList.addView(itemView);
        }
        // The hint appears only when the model reports more than five groups. For example, a count
        // of 8 shows the fixed text naming five users, while a count of 5 or fewer clears the
        // text.
        if (groupBottonModel.group_count > 5) {
            tvOpenCount.setText("仅显示正在拼团的"+5+"位用户");
        } else {
            tvOpenCount.setText("");
        }
        // Closing dismisses regardless of saved state, the same way the jump callback does.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
