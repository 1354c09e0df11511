/*
 * Looks up the views of the member profile screen and stores each one in the matching field of an
 * Activity_MemberUserInfo, then clears those fields on unbind. The one-argument constructor
 * searches from the window's decor view, so the content view must be set first. unbind forgets the
 * activity before nulling the fields, so a second call throws IllegalStateException.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberUserInfo_ViewBinding implements Unbinder {
    private Activity_MemberUserInfo target;

    @UiThread
    public Activity_MemberUserInfo_ViewBinding(Activity_MemberUserInfo target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Activity_MemberUserInfo_ViewBinding(Activity_MemberUserInfo target, View source) {
        this.target = target;

        // Each lookup throws at once, naming the field, if the id is missing or the view has
        // another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", Toolbar.class);
        target.birthdaylayout = Utils.findRequiredViewAsType(source, R.id.birthdaylayout, "field 'birthdaylayout'", LinearLayout.class);
        target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
        target.usericon = Utils.findRequiredViewAsType(source, R.id.usericon, "field 'usericon'", ImageView.class);
        target.sexgroup = Utils.findRequiredViewAsType(source, R.id.sexgroup, "field 'sexgroup'", RadioGroup.class);
        // Some ids differ from their field names (username feeds usernameEdit, sign feeds
        // signEdit), so the layout is matched by id.
        target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEdit'", EditText.class);
        target.signEdit = Utils.findRequiredViewAsType(source, R.id.sign, "field 'signEdit'", EditText.class);
        target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male, "field 'maleRadio'", RadioButton.class);
        target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female, "field 'femaleRadio'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Activity_MemberUserInfo target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the guard above rejects any later call.
        this.target = null;

        target.titleBar = null;
        target.birthdaylayout = null;
        target.birth = null;
        target.usericon = null;
        target.sexgroup = null;
        target.usernameEdit = null;
        target.signEdit = null;
        target.maleRadio = null;
        target.femaleRadio = null;
    }
}
