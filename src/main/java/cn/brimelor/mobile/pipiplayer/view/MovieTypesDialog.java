/*
 * Shows movie types in a vertical staggered grid of four columns. onCreate sets the content view
 * first, then sizes and centres the window, builds the list and wires the close button; views can
 * only be found once the layout is set. Choosing a type dismisses the dialog and posts a
 * TypesEvent on the default EventBus, so any subscriber can react without holding a reference to
 * the dialog. The close icon only dismisses.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MovieTypesAdapter;
import cn.brimelor.mobile.pipiplayer.beans.TypesEvent;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

public class MovieTypesDialog extends Dialog implements View.OnClickListener{
    private ImageView close;
    private RecyclerView recyclerview;
    public MovieTypesDialog(Context context) {
        super(context);
    }

    public MovieTypesDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MovieTypesDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movietypesdialog);
        initDialogSetting();
        initview();
        bindEvent();
    }
    private void initDialogSetting() {
        // Sized from the app-wide screen width: 92% wide and 78% of that width high, so 1080 px
        // gives 993 by 775.
        int width= ScreenUtil.getInstance(VLCApplication.getAppContext()).screenWidth;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (width * 0.92);
        lp.height = (int) (width * 0.92 * 0.78);
        window.setAttributes(lp);
    }

    private void initview(){
        close=(ImageView) findViewById(R.id.close);
        recyclerview=(RecyclerView) findViewById(R.id.recyclerview);
        // Lays out four spans with items stacked vertically in each.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        MovieTypesAdapter myAdapter = new MovieTypesAdapter();
        recyclerview.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new MovieTypesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String type) {
                // The dialog is dismissed before the event is posted carrying the chosen type
                // string.
                dismiss();
                TypesEvent typesEvent=new TypesEvent();
                typesEvent.setType(type);
                EventBus.getDefault().post(typesEvent);
            }
        });
    }

    private void bindEvent(){
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                dismiss();
                break;
        }
    }


}
