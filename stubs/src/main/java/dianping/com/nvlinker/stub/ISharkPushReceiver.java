// Stand-in for the network linker's shark push receiver interface (outside code, no served package).
package dianping.com.nvlinker.stub;

public interface ISharkPushReceiver {
    void onError(String cmd, int code, String message);

    void onReceive(String cmd, byte[] data);
}
