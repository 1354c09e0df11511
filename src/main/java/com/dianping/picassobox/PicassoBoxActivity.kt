/*
 * Hosts one PicassoBoxFragment inside a themed, transparent-status-bar activity and mirrors its
 * own lifecycle callbacks into a LifecycleRegistry it exposes as its Lifecycle. onCreate finishes
 * at once when the intent has no data URI; otherwise it reuses the fragment restored under the tag
 * "picasso_box_fragment" or creates one, then places it in root_view. onResume tags page
 * statistics with the picassoid query parameter. Subclasses may supply an IPicassoStatis through
 * onCreatePicassoStatisManager, which is then readable within the module through
 * picassoStatisManager.
 */
package com.dianping.picassobox

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.dianping.picassocontroller.statis.IPicassoStatis
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.utils.AppUtil

/**
 * 用来回调activity的onCreate,onStart,onResume,onPause,onStop,onDestroy
 */
open class PicassoBoxActivity : AppCompatActivity(), LifecycleOwner {

    private var mLifecycleRegistry: LifecycleRegistry? = null
    private var mPicassoStatis: IPicassoStatis? = null

    open var picassoBoxFragment: PicassoBoxFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the early finish check, so the forced unwraps in later callbacks such as
        // onDestroy still find a registry.
        mLifecycleRegistry = LifecycleRegistry(this)
        setTheme(R.style.PicassoBoxTheme)
        if (intent == null || intent.data == null) {
            finish()
            return
        }
        mPicassoStatis = onCreatePicassoStatisManager()
        setContentView(R.layout.activity_picasso_box)
        enableImmersive()
        // After recreation the fragment manager already holds the restored fragment under this
        // tag, so reusing it avoids a second instance; apply yields that non-null fragment, so the
        // immediately invoked lambda after the elvis runs only when nothing was found.
        supportFragmentManager.findFragmentByTag("picasso_box_fragment")?.apply {
            picassoBoxFragment = this as PicassoBoxFragment
        } ?: {
            picassoBoxFragment = PicassoBoxFragment()
        }()
        val transaction = supportFragmentManager.beginTransaction()
        picassoBoxFragment?.let {
            transaction.replace(R.id.root_view, it, "picasso_box_fragment")
        }
        transaction.commit()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        mLifecycleRegistry!!.markState(Lifecycle.State.CREATED)
    }

    /**
     * Called once in onCreate, after the intent check; returns null unless a subclass overrides
     * it.
     */
    open fun onCreatePicassoStatisManager(): IPicassoStatis?{
        return null
    }

    internal val picassoStatisManager: IPicassoStatis?
        get() = mPicassoStatis

    override fun onResume() {
        // For a data URI ending in "?picassoid=abc", the value label becomes {custom: {url: abc}};
        // it is not set when the parameter is absent.
        Statistics.resetPageName(AppUtil.generatePageInfoKey(this), "picassobox")
        val param = getParamFromIntent("picassoid")
        if (param != null) {
            val valLab = mapOf("custom" to mapOf("url" to param))
            Statistics.setValLab(AppUtil.generatePageInfoKey(this), valLab)
        }
        super.onResume()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        mLifecycleRegistry!!.markState(Lifecycle.State.RESUMED)
    }

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_START)
        mLifecycleRegistry!!.markState(Lifecycle.State.STARTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        mLifecycleRegistry!!.markState(Lifecycle.State.DESTROYED)
    }

    override fun onPause() {
        super.onPause()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        mLifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    private fun getParamFromIntent(paramName: String): String? {
        return intent?.data?.getQueryParameter(paramName)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry!!
    }

    /**
     * Routes each activity result to the hosted fragment, if one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picassoBoxFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun enableImmersive() {
        // Below API 23 the window is left unchanged; from 23 up, the status bar becomes
        // transparent with dark icons.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
