// Stand-in for the Weex SDK's WXComponent (the Weex SDK is not served here): a native component whose host view is made from the instance's context.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer<?> parent;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, BasicComponentData<?> basicComponentData) {
        this.instance = instance;
        this.parent = parent;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
    }

    public T getHostView() {
        return hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public WXVContainer<?> getParent() {
        return parent;
    }
}
