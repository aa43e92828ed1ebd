/*
 * Sends a push-messaging token to the server as a JSON body of the form {"refreshedToken": token},
 * through the ApiService that RetrofitServiceManager creates. The call runs asynchronously, and
 * both its response and any failure are ignored, so callers get no result.
 */
package hk.gov.tortetec.aqhi.utils

import android.util.Log
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiHelper {
    fun postToken(token: String?) {
        Log.e("postToken", "postToken")
        // A null token sends nothing.
        token ?: return
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"refreshedToken\":\"$token\"}")
        val manager = RetrofitServiceManager.get().create(ApiService::class.java)
        manager.postFCMToken(body).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {}
        })

    }
}
