/*
 * Callback contract with four events: start, show, hide and thumb pause.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public interface ONShowHidListenner {

	void onStart();

	void onShow();

	void onHid();

	void onThumbPause();
}
