/*
 * Page of TrailerBean items whose getData returns the public data list as stored, or null if it
 * was never set.
 */
package com.drarevel.android.data.trailer.models;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.trailer.models.TrailerBean;

import java.util.List;

public class TrailerWrapper extends PageBase<TrailerBean> {
    public List<TrailerBean> data;

    @Override
    public List<TrailerBean> getData() {
        return data;
    }
}
