/*
 * Hosts the app's single screen: a left sliding menu over a container that shows one fragment at a
 * time, with a toolbar of icons and a district/station segment control. Navigation is driven by
 * integer codes posted as EventBus MessageEvents from menu taps, toolbar clicks, intents and other
 * components, and received on the main thread by onMessageEvent. switchFragment turns a code into
 * a fragment and keeps two references, currentFragment and lastFragment, which the back icon and
 * back key use to step back one screen. The activity must be registered with EventBus in
 * initConfig before the first code is posted, and it unregisters in onDestroy. WCAGEvents become
 * spoken accessibility announcements, and focus() moves screen-reader focus to a labelled
 * WXTextView.
 */
package hk.gov.tortetec.aqhi

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.slidingmenu.lib.SlidingMenu
import com.taobao.weex.ui.view.WXTextView

import hk.gov.tortetec.aqhi.adapter.SideAdapter
import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseActivity
import hk.gov.tortetec.aqhi.bean.ControllerMessage
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.SideItem
import hk.gov.tortetec.aqhi.bean.WCAGEvent
import hk.gov.tortetec.aqhi.model.server.ApiDataHelp
import hk.gov.tortetec.aqhi.ui.activity.PopurActivity
import hk.gov.tortetec.aqhi.ui.fragment.AQHIByStationWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.AQHIWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.AboutWebFragment
import hk.gov.tortetec.aqhi.ui.fragment.FAQWebFragment
import hk.gov.tortetec.aqhi.ui.fragment.ForecastWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.GeneralRemarkFragment
import hk.gov.tortetec.aqhi.ui.fragment.HealthAdviceDetailsWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.HealthAdviceWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.SettingFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationMapWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.UserGuideWebFragment
import hk.gov.tortetec.aqhi.utils.DialogUtils
import hk.gov.tortetec.aqhi.utils.ShareUtil

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the menu item listener and the click listener for every toolbar control. State is
 * shared through the EventBus subscriptions below rather than through direct calls.
 */
class MainActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Assigned in initView and read by onWCAGRead to check whether accessibility is on before it
     * announces anything.
     */
    lateinit var accessibilityManager: AccessibilityManager
    lateinit var adapter: SideAdapter
    lateinit var listView:RecyclerView
    lateinit var menu: SlidingMenu
    /**
     * Rows of the side menu, in the order built in initSlidingMenu; a row's index is posted
     * directly as a navigation code.
     */
    val sideListDatas = ArrayList<SideItem>()
    var isIndex = false
    var title = ""
    /**
     * The fragment now shown in R.id.container, or null before the first switch.
     */
    var currentFragment: Fragment? = null
    /**
     * The fragment shown before currentFragment. It stays added but hidden so LAST_FRAGMENT can
     * show it again without re-creating it.
     */
    var lastFragment: Fragment? = null
    var mapFragment: Fragment? = null
    /**
     * Each lazy view is looked up on first access, so none of these may be touched before
     * setContentView in initView has inflated activity_main.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val img_menu by lazy { findViewById<ImageView>(R.id.img_menu) }
    private val img_back by lazy { findViewById<ImageView>(R.id.img_back) }
    private val img_location by lazy { findViewById<ImageView>(R.id.img_location) }
    private val img_location_right by lazy { findViewById<ImageView>(R.id.img_location_right) }
    private val img_forecast1 by lazy { findViewById<ImageView>(R.id.img_forecast1) }
    private val img_forecast2 by lazy { findViewById<ImageView>(R.id.img_forecast2) }
    private val img_share by lazy { findViewById<ImageView>(R.id.img_share) }
    private val segment by lazy { findViewById<LinearLayout>(R.id.segment) }
    private val buttonDistrict by lazy { findViewById<AppCompatButton>(R.id.buttonDistrict) }
    private val buttonCurrent by lazy { findViewById<AppCompatButton>(R.id.buttonCurrent) }

    override fun initView() {
        // The layout must come first: initTitle and initClick read the lazy toolbar views, and
        // initSlidingMenu attaches to this content.
        setContentView(R.layout.activity_main)
        initTitle()
        initSlidingMenu()
        // initConfig registers this activity with EventBus. It has to run before the posts below,
        // because a plain post that reaches no subscriber is dropped, and the first fragment would
        // never be shown.
        initConfig()
        accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (intent != null && intent.extras != null){
            // getInt returns 0 when "position" is absent, so extras without that key still open
            // STATION_MAP (StationMapWXFragment).
            EventBus.getDefault().post(MessageEvent(intent.extras!!.getInt("position")))
            ApiDataHelp.postToken()

        }else {
            // Without launch extras the app opens on the station map.
            EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP))
            ApiDataHelp.postToken()
        }


    }

    override fun initConfig() {
        EventBus.getDefault().register(this)
        ApiDataHelp.initData(this, null)
        ApiDataHelp.postToken()
    }

    private fun initTitle() {

        setSupportActionBar(toolbar)
        initClick()
    }

    /**
     * Builds the left menu and its list. Because touchModeAbove is TOUCHMODE_NONE, swiping the
     * content does not open the menu; it opens only through toggle(), from img_menu or a row tap.
     */
    private fun initSlidingMenu() {
        menu = SlidingMenu(this)
        menu.mode = SlidingMenu.LEFT
        menu.touchModeAbove = SlidingMenu.TOUCHMODE_NONE
        menu.setShadowWidthRes(R.dimen.shadow_width)
        menu.setShadowDrawable(R.drawable.shadow)
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset)
        menu.setFadeDegree(0.35f)
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        menu.setMenu(R.layout.silding)
        // While the menu is open, the content behind it is hidden from accessibility services so a
        // screen reader stays inside the menu. Closing the menu exposes the content again.
        menu.setOnCloseListener {
            menu.content.importantForAccessibility  = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        menu.setOnOpenListener {
            menu.content.importantForAccessibility  = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
        // menu.menu is the view inflated by setMenu above, so this lookup depends on that call
        // coming first.
        listView = menu.menu.findViewById<RecyclerView>(R.id.listview_side)
        // Row order matters, because select() posts the row index as the MessageEvent code. Row 0
        // is the station map, which agrees with the launch default, where a missing "position" (0)
        // opens STATION_MAP.
        sideListDatas.add(SideItem(R.drawable.side_ico_4, toResourcesStr(this, R.string.station_map)))
        sideListDatas.add(SideItem(R.drawable.side_ico_2, toResourcesStr(this, R.string.forecast)))
        sideListDatas.add(SideItem(R.drawable.side_ico_1, toResourcesStr(this, R.string.aqhi)))
        sideListDatas.add(SideItem(R.drawable.side_ico_9, toResourcesStr(this, R.string.general_remark)))
        sideListDatas.add(SideItem(R.drawable.side_ico_3, toResourcesStr(this, R.string.health_advice)))
        sideListDatas.add(SideItem(R.drawable.side_ico_8, toResourcesStr(this, R.string.settings)))
        sideListDatas.add(SideItem(R.drawable.side_ico_5, toResourcesStr(this, R.string.user_guide)))
        sideListDatas.add(SideItem(R.drawable.side_ico_6, toResourcesStr(this, R.string.faq)))
        sideListDatas.add(SideItem(R.drawable.side_ico_7, toResourcesStr(this, R.string.about)))
        sideListDatas.add(SideItem(R.drawable.close_icon_02, toResourcesStr(this, R.string.close)))
        adapter = SideAdapter(R.layout.side_item, sideListDatas, this,object :SideAdapter.MClick(){
            // Closes the menu and highlights the chosen row unless it is the close row. It then
            // returns accessibility focus to img_menu and posts the index as a navigation code.
            override fun select(position: Int) {
                menu.toggle()
                if (position!=AppConstant.CLOSE_MENU){
                    changeListWCAG(position)
                }
                img_menu.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                EventBus.getDefault().post(MessageEvent(position))
                img_menu.requestFocus()
            }
        })
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(this)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the onResume that follows reads the new extras instead of
        // the launch intent's.
        setIntent(intent)
    }
    override fun onResume() {
        super.onResume()
        // Called again on each resume, as well as from initConfig.
        ApiDataHelp.initData(this, null)
        // Null when there is no intent, no extras or no "intent" key; otherwise the code is
        // reposted on every resume.
        val intent:Int? = intent?.extras?.takeIf { it.containsKey("intent") }?.getInt("intent")
        if (intent!= null){
            EventBus.getDefault().post(MessageEvent(intent))
        }
    }

    var wcagFocusNeedToMap = false
    var wcagFocusNeedToList = false
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        Log.e("MessageEventss", "" + event.message)
        // Codes that map to a fragment are handled entirely by switchFragment. Only codes it
        // rejects reach the when below, and codes that match no branch there are ignored.
        if (switchFragment(event.message)) {
        } else {
            when (event.message) {
                AppConstant.CLOSE_MENU -> {
                }

                AppConstant.TITLE -> {
                    // The title text comes from the shared ApiConfig.title, which is set elsewhere
                    // before TITLE is posted.
                    tv_title.text = ApiConfig.title
                }
                AppConstant.POP_PAGE -> startActivity(Intent(this, PopurActivity::class.java))
                AppConstant.OPEN_BROWSER -> {
                    openBrowser(event.url)
                }
                AppConstant.OPEN_NEW_PAGE -> {
                    // The path is trimmed before it is matched, because openNewPage compares exact
                    // strings.
                    openNewPage(event.path.trim())
                }

                // The row index travels as text in event.path. toInt throws NumberFormatException
                // if the text is not a decimal integer.
                AppConstant.CHANGE_NAVBAR_POSITION ->{ adapter.changeIndex(event.path.toInt())}

                AppConstant.NETWORK_ERROR -> {
                    DialogUtils.showToast(toResourcesStr(this, R.string.refresh_fail), this)
                }
                // The FOCUS_TO_* codes move screen-reader focus to the WXTextView whose text
                // equals the given localized label.
                AppConstant.FOCUS_TO_MAP->{
                    focus(getString(R.string.map))
                }
                AppConstant.FOCUS_TO_LIST->{
                    focus(getString(R.string.list))
                }

                AppConstant.FOCUS_TO_TABLE ->{
                    focus(getString(R.string.table))
                }
                AppConstant.FOCUS_TO_DATA ->{
                    focus(getString(R.string.data))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerMessageEvent(msg: ControllerMessage) {
        // Fired by changeSegmented: district shows AQHIWXFragment, otherwise
        // AQHIByStationWXFragment.
        if (msg.byDistrict) {
            switchFragment(AppConstant.AQHI)
        } else {
            switchFragment(AppConstant.AQHI_STATION)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWCAGRead(event: WCAGEvent) {
        // The manager refuses events while accessibility is off.
        if (!accessibilityManager.isEnabled) return
        // obtain() takes the event from Android's pool. The text list carries the words to speak
        // as a TYPE_ANNOUNCEMENT.
        val e = AccessibilityEvent.obtain();
        e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        e.text.add(event.message)
        accessibilityManager.sendAccessibilityEvent(e)
    }

    fun focus(text:String){
        // Empty text is ignored. The search runs 500 ms later on the main thread, and the Timer
        // ends after its one run.
        if (text.length>0){
            // TimerTask.run executes on the Timer's own background thread, which is why the view
            // search is posted back with runOnUiThread. The delay gives the newly switched page
            // time to lay out its texts first.
            var time = Timer()
            time.schedule(object :TimerTask(){
                override fun run() {
                    // The search starts at R.id.sliding, so it covers every view under that root.
                    runOnUiThread { findWXText(findViewById(R.id.sliding),text) }
                    time.cancel()
                }
            },500)
        }
    }
    /**
     * Maps script page paths to fragment codes. A path not listed here does nothing.
     */
    fun openNewPage(path: String) {
        when (path) {
            "page/aqhIByDistrictList.js" -> {
                switchFragment(AppConstant.AQHI)
            }

            "page/Stationpage.js" -> {
                switchFragment(AppConstant.STATION)
            }
            "page/StationMapPage.js" -> {
                switchFragment(AppConstant.STATION_MAP)
            }
            "page/healthAdviceDetailspage.js" ->{
                switchFragment(AppConstant.HEALTH_ADVICE_DETAILS)
            }
        }


    }


    private fun openBrowser(url: String) {
        // The URL is handed to whichever app handles ACTION_VIEW. startActivity throws
        // ActivityNotFoundException when no app can open it.
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Does the same as the adapter's select(), and also shows the title again after clearToolBar
     * may have hidden it.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        menu.toggle()
        changeListWCAG(position)
        tv_title.visibility = View.VISIBLE
        EventBus.getDefault().post(MessageEvent(position))
    }

    fun changeListWCAG(position: Int){
        // Positions outside the list, such as codes posted by other components, leave the
        // highlighted row unchanged.
        if (position < sideListDatas.size) {
            adapter.changeIndex(position)

        }
    }

    private fun initClick() {
        img_location.setOnClickListener(this)
        img_location_right.setOnClickListener(this)
        img_forecast1.setOnClickListener(this)
        img_forecast2.setOnClickListener(this)
        img_back.setOnClickListener(this)
        img_share.setOnClickListener(this)
        img_menu.setOnClickListener(this)
        buttonDistrict.setOnClickListener(this)
        buttonCurrent.setOnClickListener(this)
    }

    /**
     * Returns false when code has no fragment, or for LAST_FRAGMENT when there is no previous
     * fragment, so the caller can handle the code itself.
     */
    private fun switchFragment(code: Int): Boolean {
        // One transaction holds the add, remove, hide and show steps, so they are committed
        // together.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        var nextFragment: Fragment? = null
        // LAST_FRAGMENT goes back to the previously shown fragment
        if (code==AppConstant.LAST_FRAGMENT){
            // Example: with A shown and then B, current=B and last=A. LAST_FRAGMENT shows A again
            // and sets last=B, so repeated back presses toggle between the two.
            nextFragment = lastFragment
        }
        // A non-null nextFragment at this point is the old lastFragment, which is already added,
        // so it is only shown. The creation and add steps are skipped.
        if (nextFragment == null) {
            when (code) {
                AppConstant.STATION_MAP -> {
                    nextFragment = StationMapWXFragment()
                }
                AppConstant.FORECAST -> {
                    nextFragment = ForecastWXFragment()
                }
                AppConstant.AQHI_STATION -> {
                    nextFragment = AQHIByStationWXFragment()
                }
                AppConstant.GENERAL_REMARKS -> {
                    nextFragment = GeneralRemarkFragment()
                }
                AppConstant.HEALTH_ADVICE -> {
                    nextFragment = HealthAdviceWXFragment()
                }
                AppConstant.SETTINGS -> {
                    nextFragment = SettingFragment()
                }
                AppConstant.USER_GUIDE -> {
                    nextFragment = UserGuideWebFragment()
                }
                AppConstant.FAQ -> {
                    nextFragment = FAQWebFragment()
                }
                AppConstant.ABOUT -> {
                    nextFragment = AboutWebFragment()
                }
                AppConstant.STATION -> {
                    nextFragment = StationWXFragment()
                }
                AppConstant.HEALTH_ADVICE_DETAILS -> {
                    nextFragment = HealthAdviceDetailsWXFragment()
                }
                AppConstant.AQHI -> {
                    nextFragment = AQHIWXFragment()
                }
            }
            // A code with no fragment here returns false, and the caller then handles the code
            // itself.
            if (nextFragment == null || nextFragment.isAdded) {
                return false
            }
            // Only the current and the previous screen are kept: the one that falls out of reach
            // of LAST_FRAGMENT is removed.
            fragmentTransaction.add(R.id.container, nextFragment)
            if (lastFragment != null) fragmentTransaction.remove(lastFragment!!)
        }

        // The outgoing fragment is hidden, not removed, so it can become lastFragment and be shown
        // again by LAST_FRAGMENT.
        if (currentFragment!=null){
            fragmentTransaction.hide(currentFragment!!)
        }
        lastFragment = currentFragment
        currentFragment = nextFragment
        // Every switch begins with a blank toolbar: the title, the icons and the segment control
        // are all hidden.
        clearToolBar()
        // commit() is asynchronous; the fragment changes take effect on a later pass of the main
        // thread.
        fragmentTransaction.show(currentFragment!!).commit()
        return true
    }

    /**
     * Walks the tree depth first and compares only WXTextView leaves with the text. It sends a
     * focus event to every match, not just the first one.
     */
    fun findWXText(view: View?, text:String) {
        if (view == null) {
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val childView = view.getChildAt(i)
                if (childView is ViewGroup) {
                    findWXText(childView,text)
                } else if(childView is WXTextView){
                    if (childView.text.toString() == text){
                        childView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                }
            }
        }
    }


    /**
     * Both location icons open the station map. img_forecast1 opens the forecast, and
     * img_forecast2 opens the by-district AQHI list.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_location->{
                EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP))
            }
            R.id.img_location_right->{
                EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP))
            }
            R.id.img_forecast1 ->{
                EventBus.getDefault().post(MessageEvent(AppConstant.FORECAST))
            }
            R.id.img_forecast2->{
                EventBus.getDefault().post(MessageEvent(AppConstant.AQHI))
            }
            R.id.img_back->{
                EventBus.getDefault().post(MessageEvent(AppConstant.LAST_FRAGMENT))
            }
            R.id.img_share->{
                ShareUtil.shareImage(this)
            }
            R.id.img_menu->{
                // The focus request lets a screen reader move into the menu that toggle() has just
                // opened.
                menu.toggle()
                menu.requestFocus()
            }
            R.id.buttonCurrent->{
                changeSegmented(false)
            }
            R.id.buttonDistrict->{
                changeSegmented(true)
            }
        }
    }

    /**
     * Keeps exactly one of the two segment buttons selected. The ControllerMessage is received by
     * onControllerMessageEvent in this same activity, which switches the AQHI fragment.
     */
    fun changeSegmented(isDistrict:Boolean){
        buttonCurrent.isSelected = !isDistrict
        buttonDistrict.isSelected = isDistrict
        EventBus.getDefault().post(ControllerMessage(isDistrict))
    }

    fun clearToolBar() {
        tv_title.visibility = View.GONE
        img_menu.visibility = View.GONE
        img_back.visibility = View.GONE
        img_forecast1.visibility = View.GONE
        // img_share is made INVISIBLE, not GONE, so it keeps its space in the toolbar layout while
        // hidden.
        img_share.visibility = View.INVISIBLE
        img_location.visibility = View.GONE
        img_location_right.visibility = View.GONE
        img_forecast2.visibility = View.GONE
        segment.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initConfig, so EventBus keeps no subscription to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // A visible img_back means there is a previous fragment to return to (LAST_FRAGMENT).
        // Otherwise the task moves to the background instead of the activity finishing.
        if (img_back.visibility == View.VISIBLE){
            EventBus.getDefault().post(MessageEvent(AppConstant.LAST_FRAGMENT))
        }else{
            moveTaskToBack(true);
        }
    }
}
