/*
 * Feeds a list view with rows of date, time and a value taken from a list of StationData. A header
 * row built from string resources sits on top. The constructor appends the header to the caller's
 * own list and reverses that list in place, so the caller sees the change and rows show
 * newest-passed first. getView reuses row views through a ViewHolder kept in each view's tag.
 */
package hk.gov.tortetec.aqhi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.bean.StationData
import java.text.SimpleDateFormat

class StationDataAdapter(val datas: ArrayList<StationData>, val context: Context, isIndex: Boolean) : BaseAdapter() {

    var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    var timeFormat = SimpleDateFormat("HH:mm")

    init {
        // Header row, placed first after the list is reversed
        val data = StationData()
        data.date = context.resources.getString(R.string.date)
        data.time = context.resources.getString(R.string.time)
        // isIndex picks the label for the third column, either the index or the concentration
        // string.
        if(isIndex) {
            data.index = context.resources.getString(R.string.index)
        }else{
            data.index = context.resources.getString(R.string.conc)
        }
        datas.add(data)
        // Appending and then reversing moves the header to position 0, for example [a, b, c]
        // becomes [header, c, b, a].
        datas.reverse()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val rootView: View
        // Inflate the row and cache its three TextViews only when no recycled view is given; a
        // recycled view already carries its holder as the tag.
        if (view == null) {
            rootView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_station_data, parent, false)
            holder = ViewHolder()
            holder.tvDate = rootView.findViewById(R.id.tv_date)
            holder.tvTime = rootView.findViewById(R.id.tv_time)
            holder.tvIndex = rootView.findViewById(R.id.tv_index)
            rootView.tag = holder
        } else {
            rootView = view
            holder = rootView.tag as ViewHolder
        }
        holder.tvDate!!.text = datas[position].date
        holder.tvTime!!.text = datas[position].time
        holder.tvIndex!!.text = datas[position].index
        return rootView
    }

    /**
     * Returns the position itself rather than the StationData at that position.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = 1L

    override fun getCount(): Int = datas.size

    class ViewHolder {
        var tvDate: TextView? = null
        var tvTime: TextView? = null
        var tvIndex: TextView? = null
    }
}
