// Stand-in for the Weex SDK's WXException (the Weex SDK is not served here).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
