/*
 * Gives Weex pages an ExpandableListView as a component's native view. No adapter is set here, so
 * the list shows nothing until something else supplies one.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.content.Context
import android.widget.ExpandableListView

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer

/**
 * The "stationDataView" component of Weex pages: hosts the station data's ExpandableListView.
 */
class StationDataComponent(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?): WXComponent<ExpandableListView>(instance, parent, basicComponentData) {

    /**
     * Weex calls this to build the host view, which keeps the list's default group indicator and
     * dividers.
     */
    override fun initComponentHostView(context: Context): ExpandableListView {
        return ExpandableListView(context)
    }
}
