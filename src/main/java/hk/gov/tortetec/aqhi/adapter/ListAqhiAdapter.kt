/*
 * Flattens three regions of districts into one ListView, where each row shows a district name, its
 * AQHI text and a level icon. getCount sums the three regions' sizes, districtData turns a flat
 * position into a region and offset, and titleName gives a header only to the first row of each
 * region. The array must hold at least three Districts, and only the first three are shown.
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
import hk.gov.tortetec.aqhi.bean.DistrictData
import hk.gov.tortetec.aqhi.bean.Districts

class ListAqhiAdapter(val context: Context, val list: Array<Districts>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertView = LayoutInflater.from(context).inflate(R.layout.aqhi_item, null)
        val title = convertView.findViewById<TextView>(R.id.tv_title)
        val district = convertView.findViewById<TextView>(R.id.tv_dist)
        val aqhi = convertView.findViewById<TextView>(R.id.tv_aqhi)
        val img = convertView.findViewById<ImageView>(R.id.img_aqhi_level)
        val titleName = titleName(position)
        // An empty name means this row does not start a region, so the header is hidden.
        if (titleName.isEmpty()) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = titleName
        }
        val districtData = districtData(position)
        district.text = districtData.districtName
        aqhi.text = districtData.aqhi

        val aqhiRefer = districtData.aqhi
        img.setImageResource(getAqhiImage(aqhiRefer))  //设置图片
        return convertView
    }

     /**
      * Any text containing "+" maps to index5. Otherwise the text is parsed as an integer, so
      * non-numeric text throws NumberFormatException. The ranges 1–3, 4–6, 7 and 8–10 map to
      * index1 through index4, and any other number falls back to index1. For example, "7" gives
      * index3 and "10+" gives index5.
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


    override fun getItem(position: Int): Districts {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // With region sizes 5, 4 and 3, this returns 12.
        return list[0].districtData.size + list[1].districtData.size + list[2].districtData.size
    }

    // Region header shown above the first district of each of the three regions
    fun titleName(position: Int) :String{
        var name = ""
        if(position==0){
            name = list.first().regionName
        }else if(position== list.first().districtData.size){
            name = list[1].regionName
        }else if(position== list.first().districtData.size+list[1].districtData.size){
            name = list[2].regionName
        }
        return name
    }

    // Maps a flat list position onto the district of the matching region
    fun districtData(position: Int):DistrictData{
        // With sizes 5, 4 and 3, position 7 is past the first 5 but below 9, so it reads
        // list[1].districtData[2]; position 9 reads list[2].districtData[0].
        return if(position< list.first().districtData.size){
            list.first().districtData[position]
        }else if(position< list.first().districtData.size+list[1].districtData.size){
            list[1].districtData[position - list.first().districtData.size]
        }else{
            list[2].districtData[position - list.first().districtData.size-list[1].districtData.size]
        }
    }

    class ViewHolder {
        var title: TextView? = null
        var imageView: ImageView? = null
    }
}
