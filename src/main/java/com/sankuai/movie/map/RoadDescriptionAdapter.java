/*
 * Feeds a list with one text row per step of a single route path, for either a bus route or a
 * driving route. The constructor picks the path by index from the route result and keeps only that
 * path's step list, choosing which list by type. getCount and getItem tell the two modes apart by
 * which list is non-null. bindView branches on mode to build each row's text and left icon.
 */
package com.sankuai.movie.map;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteResult;

import java.util.List;

public class RoadDescriptionAdapter extends BaseAdapter {
    public class Holder {
        public TextView text;
    }

    private List<BusStep> busSteps;
    private List<DriveStep> driveSteps;
    private LayoutInflater inflater;
    private int mode;

    /**
     * type must match the real class of routeResult: SEARCH_BUS needs a BusRouteResult and any
     * other value needs a DriveRouteResult, or the cast throws ClassCastException. pathIndex must
     * also be within the result's paths.
     */
    public RoadDescriptionAdapter(Context context, RouteResult routeResult, int type, int pathIndex) {
        this.mode = type;
        if (type == RouteListActivity.SEARCH_BUS) {
            this.busSteps = ((BusRouteResult) routeResult).getPaths().get(pathIndex).getSteps();
        } else {
            this.driveSteps = ((DriveRouteResult) routeResult).getPaths().get(pathIndex).getSteps();
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The constructor sets exactly one of the two lists, so a non-null bus list means bus
        // mode.
        return this.busSteps != null ? this.busSteps.size() : this.driveSteps.size();
    }

    public Object getItem(int position) {
        return this.busSteps != null ? (Parcelable) this.busSteps.get(position) : (Parcelable) this.driveSteps.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = this.inflater.inflate(R.layout.slider_item, null);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        bindView(holder, position);
        return view;
    }

    private void bindView(Holder holder, int position) {
        Object item = getItem(position);
        // Stays -1 when mode is neither bus nor car, and the row then gets no description.
        int resourceID = -1;
        StringBuffer descriptionSB = new StringBuffer();
        if (this.mode == RouteListActivity.SEARCH_BUS) {
            RouteBusWalkItem walk;
            BusStep busStep = (BusStep) item;
            // A step without a bus line is a walking leg only.
            if (busStep.getBusLine() == null) {
                resourceID = R.drawable.ic_map_route_walk;
                walk = busStep.getWalk();
                // The distance is cut to whole metres before formatting, so 1234.9 shows as
                // "1.23公里".
                descriptionSB.append(" 步行 ").append(MapFormatter.meter2Kilometer((int) walk.getDistance()));
            } else {
                RouteBusLineItem busLine = busStep.getBusLine();
                if (busStep.getWalk() != null) {
                    // A bus step may begin with a walk to its departure station, and this prefix
                    // is added only when that walk exists.
                    descriptionSB.append(" 步行 ").append(MapFormatter.meter2Kilometer((int) busStep.getWalk().getDistance()));
                }
                // With a 350 m walk this gives " 步行 350米 到达 A\n 乘坐 B\n 途径 5站   C下车" over three
                // lines, where A is the departure station, B the line name and C the arrival
                // station.
                descriptionSB.append(" 到达 ").append(busLine.getDepartureBusStation().getBusStationName()).append("\n").append(" 乘坐 ").append(busLine.getBusLineName()).append("\n").append(" 途径 ").append(busLine.getPassStationNum()).append("站").append("   ").append(busLine.getArrivalBusStation().getBusStationName()).append("下车");
                resourceID = R.drawable.ic_map_route_bus;
            }
        } else if (this.mode == RouteListActivity.SEARCH_CAR) {
            DriveStep driveStep = (DriveStep) item;
            resourceID = R.drawable.ic_map_route_car;
            descriptionSB.append(driveStep.getInstruction());
        }
        String description = descriptionSB.toString();
        // Both branches set the text and icon on every bind, because a recycled row still shows
        // the previous step's text and icon.
        if (TextUtils.isEmpty(description)) {
            holder.text.setText("");
            holder.text.setCompoundDrawablesWithIntrinsicBounds(resourceID, 0, 0, 0);
            return;
        }
        holder.text.setText(description);
        holder.text.setCompoundDrawablesWithIntrinsicBounds(resourceID, 0, 0, 0);
    }
}
