/*
 * Fragment base offering an indeterminate progress dialog tied to the host activity, plus a
 * contentShown flag that subclasses set themselves. hideProgressDialog returns early when no
 * dialog exists or it is hidden, and it dismisses only while the fragment is added.
 */
package com.meituan.android.mrn.container;

import android.app.ProgressDialog;
import android.util.Log;

public class BaseFragment extends ActionbarFragment {

    protected ProgressDialog progressDialog;

    public interface IActivityAction {
        void finish();
    }

    public boolean isContentShown() {
        return contentShown;
    }

    protected boolean contentShown = false;

    protected void showProgressDialog(int stringId) {
        // Call only while attached, since the host activity is the dialog's context.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(stringId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected void hideProgressDialog() {
        if (null == progressDialog || !progressDialog.isShowing()) {
            return;
        }
        if (isAdded()) {
            // An IllegalArgumentException from dismiss is logged and not rethrown.
            try {
                progressDialog.dismiss();
            }catch (IllegalArgumentException e){
                Log.d("progressDialog", e.getMessage());
            }
        }
    }

    protected void setContentShown(boolean shown) {
        contentShown = shown;
    }
}
