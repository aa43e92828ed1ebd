// Stand-in for BindingX's Weex plugin (not served here): its bindings run in Weex script, which the Weex stand-in does not run, so register has nothing to add.
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {

    public static void register() {
    }
}
