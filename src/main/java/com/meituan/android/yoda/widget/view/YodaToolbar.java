/*
 * A Toolbar whose title can be redirected to a TextView supplied by an ICreator: once incerpect
 * sets a creator, setTitle and getTitle use that view's text instead of the built-in title.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.android.yoda.interfaces.ICreator;

public class YodaToolbar extends Toolbar
{
  private ICreator<TextView> mInterceptor;

  public YodaToolbar(Context context) {
    super(context);
  }

  public YodaToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public YodaToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns this for chaining; passing null restores the built-in title.
   */
  public YodaToolbar incerpect(ICreator<TextView> creator) {
    this.mInterceptor = creator;
    return this;
  }

  @Override
  public void setTitle(CharSequence title) {
    // getTarget is called on every access, so the creator picks the TextView each time; a null
    // title sets null text.
    if (this.mInterceptor != null)
      this.mInterceptor.getTarget().setText(title == null ? null : title.toString());
    else
      super.setTitle(title);
  }

  @Override
  public CharSequence getTitle() {
    if (this.mInterceptor != null) {
      return this.mInterceptor.getTarget().getText();
    }
    return super.getTitle();
  }
}
