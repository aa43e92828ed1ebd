/*
 * Drives an expandable list of hourly station tables. Group 0 is a collapsible HTML remark, and
 * each group n from 1 up shows the title groupString[n - 1] with the table childDatas[n - 1]. The
 * constructor changes the caller's six row lists in place, putting a header row first in each, and
 * collects six spoken titles for the group headers. getGroupView switches header parts by
 * position. getChildView builds either the remark, with a speech-friendly content description, or
 * a RecyclerView backed by TableAdapter. Table child views are built once per group and kept in
 * recyclerViews, so reopening a group reuses the same view.
 */
package hk.gov.tortetec.aqhi.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.bean.StationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class StationDataExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Titles for the table groups only; the remark group has no entry here, hence the +1 and -1
     * shifts below.
     */
    private String[] groupString;
    private String remark;
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * One row list per table group, at least six since the constructor touches indices 0 to 5.
     * These are the same list objects the caller passed in.
     */
    private ArrayList<ArrayList<StationData>> childDatas;
    /**
     * Built table views keyed by group position; entries are never removed, so each view lives as
     * long as the adapter.
     */
    private HashMap<Integer,View> recyclerViews= new HashMap<>();
    private ExpandableListView expandableListView;
    /**
     * Six spoken titles indexed by groupPosition - 1, so at most six table groups can be given a
     * title description.
     */
    private ArrayList<String> accessibilityTitle=new ArrayList<>();


    public StationDataExpandableAdapter(String[] groupString, ArrayList<ArrayList<StationData>> childDatas, String remark
            ,Context context,ExpandableListView expandableListView) {

        this.groupString=groupString;
        this.remark=remark;
        this.childDatas=childDatas;
        this.expandableListView=expandableListView;
        // Each list gets a header row appended and is then reversed, so the header lands first and
        // the data rows flip order: [a, b, c] becomes [header, c, b, a]. Building a second adapter
        // over the same lists would add a second header.
        for(int i=0;i<6;i++){
            StationData stationData=new StationData();
            stationData.date=context.getResources().getString(R.string.date);
            stationData.time=context.getResources().getString(R.string.time);
            // Only the first table labels its value column as an index; the others label it as a
            // concentration. TableAdapter reads this header label to choose its spoken prefix.
            if(i==0)
                stationData.index=context.getResources().getString(R.string.index);
             else
                stationData.index=context.getResources().getString(R.string.conc);
            this.childDatas.get(i).add(stationData);
            Collections.reverse(this.childDatas.get(i));
        }
        accessibilityTitle.add(context.getResources().getString(R.string.aqhi_trend_acce_accessable));
        accessibilityTitle.add(context.getResources().getString(R.string.hourly_o3_accessable));
        accessibilityTitle.add(context.getResources().getString(R.string.hourly_no2_accessable));
        accessibilityTitle.add(context.getResources().getString(R.string.hourly_so2_accessable));
        accessibilityTitle.add(context.getResources().getString(R.string.hourly_pm10_accessable));
        accessibilityTitle.add(context.getResources().getString(R.string.hourly_pm25_accessable));
    }


    @Override
    public int getGroupCount() {
        // One extra group for the remark at position 0.
        return groupString.length + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? remark : groupString[groupPosition - 1];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? remark : childDatas.get(groupPosition - 1);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_parent_stationdata, parent, false);
            groupViewHolder= new GroupViewHolder();
            groupViewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            groupViewHolder.remark=convertView.findViewById(R.id.re_remark);
            groupViewHolder.reTitle=convertView.findViewById(R.id.re_title);
            groupViewHolder.imgArrow=convertView.findViewById(R.id.img_arrow);
            groupViewHolder.imgArrowRemark=convertView.findViewById(R.id.img_arrow_remark);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The remark block is shown first, then hidden again if remark is empty. Both blocks are
        // set every time because the row may be recycled from a table group.
        if(groupPosition==0) {
            groupViewHolder.remark.setVisibility(View.VISIBLE);
            groupViewHolder.reTitle.setVisibility(View.GONE);
            if (isExpanded) {
                groupViewHolder.imgArrowRemark.setImageResource(R.drawable.arrow1);
                groupViewHolder.imgArrowRemark.setContentDescription(parent.getContext().getResources().getString(R.string.collapse_btn));
            } else {
                groupViewHolder.imgArrowRemark.setImageResource(R.drawable.arrow2);
                groupViewHolder.imgArrowRemark.setContentDescription(parent.getContext().getResources().getString(R.string.expand_btn));
            }
            if(remark.equals(""))
                groupViewHolder.remark.setVisibility(View.GONE);

        }
        else {

            groupViewHolder.remark.setVisibility(View.GONE);
            groupViewHolder.reTitle.setVisibility(View.VISIBLE);
            if (isExpanded) {
                groupViewHolder.imgArrow.setImageResource(R.drawable.arrow1);
                groupViewHolder.imgArrow.setContentDescription(parent.getContext().getResources().getString(R.string.collapse_btn));
            } else {
                groupViewHolder.imgArrow.setImageResource(R.drawable.arrow2);
                groupViewHolder.imgArrow.setContentDescription(parent.getContext().getResources().getString(R.string.expand_btn));
            }
            // groupString and accessibilityTitle are both shifted by one to skip the remark group.
            groupViewHolder.tvTitle.setText(groupString[groupPosition-1]);
            groupViewHolder.tvTitle.setContentDescription(accessibilityTitle.get(groupPosition-1));
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The remark child is inflated anew on each call and is not cached.
        if(groupPosition==0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_child_remark, parent, false);
            TextView tvRemark=convertView.findViewById(R.id.tv_remark);
            tvRemark.setText(Html.fromHtml(remark));
            // The spoken text strips line breaks and swaps the HTML chemical formulas for spoken
            // resource strings. For example, "8am to 5pm daily" becomes "8 ante meridiem  5 post
            // meridiem daily". Replacement order matters because each later replace also scans
            // text produced by the earlier ones.
            String contentDescription=remark.replace("<br>","").replace("am to"," ante meridiem ").replace("pm ",
                    " post meridiem ").replace("PM<sub>2.5</sub>",parent.getContext().getResources().getString(R.string.PM25)).replace("NO<sub>2</sub>",
                    parent.getContext().getResources().getString(R.string.NO2)).
                    replace("O<sub>3</sub>", parent.getContext().getResources().getString(R.string.O3)).
                    replace("SO<sub>2</sub>", parent.getContext().getResources().getString(R.string.SO2)).
                    replace("CO", parent.getContext().getResources().getString(R.string.CO)).
                    replace("PM<sub>10</sub>", parent.getContext().getResources().getString(R.string.PM10)).
                    replace("PM<sub>2.5</sub>", parent.getContext().getResources().getString(R.string.PM25));
            tvRemark.setContentDescription(contentDescription);
        }
        else {
            // A table view is built only once per group. Its RecyclerView gets a vertical
            // LinearLayoutManager and a TableAdapter over that group's list, and nested scrolling
            // is turned off so scrolling is left to the enclosing list.
            if(recyclerViews.get(groupPosition)==null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandablelist_child_stationdata, parent, false);
                ChildViewHolder childViewHolder = new ChildViewHolder();
                childViewHolder.recyclerView = convertView.findViewById(R.id.recycle);
                convertView.setTag(childViewHolder);
                RecyclerView recyclerView = childViewHolder.recyclerView;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parent.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(linearLayoutManager);
                ArrayList<StationData> stationDatas = childDatas.get(groupPosition - 1);
                TableAdapter tableAdapter = new TableAdapter(R.layout.item_station_data, stationDatas, parent.getContext());
                childViewHolder.recyclerView.setAdapter(tableAdapter);
                recyclerViews.put(groupPosition, convertView);
            }

            // The cached view is returned in place of convertView, so a recycled view offered by
            // the list is never used for table groups.
            convertView=recyclerViews.get(groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views in its tag.
     */
    static class GroupViewHolder {
        RelativeLayout remark;
        RelativeLayout reTitle;
        TextView tvTitle;
        ImageView imgArrow;
        ImageView imgArrowRemark;

    }
    static class ChildViewHolder {
        RecyclerView recyclerView;

    }
    /**
     * Toggles one group by position. Because isExpand starts false, the first click collapses the
     * group and the next one expands it.
     */
    class ExpanedItemClick implements View.OnClickListener{
        int position;
        Boolean isExpand=false;
        public ExpanedItemClick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            if(isExpand){
                expandableListView.expandGroup(position);
            }
            else {
                expandableListView.collapseGroup(position);
            }
            isExpand=!isExpand;
        }
    }


}
