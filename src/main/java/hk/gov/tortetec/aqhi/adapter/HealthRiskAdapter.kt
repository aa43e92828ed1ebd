/*
 * Binds each HeathRiskItem into a row of the given layout, showing its text and a check mark only
 * while isSelect is true.
 */
package hk.gov.tortetec.aqhi.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.bean.HeathRiskItem

class HealthRiskAdapter(layoutResId: Int, data: ArrayList<HeathRiskItem>, val context: Context) :
    BaseQuickAdapter<HeathRiskItem, BaseViewHolder>(layoutResId, data) , IExtendMethod{

    override fun convert(helper: BaseViewHolder?, item: HeathRiskItem?) {
        helper!!.setText(R.id.tv_text, item!!.text)
            .setVisible(R.id.img_check, item.isSelect)
        // The screen reader label is the item text followed directly by the localized button
        // string, with no separator between them.
        helper.getView<TextView>(R.id.tv_text).contentDescription = item.text + context.resources.getString(R.string.button)
    }
}
