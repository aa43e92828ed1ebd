/*
 * Binds the rows of one station table, where row 0 is the header built by
 * StationDataExpandableAdapter and the rest are readings. The header row is hidden from screen
 * readers. Its value label decides, through the isIndex flag, whether later rows are announced as
 * an index or a concentration. Data rows get spoken descriptions of their date, time and value.
 */
package hk.gov.tortetec.aqhi.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.bean.StationData;
import hk.gov.tortetec.aqhi.utils.AppHelper;

import java.util.List;

public class TableAdapter extends BaseQuickAdapter<StationData,BaseViewHolder> {
    private Context context;
    /**
     * Set while binding row 0, so it is only right once the header row has been bound before the
     * data rows.
     */
    private Boolean isIndex=false;
    public TableAdapter(int layoutResId, List<StationData> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationData item) {
        helper.setText(R.id.tv_date,item.date)
                .setText(R.id.tv_time,item.time)
                .setText(R.id.tv_index,item.index);
        if(helper.getPosition()==0){
            helper.getView(R.id.tv_date).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            helper.getView(R.id.tv_time).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            helper.getView(R.id.tv_index).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            if(item.index.equals(context.getResources().getString(R.string.index)))
                isIndex=true;
        }else {
            helper.getView(R.id.tv_date).setContentDescription(context.getResources().getString(R.string.date)+"  "+item.date);
            helper.getView(R.id.tv_time).setContentDescription(context.getResources().getString(R.string.time)+"  "+item.time);
            String title=isIndex?context.getResources().getString(R.string.index):context.getResources().getString(R.string.concentration);
            helper.getView(R.id.tv_index).setContentDescription(title+item.index);
            // Later descriptions replace earlier ones: "3.7" is read as the title plus "3", and
            // "-" as the title plus the no-data text.
            try {
                if(item.index.contains("."))
                helper.getView(R.id.tv_index).setContentDescription(title+item.index.split("\\.")[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(item.index.trim().equals("-"))
                helper.getView(R.id.tv_index).setContentDescription(title+context.getResources().getString(R.string.no_data));
            // In English the ":00" is dropped from the spoken time, so "14:00" is read as the time
            // label plus "14".
            if(AppHelper.getAppLanguageAbbr(context).equals("en")){
                helper.getView(R.id.tv_time).setContentDescription(context.getResources().getString(R.string.time)
                        +item.time.replace(":00",""));
            }


        }

    }
}
