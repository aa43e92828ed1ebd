/*
 * Backs the side menu list, keeping the selected row in index and drawing that row highlighted.
 * Clicks update index and notify the MClick callback. changeIndex moves the highlight and redraws
 * without calling the callback.
 */
package hk.gov.tortetec.aqhi.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.bean.SideItem

class SideAdapter(layoutResId: Int, data: ArrayList<SideItem>, val context: Context,  mclick:MClick) :
    BaseQuickAdapter<SideItem, BaseViewHolder>(layoutResId, data), IExtendMethod {

    /**
     * Starts at 0, so the first row is highlighted until a click or a changeIndex call.
     */
    var index:Int = 0

    init {
        this.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            // The close item does not take over the selection highlight
            if (i != AppConstant.CLOSE_MENU) {
                index = i
            }
            notifyDataSetChanged()
            // Every click, including one on the close item, is passed to mclick after the redraw.
            mclick.select(i)
        }
    }

    fun changeIndex(position:Int){
        index=position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: SideItem?) {
        helper!!.setImageResource(R.id.img_icon, item!!.drawableId)
            .setText(R.id.tv_side_item, item.text)
        val text = helper.getView<TextView>(R.id.tv_side_item)
        // The selected row gets the #C3DEED background and a spoken label prefixed with the
        // selected string. Other rows get a background with zero alpha and their plain text as the
        // label.
        if (index == helper.position) {
            text.contentDescription = context.resources.getString(R.string.selected) +" "+ data[helper.position].text
            helper.setBackgroundColor(R.id.li_side_item, Color.parseColor("#C3DEED"))
        }else{
            text.contentDescription = data[helper.position].text
            helper.setBackgroundColor(R.id.li_side_item, Color.parseColor("#00FFFFFF"))
        }


    }

    abstract class MClick {
        abstract fun select(position: Int)
    }
}
