/*
 * Returns the ShareCardDataRepository obtained through its own getInstance for the given Context.
 */
package com.drarevel.android.presentation.sharecard;

import android.content.Context;

import com.drarevel.android.data.sharecard.ShareCardDataRepository;

public class ShareCardDataRepositoryInjector {
    public static ShareCardDataRepository inject(Context context){
        return ShareCardDataRepository.getInstance(context);
    }

}
