// Stand-in for the Weex SDK's WXSDKEngine (the Weex SDK is not served here): keeps the config and the registered modules and components; there is no script engine to hand them to.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent<?>>> components = new HashMap<>();
    private static Application application;
    private static InitConfig initConfig;

    public static void initialize(Application app, InitConfig config) {
        application = app;
        initConfig = config;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent<?>> componentClass) {
        components.put(type, componentClass);
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static Map<String, Class<? extends WXModule>> getModules() {
        return Collections.unmodifiableMap(modules);
    }

    public static Map<String, Class<? extends WXComponent<?>>> getComponents() {
        return Collections.unmodifiableMap(components);
    }
}
