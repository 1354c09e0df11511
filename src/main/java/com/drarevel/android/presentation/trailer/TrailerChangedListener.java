/*
 * Declares one callback that receives a TrailerBean and a boolean next flag.
 */
package com.drarevel.android.presentation.trailer;

import com.drarevel.android.domain.trailer.models.TrailerBean;

public interface TrailerChangedListener {
    void onTrailerChanged(TrailerBean bean, boolean next);
}
