// Stand-in for the Weex SDK's WXRenderStrategy (the Weex SDK is not served here).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
