/*
 * Provides a fixed account with user id -1 and an empty token on every call. The single instance
 * lives in a holder class and is created on the first call to getInstance.
 */
package cn.brimelor.mobile.pipiplayer.provider;

import com.sankuai.model.AccountProvider;

public class MovieAccountProvider implements AccountProvider {

    private MovieAccountProvider() {

    }

    public static MovieAccountProvider getInstance() {
        return MovieAccountProviderHolder.INSTANCE;
    }

    @Override
    public long getUserId() {
        return -1;
    }

    @Override
    public String getToken() {
        return "";
    }

    private static final class MovieAccountProviderHolder {
        private static final MovieAccountProvider INSTANCE = new MovieAccountProvider();
    }
}
