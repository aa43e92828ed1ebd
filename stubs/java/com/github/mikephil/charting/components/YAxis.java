// Stand-in for MPAndroidChart's YAxis (MPAndroidChart is not served here): a value axis beside the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
