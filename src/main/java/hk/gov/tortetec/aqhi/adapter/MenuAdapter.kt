/*
 * Supplies the side menu rows for a ListView, inflating a new side_item row for every position and
 * filling its icon and label from the SideItem at that position. getItem returns that SideItem,
 * and getItemId is just the position.
 */
package hk.gov.tortetec.aqhi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.bean.SideItem

class MenuAdapter(val context: Context, val list: List<SideItem>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertView = LayoutInflater.from(context).inflate(R.layout.side_item, null)
        val img = convertView.findViewById<ImageView>(R.id.img_icon)
        val title = convertView.findViewById<TextView>(R.id.tv_side_item)
        // The drawable is set as the view's background, not as the ImageView's image content.
        img.background = context.resources.getDrawable(list[position].drawableId)
        title.text = list[position].text
        return convertView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    class ViewHolder {
        var title: TextView? = null
        var imageView: ImageView? = null
    }
}
