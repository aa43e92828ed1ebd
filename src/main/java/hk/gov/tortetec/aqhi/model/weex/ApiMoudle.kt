/*
 * Exposes native functions to Weex JavaScript pages. The data getters return the JSON strings that
 * RetrofitCallBack last stored in AppConstant. Many other methods turn a page request into a
 * MessageEvent posted on the default EventBus for native screens to handle, sometimes after first
 * storing a value such as a title or callback in shared state. Every method is marked to run off
 * the UI thread.
 */
package hk.gov.tortetec.aqhi.model.weex

import android.util.Log

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.app.MyApplication
import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.WCAGEvent
import hk.gov.tortetec.aqhi.model.server.ApiDataHelp
import hk.gov.tortetec.aqhi.utils.AppHelper

import org.greenrobot.eventbus.EventBus

class ApiMoudle : WXModule(), IExtendMethod {

    @JSMethod(uiThread = false)
    fun getAQHIData(): String {
        log("ApiMoudle getAQHIData")
        return AppConstant.stationJson
    }

    @JSMethod(uiThread = false)
    fun clickDataBtnInWCAG(text: String) {
        Log.e("clickDataBtnInWCAG", "sdsd" + text)

        // The text travels in a WCAGEvent, a different type from the MessageEvent posted
        // elsewhere, so EventBus delivers it only to subscribers of that type.
        EventBus.getDefault().post(WCAGEvent(text))
    }

    @JSMethod(uiThread = false)
    fun getDistrictData(): String {
        log("ApiMoudle getDistrictData")
        return AppConstant.districtsJson
    }

    @JSMethod(uiThread = false)
    fun getGeneralremarkData(): String {
        log("ApiMoudle getGeneralremarkData")
        return AppConstant.generalJson
    }

    @JSMethod(uiThread = false)
    fun getForecastData(): String {
        log("ApiMoudle getForecastData")
        return AppConstant.forecastJson
    }

    @JSMethod(uiThread = false)
    fun setSegmented(callback: JSCallback) {
        log("ApiMoudle setSegmented")
        // The callback is stored before posting SEGMENTED so handlers of that event can reach it.
        // invokeAndKeepAlive leaves it usable for later calls.
        AppConstant.segmentedCallBack = callback
        EventBus.getDefault().post(MessageEvent(AppConstant.SEGMENTED))

        // When returnLast is set, the page is answered right away with 1. Handlers of SEGMENTED
        // that run on the posting thread have already run by this point, because EventBus delivers
        // to those handlers synchronously.
        if (AppConstant.returnLast) {
            AppConstant.segmentedCallBack.invokeAndKeepAlive(1)
        }
    }

    @JSMethod(uiThread = false)
    fun removeSegmented() {
        log("ApiMoudle removeSegmented")
        EventBus.getDefault().post(MessageEvent(AppConstant.SEGMENTED_REMOVE))
    }

    @JSMethod(uiThread = false)
    fun openStationMap() {
        log("ApiMoudle openStationMap")
        // Both events are posted, STATION_MAP before FOCUS_TO_MAP.
        EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP))
        EventBus.getDefault().post(MessageEvent(AppConstant.FOCUS_TO_MAP))

    }

    @JSMethod(uiThread = false)
    fun closePop() {
        log("ApiMoudle closePop")
        EventBus.getDefault().post(MessageEvent(AppConstant.CLOSE_POP))
    }

    @JSMethod(uiThread = false)
    fun getLanguage(): String {
        return AppHelper.getAppLanguageAbbr(MyApplication.mContext)
    }

    @JSMethod(uiThread = false)
    fun getFontScaleSize(): String {
        // The app font scale is multiplied by 1.5 and returned as text, so a scale of 1.0 gives
        // "1.5".
        return (AppHelper.getAppFontScale(MyApplication.mContext) * 1.5).toString()
    }

    @JSMethod(uiThread = false)
    fun setTitle(title: String) {
        log("setTitle $title")

        // The title is stored before posting TITLE so handlers read the new value.
        ApiConfig.title = title
        EventBus.getDefault().post(MessageEvent(AppConstant.TITLE))
    }

    @JSMethod(uiThread = false)
    fun printSome(msg: String, callback: JSCallback?) {
        log(msg)
    }

    @JSMethod(uiThread = false)
    fun setStationMapBtn() {
        log("setStationMapBtn")
        EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP_BTN))
    }

    @JSMethod(uiThread = false)
    fun setShareBtn() {
        log("setShareBtn")
        EventBus.getDefault().post(MessageEvent(AppConstant.SHARE_BTN))
    }

    @JSMethod(uiThread = false)
    fun reloadData(callback: JSCallback) {
        log("reloadData")
        // Only the general-remarks request reports to this callback, so true means that body was
        // stored. It says nothing about stations, districts or forecasts. invoke is used rather
        // than invokeAndKeepAlive, so the page gets one answer per reload, and a failure also
        // posts NETWORK_ERROR.
        ApiDataHelp.initData(MyApplication.mContext!!, object : MCallback {
            override fun success(string: String) {
                callback.invoke(true)
            }

            override fun fail(string: String) {
                callback.invoke(false)
                EventBus.getDefault().post(MessageEvent(AppConstant.NETWORK_ERROR))
            }
        })
    }

    @JSMethod(uiThread = false)
    fun setMapReadyListener(callback: JSCallback) {
        log("setMapReadyListener")
        // The callback is only stored here, and each call replaces the one stored before it.
        AppConstant.mapReadyCallback = callback

    }

    @JSMethod(uiThread = false)
    fun openHealthAdviceDetail() {
        log("openHealthAdviceDetail")

        EventBus.getDefault().post(MessageEvent(AppConstant.HEALTH_ADVICE_DETAILS))
    }

    @JSMethod(uiThread = false)
    fun changeNavbarPosition(position: Int) {

        var messageEvent = MessageEvent(AppConstant.CHANGE_NAVBAR_POSITION)
        // The position travels as text in the event's path field, so 2 becomes "2".
        messageEvent.path = position.toString()
        EventBus.getDefault().post(messageEvent)
    }

    @JSMethod(uiThread = false)
    fun getStatusBarHeight(): String {
        return "0"
    }

    @JSMethod(uiThread = false)
    fun saveHealthAdviceSelectData(data: String) {
        // The cast needs data to parse to a JSON object: a JSON array fails the cast and text that
        // is not JSON throws while parsing. When a key is absent, group or risk is set to null.
        var dataJson = com.alibaba.fastjson.JSONObject.parse(data) as com.alibaba.fastjson.JSONObject

        AppConstant.group=dataJson.getString("group")
        AppConstant.risk=dataJson.getString("risk")
    }

    @JSMethod(uiThread = false)
    fun openNewPage(path: String) {
        log("openNewPage$path")

        var messageEvent = MessageEvent(AppConstant.OPEN_NEW_PAGE)
        messageEvent.path = path

        // For these paths the FOCUS_TO_LIST or FOCUS_TO_MAP event is posted before the page-open
        // event OPEN_NEW_PAGE, and for StationMapPage, SET_MAP_RIGHT_BTNS follows it.
        if(path.contains("aqhIByDistrictList")){
            EventBus.getDefault().post(MessageEvent(AppConstant.FOCUS_TO_LIST))
        }else if(path.contains("StationMapPage")){
            EventBus.getDefault().post(MessageEvent(AppConstant.FOCUS_TO_MAP))
        }

        EventBus.getDefault().post(messageEvent)

        // This check is separate from the one above. A path containing both aqhIByDistrictList and
        // StationMapPage therefore posts FOCUS_TO_LIST, then OPEN_NEW_PAGE, then
        // SET_MAP_RIGHT_BTNS.
        if (path.contains("StationMapPage")) {
            log("hava StationMapPage")
            EventBus.getDefault().post(MessageEvent(AppConstant.SET_MAP_RIGHT_BTNS))
        }
    }

    @JSMethod(uiThread = false)
    fun popNewPage(path: String) {
        log("popNewPage")
        EventBus.getDefault().post(MessageEvent(AppConstant.POP_PAGE))
    }

    @JSMethod(uiThread = false)
    fun openExternalBrowser(url: String) {
        var messageEvent = MessageEvent(AppConstant.OPEN_BROWSER)
        // The URL is carried in the event's url field, not in path.
        messageEvent.url = url
        EventBus.getDefault().post(messageEvent)
    }


    @JSMethod(uiThread = false)
    fun showActivityIndicator() {

    }

    @JSMethod(uiThread = false)
    fun read(text: String) {
        Log.e("readreadread", "texttexttext" + text)

    }

    @JSMethod(uiThread = false)
    fun hideActivityIndicator() {

    }


}
