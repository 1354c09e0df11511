/*
 * Adapter that turns a list of SSOInfo into rows showing user name and mobile number, and on API
 * 26+ also the owning app's icon with rounded corners. SSODialogFragment calls getView directly to
 * build rows in a LinearLayout. setData replaces the contents of the adapter's own list, and
 * notifyDataSetChanged signals any observers.
 */
package com.meituan.passport.sso;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class SSOListAdapter extends BaseAdapter {

    private List<SSOInfo> ssoInfos;
    private Context context;

    SSOListAdapter(Context context) {
        this.context = context;
        ssoInfos = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return ssoInfos.size();
    }

    @Override
    public SSOInfo getItem(int position) {
        // Returns null for out-of-range positions such as -1 or size().
        if (position >= 0 && position < ssoInfos.size())
            return ssoInfos.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The selection-marker tint uses the common text color and is set only at inflation,
            // so reused rows keep it.
            convertView = LayoutInflater.from(context).inflate(R.layout.passport_dialog_sso, parent, false);
            //设置选中状态
            ViewCompat.setBackgroundTintList(convertView.findViewById(R.id.passport_sso_selected),
                    ColorStateList.valueOf(Utils.getCommonTextColor(context)));
        }
        String userName = ssoInfos.get(position).getSSOUserName(context);
        // The icon is looked up only on API 26+; older versions leave the image view as inflated.
        Bitmap appIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Utils.getAppIcon(context,
                ssoInfos.get(position).packagename) : null;
        // Name, number and icon are bound only when the user name is non-empty; otherwise the row
        // keeps whatever it held before.
        if (!TextUtils.isEmpty(userName)) {
            ((TextView) convertView.findViewById(R.id.passport_sso_name)).setText(userName);
            ((TextView) convertView.findViewById(R.id.passport_sso_phonenumber))
                    .setText(ssoInfos.get(position).mobile);
            if (appIcon != null) {
                ((ImageView) convertView.findViewById(R.id.passport_sso_icon)).setImageBitmap(Utils
                        .getRoundCornerBitmap(appIcon, appIcon.getWidth() / 5, 0));
            }
        }
        return convertView;
    }

    public List<SSOInfo> getData() {
        return ssoInfos;
    }

    public void setData(List<SSOInfo> ssoinfolist) {
        // Clears the list first, so it always mirrors the latest call; a null or empty argument
        // leaves it empty.
        ssoInfos.clear();
        if (ssoinfolist != null && ssoinfolist.size() > 0) {
            ssoInfos.addAll(ssoinfolist);
        }
        notifyDataSetChanged();
    }

}
