/*
 * Shows up to four bus or driving routes between a start point and a cinema. The user can swap the
 * two ends, switch mode, and set the start either from a new location fix or from a point picked
 * on a map. Each search first looks in a small in-memory cache keyed by start, end and mode. A
 * miss goes through RouteService, whose RouteListener callbacks show progress, cache the result,
 * and either rebuild the list or show the error view. The isBack flag records whether the ends are
 * swapped and decides which slot, start or end, a new user position fills. Tapping a row opens
 * RouteActivity with the full result and the chosen path index.
 */
package com.sankuai.movie.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.common.utils.DialogUtils;
import com.sankuai.movie.map.base.DrareVelMapBaseActivty;
import com.sankuai.movie.map.base.DrareVelMapConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 路线列表页面
 * 
 */
public class RouteListActivity extends DrareVelMapBaseActivty implements ActionBar.TabListener {
    
    /**
     * Mode values shared with RouteService.getRoutes and stored in CacheResult; getRoutes starts
     * no query for any other value.
     */
    public static final int SEARCH_BUS =1;
    public static final int SEARCH_CAR =2;
    /**公交查询*/
    private ImageView busView;
    /**驾车查询*/
    private ImageView driveView;
    /**起始点视图*/
    private TextView fromPostionView;
    /**终点视图*/
    private TextView toPostionView;
    /**交换按钮*/
    private ImageView exchangeImageView;
    /**线路查询的类型*/
    private int mode = SEARCH_BUS;
    
    /**起始点经纬度*/
    private LatLonPoint startPoint;
    /**终点经纬度*/
    private LatLonPoint endPoint;
    
    /**
     * Labels for the start-point dialog: index 0 is the positive button, which relocates, and
     * index 1 is the negative button, which opens map picking.
     */
    private final String[] ITEMS = {"我的位置","在地图上选取"};
    /**起点和终点是否已交换*/
    private boolean isBack = false;
    /**缓存路线*/
    private LinkedList<CacheResult> cacheRoute;
    
    /**线路列表*/
    private LinearLayout itemContent;
    /**路线解析服务类*/
    private RouteService routeService;
    
    /**故障页*/
    private View errorPop;
    /**内容*/
    private ScrollView scrollView;
    
    private String merchantName;
    private double cinemaLng;
    private double cinemaLat;
    
    private Button changeMap;
    
    /**
     * RouteService calls this in order: onPre, then one of onSuccess, onNodate or onException,
     * then onFinally.
     */
    private RouteListener routeListener = new RouteListener() {
        
        @Override
        public void onSuccess(RouteResult routeResult, int routeType) {
            try {
                List<Path> pathList = new ArrayList<Path>();
                // The cast follows routeType, which RouteService takes from the mode passed to
                // getRoutes.
                if(routeType == SEARCH_BUS) {
                    pathList.addAll(((BusRouteResult) routeResult).getPaths());
                }else if(routeType == SEARCH_CAR) {
                    pathList.addAll(((DriveRouteResult)routeResult).getPaths());
                }
                
                if (scrollView != null && errorPop != null) {
                    if (pathList.isEmpty()) {
                        scrollView.setVisibility(View.GONE);
                        errorPop.setVisibility(View.VISIBLE);
                    } else {
                        // Keeps at most MAX_NUM (4) results: with four cached, poll drops the
                        // oldest before the new one is appended, so the cache is first-in,
                        // first-out.
                        if (cacheRoute.size() >= MAX_NUM) {
                            cacheRoute.poll();
                        }
                        // The key uses the start and end points current when the result arrives,
                        // so a later lookup matches only while those points are unchanged.
                        CacheResult result = new CacheResult(startPoint, endPoint, routeType, routeResult,
                                pathList);
                        cacheRoute.offer(result);
                        updateRoute(result);
                    }
                }
            } catch (Exception e) {
            }
        }
        
        @Override
        public void onProcess(int process) {
        }
        
        @Override
        public void onPre() {
            // Shown at the start of each query and hidden again in onFinally.
            showProgress(getString(R.string.route_waitingfor_search), null );
            if (errorPop != null) {
                errorPop.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onNodate() {
            // A result with no paths hides the list and shows the error view.
            if (errorPop != null && itemContent != null) {
                errorPop.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onFinally() {
            hideProgress();
        }
        
        @Override
        public void onException(Exception e) {
            // A failed search is shown the same way as an empty one.
            if (errorPop != null && itemContent != null) {
                errorPop.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }
    };
    
    private boolean isLocating = false;
    
    /**
     * Location loader callbacks; startLocating starts the loader with id 10.
     */
    private LoaderManager.LoaderCallbacks<Location> locateLoaderCallback = new LoaderManager.LoaderCallbacks<Location>() {
        
        @Override
        public Loader<Location> onCreateLoader(int id, Bundle args) {
            return DrareVelMapConfig.getLocationLoaderFactory(getApplicationContext()).createLocationLoader(
                    RouteListActivity.this, LocationLoaderFactory.LoadStrategy.refresh);
        }
        
        @Override
        public void onLoaderReset(Loader<Location> loader) {
        }
        
        @Override
        public void onLoadFinished(Loader<Location> loader, Location location) {
            // Cleared first so that startLocating can run again whatever the outcome.
            isLocating = false;
            if (location != null) {
                try {
                    // The fix fills the start slot, or the end slot when the ends are swapped;
                    // search(true) then queries or reads the cache, because a start point now
                    // exists.
                    setMyPosition(location.getLatitude(), location.getLongitude());
                    
                    search(true);
                } catch (Exception e) {
                }
            } else {
                // On failure, the label of the slot that would hold my position shows the error,
                // and no search runs.
                DialogUtils.showToast(RouteListActivity.this, "定位失败");
                (isBack ? toPostionView : fromPostionView).setText("定位失败");
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_route);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(0xF5F5F5));
        
        View customView = LayoutInflater.from(this).inflate(R.layout.routelist_actionbar_view, null);
        actionBar.setCustomView(customView);
        
        View backView = customView.findViewById(R.id.home);
        backView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // The mode icons live in the custom action bar view, not in the content layout.
        busView = ((ImageView)customView.findViewById(R.id.bus));
        driveView = ((ImageView)customView.findViewById(R.id.drive));
        
        fromPostionView = (TextView)findViewById(R.id.from_add);
        toPostionView = (TextView)findViewById(R.id.to_add);
        exchangeImageView = (ImageView)findViewById(R.id.exchange);
        itemContent = (LinearLayout)findViewById(R.id.list);
        errorPop = findViewById(R.id.error_pop);
        changeMap = (Button) findViewById(R.id.changemap);
        scrollView = (ScrollView)findViewById(R.id.scroll);
        
        // -1 means no known position, which makes initData start locating.
        double myLat = -1d;
        double myLng = -1d;
        
        String cityName = "";
        
        Intent intent = getIntent();
        
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            cityName = bundle.getString("cityName");
            merchantName = bundle.getString("name");
            
            // The lat and lng extras must be numeric strings; parseDouble throws on null or on
            // other text.
            cinemaLat = Double.parseDouble(bundle.getString("lat"));
            
            cinemaLng = Double.parseDouble(bundle.getString("lng"));
            
            // localPoint has the form "lat,lng": "31.2,121.5" gives myLat 31.2 and myLng 121.5;
            // without a comma, the -1 defaults stay.
            String temp = bundle.getString("localPoint");
            if (temp != null && temp.contains(",")) {
                String[] array = temp.split(",");
                myLat = Double.parseDouble(array[0]);
                myLng = Double.parseDouble(array[1]);
            }
        }
        
        // RouteService uses the city name for bus queries.
        routeService = new RouteService(this, cityName);
        routeService.setListener(routeListener);
        
        // The cache must exist before the first search, because routeListener and findCachedRoute
        // read it.
        cacheRoute = new LinkedList<RouteListActivity.CacheResult>();
        
        initView();
        
        initData(myLat, myLng, cinemaLat, cinemaLng);
        
        // Runs with isInitialize true: if no start point exists yet because locating is pending,
        // it returns quietly and onLoadFinished searches later.
        search(true);
        // A blue start label and a grey end label mark the unswapped state; exchange flips these
        // colours.
        fromPostionView.setTextColor(Color.parseColor("#149df0"));
        toPostionView.setTextColor(Color.parseColor("#999999"));
    }
    
    private void initData(double myLat, double myLng, double toLat, double toLng) {
        // The cinema becomes the end point only when both coordinates are positive; 0 or negative
        // values leave endPoint null.
        if (toLat > 0 && toLng > 0) {
            endPoint = new LatLonPoint(toLat, toLng);
        }
        toPostionView.setText(merchantName);
        
        // A caller position with either coordinate positive is used directly; otherwise a location
        // fix is requested.
        if (myLat > 0 || myLng > 0) {
            setMyPosition(myLat, myLng);
        } else {
            startLocating();
        }
        
    }
    /**
     * 我的位置
     * 
     * @param myLat
     * @param myLng
     */
    private void setMyPosition(double myLat, double myLng) {
        // When the ends are swapped, my position sits in the end slot, so it replaces endPoint and
        // the destination label.
        if (isBack) {
            endPoint = getThePoint(myLat, myLng);
            toPostionView.setText(R.string.route_my_position);
        } else {
            startPoint = getThePoint(myLat, myLng);
            fromPostionView.setText(R.string.route_my_position);
        }
    }
    
    private LatLonPoint getThePoint(double lat, double lng) {
        return new LatLonPoint(lat, lng);
    }
    
    private void startLocating() {
        // Ignores calls while a fix is pending, so repeated taps start only one request.
        if (isLocating) {
            return;
        }
        // Shows the loading text in the label of the slot that will receive the fix.
        if (isBack) {
            toPostionView.setText(R.string.location_loading);
        } else {
            fromPostionView.setText(R.string.location_loading);
        }
        isLocating = true;
        // restartLoader makes an existing loader with id 10 load again, whereas initLoader would
        // hand back the loader already made; initLoader creates the loader the first time.
        Loader<Location> loader = getSupportLoaderManager().getLoader(10);
        if (loader != null) {
            getSupportLoaderManager().restartLoader(10, null, locateLoaderCallback);
        } else {
            getSupportLoaderManager().initLoader(10, null, locateLoaderCallback);
        }
    }
    
    public void initView() {
        fromPostionView.setOnClickListener(clickListener);
        toPostionView.setOnClickListener(clickListener);
        exchangeImageView.setOnClickListener(clickListener);
        busView.setOnClickListener(clickListener);
        driveView.setOnClickListener(clickListener);
        changeMap.setOnClickListener(clickListener);
    }
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        
    }
    
    /**
     * 设置起始点
     */
    private void showChoseDialog() {
        
        // Offers two ways to set the point: relocating through startLocating, or
        // SelectPointActivity, whose result arrives in onActivityResult under REQUEST_CODE_MAP.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置起点");
        builder.setPositiveButton(ITEMS[0], new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLocating();
            }
        });
        builder.setNegativeButton(ITEMS[1], new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), SelectPointActivity.class);
                // Passes the current start point to the picker, or 0 for each coordinate when none
                // is set.
                intent.putExtra("lat", startPoint != null ? startPoint.getLatitude() : 0);
                intent.putExtra("lng", startPoint != null ? startPoint.getLongitude() : 0);
                startActivityForResult(intent, REQUEST_CODE_MAP);
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
    
    /**
     * 交换
     */
    private void exchange(boolean isBack) {
        
        // Swaps the points and the label texts together so each label keeps naming its point; the
        // isBack argument only picks which label turns blue.
        LatLonPoint temp = endPoint;
        endPoint = startPoint;
        startPoint = temp;
        
        CharSequence txt = fromPostionView.getText();
        fromPostionView.setText(toPostionView.getText());
        
        toPostionView.setText(txt);
        if (isBack) {
            fromPostionView.setTextColor(Color.parseColor("#999999"));
            toPostionView.setTextColor(Color.parseColor("#149df0"));
        } else {
            fromPostionView.setTextColor(Color.parseColor("#149df0"));
            toPostionView.setTextColor(Color.parseColor("#999999"));
        }
    }
    
    private static final int MAX_NUM = 4;
    
    /**
     * Scans at most four entries and returns the first that matches start, end and mode, or null.
     */
    private CacheResult findCachedRoute(LatLonPoint from, LatLonPoint to, int mode) {
        int currentSize = cacheRoute.size();
        for (int i = 0; i < currentSize; i++) {
            CacheResult result = cacheRoute.get(i);
            
            if (result.equals(from, to, mode)) {
                return result;
            }
        }
        return null;
    }
    
    /**
     * 查询路线
     */
    private void search(boolean isInitialize) {
        
        // Updates the mode icons first, so they follow mode even when no search follows.
        setViewSelected();
        
        // During setup, a missing start means a fix is still on the way, so it returns without a
        // toast; a user action gets the toast below instead.
        if (isInitialize && startPoint == null) {
            return;
        }
        
        if (startPoint == null) {
            DialogUtils.showToast(getApplicationContext(), R.string.location_address_load);
            return;
        }
        
        // A cached result for the same start, end and mode is shown without a new query; otherwise
        // RouteService answers through routeListener.
        CacheResult result = findCachedRoute(startPoint, endPoint, mode);
        
        if (result != null) {
            updateRoute(result);
        } else {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            routeService.getRoutes(fromAndTo, mode);
        }
    }
    
    private void addViews(final CacheResult cacheRouteResult) {
        
        if (cacheRouteResult == null) {
            return;
        }
        
        // Clears the old rows so a new result never mixes with the previous list.
        itemContent.removeAllViews();
        
        int mode = cacheRouteResult.getMode();
        
        List<Path> paths = cacheRouteResult.getPaths();
        // Shows at most four paths (indices 0 to 3), however many the result holds.
        for (int i = 0; i < paths.size() && i <= 3; i++) {
            
            // Element 0 is the road summary and element 1 the distance and time line, both from
            // analysisPathData.
            final String[] dateArr = analysisPathData(paths.get(i), mode);
            
            View view = getLayoutInflater().inflate(R.layout.route_list_item, null);
            TextView road = (TextView)view.findViewById(R.id.road);
            TextView length = (TextView)view.findViewById(R.id.length);
            
            road.setText(dateArr[0]);
            length.setText(dateArr[1]);
            
            itemContent.addView(view);
            // Copied to a final local so that the click handler opens the path this row shows.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RouteActivity.class);
                    Bundle bundle = new Bundle();
                    
                    // RouteActivity receives the whole result plus the index, the mode and the
                    // same texts this row shows.
                    bundle.putParcelable("route_result", cacheRouteResult.getRouteResult());
                    bundle.putInt("path_index", finalI);
                    bundle.putString("road_description", dateArr[0]);
                    bundle.putString("path_distance", dateArr[1]);
                    bundle.putInt("mode", cacheRouteResult.getMode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        
        //如果有路线才有第三方提供的，说明没有路线就不加第三方提供
        if (paths.size() > 0) {
            // Appended after the route rows, only when at least one path exists; it hands the
            // cinema to an external map app.
            View view = getLayoutInflater().inflate(R.layout.map_other_route, itemContent, false);
            view.findViewById(R.id.other_map).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    routeService.locatingByOtherMap(RouteListActivity.this, getApplicationContext(), cinemaLat, cinemaLng, merchantName);
                }
            });
            itemContent.addView(view);
        }
        
    }
    
    private void updateRoute(CacheResult routeResult) {
        // Makes the list visible and hides the error view before rebuilding the rows.
        scrollView.setVisibility(View.VISIBLE);
        errorPop.setVisibility(View.GONE);
        addViews(routeResult);
    }
    
    /**
     * 解析 公交结果和驾车结果
     * 
     * @param path
     * @param mode
     * @return
     */
    public String[] analysisPathData(Path path, int mode) {
        
        // Returns {road summary, details}: in bus mode the summary chains bus line names; for
        // driving it picks up to three road names.
        StringBuffer road = new StringBuffer();
        StringBuffer etc = new StringBuffer();
        
        if (mode == SEARCH_BUS) {
            
            // The cast relies on mode matching the path type; driving checks instanceof instead,
            // so other combinations return two empty strings.
            BusPath busPath = (BusPath)path;
            
            List<BusStep> steps = busPath.getSteps();
            for (BusStep step : steps) {
                
                // Steps without a bus line add no name.
                if (step == null || step.getBusLine() == null) {
                    continue;
                }
                
                String busLineName = step.getBusLine().getBusLineName();
                
                // Text from the first "(" onward is dropped, so "12路(A-B)" becomes "12路".
                int leftBracketIndex = busLineName.indexOf("(");
                
                if (leftBracketIndex != -1) {
                    busLineName = busLineName.substring(0, leftBracketIndex);
                }
                
                // Names after the first are joined with an arrow.
                if (!TextUtils.isEmpty(road)) {
                    road.append(" → ");
                    road.append(busLineName);
                    
                } else {
                    road.append(busLineName);
                }
            }
            
            // The details are total distance, travel time, walking distance and fare in yuan,
            // separated by bars; each value is truncated to int before formatting, so a fare of
            // 2.5 shows as 2.
            etc.append(MapFormatter.meter2Kilometer((int)busPath.getDistance()));
            etc.append(" | ");
            etc.append(MapFormatter.stringForTime((int)busPath.getDuration()));
            etc.append(" | ");
            etc.append(MapFormatter.meter2Kilometer((int)busPath.getWalkDistance()));
            etc.append(" |");
            etc.append((int)busPath.getCost());
            etc.append("元");
        } else if (path instanceof DrivePath) {
            
            DrivePath drivePath = (DrivePath)path;
            List<DriveStep> steps = drivePath.getSteps();
            
            List<String> roadList = new ArrayList<String>();
            
            // Collapses runs of the same road: A, A, B, A gives A, B, A, so a road repeats only
            // when the route comes back to it.
            for (DriveStep step : steps) {
                
                if (step == null) {
                    continue;
                }
                
                String str = step.getRoad();
                
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                
                if (roadList.isEmpty()) {
                    roadList.add(str);
                    
                } else {
                    if (!roadList.get(roadList.size() - 1).equals(str)) {
                        roadList.add(str);
                    }
                }
            }
            
            // One road is shown alone and two are joined; with more than two, the first, a middle
            // one and the last are shown.
            int leng = roadList.size();
            
            if (leng == 1) {
                road.append(roadList.get(0));
            } else if (leng == 2) {
                road.append(roadList.get(0));
                road.append(" → ");
                road.append(roadList.get(1));
            } else if (leng > 2) {
                //取到中间结点
                int differ = leng % 2;
                // For four roads, differ is 0 and middle is 4/2 = 2, which gives roads 0, 2 and 3;
                // for five roads, middle is 2 + 1 = 3.
                int middle = leng / 2;
                if (differ != 0) {
                    middle++;
                }
                
                road.append(roadList.get(0));
                road.append(" → ");
                road.append(roadList.get(middle));
                road.append(" → ");
                road.append(roadList.get(roadList.size() - 1));
                
            }
            
            // The driving details carry only distance and time.
            etc.append(MapFormatter.meter2Kilometer((int)drivePath.getDistance()));
            etc.append(" | ");
            etc.append(MapFormatter.stringForTime((int)drivePath.getDuration()));
        }
        
        return new String[] { road.toString(), etc.toString() };
    }
    
    /**
     * 设置被选中的view
     */
    private void setViewSelected() {
        // Any mode other than SEARCH_BUS highlights the drive icon.
        if (mode == SEARCH_BUS) {
            busView.setSelected(true);
            driveView.setSelected(false);
            
        } else {
            busView.setSelected(false);
            driveView.setSelected(true);
        }
    }
    
    private static final int REQUEST_CODE_MAP = 1;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            
            // Both address labels open the start-point dialog only while the ends are not swapped;
            // while swapped, taps on them do nothing.
            switch (view.getId()) {
            case R.id.from_add: //我的位置-地图选取
                
                if (!isBack) {
                    showChoseDialog();
                }
                
                break;
            case R.id.to_add:
                if (!isBack) {
                    showChoseDialog();
                }
                break;
            case R.id.exchange:
                // Toggles isBack, swaps the points and labels, then searches with isInitialize
                // false, so a missing start shows a toast.
                if (isBack) {
                    isBack = false;
                } else {
                    isBack = true;
                }
                
                exchange(isBack);
                
                search(false);
                break;
            case R.id.bus:
                mode = SEARCH_BUS;
                search(false);
                break;
            case R.id.drive:
                // Hides any error view left from the last search before searching by car.
                errorPop.setVisibility(View.GONE);
                mode = SEARCH_CAR;
                search(false);
                break;
            case R.id.changemap:
                routeService.locatingByOtherMap(RouteListActivity.this, getApplicationContext(), cinemaLat, cinemaLng, merchantName);
                break;
            default:
                break;
            }
        }
    };

    
    /**
     * 缓存路线
     * 
     * 
     */
    public class CacheResult {
        
        /**
         * Route cache entry: from, to and mode form the key, routeResult goes to RouteActivity,
         * and paths feed the list rows.
         */
        private LatLonPoint from;
        private LatLonPoint to;
        private int mode;
        private RouteResult routeResult;
        private List<Path> paths;
        
        public CacheResult(LatLonPoint from, LatLonPoint to, int mode, RouteResult routeResult,
                List<Path> paths) {
            super();
            this.from = from;
            this.to = to;
            this.mode = mode;
            this.routeResult = routeResult;
            this.paths = paths;
        }
        
        public boolean equals(LatLonPoint from, LatLonPoint to, int mode) {
            // An overload rather than Object.equals; it compares mode first, then the points with
            // LatLonPoint.equals.
            if (this.mode == mode && this.from.equals(from) && this.to.equals(to)) {
                return true;
            }
            
            return false;
        }
        
        public RouteResult getRouteResult() {
            return routeResult;
        }
        
        public List<Path> getPaths() {
            return paths;
        }
        
        public LatLonPoint getFrom() {
            return from;
        }
        
        public LatLonPoint getTo() {
            return to;
        }
        
        public int getMode() {
            return mode;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MAP) {
            // Handles the map picker's result; clearing isLocating lets a later relocation start.
            isLocating = false;
            // With no data intent, nothing changes.
            if (data != null) {
                // Missing extras default to -1.
                Double lat = data.getDoubleExtra("lat", -1);
                Double lng = data.getDoubleExtra("lng", -1);
                
                // The picked point fills the slot that holds my position: the end when swapped,
                // the start otherwise.
                if (isBack) {
                    endPoint = new LatLonPoint(lat, lng);
                    toPostionView.setText(R.string.route_choose_position);
                } else {
                    startPoint = new LatLonPoint(lat, lng);
                    fromPostionView.setText(R.string.route_choose_position);
                }
                
                // search(true) returns quietly if the start is still unset.
                search(true);
            }
        }
    }
}
