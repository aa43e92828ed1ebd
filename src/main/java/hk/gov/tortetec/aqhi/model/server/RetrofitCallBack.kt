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
     * Only status 200 is handled. Any other code, including other 2xx, neither stores data nor
     * invokes the callback, so a waiting caller gets no reply.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.code() == 200) {
            // A body can be read only once, so it is kept in a local.
            val string = response.body()!!.string()

            // pagePosition tells which request this response belongs to
            when (pagePosition) {
                0 -> AppConstant.stationJson = string
                1 -> AppConstant.forecastJson = string
                11 -> AppConstant.districtsJson = string
                3 -> AppConstant.generalJson = string
            }

            // This runs after the store, so lastUpdateTime follows the latest stationJson. A
            // malformed body throws here after stationJson has already changed.
            if (pagePosition == 0) {
                AppConstant.lastUpdateTime = Gson().fromJson(AppConstant.stationJson, StationRootBean::class.java).lastUpdateTime
            }

            callback?.succress(string)
        }
    }
}
