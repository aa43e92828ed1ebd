/*
 * Starts the app's network fetches and registers the push-messaging token. initData queues four
 * GET requests on the shared Retrofit service, each with a RetrofitCallBack whose code chooses the
 * AppConstant field that receives the body. Only the general-remarks request carries the caller's
 * callback, so its success or failure says nothing about the other three. postToken sends the
 * current Firebase token as JSON when one exists.
 */
package hk.gov.tortetec.aqhi.model.server

import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId

import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.bean.MCallback

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiDataHelp : IExtendMethod {

    fun initData(context: Context, callback: MCallback?) {
        // Each code passed to RetrofitCallBack picks the AppConstant field that stores the body.
        // It must match a branch of the when there.
        RetrofitServiceManager.get().create(ApiService::class.java).getStations().enqueue(RetrofitCallBack(AppConstant.STATION_MAP, context, null))
        RetrofitServiceManager.get().create(ApiService::class.java).getDistricts().enqueue(RetrofitCallBack(AppConstant.DISTRICTS, context, null))
        RetrofitServiceManager.get().create(ApiService::class.java).getForecasts().enqueue(RetrofitCallBack(AppConstant.FORECAST, context, null))
        // The requests run asynchronously and may finish in any order, so this callback can fire
        // before the other three bodies are stored.
        RetrofitServiceManager.get().create(ApiService::class.java).getGeneralRemark().enqueue(RetrofitCallBack(AppConstant.GENERAL_REMARKS, context, callback))
    }

    fun postToken() {
        var refreshedToken = FirebaseInstanceId.getInstance().token

        if (refreshedToken != null) {
            // A token abc gives the body {"refreshedToken":"abc"}.
            var requestBody = RequestBody.create(MediaType.parse("application/json"), "{\"refreshedToken\":\"" + refreshedToken + "\"}")
            val retrofit = RetrofitServiceManager.get().create(ApiService::class.java)
            retrofit.postFCMToken(requestBody).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }
            })
        }
    }
}
