/*
 * Builds the ObjectPool behind ResponseEvent from a factory. Its make hook creates a blank event,
 * its passivate and destroy hooks both clear the event with resetEvent, and its activate hook
 * returns the event unchanged.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import com.sankuai.movie.cachepool.IPoolableObjectFactory;
import com.sankuai.movie.cachepool.ObjectPool;

public class ResponseEventPool {

    /**
     * maxIdle and initialSize go straight to the ObjectPool constructor; ResponseEvent calls this
     * method with 5 and 0.
     */
    public static ObjectPool<ResponseEvent> createUserPhotoPool(int maxIdle, int initialSize) {
        IPoolableObjectFactory<ResponseEvent> factory = new IPoolableObjectFactory<ResponseEvent>() {

            @Override
            public ResponseEvent makeObject() {
                return new ResponseEvent();
            }

            @Override
            public void destroyObject(ResponseEvent obj) {
                resetEvent(obj);
            }

            @Override
            public ResponseEvent passivateObject(ResponseEvent obj) {
                resetEvent(obj);
                return obj;
            }

            @Override
            public ResponseEvent activateObject(ResponseEvent obj) {
                return obj;
            }
        };
        return new ObjectPool<>(factory, maxIdle, initialSize);
    }


    /**
     * Restores every field to its cleared value: strings become "", and tunnel becomes 0, which
     * equals TUNNEL_HTTP. A null event is ignored.
     */
    private static void resetEvent(ResponseEvent event) {
        if (event == null) {
            return;
        }
        event.setCode(0);
        event.setCommand("");
        event.setIp("");
        event.setNetwork(0);
        event.setRequestBytes(0);
        event.setResponseBytes(0);
        event.setResponseTime(0);
        event.setTime(0);
        event.setTunnel(0);
        event.setExtra("");
    }
}
