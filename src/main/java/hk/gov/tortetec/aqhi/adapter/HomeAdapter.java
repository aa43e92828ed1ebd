/*
 * Binds a list of SideItem entries to a BaseQuickAdapter list whose row layout the caller
 * supplies; each row only gets its tv_side_item text from the item.
 */
package hk.gov.tortetec.aqhi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.bean.SideItem;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<SideItem,BaseViewHolder> {
    public HomeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SideItem item) {
        helper.setText(R.id.tv_side_item,item.getText());
    }


}
