/*
 * Binds the five views of the set-new-password screen onto an Activity_SetNewPwd. inject looks
 * each view up by layout id through the given finder and casts it to the field's type. reset sets
 * the same five fields back to null, so the target drops its view references.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

public class Activity_SetNewPwd$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView with the id and a quoted field name that is handed
     * to the finder.
     */
    public static void inject(BindViewActivity.Finder finder, final Activity_SetNewPwd target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phonenum, "field 'phonenum'");
        target.phonenum = (EditText) view;
        // The password id fills myEditText1 and the secondpwd id fills myEditText2, so the first
        // and second password boxes follow this order.
        view = finder.findRequiredView(source, R.id.password, "field 'myEditText1'");
        target.myEditText1 = (MyEditText) view;
        view = finder.findRequiredView(source, R.id.secondpwd, "field 'myEditText2'");
        target.myEditText2 = (MyEditText) view;
        view = finder.findRequiredView(source, R.id.reset, "field 'reset'");
        target.reset = (Button) view;
        view = finder.findRequiredView(source, R.id.title_layout, "field 'titleBar'");
        target.titleBar = (MyTitleBar) view;
    }

    public static void reset(Activity_SetNewPwd target) {
        target.phonenum = null;
        target.myEditText1 = null;
        target.myEditText2 = null;
        target.reset = null;
        target.titleBar = null;
    }
}
