/*
 * A Weex component that hosts a LineChart and redraws it whenever the "data" prop is set. Weex
 * must call initComponentHostView first, because setData writes into lineChart. setData parses the
 * JSON into LineChartData and turns each map entry into one point, with its key as the x label. It
 * then styles both axes and hands the points to the chart. The labels list and the peak value maxV
 * are captured by the axis formatters and read again at draw time.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.content.Context
import android.graphics.Color

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.Gson
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.bean.LineChartData

import java.text.NumberFormat

class LineChartComponent(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?): WXComponent<LineChart>(instance, parent, basicComponentData), IExtendMethod {
    /**
     * Assigned only in initComponentHostView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lineChart:LineChart
    var formatter: ValueFormatter = object : ValueFormatter(){}

    @WXComponentProp(name = "data")
    fun setData(source:String){

        // If Gson returns null, for example for empty input, the !! on the next line throws.
        var data: LineChartData? =  Gson().fromJson(source, LineChartData::class.java)
        // Every entry of every map becomes its own point, so a map with two keys gives two
        // consecutive points.
        var dataFromH5:ArrayList<HashMap<String,String>> = data!!.data

        val entries: MutableList<Entry> = ArrayList()
        // The key of each point, at the point's x
        val labels = ArrayList<String>()
        // i is both the point's x value and its index in labels, which keeps labels[x] matched to
        // point x.
        var i = 0;
        // Comparisons with NaN are false, so unparsable values never raise maxV. For "3", "10+",
        // "5", maxV ends at 11.
        var maxV =0f
        for (obj in dataFromH5) {
            val it = obj.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val key = entry.key
                var v:Float = Float.NaN
                // "10+" is plotted as 11, which also pushes maxV to at least 11, so the left
                // labels are shown as whole numbers.
                if (entry.value == "10+"){
                    v= 11f
                } else {
                    // A value that does not parse stays NaN but still adds a point and a label, so
                    // x indices stay in step with labels.
                    try {
                        v = entry.value.toFloat()
                    } catch (e: Exception) {
                        // 非数值保持为 NaN
                    }
                }
                if (v>maxV){
                    maxV=v
                }
                entries.add(Entry(i.toFloat(),v))
                labels.add(key)
                i += 1
            }
        }
        val xAxis = lineChart.xAxis
        val right = lineChart.axisRight
        val left = lineChart.axisLeft
        right.isEnabled = false
        left.isEnabled = true
        left.setDrawAxisLine(true)
        left.setDrawGridLines(true)
        left.gridColor = Color.parseColor("#FFFFFF")  //　网格线颜色
        left.granularity = 5f
        left.gridLineWidth = 1.5f //　网格线宽度
        // Forcing exactly three evenly spaced labels on the aqhi range 0..10 gives 0, 5 and 10.
        left.setLabelCount(3, true)
        // Only the "aqhi" type (after trimming) fixes the range; other types scale to their data.
        if (data.type.trim()=="aqhi"){
            left.axisMaximum = 10f
            left.axisMinimum = 0f
        }
        left.axisLineWidth = 2f
        left.axisLineColor = Color.parseColor("#FFFFFF")  //　纵坐标轴颜色
        left.textColor = Color.parseColor("#FFFFFF")  //　纵坐标文字颜色
        left.yOffset = 5f //　纵坐标离纵轴距离
        left.textSize = 13f;
        left.setDrawLabels(true) //　不设置这个纵坐标是不会显示的
        // If maxV < 10, labels keep up to one decimal in the default locale (2.5 shows as "2.5");
        // otherwise they are truncated (2.5 shows as "2").
        left.valueFormatter = object: ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                if (value == Float.NaN)
                    return ""
                else {
                    var result = value.toInt().toString();
                    if (maxV<10){
                        val nft = NumberFormat.getNumberInstance()
                        nft.maximumFractionDigits = 1
                        result = nft.format(value);
                    }
                    return result
                }
            }
        }
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(true)  // 设置显示x轴坐标文字
        xAxis.xOffset = -30f
        xAxis.setDrawGridLines(true)
        xAxis.gridColor = Color.parseColor("#FFFFFF")  //　网格线颜色
        xAxis.gridLineWidth = 1.5f
        xAxis.setAvoidFirstLastClipping(true)
        // Up to five labels, not forced, so the spacing can follow the granularity.
        xAxis.setLabelCount(5,false)
        xAxis.axisLineColor = Color.parseColor("#FFFFFF")  //　横坐标轴颜色
        xAxis.axisLineWidth = 2f
        xAxis.spaceMax = 2f
        xAxis.textColor = Color.parseColor("#FFFFFF")  //　x轴文字颜色
        xAxis.position = XAxis.XAxisPosition.BOTTOM  // 设置x轴位置
        // A step of 1 keeps the labels on whole indices, so value.toInt() always points at a real
        // entry.
        xAxis.granularity = 1f
        xAxis.valueFormatter = object: ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                // Positions past the last point (the axis' spaceMax) have no label.
                return labels.getOrElse(value.toInt()) { "" }
            }
        }
        // The legend is disabled below, so the "Label" name is never shown.
        val set = LineDataSet(entries, "Label")
        set.color = Color.parseColor("#FFFFFF")  //  折线颜色
        set.setCircleColor(Color.TRANSPARENT)  // 折线端点颜色
        set.setDrawCircles(false) // 是否画端点
        set.setDrawValues(false)
        set.lineWidth = 2f;
        val description = Description()
        description.isEnabled = false
        val legend = lineChart.legend
        legend.isEnabled = false
        lineChart.extraTopOffset= 0f
        lineChart.extraBottomOffset = 15f
        lineChart.setTouchEnabled(false)
        lineChart.description = description    //图表描述
        lineChart.setScaleEnabled(true) // 设置是否可以缩放
        // Each call replaces the chart's data entirely; invalidate then triggers the redraw.
        lineChart.data = LineData(set) // 设置数据
        lineChart.invalidate() // 刷新图表
    }


    /**
     * Called by Weex to create the view; it also fills lineChart for setData.
     */
    override fun initComponentHostView(context: Context): LineChart {
        lineChart = LineChart(context)
        return lineChart
    }
}
