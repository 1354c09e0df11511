/*
 * Feeds a RecyclerView of short videos followed by one load-more footer row. Each video row is
 * resized from the screen height, bound to a HitsBean's source, and forwards play, like and share
 * taps to the OnItemClickListener. The footer's holder is kept when it is bound, so onRefresh,
 * hasLoadAll and onLoadDataFailed can later hide its spinner and set its tip text. Rows attaching
 * further down than any seen before slide up into place.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.shortvideo.HitsBean;
import cn.brimelor.mobile.pipiplayer.util.CircleTransform;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ViewHolder> {
    private List<HitsBean> list;
    private OnItemClickListener listener;
    /**
     * Highest layout position animated so far; only rows beyond it animate, so scrolling back up
     * plays no animation.
     */
    private int mOldPosition = 0;
    private Context context;
    /**
     * View type of the trailing footer row; NORMAL marks the video rows.
     */
    final private int LOARMORE = 0;
    final private int NORMAL = 1;

    /**
     * Holder of the footer row, captured on bind; until the footer has been bound it is null and
     * the footer-status methods do nothing.
     */
    private ShortVideoAdapter.ViewHolder lastholder;

    public ShortVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The type comes from getItemViewType, so the last position gets the loadmore layout and
        // every other position gets the video item layout.
        if (viewType == LOARMORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shorvideo_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The last position is the footer and has no entry in list, so its holder is only
        // remembered, not bound; list.get is only reached for positions below list.size().
        if (position == getItemCount() - 1) {
            this.lastholder = holder;
        } else {
            changeItemHeight(holder);
            holder.bind(list.get(position).get_source(), position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return LOARMORE;
        }
        return NORMAL;
    }

    /**
     * Sets the row to 39.5% of the screen height and the poster to 80.2% of that row: on a screen
     * 1920 pixels tall the row becomes 758 and the poster 607, each truncated by the int cast.
     */
    private void changeItemHeight(ViewHolder holder){
        ViewGroup.LayoutParams linearParams = holder.itemView.getLayoutParams();
        int screenHeight = ScreenUtil.getInstance(VLCApplication.getAppContext()).screenHeight;
        linearParams.height = (int) (screenHeight * 0.395);
        holder.itemView.setLayoutParams(linearParams);


        // Uses the row height computed just above, so this step has to follow the row resize.
        ViewGroup.LayoutParams linearParams1 = holder.movieimg.getLayoutParams();
        linearParams1.height = (int) (linearParams.height * 0.802);
        holder.movieimg.setLayoutParams(linearParams1);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer; an empty list shows the footer alone.
        if (list == null) {
            return 0;
        }
        // The extra slot is the load-more footer.
        return list.size() + 1;
    }

    public List<HitsBean> getList() {
        return list;
    }

    public void setList(List<HitsBean> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time;
        ImageView playbtn, movieimg, usericon;
        TextView username;
        ImageView share;
        TextView like;
        ProgressBar progressBar;
        TextView loadtip;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            playbtn = (ImageView) view.findViewById(R.id.playbtn);
            movieimg = (ImageView) view.findViewById(R.id.movieimg);
            usericon = (ImageView) view.findViewById(R.id.usericon);
            username = (TextView) view.findViewById(R.id.username);
            share = (ImageView) view.findViewById(R.id.share);
            like = (TextView) view.findViewById(R.id.like);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            loadtip = (TextView) view.findViewById(R.id.loadtip);
        }

        /**
         * Fills one video row and wires its taps, handing the listener the position captured at
         * bind time.
         */
        private void bind(final HitsBean.SourceBean bean, final int position) {
            title.setText(bean.getName());
            Glide.with(context).load(bean.getImg()).into(movieimg);

            Glide.with(context).load(bean.getUser().getImg())
                    .transform(new CircleTransform(context))
                    .into(usericon);
            username.setText(bean.getUser().getName());

            // Picks the liked or unliked icon; setBounds is needed because setCompoundDrawables
            // draws the drawable within its current bounds.
            if (!bean.isLiked()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.likeicon1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                like.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.likeicon2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                like.setCompoundDrawables(drawable, null, null, null);
            }
            like.setText(StringUtils.showLikeNum(bean.getLikes()));

            movieimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.startPlay(position);
                    }
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.share(bean);
                    }
                }
            });
            // Taps on the like count arrive through RxView on the main thread and only reach the
            // listener while the item is not yet liked.
            RxView.clicks(like).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (listener != null && !bean.isLiked()) {
                        listener.like(bean, position);
                    }
                }
            });
        }
    }

    /**
     * The three footer methods each hide the spinner and differ only in the tip: empty here, the
     * no-more-data string in hasLoadAll, and the network-unavailable string in onLoadDataFailed.
     */
    public void onRefresh() {
        if (lastholder != null) {
            lastholder.progressBar.setVisibility(View.GONE);
            lastholder.loadtip.setText("");
        }
    }

    public void hasLoadAll() {
        if (lastholder != null) {
            lastholder.progressBar.setVisibility(View.GONE);
            lastholder.loadtip.setText(context.getString(R.string.nomoredata));
        }
    }

    public void onLoadDataFailed() {
        if (lastholder != null) {
            lastholder.progressBar.setVisibility(View.GONE);
            lastholder.loadtip.setText(context.getString(R.string.netunavailable));
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Compares against the highest position seen: attaching rows 0, 1, 2 and 3 in order
        // animates 1, 2 and 3 (0 is not above the starting 0), and row 2 attaching again
        // afterwards does not animate.
        if (holder.getLayoutPosition() > mOldPosition) {
            addItemAnimation(holder);
            mOldPosition = holder.getLayoutPosition();
        }
    }

    private void addItemAnimation(ViewHolder holder) {
        // Starts the row 300 pixels below its place and moves it to 0 over 500 ms.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(holder.itemView, "translationY", new float[]{300, 0});
        objectAnimatorY.setDuration(500).start();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Row callbacks: play gets the row position, like gets the item and position, and share gets
     * the item.
     */
    public interface OnItemClickListener {
        void startPlay(int position);

        void like(HitsBean.SourceBean sourceBean, int position);

        void share(HitsBean.SourceBean sourceBean);
    }
}
