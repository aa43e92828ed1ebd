/*
 * Lists station entries grouped by area, each row showing an area label and a name. The area label
 * appears only on the first row of each run of equal areas. The list must therefore keep items of
 * the same area next to each other, or a header repeats. Row views are recycled through a
 * ViewHolder stored in the view's tag.
 */
package hk.gov.tortetec.aqhi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import hk.gov.tortetec.aqhi.R

class StationSelectorAdapter(val context: Context, val data: ArrayList<Item>) : BaseAdapter() {

    class ViewHolder(val tvArea: TextView, val tvName: TextView)

    /**
     * name, area and stationId default to empty or zero, but isStation must always be passed.
     */
    class Item (var name: String = "", var area: String = "", var stationId: Int = 0, var isStation: Boolean/*是否是车站*/)

    override fun getView(position: Int, rootView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        if (rootView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_satation, null)
            val tvArea = view.findViewById<TextView>(R.id.tv_area)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            holder = ViewHolder(tvArea, tvName)
            view.tag = holder
        } else {
            view = rootView
            holder = view.tag as ViewHolder
        }
        holder.tvArea.text = data[position].area
        holder.tvName.text = data[position].name

        // Show the area header only where the area changes from the previous row
        if (position == 0) {
            holder.tvArea.visibility = View.VISIBLE
        } else {
            // Both sides are trimmed, so "East " and "East" count as one area and the second row's
            // header is hidden.
            val beforeA = data[position - 1].area.trim()
            val currentA = data[position].area.trim()
            if (beforeA == currentA) {
                // Visibility is set in every branch because a recycled view keeps whatever
                // visibility its previous row left.
                holder.tvArea.visibility = View.GONE
            } else {
                holder.tvArea.visibility = View.VISIBLE
            }

        }

        return view
    }

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = data.size

}
