/*
 * Collects IMRNConfigProvider services found by ServiceLoader into static per-bizName registries
 * and answers lookups against them. parseConfigProviderMap only works once ServiceLoader is
 * initialised; it fills the provider map and the business and global ReactPackage lists, then
 * drops each service key it loaded, so later calls retry only keys that produced no provider.
 * getBusinessReactPackageList filters a bundle's packages by the ReactPackageKeys its providers
 * return for a URL, while the interceptor and metrics-tag lookups merge what the providers return.
 * All public methods synchronize on the class, so parsing and lookups use one lock.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MRNConfigManager {

    /**
     * bizName to every provider that reported it, in load order; lookups use a bundle name as the
     * key.
     */
    private static Map<String, List<IMRNConfigProvider>> configProviderMap = new HashMap<>();

    /**
     * bizName to the business packages of all its providers, appended one provider after another.
     */
    private static Map<String, List<ReactPackage>> businessReactPackageMap = new HashMap<>();

    /**
     * Global packages from every provider, mixed regardless of business.
     */
    private static List<ReactPackage> globalReactPackageList = new ArrayList<>();

    /**
     * Service keys declared for IMRNConfigProvider that are still waiting to load; null until the
     * first parse after ServiceLoader is initialised.
     */
    private static Map<String, String> mrnServicesMap;

    public synchronized static void parseConfigProviderMap() {
        // No state is set here, so a later call after initialisation does the full parse.
        if (!ServiceLoader.isInited()) {
            return;
        }
        // The key map is fetched once; if nothing is declared it becomes an empty map, and every
        // later call then stops at the size check.
        if (mrnServicesMap == null) {
            Map<String, Map<String, String>> servicesMap = ServiceLoader.servicesMap();
            if (servicesMap != null) {
                mrnServicesMap = servicesMap.get(IMRNConfigProvider.class.getName());
            }
            if (mrnServicesMap == null) {
                mrnServicesMap = new HashMap<>();
            }
        }
        // Empty means every key already loaded or none were declared.
        if (mrnServicesMap.size() <= 0) {
            return;
        }
        Set<String> processedKeySet = new HashSet<>();
        for (Map.Entry<String, String> entry : mrnServicesMap.entrySet()) {
            // Only the first implementation per key is used; providers reporting the same bizName
            // share one list.
            List<IMRNConfigProvider> providers = ServiceLoader.load(IMRNConfigProvider.class, entry.getKey());
            if (providers != null && providers.size() > 0) {
                IMRNConfigProvider provider = providers.get(0);
                String bizName = provider.getBizName();

                List<IMRNConfigProvider> providerList;
                if (configProviderMap.containsKey(bizName)) {
                    providerList = configProviderMap.get(bizName);
                } else {
                    providerList = new ArrayList<>();
                    configProviderMap.put(bizName, providerList);
                }
                providerList.add(provider);

                List<ReactPackage> reactPackageList;
                if (businessReactPackageMap.containsKey(bizName)) {
                    reactPackageList = businessReactPackageMap.get(bizName);
                } else {
                    reactPackageList = new ArrayList<>();
                    businessReactPackageMap.put(bizName, reactPackageList);
                }
                // A null business list adds nothing, but the biz still gets an empty entry.
                List<ReactPackage> list = provider.getBusinessReactPackage();
                if (list != null) {
                    reactPackageList.addAll(list);
                }

                // Global packages are appended for every provider, so the global list only grows.
                if (provider.getGlobalReactPackage() != null) {
                    globalReactPackageList.addAll(provider.getGlobalReactPackage());
                }

                // Only keys that produced a provider are removed; a key with no implementation
                // stays and is tried again on the next parse.
                processedKeySet.add(entry.getKey());
            }
        }

        // Removal happens after the loop so the map is not changed while its entry set is being
        // iterated.
        Iterator<String> iterator = processedKeySet.iterator();
        while (iterator.hasNext()) {
            mrnServicesMap.remove(iterator.next());
        }
    }

    /**
     * Returns null when an argument is empty, the bundle has no providers, or the providers return
     * no keys; otherwise a new list, possibly empty.
     */
    public synchronized static List<ReactPackage> getBusinessReactPackageList(String bundleName, String url) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(url)) {
            return null;
        }

        List<IMRNConfigProvider> providerList = configProviderMap.get(bundleName);
        if (providerList == null || providerList.size() <= 0) {
            return null;
        }

        List<ReactPackageKey> originPackageKeyList = new ArrayList<>();
        for (IMRNConfigProvider provider : providerList) {
            List<ReactPackageKey> list = provider.getReactPackageKeyList(url);
            if (list != null) {
                originPackageKeyList.addAll(list);
            }
        }

        if (originPackageKeyList.size() <= 0) {
            return null;
        }

        // 1.对于packageName为空白的，根据bizName进行过滤
        // 2.对于其他的，根据bizName和packageName进行过滤
        Set<String> wholeBizSet = new HashSet<>();
        Map<String, List<String>> bizPackageNameListMap = new HashMap<>();
        // Splits keys into businesses wanted whole and businesses wanted by package name; key
        // bizNames may differ from bundleName.
        for (ReactPackageKey reactPackageKey : originPackageKeyList) {
            if (TextUtils.isEmpty(reactPackageKey.reactPackageName)) {
                wholeBizSet.add(reactPackageKey.bizName);
            } else {
                List<String> packageNameList;
                if (bizPackageNameListMap.containsKey(reactPackageKey.bizName)) {
                    packageNameList = bizPackageNameListMap.get(reactPackageKey.bizName);
                } else {
                    packageNameList = new ArrayList<>();
                    bizPackageNameListMap.put(reactPackageKey.bizName, packageNameList);
                }
                packageNameList.add(reactPackageKey.reactPackageName);
            }
        }

        // Example: keys (a, empty), (a, x), (b, y) put a in wholeBizSet, so the named entry x is
        // discarded and all of a's packages are added; b contributes only IMRNReactPackage
        // instances named y.
        List<ReactPackage> filterPackageList = new ArrayList<>();
        Iterator<String> setIterator = wholeBizSet.iterator();
        while (setIterator.hasNext()) {
            String wholeBizName = setIterator.next();
            bizPackageNameListMap.remove(wholeBizName);
            List<ReactPackage> packageList = businessReactPackageMap.get(wholeBizName);
            if (packageList != null) {
                filterPackageList.addAll(packageList);
            }
        }

        // Named matches follow the whole-biz packages, in HashMap order, which is unspecified.
        Iterator<Map.Entry<String, List<String>>> mapIterator = bizPackageNameListMap.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, List<String>> entry = mapIterator.next();
            List<ReactPackage> packageList = businessReactPackageMap.get(entry.getKey());
            if (packageList != null) {
                for (ReactPackage reactPackage : packageList) {
                    // Packages that are not IMRNReactPackage have no name to compare and are
                    // skipped in this mode.
                    if (reactPackage instanceof IMRNReactPackage) {
                        IMRNReactPackage imrnReactPackage = (IMRNReactPackage) reactPackage;
                        List<String> packageNameList = entry.getValue();
                        for (String packageName : packageNameList) {
                            if (TextUtils.equals(packageName, imrnReactPackage.getName())) {
                                filterPackageList.add(reactPackage);
                                // Stops at the first matching name, so a package is added once
                                // even if its name is listed twice.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return filterPackageList;
    }

    /**
     * Returns the shared list itself, so later parses add to a list callers already hold.
     */
    public synchronized static List<ReactPackage> getGlobalPackageList() {
        return globalReactPackageList;
    }

    /**
     * Returns null for an empty channel; otherwise a new list gathered from every provider of
     * every business, in unspecified map order.
     */
    public synchronized static List<Interceptor> getInterceptorListByChannel(String channel) {
        if (configProviderMap == null || TextUtils.isEmpty(channel)) {
            return null;
        }

        List<Interceptor> interceptorList = new ArrayList<>();
        Collection<List<IMRNConfigProvider>> values = configProviderMap.values();
        for (List<IMRNConfigProvider> providerList : values) {
            if (providerList == null || providerList.size() <= 0) {
                continue;
            }
            for (IMRNConfigProvider provider : providerList) {
                List<Interceptor> list = provider.getInterceptors(channel);
                if (list != null) {
                    interceptorList.addAll(list);
                }
            }
        }

        return interceptorList;
    }

    /**
     * Merges the tag maps of the bundle's providers in list order; when two set the same key, the
     * later provider wins. Returns null for empty input or no providers.
     */
    public synchronized static Map<String, String> getBusinessMetricsTag(String bundleName, String url) {
        if (configProviderMap == null || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(url)) {
            return null;
        }
        List<IMRNConfigProvider> providerList = configProviderMap.get(bundleName);
        if (providerList == null || providerList.size() <= 0) {
            return null;
        }
        Map<String, String> globalTagMap = new HashMap<>();
        for (IMRNConfigProvider provider : providerList) {
            if (provider == null) {
                continue;
            }
            Map<String, String> tagMap = provider.getBusinessMetricsTag(url);
            if (tagMap != null) {
                globalTagMap.putAll(tagMap);
            }
        }
        return globalTagMap;
    }

    /**
     * Accepts exactly three underscore-separated parts and uses the second as bundle name and the
     * third as URL: "rn_food_main" gives ("food", "main"). A name or URL containing '_' gives more
     * parts and returns null; "rn__main" gives an empty bundle name and also returns null.
     */
    public synchronized static Map<String, String> getBusinessMetricsTag(String entryName) {
        if (TextUtils.isEmpty(entryName)) {
            return null;
        }
        String[] splits = entryName.split("_");
        if (splits.length != 3) {
            return null;
        }
        return getBusinessMetricsTag(splits[1], splits[2]);
    }

}
