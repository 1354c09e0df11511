/*
 * Builds the popup ad window: inflates the container, hands the view model and then this dialog to
 * the embedded ad view, and applies the popup animation style.
 */
package com.drarevel.android.adx.popupads;

import android.app.Dialog;
import android.content.Context;

import com.drarevel.android.adx.R;

public class PopupAdDialog extends Dialog{
    public PopupAdDialog(Context context, PopupAdViewModel viewModel) {
        super(context, R.style.drarevel_adx_popup_window_style);
        setContentView(R.layout.drarevel_adx_popup_container);
        ((PopupAdView)findViewById(R.id.ad_dialog)).call(viewModel);
        ((PopupAdView)findViewById(R.id.ad_dialog)).setDialog(this);

        getWindow().setWindowAnimations(R.style.drarevel_adx_popup_ad_anim);
    }
}
