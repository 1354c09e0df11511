/*
 * Single-method callback that passes the clicked view along with an untyped data object.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.view.View;

public interface ItemClickListener {
    /**
     * 单击
     */
    void onItemClick(View view, Object data);
}
