/*
 * Fills the view fields of Activity_MemberMobileLogin by looking each one up by id in a source
 * view and casting it to the field's type. It also routes clicks on passwordtip to the activity's
 * onClick. unbind reverses this by clearing every field and removing the click listener.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

public class Activity_MemberMobileLogin_ViewBinding implements Unbinder
{
    private Activity_MemberMobileLogin target;

    /**
     * Kept so unbind can detach the click listener from passwordtip.
     */
    private View view2131297081;

    @UiThread
    public Activity_MemberMobileLogin_ViewBinding(Activity_MemberMobileLogin target) {
        // The default source is the window's decor view, so the content layout must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Activity_MemberMobileLogin_ViewBinding(final Activity_MemberMobileLogin target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with a message naming the field when the id is missing or
        // the view has another type.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
        target.bartitle = Utils.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
        target.phonenumEditlayout = Utils.findRequiredViewAsType(source, R.id.phonenumEdit, "field 'phonenumEditlayout'", UsernameEditText.class);
        target.passwordEditlayout = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEditlayout'", PasswordEditText.class);
        target.loginbtn = Utils.findRequiredViewAsType(source, R.id.loginbtn, "field 'loginbtn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.passwordtip, "field 'passwordtip' and method 'onClick'");
        target.passwordtip = Utils.castView(view, R.id.passwordtip, "field 'passwordtip'", TextView.class);
        view2131297081 = view;
        // Debounced, so rapid repeat taps on passwordtip reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                    target.onClick(clicked);
            }
        });
        target.loginview = Utils.findRequiredViewAsType(source, R.id.loginview, "field 'loginview'", PercentRelativeLayout.class);
        target.loginsuccesstip = Utils.findRequiredViewAsType(source, R.id.loginsuccesstip, "field 'loginsuccesstip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Activity_MemberMobileLogin target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.bartitle = null;
        target.phonenumEditlayout = null;
        target.passwordEditlayout = null;
        target.loginbtn = null;
        target.passwordtip = null;
        target.loginview = null;
        target.loginsuccesstip = null;

        view2131297081.setOnClickListener(null);
        view2131297081 = null;
    }
}
