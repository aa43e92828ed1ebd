package hk.gov.tortetec.aqhi.model.server

import android.content.Context

import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttpClient that RetrofitServiceManager's Retrofit uses: 10 s to connect, 10 s to read.
 */
class GenericBuilder(val context: Context) {

    fun get(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }
}
