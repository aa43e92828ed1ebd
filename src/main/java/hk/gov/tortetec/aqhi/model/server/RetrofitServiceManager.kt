/*
 * Holds the one Retrofit instance that the app's API calls go through. get returns a singleton
 * created on first access, whose init builds Retrofit with the configured base URL, a client from
 * GenericBuilder and a Gson converter; create makes service proxies from it.
 */
package hk.gov.tortetec.aqhi.model.server

import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.app.MyApplication

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceManager private constructor() {
    private object SingletonHolder {
        val instance = RetrofitServiceManager()
    }

    val instance: RetrofitServiceManager? = null


    private val DEFAULT_TIME_OUT = 10
    private val DEFAULT_READ_TIME_OUT = 10
    private val mRetrofit: Retrofit


    companion object {
        fun get(): RetrofitServiceManager {
            return SingletonHolder.instance
        }
    }

    init {
        val builder = Retrofit.Builder()
                .baseUrl(ApiConfig.APP_DOMAIN)
        mRetrofit = builder
                .client(GenericBuilder(MyApplication.mContext!!).get())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }


    fun <T> create(service: Class<T>): T {
        return mRetrofit.create(service)
    }

}
