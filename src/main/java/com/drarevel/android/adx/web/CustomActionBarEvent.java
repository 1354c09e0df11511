/*
 * Callbacks that a CustomActionBar raises when its home, close or action button is tapped.
 */
package com.drarevel.android.adx.web;

public interface CustomActionBarEvent {

    public void onHomeButtonClick();

    public void onCloseButtonClick();

    public void onActionButtonClick();
}
