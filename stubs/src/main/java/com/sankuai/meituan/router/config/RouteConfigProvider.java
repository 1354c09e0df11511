// Stand-in for the router SDK's offline route table (com.sankuai.meituan.router.config).
package com.sankuai.meituan.router.config;

import java.util.List;

public interface RouteConfigProvider {
    List<RouteConfig> getConfigs();
}
