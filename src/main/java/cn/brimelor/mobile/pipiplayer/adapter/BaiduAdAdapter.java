/*
 * Shows Baidu native feed ads as list rows whose parts are sized as fractions of a height given by
 * the caller. Every row binds a main image, a description and a call-to-action label through
 * AQuery. When the screen diagonal is over 4.5 inches, a title and an icon are bound as well.
 * isSmallScreen is evaluated from the default display's metrics on each getView call. Each filled
 * row is passed to recordImpression so the ad SDK can count the display.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

/**
 *  百度原生广告adapter
 */
public class BaiduAdAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount reads its size without a check.
     */
    private List<NativeResponse> nrAdList;
    LayoutInflater inflater;
    private Context context;
    /**
     * Reference height in pixels used to size the row parts. For example, with 1000 the icon is
     * 150 square, the title and bottom areas are 150 tall, and the main image is 470 on large
     * screens or 700 on small ones.
     */
    private int height;

    public BaiduAdAdapter(Context context, List<NativeResponse> nrAdList, int height) {
        this.context = context;
        this.nrAdList = nrAdList;
        this.height = height;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return nrAdList.size();
    }

    @Override
    public NativeResponse getItem(int position) {
        return nrAdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NativeResponse nrAd = getItem(position);
        AQuery aq = null;

        // Sizing is applied only when a row is first inflated; a recycled row keeps whatever it
        // was given then, while title and icon are bound again for each ad.
        if (convertView == null) {
            // 根据自定义的样式填充视图，使用Android-query库设置内容
            convertView = inflater.inflate(R.layout.native_ad_row, null);
            aq = new AQuery(convertView);

            TextView titleView = (TextView) convertView.findViewById(R.id.native_title);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.native_icon_image);
            ImageView mainImageView = (ImageView) convertView.findViewById(R.id.native_main_image);
            TextView textView = (TextView) convertView.findViewById(R.id.native_text);
            RelativeLayout bottomLayout = (RelativeLayout)convertView.findViewById(R.id.bottom_layout);

            // This is the same params object that is read again on the next line, so the margins
            // and the icon size end up set together on one object.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iconImageView.getLayoutParams();
            marginLayoutParams.setMargins(20, 40, 10, 40);

            ViewGroup.LayoutParams iconLayParams = iconImageView.getLayoutParams();
            ViewGroup.LayoutParams mainImgParams = mainImageView.getLayoutParams();
            ViewGroup.LayoutParams titleParams = textView.getLayoutParams();
            ViewGroup.LayoutParams adCtaParams = bottomLayout.getLayoutParams();

            // On large screens the icon, title and bottom area each take 15 percent and the main
            // image takes 55 percent minus 80 pixels. On small screens the icon and title keep
            // their layout defaults and the main image takes 70 percent.
            if(!this.isSmallScreen()){
                iconLayParams.height = (int) (height * 0.15);
                iconLayParams.width = (int) (height * 0.15);
                mainImgParams.height = (int) (height * 0.55 - 80);
                titleParams.height = (int) (height * 0.15);
                adCtaParams.height = (int) (height * 0.15);
                titleView.setVisibility(View.VISIBLE);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setLayoutParams(marginLayoutParams);
                iconImageView.setLayoutParams(iconLayParams);
                aq.id(R.id.native_title).text(nrAd.getTitle());
                aq.id(R.id.native_icon_image).image(nrAd.getIconUrl(), false, true);
            }else{
                mainImgParams.height = (int) (height * 0.7);
                titleParams.height = (int) (height * 0.15);
                adCtaParams.height = (int) (height * 0.15);
            }
            mainImageView.setLayoutParams(mainImgParams);
            textView.setLayoutParams(titleParams);
            bottomLayout.setLayoutParams(adCtaParams);
        } else {
            // A recycled row gets a fresh AQuery so that the ids below resolve inside this row.
            aq = new AQuery(convertView);
            if (!this.isSmallScreen()) {
                aq.id(R.id.native_title).text(nrAd.getTitle());
                aq.id(R.id.native_icon_image).image(nrAd.getIconUrl(), false, true);
            }
        }

        // The main image, description and label are bound for every row, whether new or recycled.
        aq.id(R.id.native_main_image).image(nrAd.getImageUrl(), false, true);

        aq.id(R.id.native_text).text(nrAd.getDesc());
        // Ads that install an app show 下载 (download), and all others show 查看 (view).
        aq.id(R.id.native_cta).text(nrAd.isDownloadApp() ? "下载" : "查看");

        // 在对View进行填充后调用recordImpression，进行展现计费统计
        nrAd.recordImpression(convertView);

        return convertView;
    }

    /**
     * Computes the physical diagonal in inches from the pixel counts divided by the dots per inch
     * on each axis. For example, 1080×1920 pixels at 480 dpi gives 2.25 by 4.0 inches. That is a
     * diagonal of about 4.59 inches, so the screen is not small.
     */
    private boolean isSmallScreen(){
        WindowManager wm = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double diagonalLength = Math.sqrt(x + y);
        boolean isSmallScreen = diagonalLength <= 4.5;
        return isSmallScreen;
    }
}
