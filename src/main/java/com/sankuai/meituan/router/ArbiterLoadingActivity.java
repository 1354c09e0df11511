/*
 * Shows a short-lived loading screen while a route handler decides which page to open. The route
 * key comes from an intent extra or, failing that, from the intent's data URI, and it selects a
 * PageRouteHandler through RouteInstrumentation. When a handler is found, its theme is applied,
 * its content view (or a default centred spinner) is shown, and it receives the original intent.
 * Destroy and activity-result events go to the same handler with the same original intent. Every
 * startActivity call made by this activity also finishes it, so the launched page takes its place.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;

public class ArbiterLoadingActivity extends Activity {

    /**
     * Chosen once in onCreate and stays null when no handler matches; onDestroy and
     * onActivityResult then use their fallbacks.
     */
    private PageRouteHandler pagerRouter;
    private Intent originalIntent;

    @Override
    public void startActivity(Intent intent) {
        // Goes through the two-argument overload so both paths finish this activity.
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Finishing right after the launch keeps the loading screen off the back stack, so Back
        // from the target page does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, which is why this runs first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // forward the original intent when the component has been changed

        Intent intent = getIntent();
        // A changed-component intent carries the real intent in "originIntent", which is
        // relaunched directly; startActivity also finishes this activity.
        if (intent.getBooleanExtra("componentChanged", false)) {
            intent = intent.getParcelableExtra("originIntent");
            startActivity(intent);
            return;
        }

        String lastRouteKey = intent.getStringExtra(PageRouteHandler.KEY_INTENT_ROUTE_KEY);
        if (TextUtils.isEmpty(lastRouteKey)) {
            Uri uri = intent.getData();
            if (uri != null) {
                lastRouteKey = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            }
            RouteInstrumentation.triggerServiceLoaderRegisterIfNeed();
            // On a first entry, a copy of the incoming intent serves as the original; on a
            // re-entry with a route key, the original travels in an extra.
            originalIntent = new Intent(intent);
        } else {
            originalIntent = intent.getParcelableExtra(PageRouteHandler.KEY_INTENT_EXTRA_ORIGINAL_INTENT);
        }

        pagerRouter = RouteInstrumentation.getPageRouteHandler(lastRouteKey);

        if (pagerRouter != null) {
            int themeId = pagerRouter.getLoadingThemeId();
            if(themeId != -1) {
                getTheme().applyStyle(themeId, true);
            }

            View contentView = pagerRouter.getLoadingContentView(this);
            // The fallback is a full-size transparent vertical layout that centres a 26 dp
            // ProgressBar.
            if (contentView == null) {
                LinearLayout rootView = new LinearLayout(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                rootView.setOrientation(LinearLayout.VERTICAL);
                rootView.setLayoutParams(lp);
                rootView.setVerticalGravity(Gravity.CENTER);
                rootView.setHorizontalGravity(Gravity.CENTER);
                rootView.setBackgroundColor(0x00000000);

                ProgressBar pb = new ProgressBar(this);
                rootView.addView(pb, dp2Px(26), dp2Px(26));
                contentView = rootView;
            }
            setContentView(contentView);

            // Handlers always get a non-null intent, even when the re-entry extra was absent.
            if (originalIntent == null) {
                originalIntent = new Intent();
            }

            pagerRouter.onLoadingActivityCreate(this, originalIntent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("err_info_intent", intent);
            RuntimeException e = new RuntimeException("No page router found: " + intent.toString());
            ArbiterHook.reportError(
                "NORMAL-" + (TextUtils.isEmpty(lastRouteKey) ? "default" : lastRouteKey), e, bundle);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pagerRouter != null) {
            pagerRouter.onLoadingActivityDestroy(this, originalIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pagerRouter != null) {
            // With a handler, it decides the result; without one, the result is passed through
            // unchanged. Either way the activity finishes.
            pagerRouter.onLoadingActivityResult(this, originalIntent, requestCode, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        finish();
    }

    private int dp2Px(float dp) {
        // applyDimension returns a float that the cast truncates, so 26 dp at density 2.625 gives
        // 68.25, which becomes 68 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
