// Stand-in for the Weex SDK's WXImageQuality (the Weex SDK is not served here).
package com.taobao.weex.dom;

public enum WXImageQuality {
    LOW, NORMAL, HIGH
}
