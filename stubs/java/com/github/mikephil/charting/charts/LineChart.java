// Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served here): a View drawing each data set as a line over labelled axes and grid lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Description description = new Description();
    private LineData data;
    private float extraTopOffset;
    private float extraBottomOffset;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** The stand-in has no gestures; the flags are kept only. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] bounds = data == null ? null : dataBounds();
        // With no data, or only NaN points, this stub draws nothing at all. The library instead
        // shows its no-data text.
        if (bounds == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float[] xRange = xAxis.range(bounds[0], bounds[1]);
        float[] xValues = xAxis.labelValues(xRange[0], Math.min(xRange[1], bounds[1]));
        float[] leftRange = axisLeft.range(bounds[2], bounds[3]);
        float[] leftValues = axisLeft.labelValues(leftRange[0], leftRange[1]);
        float[] rightRange = axisRight.range(bounds[2], bounds[3]);
        float[] rightValues = axisRight.labelValues(rightRange[0], rightRange[1]);
        String[] xLabels = labels(xAxis, xValues);
        String[] leftLabels = labels(axisLeft, leftValues);
        String[] rightLabels = labels(axisRight, rightValues);

        float left = getPaddingLeft() + labelWidth(axisLeft, leftLabels, dp);
        float right = getWidth() - getPaddingRight() - labelWidth(axisRight, rightLabels, dp);
        float halfText = Math.max(textHeight(axisLeft, leftLabels, dp), textHeight(axisRight, rightLabels, dp)) / 2;
        float top = getPaddingTop() + extraTopOffset * dp + halfText;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset * dp - halfText;
        float xLabelSpace = xLabels.length == 0 ? 0 : textHeight(xAxis, xLabels, dp) + xAxis.getYOffset() * dp;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAtBottom) {
            bottom -= xLabelSpace;
        } else {
            top += xLabelSpace;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            setLine(xAxis.getGridColor(), xAxis.getGridLineWidth() * dp);
            for (float v : xValues) {
                float x = scale(v, xRange, left, right);
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }
        drawYGrid(canvas, axisLeft, leftValues, leftRange, left, right, top, bottom, dp);
        drawYGrid(canvas, axisRight, rightValues, rightRange, left, right, top, bottom, dp);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            setLine(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth() * dp);
            float y = xAtBottom ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            setLine(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth() * dp);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            setLine(axisRight.getAxisLineColor(), axisRight.getAxisLineWidth() * dp);
            canvas.drawLine(right, top, right, bottom, paint);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, xRange, leftRange, left, right, top, bottom, dp);
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        if (xLabels.length > 0) {
            setText(xAxis, dp, Paint.Align.CENTER);
            float baseline = xAtBottom ? bottom + xAxis.getYOffset() * dp - paint.ascent()
                    : top - xAxis.getYOffset() * dp - paint.descent();
            for (int i = 0; i < xLabels.length; i++) {
                float x = scale(xValues[i], xRange, left, right);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = paint.measureText(xLabels[i]) / 2;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(xLabels[i], x, baseline, paint);
            }
        }
        drawYLabels(canvas, axisLeft, leftLabels, leftValues, leftRange, left - axisLeft.getXOffset() * dp,
                Paint.Align.RIGHT, top, bottom, dp);
        drawYLabels(canvas, axisRight, rightLabels, rightValues, rightRange, right + axisRight.getXOffset() * dp,
                Paint.Align.LEFT, top, bottom, dp);
    }

    private float[] dataBounds() {
        float[] bounds = null;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (Float.isNaN(e.getX()) || Float.isNaN(e.getY())) {
                    continue;
                }
                if (bounds == null) {
                    bounds = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                bounds[0] = Math.min(bounds[0], e.getX());
                bounds[1] = Math.max(bounds[1], e.getX());
                bounds[2] = Math.min(bounds[2], e.getY());
                bounds[3] = Math.max(bounds[3], e.getY());
            }
        }
        return bounds;
    }

    private static String[] labels(AxisBase axis, float[] values) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return new String[0];
        }
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = axis.getValueFormatter().getFormattedValue(values[i]);
        }
        return labels;
    }

    private float labelWidth(AxisBase axis, String[] labels, float dp) {
        if (labels.length == 0) {
            return 0;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        float width = 0;
        for (String label : labels) {
            width = Math.max(width, paint.measureText(label));
        }
        return width + axis.getXOffset() * dp;
    }

    private float textHeight(AxisBase axis, String[] labels, float dp) {
        if (labels.length == 0) {
            return 0;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        return paint.descent() - paint.ascent();
    }

    private static float scale(float value, float[] range, float from, float to) {
        return from + (value - range[0]) / (range[1] - range[0]) * (to - from);
    }

    private void setLine(int color, float width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private void setText(AxisBase axis, float dp, Paint.Align align) {
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(align);
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] values, float[] range, float left, float right,
                           float top, float bottom, float dp) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        setLine(axis.getGridColor(), axis.getGridLineWidth() * dp);
        for (float v : values) {
            float y = scale(v, range, bottom, top);
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, String[] labels, float[] values, float[] range, float x,
                             Paint.Align align, float top, float bottom, float dp) {
        if (labels.length == 0) {
            return;
        }
        setText(axis, dp, align);
        float center = (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], x, scale(values[i], range, bottom, top) - center, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float[] xRange, float[] yRange, float left,
                             float right, float top, float bottom, float dp) {
        path.reset();
        boolean penDown = false;
        for (Entry e : set.getEntries()) {
            if (Float.isNaN(e.getX()) || Float.isNaN(e.getY())) {
                penDown = false;
                continue;
            }
            float x = scale(e.getX(), xRange, left, right);
            float y = scale(e.getY(), yRange, bottom, top);
            if (penDown) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
            }
            penDown = true;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setLine(set.getColor(), set.getLineWidth() * dp);
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                if (!Float.isNaN(e.getX()) && !Float.isNaN(e.getY())) {
                    // Circles are plain filled dots with a fixed 4 dp radius. The library's
                    // default circle is 8 dp, with a hole, and its radius can be changed.
                    canvas.drawCircle(scale(e.getX(), xRange, left, right), scale(e.getY(), yRange, bottom, top),
                            4 * dp, paint);
                }
            }
        }
    }
}
