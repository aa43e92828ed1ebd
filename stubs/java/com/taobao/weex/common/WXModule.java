// Stand-in for the Weex SDK's WXModule (the Weex SDK is not served here): base class of native modules.
package com.taobao.weex.common;

public abstract class WXModule {
}
