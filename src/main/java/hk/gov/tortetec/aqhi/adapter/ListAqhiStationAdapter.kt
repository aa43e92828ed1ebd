/*
 * Fills a ListView with one row per station, reusing the district row layout with the region
 * header hidden and the arrow shown. Each row shows the station name and the aqhi of the last
 * entry in that station's data. The same value picks the level icon through getAqhiImage.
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
import hk.gov.tortetec.aqhi.bean.Stations

class ListAqhiStationAdapter(val context: Context, val list: List<Stations>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertView = LayoutInflater.from(context).inflate(R.layout.aqhi_item, null)
        val title = convertView.findViewById<TextView>(R.id.tv_title)
        val district = convertView.findViewById<TextView>(R.id.tv_dist)
        val aqhi = convertView.findViewById<TextView>(R.id.tv_aqhi)
        val img = convertView.findViewById<ImageView>(R.id.img_aqhi_level)
        val arrow = convertView.findViewById<ImageView>(R.id.img_arrow)
        arrow.visibility = View.VISIBLE
        title.visibility = View.GONE

        val station = list[position]
        district.text = station.name
        // last() throws NoSuchElementException when a station's data is empty, so each station
        // needs at least one reading.
        aqhi.text = station.data.last().aqhi

        val aqhiRefer = station.data.last().aqhi
        img.setImageResource(getAqhiImage(aqhiRefer))  //设置图片
        return convertView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Uses the same banding as the district list. Text with "+" gives index5, the ranges 1–3, 4–6,
     * 7 and 8–10 give index1 through index4, any other integer gives index1, and non-numeric text
     * throws while parsing.
     */
    fun getAqhiImage(aqhi: String): Int {
        val aqhiImage: Int
        if (aqhi.contains("+")) {
            return R.drawable.index5
        } else
            when (aqhi.toInt()) {
                in 1..3 -> aqhiImage = R.drawable.index1
                in 4..6 -> aqhiImage = R.drawable.index2
                in 7..7 -> aqhiImage = R.drawable.index3
                in 8..10 -> aqhiImage = R.drawable.index4
                else -> aqhiImage = R.drawable.index1
            }
        return aqhiImage
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }
}
