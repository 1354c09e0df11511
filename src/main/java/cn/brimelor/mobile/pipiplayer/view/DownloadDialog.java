/*
 * Builds and shows a dialog for choosing which episodes of a movie to download and which source to
 * use. The constructor inflates the layout and sizes it from the screen width. It fills the
 * episode grid through DownButtonsAdapter and the source list through IconImageAdapter; the caller
 * then sets a listener and calls show(). The object handles its own clicks: the source icon or
 * label toggles the source grid, the sort label flips episode order, and picking a source writes
 * it into the shared MovieInfo and refreshes the episode grid. The MovieInfo and the adapter each
 * hold an ordered flag, and every handler keeps the two in step.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.DownButtonsAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.GridViewAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.IconImageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.bumptech.glide.Glide;

/**
 * 选择要下载的视频
 */
public class DownloadDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared with DownButtonsAdapter, which reads back the ordered flag and tag changed here when
     * it redraws.
     */
    private MovieInfo movieInfo;
    private TextView sourceTag;
    private TextView sort;
    private LinearLayout dialog_layout;
    private String lastSourceTag;
    private LayoutInflater inflater;
    private Context context;
    private Dialog dialog;
    private View dialogview;
    private TextView dialog_moviename;
    private MyGridView dialog_grid_selection;
    private IconImageAdapter iconadapter;
    private DownButtonsAdapter adapter;
    private int screenWidth;
    private MyGridView dialog_grid_num;
    private ImageView sourceIcon;
    private DialogStateListener listener;


    /**
     * The context must be an Activity, because getScreenSize casts it to read the window size. The
     * width must be known before the layout params are set further down.
     */
    public DownloadDialog(Context context, MovieInfo movieMessage) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        movieInfo = movieMessage;
        getScreenSize();
        dialogview = inflater.inflate(R.layout.download_dialog, null);
        dialog_layout = (LinearLayout) dialogview.findViewById(R.id.dialog_layout);
        dialog_moviename = (TextView) dialogview.findViewById(R.id.dialog_moviename);

        sourceIcon = (ImageView) dialogview.findViewById(R.id.dialog_tag_img);
        sourceIcon.setOnClickListener(this);
        sourceTag = (TextView) dialogview.findViewById(R.id.dialog_tag_text);
        // Starts from the source last chosen elsewhere, which GridViewAdapter holds statically.
        lastSourceTag = GridViewAdapter.lastSourceTag;


        // A source with no entry in sourcesList leaves the icon and label as the layout defines
        // them.
        if (PipiPlayerConstant.getInstance().sourcesList.get(lastSourceTag)!=null) {

            String s= PipiPlayerConstant.getInstance().sourcesList.get(lastSourceTag);
            // An entry is either a numeric string, which is parsed and loaded by Glide as a
            // resource id, or any other string, which is handed to Glide as it is.
            if (StringUtils.isNumber(s)){
                Glide.with(VLCApplication.getAppContext()).load(Integer.parseInt(s)).into(sourceIcon);
            }
                else Glide.with(VLCApplication.getAppContext()).load(PipiPlayerConstant.getInstance().sourcesList.get(lastSourceTag)).into(sourceIcon);

            sourceTag.setText(lastSourceTag);

        }
        sourceTag.setOnClickListener(this);

        sort = (TextView) dialogview.findViewById(R.id.sort);
        sort.setOnClickListener(this);

        dialog_moviename.setText(movieMessage.getName());
        dialog = new Dialog(context, R.style.dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling by back or an outside touch reports true to whatever listener
                // setDialogStateListener stored.
                listener.isDismiss(true);
            }
        });
        dialog.setContentView(dialogview);
        // The params are read after setContentView has attached the view. Width is 90% and height
        // 60% of the screen width, so a 1080 px screen gives 972 by 648.
        ViewGroup.LayoutParams params = dialogview.getLayoutParams();
        params.width = (int) (screenWidth * 0.9);
        params.height = (int) (screenWidth * 0.6);
        dialog_layout.setLayoutParams(params);
        dialog_grid_selection = (MyGridView) dialogview.findViewById(R.id.dialog_grid_selection);
        dialog_grid_selection.setOnItemClickListener(this);
        dialog_grid_num = (MyGridView) dialogview.findViewById(R.id.dialog_grid_num);
        // Both the adapter and the MovieInfo start ordered, matching the first state of the sort
        // toggle.
        adapter = new DownButtonsAdapter(context, movieMessage);
        adapter.setOrdered(true);
        movieMessage.setOrdered(true);
        dialog_grid_num.setAdapter(adapter);
        iconadapter = new IconImageAdapter(context);
        // The source grid gets the movie's tags here, but the adapter is only bound to the grid
        // when onClick expands it.
        iconadapter.reflash(movieMessage.getMovieTag());

    }

    /**
     * Reads the full display width in pixels, the only dimension used for sizing.
     */
    private void getScreenSize() {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * A null argument is ignored, so any earlier listener stays in place.
     */
    public void setDialogStateListener(DialogStateListener ds) {
        if (ds != null) {
            listener = ds;
        }
    }

    public interface DialogStateListener {
        public void isDismiss(boolean isDisMiss);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tag_img:
            case R.id.dialog_tag_text:
                // Expanding shows the grid, puts an up arrow beside the label and binds the source
                // adapter; collapsing hides the grid and shows a down arrow. setBounds is needed
                // because setCompoundDrawables expects drawables whose bounds are already set.
                if (dialog_grid_selection.getVisibility() != View.VISIBLE) {
                    dialog_grid_selection.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_bt_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sourceTag.setCompoundDrawables(null, null, drawable, null);
                    dialog_grid_selection.setAdapter(iconadapter);
                } else {
                    dialog_grid_selection.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_bt_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sourceTag.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.sort:
                // Flips the flag on the MovieInfo and the adapter together. The label shows
                // order_2 when unordered and order_1 when ordered, then the episode grid is
                // redrawn.
                if (movieInfo.isOrdered()) {
                    movieInfo.setOrdered(false);
                    sort.setText(context.getString(R.string.order_2));
                    adapter.setOrdered(false);
                    adapter.notifyDataSetChanged();
                } else {
                    movieInfo.setOrdered(true);
                    sort.setText(context.getString(R.string.order_1));
                    adapter.setOrdered(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // position indexes the tag list that the constructor passed to iconadapter.
        String cur=iconadapter.getItem(position);

        sourceTag.setText(cur);
        dialog_grid_selection.setVisibility(View.GONE);
        // Picks the icon by the same numeric-id-or-string rule the constructor uses.
        String s= PipiPlayerConstant.getInstance().sourcesList.get(cur);
        if(StringUtils.isNumber(s)){
            Glide.with(VLCApplication.getAppContext()).load(Integer.parseInt(s)).into(sourceIcon);
        }else Glide.with(VLCApplication.getAppContext()).load(PipiPlayerConstant.getInstance().sourcesList.get(iconadapter.getItem(position))).into(sourceIcon);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_bt_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sourceTag.setCompoundDrawables(null, null, drawable, null);
        // The chosen source is stored on the MovieInfo before reflash, so the adapter's reload
        // sees the new tag.
        movieInfo.setTag(cur);
        adapter.reflash();
    }
}
