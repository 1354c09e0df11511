/*
 * Passes the host app's MApiService on to the shared MapiModule bridge.
 */
package com.dianping.picassocommonmodules;

import com.dianping.dataservice.mapi.MApiService;
import com.dianping.picasso.commonbridge.MapiModule;

public class PicassoCommonModules {

    public static void setMapiService(MApiService mapiService) {
        MapiModule.setMapiService(mapiService);
    }
}
