/*
 * String constants naming the business, the exception module and two exception type tags.
 */
package com.meituan.passport.handler;

public class ExceptionStatistics {

    public static final String business = "passport";

    /**
     * Inside ExceptionStatistics an unqualified Exception means this nested class, not
     * java.lang.Exception.
     */
    public static class Exception{
        public static final String module ="passport_exception";

        public static final String type_net_api = "api_exception";
        public static final String type_net_unknown = "unknown_exception";

    }

}
