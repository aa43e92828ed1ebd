// Stand-in for the Weex SDK's JSCallback (the Weex SDK is not served here): a result handed back to script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
