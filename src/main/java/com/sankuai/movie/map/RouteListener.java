/*
 * Callbacks that RouteService makes around an asynchronous route search: onPre first, then a
 * result, empty or error callback, then onFinally.
 */
package com.sankuai.movie.map;

import com.amap.api.services.route.RouteResult;

public interface RouteListener {
    
    /**一些小百分比提示*/
    public void onProcess(int process);
    
    /**成功返回路线列表*/
    public void onSuccess(RouteResult routeResult, int routeType);
    
    /**请求之前*/
    public void onPre();
    
    /**请求无数据*/
    public void onNodate();

    /**最后的*/
    public void onFinally();
    
    /**请求错误*/
    public void onException(Exception e);
    
}
