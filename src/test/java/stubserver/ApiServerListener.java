package stubserver;

import java.net.ServerSocket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Chooses the stand-in API server's port before the first test of the run and sets pipi.api.server to it,
 * so that the app's host settings, read once when their classes load, point at it whichever test loads
 * them first. The tests start the server itself (in their sandbox, on this port).
 */
public class ApiServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("pipi.api.port", String.valueOf(socket.getLocalPort()));
            System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }
}
