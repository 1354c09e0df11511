package com.dianping.monitor.impl;

/**
 * Addresses of the monitoring server. The setting pipi.api.server (a base URL ending in '/') points them at
 * another server.
 */
class CatConfig {

    private static String base() {
        String server = System.getProperty("pipi.api.server");
        return server != null ? server : "http://catdot.example/";
    }

    static String getCatUrl() {
        return base() + "broker-service/api/batch?";
    }

    static String getDnsUrl() {
        return base() + "broker-service/api/dns?";
    }

    static String getMetrixUrl() {
        return base() + "broker-service/api/metric";
    }
}
