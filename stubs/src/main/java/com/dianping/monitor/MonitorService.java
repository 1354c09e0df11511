/*
 * Stand-in for the monitor SDK's service interface: reports one request (command, status code, sizes and
 * time) to the monitoring server.
 */
package com.dianping.monitor;

public interface MonitorService {

    void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime,
             String ip, String extra, int samplingRate);
}
