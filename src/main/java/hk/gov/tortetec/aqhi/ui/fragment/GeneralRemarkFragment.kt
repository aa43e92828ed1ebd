/*
 * Shows the general remarks by parsing the JSON string list in AppConstant.generalJson with Gson,
 * numbering each entry into one HTML string and displaying it with tappable links. The toolbar is
 * set up both when the view is created and each time the fragment is unhidden.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment

import java.lang.reflect.Type

class GeneralRemarkFragment : BaseFragment() {
    override fun getLayout(): Int {
        return 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?
        , savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_generalremark, container, false)
        val tv_gneral_remark: TextView = view.findViewById(R.id.tv_gneral_remark)
        val listType: Type = object : TypeToken<List<String?>?>() {}.type
        var stringList: List<String> = Gson().fromJson<Any>(AppConstant.generalJson, listType) as List<String>
        var text = ""
        // The index field is reset to 1 here, so a recreated view counts from 1 again. For
        // ["A","B"] the text becomes "(1)A<br/><br/>(2)B<br/><br/>", and an empty list leaves the
        // text empty.
        index = 1
        for (string: String in stringList) {
            text += "($index)" + string + "<br/><br/>"
            index++
        }
        tv_gneral_remark.text = Html.fromHtml(text)
        // Without LinkMovementMethod, links in the HTML would be shown but would not respond to
        // taps.
        tv_gneral_remark.movementMethod = LinkMovementMethod.getInstance()
        setToolBarWidget()

        return view
    }


    override fun setToolBarWidget() {
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

        mainActivity.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.general_remark)
    }

    var index: Int = 1

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setToolBarWidget()
        }
    }

}
