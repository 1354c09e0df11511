/*
 * Purchase area of the online movie detail screen that rebuilds itself into one of four layouts
 * from a CombinationModel: already bought, plain purchase, group purchase not started, and group
 * purchase running. setData chooses the layout, and each bind method empties the view, inflates
 * its layout and wires clicks to the router's payment, web or player screens with analytics
 * events. The running layout owns a countdown timer and the not-started layout a looping pulse
 * animation, both held in fields so that onDestory, which setData calls first, stops them before
 * the next layout is built.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.ContextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class BuyBtn extends LinearLayout {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private final MediumRouter mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
    /**
     * Format with two %s slots, filled in order with the movie id and the group id when the invite
     * button is tapped.
     */
    private static final String PINGTUAN_I_BAN = "http://m.vod-site.example/vod/activity?movieId=%s&groupId=%s";

    private IAnalyseClient analyseClient;

    public BuyBtn(Context context) {
        this(context, null);
    }

    public BuyBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
    }

    /**
     * Picks a layout in a fixed order: available wins; otherwise no groupButton or a zero
     * pay_money means a plain purchase; otherwise group status 0 means not started and any other
     * status means running. Example: available false, pay_money 990, status 1 ends in
     * bindPingTuaning. Nothing changes when buyButton is null.
     */
    public void setData(final CombinationModel combinationModel) {

        if (combinationModel.buyButton == null) {
            return;
        }
        // Stops the timer and animation of the previous layout, so an old countdown cannot finish
        // later and rebind over the new layout.
        onDestory();

        if (combinationModel.available) { //已购买
            bindHasAvailable(combinationModel);
        } else {
            if (combinationModel.groupButton == null || combinationModel.groupButton.pay_money == 0) {
                bindNoPingTuan(combinationModel);
            } else {
                if (combinationModel.groupButton.status == 0) {
                    bindUnPingTuan(combinationModel);
                } else {
                    bindPingTuaning(combinationModel);
                }
            }
        }
    }

    private void bindNoPingTuan(final CombinationModel combinationModel) {
        // inflate with this as root attaches the layout to this view, so without clearing first
        // each rebind would stack another layout below the old one.
        removeAllViews();
        View view = inflate(getContext(), R.layout.drarevel_online_no_pingtuan, this);
        TextView tv_normal = (TextView) view.findViewById(R.id.tv_normal);
        tv_normal.setText(String.format("%s元随意看", combinationModel.buyButton.originSellPrice));
        tv_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNormalPay(combinationModel);
            }
        });
    }

    private void bindPingTuaning(final CombinationModel combinationModel) {
        removeAllViews();
        View view = inflate(getContext(), R.layout.drarevel_online_pingtuan_ing, this);
        TextView tv_pingtuan_expect_count = (TextView) view.findViewById(R.id.tv_pingtuan_expect_count);
        TextView tv_pingtuan_remain_time = (TextView) view.findViewById(R.id.tv_pingtuan_remain_time);
        TextView tv_invite_friend = (TextView) view.findViewById(R.id.tv_invite_friend);
        TextView tv_normal_buy = (TextView) view.findViewById(R.id.tv_normal_buy);
        // The number is turned into text once and reused, so the span length below matches the
        // digits in the message; three remaining users gives a span of one character.
        String remain_user_num = String.valueOf(combinationModel.groupButton.remain_user_num);
        String remain_user_num_text = String.format("还差%s人成团", remain_user_num);
        SpannableString spannableString = new SpannableString(remain_user_num_text);
        // highlight only the number after the two-character prefix
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.drarevel_online_hex_000019)), 2, remain_user_num.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pingtuan_expect_count.setText(spannableString);

        // group_surplus_time is multiplied as a long, keeping large values from overflowing int;
        // 3600 gives 3,600,000 ms counted down with one tick per second.
        pingtuanCountTimer = new PingTuanCountTimer(1000L * (combinationModel.groupButton.group_surplus_time), 1000, tv_pingtuan_remain_time, combinationModel);
        pingtuanCountTimer.start();
        tv_normal_buy.setText(String.format("%s元随意看", combinationModel.buyButton.originSellPrice));
        tv_invite_friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyseClient.logMge("b_7cyb4ycq");
                goToWeb(String.format(PINGTUAN_I_BAN, String.valueOf(combinationModel.playInfo.movieId), String.valueOf(combinationModel.groupButton.group_id)));
            }
        });
        tv_normal_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNormalPay(combinationModel);
            }
        });

    }

    /**
     * The timer of the running layout; kept here so onDestory can cancel it.
     */
    private PingTuanCountTimer pingtuanCountTimer;
    /**
     * The pulse animation of the not-started layout; holds only the latest set, which
     * setPingTuanAnimation cancels before replacing it.
     */
    private AnimatorSet pingtuanAnimatorSet;

    //自定义的计时类
    public class PingTuanCountTimer extends CountDownTimer {
        /**
         * Formats the remaining milliseconds as a time of day, so the label reads as hours,
         * minutes and seconds left.
         */
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        TextView textView;
        CombinationModel combinationModel;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public PingTuanCountTimer(long millisInFuture, long countDownInterval, TextView textView, CombinationModel combinationModel) {
            super(millisInFuture, countDownInterval);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT +8:00"));
            this.textView = textView;
            this.combinationModel = combinationModel;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is passed as a point in time; in the formatter's zone 5,400,000
            // ms prints as 01:30:00.
            String date = formatter.format(millisUntilFinished); //格式话时间显示
            textView.setText(String.format("距拼团结束仅剩 %s", date));
        }

        @Override
        public void onFinish() {
            // When the group purchase time runs out, the view switches to the not-started layout
            // built from the same model.
            bindUnPingTuan(combinationModel);
        }
    }

    /**
     * Shows the plain price beside a pulsing group purchase button. Its price is pay_money divided
     * by 100 as a double, so 990 prints as 9.9 and 1500 as 15.0.
     */
    private void bindUnPingTuan(final CombinationModel combinationModel) {
        removeAllViews();
        View view = inflate(getContext(), R.layout.drarevel_online_un_pingtuan, this);
        final TextView tv_normal_buy = (TextView) view.findViewById(R.id.tv_normal_buy);
        View ll_pingtuan = view.findViewById(R.id.ll_pingtuan);
        TextView tv_pingtuan_price = (TextView) view.findViewById(R.id.tv_pingtuan_price);
        TextView tv_pingtuan_count = (TextView) view.findViewById(R.id.tv_pingtuan_count);
        tv_normal_buy.setText(String.format("%s元随意看", combinationModel.buyButton.originSellPrice));
        tv_pingtuan_price.setText(String.format("%s元", String.valueOf(combinationModel.groupButton.pay_money * 1.0 / 100)));
        tv_pingtuan_count.setText(String.format("%s人拼团看", String.valueOf(combinationModel.groupButton.group_user_num)));

        tv_normal_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNormalPay(combinationModel);
            }
        });

        setPingTuanAnimation(ll_pingtuan);
        ll_pingtuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With coupons on hand, the dialog lets the user use them through the plain
                // purchase (positive button) or go on to the group purchase (negative button);
                // with none, the group purchase opens at once.
                if (combinationModel.buyButton.availabelCouponNum > 0) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage(String.format("您当前有 %s 张券，是否前往使用？", String.valueOf(combinationModel.buyButton.availabelCouponNum)))
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    goToNormalPay(combinationModel);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    goToPingTuan(combinationModel);
                                }
                            }).create().show();
                } else {
                    goToPingTuan(combinationModel);
                }
            }
        });

    }

    /**
     * Each axis scales 1.0 to 1.03 and back over 600 ms, and a repeat count of -1 repeats without
     * end, so the set runs until cancelled.
     */
    private void setPingTuanAnimation(View ll_pingtuan) {
        if (pingtuanAnimatorSet != null) {
            pingtuanAnimatorSet.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        pingtuanAnimatorSet = animatorSet;
        ObjectAnimator oa_x = ObjectAnimator.ofFloat(ll_pingtuan, "scaleX", new float[]{1.0f, 1.03f, 1.0f});
        ObjectAnimator oa_y = ObjectAnimator.ofFloat(ll_pingtuan, "scaleY", new float[]{1.0f, 1.03f, 1.0f});
        oa_x.setDuration(600);
        oa_y.setDuration(600);
        oa_x.setRepeatCount(-1);
        oa_y.setRepeatCount(-1);
        animatorSet.play(oa_x).with(oa_y);
        animatorSet.start();
    }

    /**
     * Layout for an already bought movie: a watch button plus a coupon line that shows
     * availableCoupon and is hidden when that text is empty.
     */
    private void bindHasAvailable(final CombinationModel combinationModel) {
        removeAllViews();
        View view = inflate(getContext(), R.layout.drarevel_online_has_pay, this);
        View ll_normal_buy = view.findViewById(R.id.ll_normal_buy);
        TextView tv_normal_buy = (TextView) view.findViewById(R.id.tv_normal_buy);
        View watch = view.findViewById(R.id.watch);
        ll_normal_buy.setVisibility(TextUtils.isEmpty(combinationModel.buyButton.availableCoupon) ? View.GONE : View.VISIBLE);

        //沒有券  不显示
        tv_normal_buy.setText(combinationModel.buyButton.availableCoupon);
        tv_normal_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNormalPay(combinationModel);
            }
        });

        watch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A combination without play info names no movie to open.
                if (combinationModel.playInfo == null) {
                    return;
                }
                analyseClient.logMge("b_8nr2jknq");
                // Builds a router request carrying only the movie id;
                // RouterUtils.safeStartActivity then starts the returned intent.
                MediumRouter.OpenThridPartPlayer openThridPartPlayer = new MediumRouter.OpenThridPartPlayer();
                openThridPartPlayer.movieId = combinationModel.playInfo.movieId;
                Intent intent = mMediumRouter.openThridPartPlayer(openThridPartPlayer);
                RouterUtils.safeStartActivity(v.getContext(), intent);
            }
        });
    }

    /**
     * Group purchase order: type 1 together with the group's deal, activity and group ids and the
     * movie id, sent with the group purchase request code so the detail activity can tell the
     * result apart from a plain purchase.
     */
    private void goToPingTuan(CombinationModel combinationModel) {
        MediumRouter.SubmitDealExpt openSubmitDealByPingTuan = new MediumRouter.SubmitDealExpt();
        openSubmitDealByPingTuan.dealId = String.valueOf(combinationModel.groupButton.deal_id);
        openSubmitDealByPingTuan.activityId = combinationModel.groupButton.activityId;
        openSubmitDealByPingTuan.type = 1;//1:拼团购买
        openSubmitDealByPingTuan.movieId = combinationModel.playInfo.movieId;
        openSubmitDealByPingTuan.group_id = combinationModel.groupButton.group_id;
        analyseClient.logMge("b_1zycndc9");
        jumpToPay(openSubmitDealByPingTuan, OnlineMovieDetailActivity.PINGTUAN_REQUEST_CODE);
    }

    /**
     * Plain purchase order by buyButton.dealId. The analytics labels carry a status of notgroup or
     * grouping only when a groupButton exists; otherwise an empty map is logged.
     */
    private void goToNormalPay(CombinationModel combinationModel) {
        MediumRouter.SubmitDealExpt openSubmitDeal = new MediumRouter.SubmitDealExpt();
        openSubmitDeal.dealId = String.valueOf(combinationModel.buyButton.dealId);

        HashMap<String, Object> labs = new HashMap<>();
        if (combinationModel.groupButton != null) {
            labs.put("status", combinationModel.groupButton.status == 0 ? "notgroup" : "grouping");
        }
        analyseClient.logMge("b_92k5a4rj", labs);
        jumpToPay(openSubmitDeal, OnlineMovieDetailActivity.BUY_DEAL_REQUEST_CODE);
    }

    /**
     * Pins the intent to this app's package and starts it for a result. When ContextUtils finds no
     * Activity for the context, nothing is started.
     */
    private void jumpToPay(MediumRouter.SubmitDealExpt openSubmitDeal, int requestCode) {
        Intent intent = mMediumRouter.submitDeal(openSubmitDeal);
        intent.setPackage(getContext().getPackageName());
        Activity activity = ContextUtils.getActivityContext(getContext());
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void goToWeb(String httpUrl) {
        MediumRouter.WebIntentExtP webIntentExt = new MediumRouter.WebIntentExtP();
        webIntentExt.httpUrl = httpUrl;
        Intent intent = mMediumRouter.web(webIntentExt);
        RouterUtils.safeStartActivity(getContext(), intent);
    }

    /**
     * Safe to call at any time; each part is cancelled only if it has been created.
     */
    public void onDestory() {
        if (pingtuanCountTimer != null) {
            pingtuanCountTimer.cancel();
        }
        if (pingtuanAnimatorSet != null) {
            pingtuanAnimatorSet.cancel();
        }
    }
}
