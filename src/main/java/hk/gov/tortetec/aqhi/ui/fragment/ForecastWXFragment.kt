/*
 * Fills a forecast screen from the JSON held in AppConstant.forecastJson, or first fetches it
 * through ApiService.getForecasts when that string is still empty. Both paths end in
 * fillForecasts, which parses the JSON with Gson and copies the name and risk of the first four
 * forecasts into two "gen" rows and two "road" rows. setToolBarWidget sets up the host
 * MainActivity's toolbar. onHiddenChanged announces the screen on the event bus each time it
 * becomes visible again.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.ForecastRootBean
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.RetrofitCallBack
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager

import org.greenrobot.eventbus.EventBus

class ForecastWXFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.forecast_fragment
    }

    override fun initView() {
        super.initView()
        // Without the forecasts yet (a cold start), the rows are filled once they arrive.
        if (AppConstant.forecastJson.isNotEmpty()) fillForecasts()
        else RetrofitServiceManager.get().create(ApiService::class.java).getForecasts().enqueue(RetrofitCallBack(AppConstant.FORECAST, activity!!, object : MCallback {
            // The response string is ignored, because fillForecasts re-reads
            // AppConstant.forecastJson. Rows are filled only if that field already holds the
            // forecasts when this callback runs.
            override fun success(string: String) = fillForecasts()
            // On failure nothing is filled and the rows keep whatever text the layout gives them.
            override fun fail(string: String) {}
        }))
    }

    /**
     * Needs at least four forecasts: indexes 0 and 1 go to the gen rows and 2 and 3 to the road
     * rows. Any further entries are not shown, and a shorter list throws.
     */
    private fun fillForecasts() {
        val forecastRootBean: ForecastRootBean = Gson().fromJson(AppConstant.forecastJson, ForecastRootBean::class.java)

        parent.findViewById<TextView>(R.id.tv_risk1_gen).text = forecastRootBean.forecasts.get(0).name
        parent.findViewById<TextView>(R.id.tv_value1_gen).text = forecastRootBean.forecasts.get(0).risk
        parent.findViewById<TextView>(R.id.tv_risk2_gen).text = forecastRootBean.forecasts.get(1).name
        parent.findViewById<TextView>(R.id.tv_value2_gen).text = forecastRootBean.forecasts.get(1).risk

        parent.findViewById<TextView>(R.id.tv_risk1_road).text = forecastRootBean.forecasts.get(2).name
        parent.findViewById<TextView>(R.id.tv_value1_road).text = forecastRootBean.forecasts.get(2).risk
        parent.findViewById<TextView>(R.id.tv_risk2_road).text = forecastRootBean.forecasts.get(3).name
        parent.findViewById<TextView>(R.id.tv_value2_road).text = forecastRootBean.forecasts.get(3).risk

    }

    override fun setToolBarWidget() {
        // The cast throws if the fragment is hosted by anything other than MainActivity.
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

        mainActivity.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.forecast)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Sent only when the fragment becomes visible again, with FORECAST as a string in path
            // so subscribers can tell which screen is showing.
            val event = MessageEvent(AppConstant.CHANGE_NAVBAR_POSITION)
            event.path = AppConstant.FORECAST.toString()
            EventBus.getDefault().post(event)
        }
    }

}
