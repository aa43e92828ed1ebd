/*
 * Draws a ChartViewData map as one white line on an MPAndroidChart LineChart. Each value becomes a
 * point whose x is its position in the map's iteration order, and the key at that position becomes
 * the x-axis label. The left axis is fixed to 0–11 for the "AQHI" type and otherwise gets three
 * forced labels. The right axis, legend, description and touch are turned off.
 */
package hk.gov.tortetec.aqhi.utils

import android.graphics.Color
import android.util.Log

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import hk.gov.tortetec.aqhi.bean.ChartViewData

import java.text.NumberFormat
import java.util.ArrayList

object LineChartHelper {
    var  position=0
    fun setData(lineChart: LineChart,lineChartData: ChartViewData) {
        var d = lineChartData.data
        val valueList = ArrayList<Entry>()
        var maxValue = 0f
        var index = 0
        // maxValue starts at 0, so it only grows past 0 for positive values; a NaN value fails the
        // comparison below and never changes it.
        for ((k: String, v: String) in d) {
            // "10+" is plotted as 11
            var floatV = 11f
            if (v != "10+")
                try {
                    floatV = v.toFloat()
                } catch (e: Exception) {
                    floatV = Float.NaN
                }
            if (floatV > maxValue) {
                maxValue = floatV
            }
            valueList.add(Entry(index.toFloat(),floatV ))
            index++
        }
        var x = lineChart.getXAxis()

        var y = lineChart.getAxisRight()
        var yl = lineChart.getAxisLeft()
        y.setEnabled(false)
        yl.setEnabled(true)

        yl.setDrawAxisLine(true)
        yl.setDrawGridLines(true)
        yl.setGridColor(Color.parseColor("#FFFFFF"))
        yl.setGranularity(5.0f)
        yl.setGridLineWidth(1.5f)
        // The type is trimmed first, so " AQHI " also matches; the top of 11 leaves room for the
        // 11 that stands for "10+".
        if (lineChartData.type.trim() == "AQHI") {
            yl.setAxisMaximum(11.0f)
            yl.setAxisMinimum(0.0f)
        }else{
            // Passing true forces exactly three evenly spaced labels from the axis minimum to its
            // maximum.
            yl.setLabelCount(3,true)
        }

        yl.setAxisLineWidth(2.0f)
        yl.setAxisLineColor(Color.parseColor("#FFFFFF"))
        yl.setTextColor(Color.parseColor("#FFFFFF"))


        yl.setYOffset(5.0f)
        yl.setTextSize(13f)
        yl.setDrawLabels(true)
        yl.setValueFormatter(object :ValueFormatter(){

            override fun getFormattedValue(value: Float): String {

                if(value==Float.NaN)
                {return "" }
                // The closure sees the final maxValue. Labels are whole-number truncations unless
                // maxValue is below 10; then they use the locale number format with at most one
                // decimal. For example, 2.5 shows "2.5" when maxValue is 8 and "2" when maxValue
                // is 12.
                var f=(value.toInt()).toString()
                if(maxValue<10){
                    val nf= NumberFormat.getNumberInstance()
                    nf.maximumFractionDigits=1
                    f=nf.format(value)
                }
                return f
            }
        })

        //x axis
        x.setDrawGridLines(false);
        x.setDrawLabels(true);
        x.setXOffset(-30f)
        x.setDrawGridLines(true);
        x.setGridColor(Color.parseColor("#FFFFFF"))
        x.setGranularity(5.0f)
        x.setGridLineWidth(1.5f)
        x.setAvoidFirstLastClipping(true)
        x.setLabelCount(5,true)

        x.setAxisLineColor(Color.parseColor("#FFFFFF"))
        x.setAxisLineWidth(2.0f)
        x.setTextColor(Color.parseColor("#FFFFFF"))
        x.position = XAxis.XAxisPosition.BOTTOM
        // This overrides the granularity of 5 set above, so axis steps are whole entry indices.
        x.setGranularity(1f)
        x.setValueFormatter(object :ValueFormatter(){

            // Finds the key by walking the map again until the counter equals x truncated to an
            // int. For example, x = 2.0 gives the third key, and an x past the last entry gives an
            // empty label. This relies on d iterating in the same order as when the entries were
            // built.
            override fun getFormattedValue(xValue: Float): String {
                Log.e("getFormattedValue", xValue.toString())
                var key=""
                var ind=0
                for((k:String,v:String) in d){
                    if(xValue.toInt()==ind){
                        key=k
                        break
                    }
                    ind++
                }
                return key
            }
        })

        val dataSet = LineDataSet( valueList , "Label")
        dataSet.setColor(Color.parseColor("#FFFFFF"))
        dataSet.setCircleColor(Color.TRANSPARENT)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)

        dataSet.lineWidth =2.0f

        val description = Description()
        description.isEnabled = false

        val legend = lineChart.getLegend()
        legend.isEnabled=false
        lineChart.setExtraTopOffset(0f)
        lineChart.setExtraBottomOffset(15f)
        lineChart.setTouchEnabled(false)
        lineChart.setDescription(description)

        lineChart.setScaleEnabled(true)
        // Replaces any earlier chart data, and invalidate redraws the chart.
        lineChart.setData(LineData(dataSet))
        lineChart.invalidate()
    }
}
