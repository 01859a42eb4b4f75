// Stand-in for the Xray core's callback interface (libv2ray, a native library that is not served).
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long level, String status);
}
