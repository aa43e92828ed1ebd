package hk.gov.tortetec.aqhi.model.server

import android.content.Context

import com.google.gson.Gson

import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.StationRootBean

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallBack(var pagePosition: Int, val context: Context, val callback: (MCallback?)) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback?.fail(t.localizedMessage)

    }

    /**
     * Only status 200 is handled. Any other code, including other 2xx, stores nothing and reports
     * fail with the status code.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.code() == 200) {
            // A body can be read only once, so it is kept in a local.
            val string = response.body()!!.string()

            // The stations body is parsed before anything is stored, so a malformed one reports
            // fail and leaves stationJson and lastUpdateTime as they were.
            if (pagePosition == AppConstant.STATION_MAP) {
                try {
                    AppConstant.lastUpdateTime = Gson().fromJson(string, StationRootBean::class.java).lastUpdateTime
                } catch (e: Exception) {
                    callback?.fail(e.toString())
                    return
                }
            }

            // pagePosition tells which request this response belongs to
            when (pagePosition) {
                AppConstant.STATION_MAP -> AppConstant.stationJson = string
                AppConstant.FORECAST -> AppConstant.forecastJson = string
                AppConstant.DISTRICTS -> AppConstant.districtsJson = string
                AppConstant.GENERAL_REMARKS -> AppConstant.generalJson = string
            }

            callback?.success(string)
        } else {
            callback?.fail(response.code().toString())
        }
    }
}
