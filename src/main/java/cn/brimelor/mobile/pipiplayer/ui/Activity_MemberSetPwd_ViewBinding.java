/*
 * Binds Activity_MemberSetPwd's five view fields from its layout and routes clicks on the birthday
 * label and the register button to its onClick; unbind undoes both. The two clickable views are
 * kept in fields so that unbind can remove their listeners.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberSetPwd_ViewBinding implements Unbinder {
  private Activity_MemberSetPwd target;

  private View view2131296372;

  private View view2131297256;

  @UiThread
  public Activity_MemberSetPwd_ViewBinding(Activity_MemberSetPwd target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberSetPwd_ViewBinding(final Activity_MemberSetPwd target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.nicknameEdit = Utils.findRequiredViewAsType(source, R.id.nicknameEdit, "field 'nicknameEdit'", EditText.class);
    // The birthday view is looked up once and used twice: it is cast to TextView for birthdayTv
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = Utils.castView(view, R.id.birthday, "field 'birthdayTv'", TextView.class);
    view2131296372 = view;
    // DebouncingOnClickListener drops clicks that come before it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once. The clicked view is forwarded so onClick
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sexselect = Utils.findRequiredViewAsType(source, R.id.sexselect, "field 'sexselect'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    view2131297256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberSetPwd target = this.target;
    // Throws on a second call. Otherwise it clears the fields and detaches both click listeners so
    // the views stop referring back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.nicknameEdit = null;
    target.birthdayTv = null;
    target.sexselect = null;
    target.register = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131297256.setOnClickListener(null);
    view2131297256 = null;
  }
}
