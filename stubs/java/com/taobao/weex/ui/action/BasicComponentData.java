// Stand-in for the Weex SDK's BasicComponentData (the Weex SDK is not served here): the renderer's description of a component, empty without a renderer.
package com.taobao.weex.ui.action;

import android.view.View;

public class BasicComponentData<T extends View> {
}
