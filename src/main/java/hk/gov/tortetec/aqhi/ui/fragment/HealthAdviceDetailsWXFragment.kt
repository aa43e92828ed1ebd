/*
 * Shows health advice for one population group as a swipeable pager of risk-level pages, with a
 * tab strip, left and right arrows and a triangle marker under the selected tab. The group and
 * opening page come from the shared AppConstant.group and AppConstant.risk strings, and
 * initContent turns them into groupIndex and riskIndex. initContent must run before initAdapter,
 * because the adapter builds one page per pair of entries in the parallel content and header
 * arrays. Choosing a row in the spinner writes a new AppConstant.group and runs both again.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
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

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.base.IExtendMethod

/**
 * The fragment is also the tab strip's page listener, so a page change through the tabs updates
 * the accessibility text and the marker.
 */
class HealthAdviceDetailsWXFragment : BaseFragment(), IExtendMethod, ViewPager.OnPageChangeListener {
    lateinit var imgLeft: Button
    lateinit var imgRight: Button
    lateinit var slideImage: ImageView
    lateinit var viewpager: android.support.v4.view.ViewPager
    lateinit var viewpagertab: com.ogaclejapan.smarttablayout.SmartTabLayout

    lateinit var adapter: FragmentStatePagerItemAdapter
    private lateinit var healthSection: Array<String>
    /**
     * Both indexes are set only when the matching AppConstant string is recognised; otherwise they
     * keep their earlier value, starting at 0.
     */
    var groupIndex = 0
    var riskIndex = 0
    /**
     * Parallel to header: entry i is the body text of the page whose tab title is header[i].
     */
    private lateinit var content: Array<String>
    private lateinit var header: Array<String>


    lateinit var reRisk: RelativeLayout
    override fun initView() {
        super.initView()
        initComponentHostView(parent)
    }


    fun initComponentHostView(view: View): View {
        var tvGroup = view.findViewById<TextView>(R.id.tv_group)
        var spinner = view.findViewById<Spinner>(R.id.spinner_group)
        // viewpager must be assigned before initAdapter runs, because initAdapter reads
        // viewpager.currentItem.
        viewpager = view.findViewById<ViewPager>(R.id.viewpager)
        imgLeft = view.findViewById<Button>(R.id.img_left)
        imgRight = view.findViewById<Button>(R.id.img_right)
        slideImage = view.findViewById<ImageView>(R.id.img_triangle)
        viewpagertab = view.findViewById<SmartTabLayout>(R.id.viewpagertab)
        reRisk = view.findViewById<RelativeLayout>(R.id.re_risk)

        initContent()
        initAdapter()
        // The arrow starts hidden, as on page 0; the page listener below shows it again when a
        // later page is selected.
        imgLeft.visibility = View.INVISIBLE
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Both arrows are reset to visible and then the edge arrow is hidden. For example,
            // page 0 hides the left arrow, page 4 hides the right one and page 2 shows both.
            override fun onPageSelected(position: Int) {
                imgLeft.visibility = View.VISIBLE
                imgRight.visibility = View.VISIBLE
                if (viewpager.currentItem == 4) {
                    imgRight.visibility = View.GONE
                }
                if (viewpager.currentItem == 0) {
                    imgLeft.visibility = View.GONE
                }
            }

        })
        // Each arrow moves one page and stops at index 0 or 4.
        imgRight.setOnClickListener {
            if (viewpager.currentItem != 4) {
                viewpager.setCurrentItem(viewpager.currentItem + 1)
            }
        }
        imgLeft.setOnClickListener {
            if (viewpager.currentItem != 0) {
                viewpager.setCurrentItem(viewpager.currentItem - 1)
            }
        }
        viewpagertab.setViewPager(viewpager)
        viewpagertab.setOnPageChangeListener(this)
        // Opens on the page for the current risk, so "High" gives riskIndex 2 and the third page.
        viewpager.setCurrentItem(riskIndex)
        // Keeping every page alive means the pages are not rebuilt as the user swipes.
        viewpager.offscreenPageLimit = content.size
        // post defers the marker update until the tab strip has been laid out, when tab positions
        // have been measured.
        viewpagertab.post {
            setSlideImage()
        }


        spinner.setSelection(groupIndex)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected row view is expected to be a TextView; any other view type throws
                // here.
                val textView = view as TextView

                // Row 4 changes neither the group label nor AppConstant.group, so the rebuild
                // below reuses the current group.
                if (position != 4) {
                    tvGroup.text = textView.text
                }
                // The chosen name is shown in tvGroup, while the spinner's own row text is
                // replaced by the select_group prompt.
                textView.text = activity!!.resources.getString(R.string.select_group)
                when (position) {
                    0 -> AppConstant.group = "PeopleHeart"
                    1 -> AppConstant.group = "Children"
                    2 -> AppConstant.group = "OutdoorWorkers"
                    3 -> AppConstant.group = "GeneralPublic"
                    4 -> {
                    }
                }
                initContent()
                initAdapter()

            }
        }
        tvGroup.text = healthSection[groupIndex]


        // The spoken description joins the header and content of the opening risk page through the
        // risk_content format string.
        reRisk.contentDescription =
                java.lang.String.format(
                        activity!!.resources.getString(R.string.risk_content), header[riskIndex], content[riskIndex])


        return view


    }

    private fun initContent() {

        healthSection = activity!!.resources.getStringArray(R.array.Health_section_array)
        when (AppConstant.group) {
            "PeopleHeart" -> groupIndex = 0
            "Children" -> groupIndex = 1
            "OutdoorWorkers" -> groupIndex = 2
            "GeneralPublic" -> groupIndex = 3
        }
        when (AppConstant.risk) {
            "Low" -> riskIndex = 0
            "Moderate" -> riskIndex = 1
            "High" -> riskIndex = 2
            "VeryHigh" -> riskIndex = 3
            "Serious" -> riskIndex = 4
        }
        Log.e("groupIndex", "111" + groupIndex)

        // A groupIndex outside 0..3 leaves content and header as they were set by an earlier call.
        when (groupIndex) {
            0 -> {
                content = activity!!.resources.getStringArray(R.array.CONTENT_1)
                header = activity!!.resources.getStringArray(R.array.SECTION_1)
            }
            1 -> {
                content = activity!!.resources.getStringArray(R.array.CONTENT_2)
                header = activity!!.resources.getStringArray(R.array.SECTION_2)
            }
            2 -> {
                content = activity!!.resources.getStringArray(R.array.CONTENT_3)
                header = activity!!.resources.getStringArray(R.array.SECTION_3)
            }
            3 -> {
                content = activity!!.resources.getStringArray(R.array.CONTENT_4)
                header = activity!!.resources.getStringArray(R.array.SECTION_4)
            }
        }

    }


    private fun initAdapter() {
        // The current page is saved before the adapter is replaced and restored at the end, so the
        // same risk level stays selected after a group change.
        var index = viewpager.currentItem
        val creator = FragmentPagerItems.with(activity!!)
        // The text for each page is passed to HealthAdviceFragment in a Bundle under
        // AppConstant.KEY.
        for (i in content.indices) {
            val bundle = Bundle()
            bundle.putString(AppConstant.KEY, content[i])
            creator.add(header[i], HealthAdviceFragment::class.java, bundle)
        }
        adapter = FragmentStatePagerItemAdapter(childFragmentManager, creator.create())
        viewpager.adapter = adapter
        adapter.notifyDataSetChanged()
        // Asks the tab strip to lay itself out again so it measures the new titles.
        viewpagertab.requestLayout()
        viewpager.setCurrentItem(index)

    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Uses the same format as the opening description, but for the newly selected page.
     */
    override fun onPageSelected(position: Int) {
        reRisk.contentDescription =
                java.lang.String.format(
                        activity!!.resources.getString(R.string.risk_content), header[position], content[position])
        setSlideImage()
    }

    // Moves the triangle marker under the currently selected tab
    fun setSlideImage() {
        // The 200 ms delay gives the tab strip time to scroll before positions are read. The
        // marker's x is the tab's x, minus the strip's scroll, plus the left arrow's width and the
        // marker's own width. For example, tab x 300, scrollX 100, arrow 40 and marker 20 give
        // 260.
        slideImage.postDelayed({
            val title = viewpagertab.getTabAt(viewpager.currentItem)
            slideImage.x = title.x - viewpagertab.scrollX + imgLeft.width + slideImage.width
        }, 200)
    }

    /**
     * Shows the back icon, the health_advice title and the right-hand location icon in the host's
     * toolbar. The cast fails if the host activity is not MainActivity.
     */
    override fun setToolBarWidget() {
        val activityMain = activity as MainActivity
        activityMain.findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
        activityMain.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        activityMain.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.health_advice)
        activityMain.findViewById<ImageView>(R.id.img_location_right).visibility = View.VISIBLE

    }

    override fun getLayout(): Int {
        return R.layout.component_health
    }

}
