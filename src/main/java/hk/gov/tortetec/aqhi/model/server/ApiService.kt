/*
 * Declares the server endpoints as Retrofit calls, each returning the raw ResponseBody so callers
 * read or parse the text themselves. The two write calls take a prebuilt RequestBody, and paths
 * resolve against the Retrofit base URL.
 */
package hk.gov.tortetec.aqhi.model.server

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface ApiService {

    @GET("stations")
    fun getStations(): Call<ResponseBody>

    @GET("districts")
    fun getDistricts(): Call<ResponseBody>

    @GET("forecasts")
    fun getForecasts(): Call<ResponseBody>

    @GET("general_remark")
    fun getGeneralRemark(): Call<ResponseBody>

    @POST("googleMessagingTokens")
    fun postFCMToken(@Body requestBody: RequestBody): Call<ResponseBody>

    @PUT("settings")
    fun changeSettings(@Body requestBody: RequestBody): Call<ResponseBody>

}
