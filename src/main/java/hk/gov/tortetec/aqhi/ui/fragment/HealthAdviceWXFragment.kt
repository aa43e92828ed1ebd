/*
 * Builds a health advice screen with two single-choice selectors: four group items and five risk
 * items, labelled from string arrays. Each item is a ViewGroup whose child 0 is its label and
 * whose child 1 is a marker. onClick shows the marker on the tapped item, hides it on the rest of
 * that list and stores a fixed code for the choice in AppConstant.group or AppConstant.risk.
 * Tapping the card posts HEALTH_ADVICE_DETAILS on the event bus.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.MessageEvent

import org.greenrobot.eventbus.EventBus

/**
 * 健康建议
 */
class HealthAdviceWXFragment : BaseFragment(), View.OnClickListener {
    override fun getLayout(): Int {
        return R.layout.fragment_health_advice
    }

    override fun initView() {
        super.initView()

        // A list position picks both the label from the string array below and the code stored in
        // onClick, so each list must keep this order.
        groupItemList.add(parent.findViewById(R.id.group_item1))
        groupItemList.add(parent.findViewById(R.id.group_item2))
        groupItemList.add(parent.findViewById(R.id.group_item3))
        groupItemList.add(parent.findViewById(R.id.group_item4))

        riskItemList.add(parent.findViewById(R.id.risk_item1))
        riskItemList.add(parent.findViewById(R.id.risk_item2))
        riskItemList.add(parent.findViewById(R.id.risk_item3))
        riskItemList.add(parent.findViewById(R.id.risk_item4))
        riskItemList.add(parent.findViewById(R.id.risk_item5))

        for (item in groupItemList) {
            item.setOnClickListener(this)
        }

        for (item in riskItemList) {
            item.setOnClickListener(this)
        }

        // Health_section_array needs at least four entries and SECTION_1 at least five, one per
        // item.
        for (index in 0..3) {
            ((groupItemList.get(index) as ViewGroup).getChildAt(0) as TextView)
                    .text = activity!!.getResources().getStringArray(R.array.Health_section_array).get(index)
        }

        for (index in 0..4) {
            ((riskItemList.get(index) as ViewGroup).getChildAt(0) as TextView)
                    .text = activity!!.getResources().getStringArray(R.array.SECTION_1).get(index)
        }

        // Tapping the card posts HEALTH_ADVICE_DETAILS and does nothing else here.
        parent.findViewById<CardView>(R.id.card_view_health_advice).setOnClickListener {
            // click cardview
            EventBus.getDefault().post(MessageEvent(AppConstant.HEALTH_ADVICE_DETAILS))
        }

    }


    /**
     * Only makes the menu, the title and the right-hand location icon visible; other toolbar icons
     * keep whatever visibility they already had.
     */
    override fun setToolBarWidget() {
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.health_advice)
        mainActivity.findViewById<ImageView>(R.id.img_location_right).visibility = View.VISIBLE
    }

    var groupItemList: ArrayList<View> = ArrayList()
    var riskItemList: ArrayList<View> = ArrayList()


    /**
     * In this class only the nine items get this listener, so any view not in groupItemList is
     * treated as a risk item. For example, group_item3 sits at index 2 and stores
     * "OutdoorWorkers", and risk_item5 sits at index 4 and stores "Serious".
     */
    override fun onClick(v: View) {
        if (groupItemList.contains(v)) {
            for (item in groupItemList) {
                (item as ViewGroup).getChildAt(1).visibility = View.INVISIBLE
            }
            AppConstant.group = arrayOf("PeopleHeart", "Children", "OutdoorWorkers", "GeneralPublic").get(groupItemList.indexOf(v))
        } else {
            for (item in riskItemList) {
                (item as ViewGroup).getChildAt(1).visibility = View.INVISIBLE
            }
            AppConstant.risk = arrayOf("Low", "Moderate", "High", "VeryHigh", "Serious").get(riskItemList.indexOf(v))
        }
        (v as ViewGroup).getChildAt(1).visibility = View.VISIBLE
    }

}
