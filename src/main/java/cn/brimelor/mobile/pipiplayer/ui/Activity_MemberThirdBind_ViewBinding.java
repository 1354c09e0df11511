/*
 * Looks up the views of an Activity_MemberThirdBind screen and stores each one in the matching
 * field of that activity, then clears those fields again on unbind. The one-argument constructor
 * passes the window's decor view to the two-argument one as the search root, so the activity's
 * content view must already be set. unbind forgets the activity first and then nulls every bound
 * field, so calling it twice throws.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

public class Activity_MemberThirdBind_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled; unbind sets it to null, which is also how a repeated
     * unbind is caught.
     */
    private Activity_MemberThirdBind target;

    @UiThread
    public Activity_MemberThirdBind_ViewBinding(Activity_MemberThirdBind target) {
        // The decor view is the root of the whole window, so every view in the activity's content
        // can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Activity_MemberThirdBind_ViewBinding(Activity_MemberThirdBind target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type, so a layout change shows up at bind time instead of as a later null.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
        target.phonenumEdit = Utils.findRequiredViewAsType(source, R.id.phonenumEdit, "field 'phonenumEdit'", EditText.class);
        target.authcodeEdit = Utils.findRequiredViewAsType(source, R.id.authcodeEdit, "field 'authcodeEdit'", EditText.class);
        // myEdit is filled from the view with id passwordEdit, so it is the id, not the field
        // name, that ties it to the layout.
        target.myEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'myEdit'", MyEditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.grade1 = Utils.findRequiredViewAsType(source, R.id.grade1, "field 'grade1'", TextView.class);
        target.grade2 = Utils.findRequiredViewAsType(source, R.id.grade2, "field 'grade2'", TextView.class);
        target.grade3 = Utils.findRequiredViewAsType(source, R.id.grade3, "field 'grade3'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Activity_MemberThirdBind target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above rejects any later call.
        this.target = null;

        target.titlebar = null;
        target.title = null;
        target.countdown = null;
        target.phonenumEdit = null;
        target.authcodeEdit = null;
        target.myEdit = null;
        target.submit = null;
        target.grade1 = null;
        target.grade2 = null;
        target.grade3 = null;
    }
}
