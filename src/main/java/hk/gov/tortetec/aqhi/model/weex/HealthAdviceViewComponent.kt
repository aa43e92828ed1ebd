/*
 * Builds a health-advice panel: it inflates a layout, fills a ViewPager with one
 * HealthAdviceFragment page per risk level for the chosen group, and keeps the arrow buttons, tab
 * strip, triangle marker and accessibility text in step with the current page. initContent reads
 * AppConstant.group and AppConstant.risk into indexes and loads the matching header and content
 * arrays. initAdapter then rebuilds the pager from those arrays. initComponentHostView must run
 * first because it sets the lateinit views that both steps use. Picking a group in the spinner
 * writes AppConstant.group and reruns both steps.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseWXFragment
import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.ui.fragment.HealthAdviceFragment

class HealthAdviceViewComponent(val ct: Context) : IExtendMethod, ViewPager.OnPageChangeListener {

    lateinit var viewpager: ViewPager
    lateinit var adapter: FragmentStatePagerItemAdapter
    lateinit var viewpagertab: SmartTabLayout
    lateinit var imgLeft: Button
    lateinit var imgRight: Button
    lateinit var slideImage: ImageView
    private lateinit var healthSection: Array<String>
    private lateinit var header: Array<String>
    private lateinit var content: Array<String>
    lateinit var reRisk: RelativeLayout
    /**
     * Index from AppConstant.risk, from 0 for "Low" up to 4 for "Serious". An unknown value keeps
     * the previous index. It sets the first page shown and the first accessibility text.
     */
    var riskIndex = 0
    /**
     * Index 0 to 3 from AppConstant.group. It picks which CONTENT_n and SECTION_n pair is loaded,
     * and which spinner item starts selected.
     */
    var groupIndex = 0
    fun initComponentHostView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.component_health, null)
        val tvGroup = view.findViewById<TextView>(R.id.tv_group)
        val spGroup = view.findViewById<Spinner>(R.id.spinner_group)
        viewpager = view.findViewById(R.id.viewpager)
        imgLeft = view.findViewById(R.id.img_left)
        imgRight = view.findViewById(R.id.img_right)
        slideImage = view.findViewById(R.id.img_triangle)
        viewpagertab = view.findViewById(R.id.viewpagertab)
        reRisk = view.findViewById(R.id.re_risk)
        // header and content must be filled before initAdapter, which builds one page per content
        // entry.
        initContent()
        initAdapter()
        imgLeft.visibility = View.INVISIBLE

        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Pages 0 to 4 are hard-coded, so the arrows expect five pages. The first page hides
            // the left arrow and the last page hides the right one.
            override fun onPageSelected(p0: Int) {
                imgLeft.visibility = View.VISIBLE
                imgRight.visibility = View.VISIBLE
                if (viewpager.currentItem == 4)
                    imgRight.visibility = View.GONE
                if (viewpager.currentItem == 0)
                    imgLeft.visibility = View.GONE
            }
        })

        imgRight.setOnClickListener {
            if (viewpager.currentItem != 4)
                viewpager.currentItem = viewpager.currentItem + 1
        }

        imgLeft.setOnClickListener {
            if (viewpager.currentItem != 0)
                viewpager.currentItem = viewpager.currentItem - 1

        }


        viewpagertab.setViewPager(viewpager)
        // Page changes reach this class's onPageSelected, which refreshes the description and
        // moves the marker.
        viewpagertab.setOnPageChangeListener(this)

        viewpager.currentItem = riskIndex
        // A limit equal to the page count keeps every page alive while swiping.
        viewpager.offscreenPageLimit = content.size
        // Posting waits for the tabs to be laid out, so their x positions are real before the
        // marker is placed.
        viewpagertab.post { setSlideImage() }
        spGroup.setSelection(groupIndex)
        spGroup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tv = view as TextView
                // Position 4 leaves tvGroup and AppConstant.group unchanged, so the same group's
                // content is reloaded.
                if (position != 4)
                    tvGroup.text = tv.text
                // The spinner's own view always shows the select_group prompt; the chosen label is
                // shown in tvGroup instead.
                tv.text = ct.resources.getString(R.string.select_group)
                when (position) {
                    0 -> AppConstant.group = "PeopleHeart"

                    1 -> AppConstant.group = "Children"

                    2 -> AppConstant.group = "OutdoorWorkers"

                    3 -> AppConstant.group = "GeneralPublic"

                }
                initContent()
                initAdapter()

            }
        }
        // healthSection comes from initContent, so the label matches groupIndex.
        tvGroup.text = healthSection[groupIndex]
        reRisk.contentDescription = String.format(ct.resources.getString(R.string.risk_content), header[riskIndex], content[riskIndex])
        return view
    }

    private fun initContent() {
        healthSection = ct.resources.getStringArray(R.array.Health_section_array)
        when (AppConstant.group) {

            "PeopleHeart" -> groupIndex = 0
            "Children" -> groupIndex = 1
            "OutdoorWorkers" -> groupIndex = 2
            "GeneralPublic" -> groupIndex = 3
            else -> {

            }
        }

        when (AppConstant.risk) {

            "Low" -> riskIndex = 0
            "Moderate" -> riskIndex = 1
            "High" -> riskIndex = 2
            "VeryHigh" -> riskIndex = 3
            "Serious" -> riskIndex = 4
            else -> {

            }
        }
        Log.e("groupIndex", "111" + groupIndex)
        when (groupIndex) {
            0 -> {
                content = ct.resources.getStringArray(R.array.CONTENT_1)
                header = ct.resources.getStringArray(R.array.SECTION_1)
            }
            1 -> {
                content = ct.resources.getStringArray(R.array.CONTENT_2)
                header = ct.resources.getStringArray(R.array.SECTION_2)
            }

            2 -> {
                content = ct.resources.getStringArray(R.array.CONTENT_3)
                header = ct.resources.getStringArray(R.array.SECTION_3)
            }

            3 -> {
                content = ct.resources.getStringArray(R.array.CONTENT_4)
                header = ct.resources.getStringArray(R.array.SECTION_4)
            }
            else -> {

            }
        }
    }

    private fun initAdapter() {

        // The page is saved so that a rebuild keeps the position. For example, if page 2 is
        // showing when the group changes, the new group's page 2 is shown.
        val index = viewpager.currentItem
        val creator = FragmentPagerItems.with(ct)
        for (i in content.indices) {
            val bundle = Bundle()
            bundle.putString(AppConstant.KEY, content[i])
            creator.add(header[i], HealthAdviceFragment::class.java, bundle)
        }
        // A new adapter is built on each call, on the fragment manager held by BaseWXFragment.
        adapter = FragmentStatePagerItemAdapter(BaseWXFragment.mFragmentManager, creator.create())
        viewpager.adapter = adapter
        adapter.notifyDataSetChanged()
        viewpagertab.requestLayout()
        viewpager.currentItem = index

    }

    override fun onPageScrollStateChanged(p0: Int) {

    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    override fun onPageSelected(position: Int) {
        // position indexes both arrays, so each must have an entry for every tab.
        reRisk.contentDescription = String.format(ct.resources.getString(R.string.risk_content), header[position], content[position])
        setSlideImage()
    }

    fun setSlideImage() {
        slideImage.postDelayed({
            // The delay lets scrolling settle first. x is the tab's x minus the strip's scroll,
            // plus the left arrow's width and the marker's width. For example, a tab at 300 with
            // scroll 100, arrow 40 and marker 20 gives 260.
            slideImage.x = viewpagertab.getTabAt(viewpager.currentItem).x - viewpagertab.scrollX + imgLeft.width + slideImage.width
        }, 200)
    }

}
