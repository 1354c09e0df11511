/*
 * Runs asynchronous bus or driving searches with the route search SDK and reports them to a single
 * RouteListener. getRoutes records the requested type, calls onPre and starts the query. The SDK
 * later calls one of the on…Searched methods, which pass a non-null result to onSearchEnd; that
 * method picks onSuccess, onNodate or onException and then calls onFinally. setListener must be
 * called before getRoutes. The class also hands a destination to an external map app.
 */
package com.sankuai.movie.map;

import android.app.Activity;
import android.content.Context;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sankuai.common.utils.Utils;

/**
 * 路线解析的内部服务类
 * 
 * 
 */
public class RouteService implements RouteSearch.OnRouteSearchListener {
    
    /**
     * Must be set before getRoutes, since every callback goes to it.
     */
    private RouteListener listener;
    /**路线解析的类型*/
    private int currentRouteType = 0;
    
    /**上下文*/
    private Context context;
    
    /**计算*/
    private RouteSearch routeSearch;
    
    private String cityName;
    
    public RouteService(Context context, String cityName) {
        this.context = context;
        // Registers this object so that the SDK's search callbacks arrive here.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        this.cityName = cityName;
    }
    
    public void setListener(RouteListener listener) {
        this.listener = listener;
        
    }
    
    //调用其他地图应用
    public void locatingByOtherMap(Activity activity, Context context, double cinemaLat, double cinemaLng, String merchantName) {
        // Passes the destination as "lat,lng", so 31.2 and 121.5 become "31.2,121.5"; if this
        // throws, a message is shown instead.
        try {
            MapHelper.startOtherMap(activity, context, cinemaLat+","+ cinemaLng, merchantName);
        } catch (Exception e) {
            Utils.msgShow(context, "没有安装地图应用");
        }
    }
    
    /**
     * 查询公交或驾车路径数据
     * 
     * @param fromAndTo
     *            起点和终点坐标
     * @param type
     *            路线类型，1：公交，2：驾车
     */
    public void getRoutes(RouteSearch.FromAndTo fromAndTo, int type) {
        
        // Stored so that onSearchEnd can report the type with a success, because the result
        // callbacks do not carry it.
        currentRouteType = type;
        
        // Runs before the query starts, so the listener can show progress first.
        listener.onPre();
        
        // Only SEARCH_BUS and SEARCH_CAR start a query; for any other type, onPre is followed by
        // no further callback.
        switch (type) {
        case RouteListActivity.SEARCH_BUS:// 公交路线查询
            RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(busQuery);// 异步路径规划公交模式查询
            break;
        case RouteListActivity.SEARCH_CAR:
            RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(driveQuery);// 异步路径规划汽车模式查询
            break;
        }
        
    }
    
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        
        // A null result or a null path list returns without calling the listener.
        if (busRouteResult == null || busRouteResult.getPaths() == null) {
            return;
        }
        // An empty path list sets isEmpty, which makes onSearchEnd choose onNodate.
        onSearchEnd(busRouteResult, errorCode, busRouteResult.getPaths().size() <= 0 ? true : false);
        
    }
    
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        
        if (driveRouteResult == null || driveRouteResult.getPaths() == null) {
            return;
        }
        onSearchEnd(driveRouteResult, errorCode, driveRouteResult.getPaths().size() <= 0 ? true : false);
        
    }
    
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // Walk and ride results are handled the same way, though getRoutes starts only bus and
        // drive searches.
        if (walkRouteResult == null || walkRouteResult.getPaths() == null) {
            return;
        }
        onSearchEnd(walkRouteResult, errorCode, walkRouteResult.getPaths().size() <= 0 ? true : false);
    }
    
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        if (rideRouteResult == null || rideRouteResult.getPaths() == null) {
            return;
        }
        onSearchEnd(rideRouteResult, errorCode, rideRouteResult.getPaths().size() <= 0 ? true : false);
    }
    
    /**
     * 根据错误码和结果是否为空通知监听器
     * 
     * @param routeResult
     * @param errorCode
     * @param isEmpty
     */
    private void onSearchEnd(RouteResult routeResult, int errorCode, boolean isEmpty) {
        
        // Only error code 1000 counts as success; any other code becomes onException with a
        // NullPointerException carrying a message.
        if (errorCode == 1000) {
            if (isEmpty) {
                listener.onNodate();
            } else {
                listener.onSuccess(routeResult, currentRouteType);
            }
        } else {
            listener.onException(new NullPointerException("查询路线出错了"));
        }
        
        // Runs after every outcome that reaches this method, closing the progress opened in onPre.
        listener.onFinally();
    }
}
