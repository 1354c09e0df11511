/*
 * Holds one NVApacheClient, created on the first getInstance call through the holder class, over
 * PureNVCallFactory's shared call factory.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

/**
 * description: 纯NVNetwork Apache Client
 */
public class PureNVApClient {
    public static NVApacheClient getInstance() {
        return Holder.apacheClient;
    }

    private PureNVApClient() {
    }

    private static class Holder {
        private static final NVApacheClient apacheClient = new NVApacheClient(PureNVCallFactory.getInstance());
    }
}
