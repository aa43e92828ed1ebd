/*
 * Drives an expandable list in which group 0 is a collapsible remark and every later group is a
 * titled reading whose child is a line chart. The constructor pivots the Data readings into six
 * ChartViewData series (AQHI, O3, NO2, SO2, PM10 and PM25, in that order), each keyed by the
 * reading's HH:mm time. getGroupView parses each group label as "title@value" and shows or hides
 * header parts by position. getChildView renders either the HTML remark or, through
 * LineChartHelper, the series at groupPosition - 1. Recycled group rows carry their looked-up
 * views in a GroupViewHolder tag, while child rows are inflated fresh on every call.
 */
package hk.gov.tortetec.aqhi.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.bean.ChartViewData;
import hk.gov.tortetec.aqhi.bean.Data;
import hk.gov.tortetec.aqhi.utils.LineChartHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListGroupExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Group labels. Entry 0 stands for the remark row and its text is never read; later entries
     * are "title@value" strings.
     */
    private String[] groupString;
    /**
     * Six chart series in fixed order; series i feeds the chart of group i + 1.
     */
    private ArrayList<ChartViewData> viewData= new ArrayList<>();
    /**
     * HTML remark text, where an empty string hides the remark header. It must not be null, since
     * equals and Html.fromHtml are called on it.
     */
    private String remark;
    /**
     * Formats readings as hour:minute keys, so readings with the same clock time on different days
     * share one key.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    public ListGroupExpandableAdapter(String[] groupString, List<Data> datas, String remark) {

        this.groupString=groupString;
        this.remark=remark;
        String[] type=new String[]{"AQHI", "O3", "NO2", "SO2", "PM10", "PM25"};
        // The series are created before any reading is added, so each viewData.get(n) below exists
        // even when datas is empty.
        for(int i=0;i<6;i++){
            ChartViewData chartViewData= new ChartViewData();
            chartViewData.type=type[i];
            viewData.add(chartViewData);
        }
        for (int i=0;i<datas.size();i++){
            Data localData=datas.get(i);
            // For example, a reading at 14:00 puts its AQHI under "14:00" in series 0 and its
            // PM2.5 under the same key in series 5.
            String time=sdf.format(localData.getDateTime());
            viewData.get(0).getData().put(time,localData.getAqhi());
            viewData.get(1).getData().put(time,localData.getO3());
            viewData.get(2).getData().put(time,localData.getNO2());
            viewData.get(3).getData().put(time,localData.getSO2());
            viewData.get(4).getData().put(time,localData.getPM10());
            viewData.get(5).getData().put(time,localData.getPM25());
        }
    }


    @Override
    public int getGroupCount() {
        return groupString.length;
    }

    /**
     * Each group has exactly one child: the remark text or one chart.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupString[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return viewData.get(0);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Only a freshly inflated row needs the findViewById lookups; a recycled row brings its
        // holder as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_parent, parent, false);
            groupViewHolder= new GroupViewHolder();
            groupViewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            groupViewHolder.reHint=convertView.findViewById(R.id.re_hint);
            groupViewHolder.tvAqhi=convertView.findViewById(R.id.tv_aqhi);
            groupViewHolder.imgArrow=convertView.findViewById(R.id.img_arrow);
            groupViewHolder.reHintRemark=convertView.findViewById(R.id.re_remark);
            groupViewHolder.imgArrowRemark=convertView.findViewById(R.id.img_arrow_remark);
            groupViewHolder.reTitle=convertView.findViewById(R.id.re_title);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Group 0 is the remark header, so the hint and title blocks are hidden and the remark
        // block shows only when there is remark text. Every branch sets each block's visibility
        // because rows are recycled between positions.
        if(groupPosition==0) {
            groupViewHolder.reHint.setVisibility(View.GONE);
            groupViewHolder.reTitle.setVisibility(View.GONE);
            if(remark.equals("")){
                groupViewHolder.reHintRemark.setVisibility(View.GONE);
            }else{
                groupViewHolder.reHintRemark.setVisibility(View.VISIBLE);
            }
            // The remark arrow also gets a content description, so screen readers announce
            // collapse or expand.
            if (isExpanded) {
                groupViewHolder.imgArrowRemark.setImageResource(R.drawable.arrow1);
                groupViewHolder.imgArrowRemark.setContentDescription(parent.getContext().getResources().getString(R.string.collapse_btn));
            } else {
                groupViewHolder.imgArrowRemark.setImageResource(R.drawable.arrow2);
                groupViewHolder.imgArrowRemark.setContentDescription(parent.getContext().getResources().getString(R.string.expand_btn));
            }

        }
        else {
            // Only group 2 shows the re_hint block alongside its title.
            if(groupPosition==2){
                groupViewHolder.reHint.setVisibility(View.VISIBLE);
                groupViewHolder.reHintRemark.setVisibility(View.GONE);
                groupViewHolder.reTitle.setVisibility(View.VISIBLE);
            }else{
                groupViewHolder.reTitle.setVisibility(View.VISIBLE);
                groupViewHolder.reHintRemark.setVisibility(View.GONE);
                groupViewHolder.reHint.setVisibility(View.GONE);
            }
            String[] ss=groupString[groupPosition].split("@");
            // A non-numeric value throws NumberFormatException here; it is printed and the text
            // stays unrounded.
            try{
                if(!ss[1].equals("-")){
                    ss[1] = Math.round(Float.parseFloat(ss[1])) + "";
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (isExpanded) {
                groupViewHolder.imgArrow.setImageResource(R.drawable.arrow1);
            } else {
                groupViewHolder.imgArrow.setImageResource(R.drawable.arrow2);
            }
            try{
                groupViewHolder.tvAqhi.setText(ss[1]);
                groupViewHolder.tvTitle.setText(ss[0]);
                // Group 1 shows the value inline in its title, for example "AQHI  4", and hides
                // the separate value view. Other groups must set the value view visible again
                // because the row may be recycled from group 1.
                if(groupPosition==1){
                    groupViewHolder.tvTitle.setText(ss[0]+"  "+ss[1]);
                    groupViewHolder.tvAqhi.setVisibility(View.GONE);
                }
                else
                    groupViewHolder.tvAqhi.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows ignore convertView and are inflated on every call, so a remark layout is
        // never reused for a chart or the reverse.
        if(groupPosition==0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_child_remark, parent, false);
            TextView tvRemark=convertView.findViewById(R.id.tv_remark);
            tvRemark.setText(Html.fromHtml(remark));
        }
        else {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_child, parent, false);
            LineChart chart = convertView.findViewById(R.id.line_chart);
            // Group n charts series n - 1, so group 1 shows AQHI and group 6 shows PM2.5.
            // groupString needs no more than seven entries for this index to stay in range.
            LineChartHelper.INSTANCE.setData(chart, viewData.get(groupPosition - 1));

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group row's looked-up views and is stored as that row's tag.
     */
    static class GroupViewHolder {
        RelativeLayout reTitle;
        TextView tvTitle;
        RelativeLayout reHintRemark;
        RelativeLayout reHint;
        TextView tvAqhi;
        ImageView imgArrow;
        ImageView imgArrowRemark;

    }
    static class ChildViewHolder {
        LineChart lineChart;

    }


}
