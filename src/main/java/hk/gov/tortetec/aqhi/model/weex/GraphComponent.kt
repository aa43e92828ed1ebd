/*
 * Gives Weex pages an MPAndroidChart LineChart as a component's native view. It adds no properties
 * or methods of its own, so the chart starts with no data.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.content.Context

import com.github.mikephil.charting.charts.LineChart
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer

/**
 * The "graphView" component of Weex pages: hosts a LineChart.
 */
class GraphComponent(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?): WXComponent<LineChart>(instance, parent, basicComponentData) {

    /**
     * Weex calls this to build the host view on the page's context.
     */
    override fun initComponentHostView(context: Context): LineChart {
        return LineChart(context)
    }
}
