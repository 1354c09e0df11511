/*
 * Builds cache keys for proxied service calls. The key is the method's toString plus the string
 * form of its arguments, hashed to 32 lowercase hex characters of MD5. Parameters annotated with
 * NotIncludeInCacheKey are dropped before hashing, so calls that differ only in those arguments
 * share a key. Subclasses may override transform and can still reach the final
 * defaultTransform(CacheContext).
 */
package com.meituan.android.movie.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class KeyTransformer {
    /**
     * Transform CacheContext to unique string key. Every request that method and args is the same
     * will be return same result.
     */
    protected String transform(CacheContext cacheContext) {
        return defaultTransform(cacheContext);
    }



    String defaultTransform(ServiceMethodInfo serviceMethodInfo, Object[] args) {
        Method method = serviceMethodInfo.getMethod();
        Object[] realNeedArgsForKey = getRealNeedArgsForKey(method, args);
        // Arrays.toString relies on each argument's toString, so arguments that print the same
        // give the same key. For example, args {1, "a"} become "[1, a]".
        String transformArgS = Arrays.toString(realNeedArgsForKey);

        return md5(method.toString() + transformArgS);
    }

    private Object[] getRealNeedArgsForKey(Method method, Object[] args) {
        List<Integer> notIncludeAnnotationIndex = getNotIncludeAnnotationIndex(method);
        // When no parameter is flagged, the original array is used unchanged.
        if (notIncludeAnnotationIndex.size() == 0) {
            return args;
        }
        List<Object> argList = new ArrayList<>(Arrays.asList(args));
        List<Object> theObjectsToRemove = new ArrayList<>();
        for (Integer integer : notIncludeAnnotationIndex) {
            // The values at the flagged indices are collected first, so removing one value cannot
            // shift the indices used to find the others.
            theObjectsToRemove.add(argList.get(integer));
        }

        for (Object objectToRemove : theObjectsToRemove) {
            // List.remove(Object) removes by equals, taking the first equal element in the list.
            argList.remove(objectToRemove);
        }

        return argList.toArray();
    }

    private List<Integer> getNotIncludeAnnotationIndex(Method method) {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        List<Integer> indexs = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < parameterAnnotations.length; j++) {
            if (isExistNotIncludeAnnotation(parameterAnnotations[j])) {
                // Indices follow parameter declaration order, which matches positions in the args
                // array.
                indexs.add(i);
            }
            i++;
        }
        return indexs;
    }

    private boolean isExistNotIncludeAnnotation(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof NotIncludeInCacheKey) {
                return true;
            }
        }
        return false;
    }


    /**
     * The default algorithm. Transform to md5 string.
     */
    protected final String defaultTransform(CacheContext cacheContext) {
        return defaultTransform(cacheContext.getServiceMethodInfo(), cacheContext.getArgs());
    }


    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] va = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : va) {
                // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only
                // its last two characters are kept. A small value such as 10 gives "a" and is
                // padded to "0a". Each of the 16 digest bytes therefore yields exactly two
                // characters.
                String hex = Integer.toHexString(b);
                if (hex.length() == 1) {
                    sb.append('0').append(hex.charAt(hex.length() - 1));
                } else {
                    sb.append(hex.substring(hex.length() - 2));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures from the digest or the encoding are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
