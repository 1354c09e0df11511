/*
 * Hosts Picasso pages inside a fragment. It reads a page id from the activity's URI query or from
 * the fragment arguments, fetches that page's JS through PicassoClient, and builds a PicassoVCHost
 * that renders into a root FrameLayout. Until the JS arrives, a mask frame over the root shows a
 * loading or error view, plus a fake nav bar unless the no-title-bar parameter is set. Every host
 * created is kept in hosts and gets the fragment's resume, pause, destroy and activity-result
 * callbacks.
 */
package com.dianping.picassobox

import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dianping.picasso.PicassoView
import com.dianping.picassoclient.PicassoClient
import com.dianping.picassoclient.model.PicassoRequestParameter
import com.dianping.picassocontroller.statis.IPicassoStatis
import com.dianping.picassocontroller.vc.PCSHostPlugin
import com.dianping.picassocontroller.vc.PicassoVCHost
import com.dianping.picassocontroller.widget.BaseNavBar

import java.util.ArrayList

import org.json.JSONObject

import rx.Subscription

open class PicassoBoxFragment : Fragment() {
    protected var mFrameRoot: FrameLayout? = null

    protected var mMaskFrame: FrameLayout? = null

    protected var mFakeNavBar: BaseNavBar? = null

    private var mKeyboardListener: PCSHostPlugin.KeyboardListener? = null

    private var mLoadJSSubscription: Subscription? = null

    val TAG = PicassoBoxFragment::class.java.simpleName

    /**
     * Set to false when the fragment resumes before any host exists. initPicassoVC then calls
     * onAppear on the new host itself, because that resume had no host to notify, and sets the
     * flag back to true.
     */
    private var isFirstOnResumeRun = true
    /**
     * Holds every host built by initPicassoVC or redirectWithUrl. Lifecycle and activity-result
     * callbacks go to all of them, in the order they were added.
     */
    internal var hosts = ArrayList<PicassoVCHost>()

    override fun onResume() {
        super.onResume()
        if (hosts.size == 0) {
            isFirstOnResumeRun = false
            return
        } else {
            for(host in hosts) {
                host.onAppear()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        for(host in hosts) {
            host.onDisappear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The stats manager comes only from a hosting PicassoBoxActivity, so this call is skipped
        // under any other activity.
        getPicassoStatisManager()?.end(activity)

        for(host in hosts) {
            host.onDestroy()
        }

        // Unsubscribing stops a fetch that is still pending from calling back into this fragment
        // after it has been destroyed.
        mLoadJSSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        mKeyboardListener?.let {
            PCSHostPlugin.unRegisterKeyboardListener(it)
            mKeyboardListener = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFrameRoot = FrameLayout(context)
        // initMask must run before fetchJS, because showLoading adds its views to mMaskFrame and
        // does nothing while that frame is null.
        initMask()
        fetchJS()
        return mFrameRoot
    }

    private fun fetchJS() {
        showLoading()
        val param = getParam("picassoid")
        // If neither the URI nor the arguments hold a picassoid, nothing is fetched and the
        // loading view stays up.
        if (param != null) {
            // If the returned map has no entry for this id, or an empty one, the error view with a
            // retry button is shown. Otherwise the page is sized to the root frame's measured
            // width and height.
            mLoadJSSubscription =
                    PicassoClient.instance().getPicassoJsWithParameters(
                            PicassoRequestParameter(null, param , null)).subscribe(
                            { model ->
                                if (TextUtils.isEmpty(model.js[param])) {
                                    Log.e(TAG, "Picasso Client get JS:$param null")
                                    fetchJSError(param)
                                } else {
                                    model.js[param]?.apply {
                                        val width = mFrameRoot?.measuredWidth
                                        val height = mFrameRoot?.measuredHeight
                                        initPicassoVC(Point(width!!, height!!), this, getIntentData())
                                    }
                                }
                            },
                            { t: Throwable ->
                                Log.d(TAG, "Picasso Client get JS " + param + " error:" + t.message)
                                fetchJSError(param)
                            })
        }
    }

    private fun initMask() {
        mMaskFrame = FrameLayout(context)
        mMaskFrame?.setBackgroundColor(0xFFF0F0F0.toInt())
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mFrameRoot?.addView(mMaskFrame, layoutParams)

        // The fake nav bar is created only once, here. showLoading and showError add it back after
        // each resetMask.
        if (!hideTitleBar()) {
            mFakeNavBar = BaseNavBar(context!!)
            mFakeNavBar?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mMaskFrame?.addView(mFakeNavBar)
        }
    }

    open fun showLoading() {
        resetMask()
        // resetMask has also removed the fake nav bar, so it is added again after the loading view
        // and sits above it.
        mMaskFrame?.addView(VCMaskModule.loadingView(context))
        mFakeNavBar?.let {
            mMaskFrame?.addView(it)
        }
    }

    private fun resetMask() {
        mMaskFrame?.visibility = View.VISIBLE
        // Clearing the frame leaves only one of the loading or error views on screen at a time.
        mMaskFrame?.removeAllViews()
    }

    open fun showError(listener: View.OnClickListener) {
        resetMask()
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        mMaskFrame?.addView(VCMaskModule.errorView(context, listener), layoutParams)
        mFakeNavBar?.let {
            mMaskFrame?.addView(it)
        }
    }

    open fun hideMask() {
        mMaskFrame?.visibility = View.GONE
    }

    protected open fun fetchJSError(picassoId: String) {
        Log.e(TAG, "fetch JS id:$picassoId error")
        // The retry button runs fetchJS from the start, which puts the loading view back first.
        showError( View.OnClickListener{ v: View? -> fetchJS() })
    }

    protected open fun initPicassoVC(size: Point, jsContent: String, intentData: JSONObject?) {
        hideMask()

        val host = createVCHost(getParam("picassoid"), size, jsContent, intentData)

        // The host adds its own page view and nav bar to mFrameRoot here, above the mask that was
        // added earlier.
        host.onCreateView(mFrameRoot)

        // When the title bar is hidden, the host's nav bar is hidden too and the page view's top
        // margin is set to zero. The content then starts at the top edge instead of leaving room
        // for the bar.
        if (hideTitleBar()) {
            var navBar = host.navBar
            navBar?.let {
                navBar.setHidden(true);
            }

            (host.picassoView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            host.picassoView?.requestLayout()
        }

        host.onLoad()

        if (!isFirstOnResumeRun) {
            host.onAppear()
            isFirstOnResumeRun = true
        }

        // The mask is GONE at this point. Keeping it above the host's views lets a later
        // showLoading or showError cover the page.
        mMaskFrame?.bringToFront()
        // This fragment registers keyboard events only for its newest host, so the previous
        // registration is removed first.
        mKeyboardListener?.apply {
            PCSHostPlugin.unRegisterKeyboardListener(this)
        }
        mKeyboardListener = PCSHostPlugin.registerKeyboardListener(activity, host)
        host.picassoStatisManager?.start(activity)

        hosts.add(host)
    }

    internal fun createVCHost(picassoId: String?, size: Point, jsContent: String, intentData: JSONObject?) : PicassoVCHost {
        val host = PicassoVCHost(context, jsContent, size, intentData)
        // A host inside a PicassoBoxActivity shares the activity's stats manager. Otherwise the
        // host keeps whatever manager it was constructed with.
        if (activity is PicassoBoxActivity) {
            (activity as PicassoBoxActivity).picassoStatisManager?.let {
                host.picassoStatisManager = it
            }
        }
        host.alias = picassoId
        return host
    }

    protected open fun getPicassoStatisManager(): IPicassoStatis? {
        if (activity is PicassoBoxActivity) {
            return (activity as PicassoBoxActivity).picassoStatisManager
        }
        return null
    }

    open fun getParam(key: String): String? {
        var value = getParamFromIntent(key)
        // The URI value wins whenever it is non-empty. For example, a URI with picassoid= left
        // empty and an argument of home returns home.
        if (TextUtils.isEmpty(value)) {
            value = getParamFromArgument(key)
        }
        return value
    }

    protected open fun getIntentData(): JSONObject? {
        var param = activity?.intent?.getStringExtra("IntentData")
        // Query parameters are written after the extra is parsed, so they replace keys with the
        // same name. An extra of {"a":"1"} with URI ?a=2&b=3 gives {"a":"2","b":"3"}.
        val json = if (param != null) JSONObject(param) else JSONObject()
        val uri = activity?.intent?.data
        if (uri != null && uri.isHierarchical) {
            uri.queryParameterNames.forEach {
                json.put(it, uri.getQueryParameter(it))
            }
        }
        return json
    }

    private fun hideTitleBar() : Boolean {
        // String.toBoolean is true only for "true" in any letter case. So TRUE hides the bar,
        // while 1, yes or a missing parameter keep it.
        return getParam("notitlebar")?.toBoolean()?.let {
            it != false
        } ?: false
    }

    private fun getParamFromIntent(key : String) : String? {
        val data = activity?.intent?.data
        // getQueryParameter is called only on hierarchical URIs, because opaque ones such as
        // mailto: have no query to read.
        if (data != null && data.isHierarchical) {
            return data.getQueryParameter(key)
        }
        return null
    }

    private fun getParamFromArgument(key: String) : String? {
        return arguments?.getString(key)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (host in hosts) {
            host.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Loads a different page, named by the picassoid in the given URI, into the layout that
     * already exists instead of building a new one.
     */
    fun redirectWithUrl(scheme: String) {
        val uri = Uri.parse(scheme)
        val picassoId = if (uri.isHierarchical) uri.getQueryParameter("picassoid") else null

        if (picassoId != null) {
            mLoadJSSubscription =
                    PicassoClient.instance().getPicassoJsWithParameters(
                            PicassoRequestParameter(null, picassoId, null)).subscribe(
                            { model ->
                                if (TextUtils.isEmpty(model.js[picassoId])) {
                                    Log.e(TAG, "Picasso Client get JS:$picassoId null")
                                    redirectError(picassoId, scheme)
                                } else {
                                    model.js[picassoId]?.apply {
                                        // Unlike getIntentData, this page's data comes only from
                                        // the redirect URI's query parameters, with no IntentData
                                        // extra.
                                        var intentData = JSONObject()
                                        uri.queryParameterNames.forEach {
                                            intentData.put(it, uri.getQueryParameter(it))
                                        }
                                        val width = mFrameRoot?.measuredWidth
                                        val height = mFrameRoot?.measuredHeight
                                        val host = createVCHost(picassoId, Point(width!!, height!!), this, intentData)
                                        // The host is added before it loads, so it also receives
                                        // later lifecycle callbacks.
                                        hosts.add(host)
                                        // There is no onCreateView call here. The new host reuses
                                        // the page view and nav bar already in mFrameRoot, found
                                        // by the picasso_view and pcs_nav ids, and then loads,
                                        // appears and lays itself out.
                                        host.picassoView = mFrameRoot!!.findViewById(R.id.picasso_view) as PicassoView?
                                        host.setNavBar(mFrameRoot!!.findViewById(R.id.pcs_nav) as BaseNavBar)
                                        host.onLoad()
                                        host.onAppear()
                                        host.layout()
                                    }
                                }
                            },
                            { t: Throwable ->
                                Log.d(TAG, "Picasso Client get JS " + picassoId + " error:" + t.message)
                                redirectError(picassoId, scheme)
                            })
        }
    }

    private fun redirectError(picassoId: String, scheme: String) {
        Log.e(TAG, "fetch JS id:$picassoId error")
        // Retrying runs the redirect again, not fetchJS, which would load the intent's page.
        showError( View.OnClickListener{ v: View? ->
            hideMask()
            redirectWithUrl(scheme)
        })
    }
}
