/*
 * Wraps a TrailerBean as SyncData so it can be keyed by the bean's numeric id.
 */
package com.drarevel.android.data.trailer.models;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.domain.trailer.models.TrailerBean;

public class TrailerCommentSynData implements SyncData {
    public final TrailerBean trailerBean;

    public TrailerCommentSynData(TrailerBean trailerBean) {
        this.trailerBean = trailerBean;
    }

     @Override
    public String getPrimaryKey() {
        // The key is the decimal string of trailerBean.id, e.g. id 42 gives "42"; a null
        // trailerBean throws NullPointerException here.
        return String.valueOf(trailerBean.id);
    }

}
