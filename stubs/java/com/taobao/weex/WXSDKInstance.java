// Stand-in for the Weex SDK's WXSDKInstance (the Weex SDK is not served here): with no script engine, render builds no view and reports that to the render listener.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    public static final String ERR_NO_ENGINE = "no_script_engine";

    private final Context context;
    private int instanceViewPortWidth = 750;
    private boolean trackComponent;
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setInstanceViewPortWidth(int width) {
        instanceViewPortWidth = width;
    }

    public int getInstanceViewPortWidth() {
        return instanceViewPortWidth;
    }

    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        if (renderListener != null) {
            renderListener.onException(this, ERR_NO_ENGINE, "page " + pageName + " not rendered: no script engine");
        }
    }

    /**
     * These lifecycle calls are empty in this stub, whereas the real instance passes them on to
     * its modules and components.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        renderListener = null;
    }
}
