/*
 * Contract for supplying the error and loading views built for a given context.
 */
package com.dianping.picassobox

import android.content.Context
import android.view.View

interface MaskViewFactory {
    fun getErrorView(context: Context): View

    fun getLoadingView(context: Context): View
}
