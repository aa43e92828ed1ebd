/*
 * Forwards each refreshed Firebase push-messaging token to the server. onNewToken passes any
 * non-empty token to postToken. postToken wraps it in a one-field JSON body and posts it
 * asynchronously through the Retrofit ApiService.
 */
package hk.gov.tortetec.aqhi.service

import com.google.firebase.messaging.FirebaseMessagingService

import hk.gov.tortetec.aqhi.base.IExtendMethod
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFirebaseMessagingService : FirebaseMessagingService(), IExtendMethod {

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Null or empty tokens are dropped, so postToken only receives a non-empty string.
        if (!token.isNullOrEmpty()) this.postToken(token)
    }

    fun postToken(fcmToken: String) {
        // The token is inserted as is, so the body stays valid JSON only while the token holds no
        // quote or backslash.
        val data = "{\"refreshedToken\":\"$fcmToken\"}"
        val requestBody = RequestBody.create(MediaType.parse("application/json"), data)
        val api = RetrofitServiceManager.get().create(ApiService::class.java)
        // enqueue runs the request off the calling thread; both callbacks are empty, so nothing is
        // done with the response or with a failure.
        api.postFCMToken(requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }
}
