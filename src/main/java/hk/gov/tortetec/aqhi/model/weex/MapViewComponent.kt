/*
 * Gives Weex pages a Google Maps MapView as a component's native view. The view is built bare,
 * with no map options, and no properties or methods are added here.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.content.Context

import com.google.android.gms.maps.MapView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer

/**
 * The "mapView" component of Weex pages: hosts a MapView.
 */
class MapViewComponent(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?): WXComponent<MapView>(instance, parent, basicComponentData) {

    /**
     * Weex calls this to build the host view on the page's context.
     */
    override fun initComponentHostView(context: Context): MapView {
        return MapView(context)
    }
}
