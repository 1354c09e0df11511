/*
 * Opens a place in another installed map app chosen by the user. startOtherMap stores the point
 * and name in static fields and asks the package manager which activities handle geo: intents,
 * dropping a fixed set of packages. It then launches the only candidate directly, or shows a
 * dialog listing each candidate with its icon and label. The chosen package gets a geo: URI
 * carrying the point and name, except the package matched by isBaiduMap, which first gets its own
 * marker URI and falls back to geo: when nothing resolves it. The static fields are shared between
 * startOtherMap and startBaiduMap, so a launch uses the point and name from the latest
 * startOtherMap call.
 */
package com.sankuai.movie.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MapHelper {

    /**
     * Written by each startOtherMap call and read later by startBaiduMap, possibly after the user
     * picks from the dialog.
     */
    private static String sName = "";
    private static String sPoint = "";

    /**
     * 用其他地图应用显示地点
     *
     * @param activity Activity
     * @param context  Context
     * @param point    地点经纬度 32.323,32.323
     * @param name     地点名称
     */
    public static void startOtherMap(Activity activity, Context context, String point, String name) {
        sPoint = point;
        sName = name;
        // This probe uses a bare geo: URI, while chooseMaps queries again with the full URI, so
        // the two candidate lists can differ.
        List<ResolveInfo> otherMaps = checkMapApp(activity);
        if (!otherMaps.isEmpty()) {
            // For point "31.2,121.4" and name "Cinema", the URI is
            // "geo:31.2,121.4?q=31.2,121.4(Cinema)".
            chooseMaps(activity, context, "geo:" + point + "?q=" + point + "(" + name + ")");
        } else {
            Toast.makeText(activity, "没有检测到其他地图", Toast.LENGTH_SHORT).show();
        }
    }

    private static <T extends Collection> boolean isEmpty(T collection) {
        // Returns true only for a non-null collection with no elements; null counts as not empty.
        return collection != null && collection.isEmpty();
    }

    private static void chooseMaps(final Activity activity, final Context context, final String uri) {
        Uri uri1 = Uri.parse(uri);
        Intent intent = getGeoIntent();
        intent.setData(uri1);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        final List<ResolveInfo> resolveInfos = getUsedMapList(infos);

        // With no candidates nothing happens: no dialog is shown and no message appears.
        if (!isEmpty(resolveInfos)) {
            int size = resolveInfos.size();
            if (size == 1) {
                startMapActivity(activity, context, uri, resolveInfos.get(0).activityInfo.packageName);
            } else {
                final MapListAdapter adapter = new MapListAdapter(context, resolveInfos);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("请选择");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Ignores any index past the end of the captured candidate list.
                        if (i > size - 1) {
                            return;
                        }
                        String packageName = resolveInfos.get(i).activityInfo.packageName;
                        startMapActivity(activity, context, uri, packageName);
                    }
                });

                final AlertDialog dialog = builder.create();
                // Touching outside the dialog dismisses it without launching anything.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        }
    }


    private static boolean isBaiduMap(String packageName) {
        return "com.baidu.BaiduMap".equals(packageName);
    }

    private static void startMapActivity(Activity activity, Context context, String uri, String packageName) {
        Uri uri1 = Uri.parse(uri);
        Intent intent = getGeoIntent();
        intent.setData(uri1);
        // setPackage limits the intent to the chosen app, so no system chooser appears.
        intent.setPackage(packageName);
        if (isBaiduMap(packageName)) {
            startBaiduMap(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    private static void startBaiduMap(Context context, Intent intent) {
        String point = sPoint;
        // coord_type is fixed to gcj02, so the stored point is passed as that coordinate type.
        String baiduAPPUri = "bdapp://map/marker?coord_type=gcj02&location=" + point + "&title=" + sName;
        intent.setData(Uri.parse(baiduAPPUri));
        // If no activity resolves the marker URI, the intent falls back to the same geo: form used
        // for other apps, still limited to the chosen package.
        if (isEmpty(context.getPackageManager().queryIntentActivities(intent, 0))) {
            baiduAPPUri = "geo:" + point + "?q=" + point + "(" + sName + ")";
            intent.setData(Uri.parse(baiduAPPUri));
        }
        context.startActivity(intent);
    }

    private static List<ResolveInfo> checkMapApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = getGeoIntent();
        int flags = 0;
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, flags);
        return getUsedMapList(infos);
    }

    // 去掉不用于地点显示的地图应用
    private static List<ResolveInfo> getUsedMapList(List<ResolveInfo> infos) {
        // Removes entries in place through the iterator, so the list passed in is changed and
        // returned as the same object; null or empty input is returned untouched.
        if (infos != null && !infos.isEmpty()) {
            Iterator<ResolveInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                boolean flag = false;
                // Drops three fixed package names from the candidates.
                if ("com.google.earth".equals(resolveInfo.activityInfo.packageName)
                        || "com.tigerknows".equals(resolveInfo.activityInfo.packageName)
                        || "com.autonavi.xmgd.navigator.toc".equals(resolveInfo.activityInfo.packageName)) {

                    flag = true;
                }
                if (flag) {
                    iterator.remove();
                }
            }
        }
        return infos;
    }

    private static Intent getGeoIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("geo");
        Uri geo = builder.build();
        i.setData(geo);
        // CATEGORY_DEFAULT matches activities that can be started by an implicit intent.
        i.addCategory(Intent.CATEGORY_DEFAULT);
        return i;
    }

    /**
     * Lists the candidate map apps for the choice dialog, where a row's position is the index used
     * by the click handler.
     */
    static class MapListAdapter extends BaseAdapter {

        private List<ResolveInfo> mMaps;
        private LayoutInflater mInflater;
        private PackageManager mPm;

        public MapListAdapter(Context context, List<ResolveInfo> list) {
            mMaps = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPm = context.getPackageManager();
        }

        @Override
        public int getCount() {
            return mMaps.size();
        }

        @Override
        public Object getItem(int position) {
            return mMaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the dialog click handler uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            MapHolder holder;
            ResolveInfo map = (ResolveInfo) getItem(position);
            // Reuses a recycled row and its cached holder when one is given, which avoids
            // inflating the layout and looking up views again.
            if (convertView == null) {
                holder = new MapHolder();
                view = mInflater.inflate(R.layout.other_map_dialog_item, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.label = (TextView) view.findViewById(R.id.label);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MapHolder) view.getTag();
            }

            // The label and icon are loaded from the package manager on each bind, not cached.
            String label = map.loadLabel(mPm).toString();

            Drawable icon = map.loadIcon(mPm);

            holder.label.setText(label);
            holder.icon.setImageDrawable(icon);

            return view;
        }

        static class MapHolder {
            ImageView icon;
            TextView label;
        }
    }
}
