/*
 * Hosts a KNBWebCompat web component inside an activity and forwards lifecycle, result, permission
 * and back-press callbacks to it. The component is normally built during onCreate. On the first
 * instance created since the class was loaded, an intent extra "first" set to true defers
 * building: onResume posts a weakly held runnable 200 ms later, and that runnable calls
 * handleLifeCycle. handleLifeCycle builds the component and replays onStart/onResume according to
 * the status recorded in the meantime. An activity result that arrives before the component exists
 * is held in fields and delivered once it is built; subclasses hook creation through the
 * onWebCompat* methods.
 */
package com.sankuai.meituan.android.knb.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.android.knb.KNBRouterManager;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.util.UriUtil;

import java.lang.ref.WeakReference;

public class BaseKNBWebViewActivity extends AppCompatActivity {
    /**
     * Null until createCompat runs and again after onDestroy, so every forwarding callback checks
     * it first and is skipped while creation is deferred.
     */
    protected KNBWebCompat mKnbWebCompat = null;
    /**
     * 首次进入的标志
     */
    private boolean isFirst = false;
    /**
     * 是否已经读取过first标志
     */
    private static boolean hasCreated = false;
    /**
     * 之前是否finish
     */
    private static boolean hasFinished = false;
    /**
     * 在生命周期未准备就绪时保存onCreate的参数
     **/
    private Bundle createBundle;
    /**
     * Only ON_PAUSE, ON_RESUME and ON_DESTROY are compared, in handleLifeCycle, to decide which
     * callbacks to replay.
     */
    private static final int ON_CREATE = 0x0;
    private static final int ON_RESUME = 0x1;
    private static final int ON_PAUSE = 0x3;
    private static final int ON_DESTROY = 0x5;

    /**
     * 当前的生命周期
     **/
    private int status;
    /**
     * onActivityResult 消息在生命周期未准备之前接收的情况下，在此处保存
     **/
    private boolean hasResult;
    /**
     * Meaningful only while hasResult is true; resetResult sets both codes to -1 and the intent to
     * null.
     */
    private int requestCode;
    private int resultCode;
    private Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateSelf(savedInstanceState);
    }

    /**
     * onCreate中必须执行的代码，子类可复写
     */
    protected void onCreateSelf(Bundle savedInstanceState) {
        setContentView(R.layout.titans_base_activity);
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        status = ON_CREATE;
        Intent intent = getIntent();
        // hasCreated is static, so only the first instance reads "first"; later instances keep
        // isFirst false and build the component immediately.
        if (!hasCreated) {
            hasCreated = true;
            if (intent != null) {
                //只有第一次进入时才会读取first
                isFirst = intent.getBooleanExtra("first", false);
            }
        }
        if (!isFirst) { // 否则  first为true时 先不初始化 延迟到onResume之后
            createCompat(savedInstanceState);
        }else {
            // Kept so handleLifeCycle can later pass the saved state to onActivityCreated.
            createBundle = savedInstanceState;
        }
    }

    /**
     * onWebCompatCreate must assign mKnbWebCompat before the next line dereferences it, so an
     * override has to set the field. The view is then created, optionally wrapped, attached, and
     * only afterwards told onActivityCreated.
     */
    private void createCompat(final Bundle savedInstanceState) {
        onWebCompatCreate();
        mKnbWebCompat.onCreate(this, handleIntent());
        onWebCompatCreated();
        View view = mKnbWebCompat.onCreateView(getLayoutInflater(), null);
        View customView = onWebCompatViewCreated(view);
        ((FrameLayout)findViewById(R.id.content)).addView(customView == null ? view : customView, new FrameLayout.LayoutParams(-1, -1));
        mKnbWebCompat.onActivityCreated(savedInstanceState);
        onWebCompatActivityCreated();
    }

    protected void onWebCompatCreate(){
        mKnbWebCompat = KNBWebCompactFactory.getKNBCompact(0, this);
    }

    protected void onWebCompatCreated(){

    }

    protected View onWebCompatViewCreated(View root){
        return root;
    }

    protected void onWebCompatActivityCreated(){
        // Registers this activity under the page URL; onDestroy pops it again.
        KNBRouterManager.getInstance().pushActivity(mKnbWebCompat.getWebHandler().getUrl(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        status = ON_RESUME;

        if (isFirst) {
            // Clearing isFirst makes later resumes forward normally. Until the runnable fires,
            // mKnbWebCompat stays null, so pause/start/stop are skipped here and replayed from
            // status instead.
            new Handler(getMainLooper()).postDelayed(new DelayRunnable(this), 200);
            this.isFirst = false;
        } else if (mKnbWebCompat != null) {
            mKnbWebCompat.onResume();
        }
    }

    private void resetResult() {
        hasResult = false;
        requestCode = -1;
        resultCode = -1;
        intent = null;
    }

    /**
     * Holds the activity weakly, so the queued post does not keep it reachable; if it has been
     * collected, run does nothing.
     */
    private static class DelayRunnable implements Runnable {

        WeakReference<BaseKNBWebViewActivity> reference;

        public DelayRunnable(BaseKNBWebViewActivity baseKNBWebViewActivity) {
            reference = new WeakReference<>(baseKNBWebViewActivity);
        }

        @Override
        public void run() {
            BaseKNBWebViewActivity baseKNBWebViewActivity = reference.get();
            if (baseKNBWebViewActivity != null) {
                baseKNBWebViewActivity.handleLifeCycle();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onSaveInstanceState(savedInstanceState);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        status = ON_PAUSE;
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        status = ON_DESTROY;
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onDestroy();
            KNBRouterManager.getInstance().popActivity(this);
            mKnbWebCompat = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onActivityResult(requestCode, resultCode, data);
            // Also clears any result left over from before creation.
            resetResult();
        } else {
            // Only one pending result is kept; a second result before creation overwrites the
            // first.
            hasResult = true;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.intent = data;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the compat does so.
        if (mKnbWebCompat != null) {
            mKnbWebCompat.onBackPressed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // hasFinished is static, so this task-id check runs only on the first onPostResume since
        // the class was loaded, for any instance.
        if (!hasFinished && getTaskId() == -1) {
            finish();
        }
        hasFinished = true;
    }

    /**
     * Copies the extras, swallowing any failure from putAll, then adds the data URI's query
     * parameters through UriUtil. The merged bundle is passed to the compat's onCreate.
     */
    protected Bundle handleIntent() {
        Bundle intentBundle = new Bundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                intentBundle.putAll(bundle);
            } catch (Exception e) {

            }
        }
        Uri uri = getIntent().getData();
        if(uri != null){
            UriUtil.fillQueryParameterInBundle(uri, intentBundle);
        }
        return intentBundle;
    }

    /**
     * Example: if the user paused within the 200 ms delay, status is ON_PAUSE and only onStart is
     * replayed; if still resumed, onStart and onResume are replayed; if destroyed, nothing is
     * built.
     */
    public void handleLifeCycle(){
        if(status == ON_DESTROY){
            return;
        }
        createCompat(createBundle);
        if(status == ON_PAUSE) {
            mKnbWebCompat.onStart();
        } else if(status == ON_RESUME) {
            mKnbWebCompat.onStart();
            mKnbWebCompat.onResume();
        }
        if(hasResult){
            mKnbWebCompat.onActivityResult(requestCode, resultCode , intent);
            resetResult();
        }
    }
}
