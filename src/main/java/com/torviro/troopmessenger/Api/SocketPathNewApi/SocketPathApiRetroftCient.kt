/*
 * Builds one shared Retrofit client for the SocketPath API and hands it out as a lazily created
 * SocketPathApiService. Every call goes through the OkHttp client below, with its long timeouts
 * and its interceptor.
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object SocketPathApiRetroftCient {
    private const val BASE_URL = "https://api.messenger.example/api/"
    val sharedPreferences: SharedPreferences? = null
    /**
     * Each timeout is 60 minutes, and callTimeout spans the whole call, including any redirects or
     * retries, so a stalled request is cut off only after an hour.
     */
    private val okHttpClient = OkHttpClient.Builder().callTimeout(60, TimeUnit.MINUTES)
        .connectTimeout(60, TimeUnit.MINUTES)
        .readTimeout(60, TimeUnit.MINUTES)
        .writeTimeout(60, TimeUnit.MINUTES)
        .addInterceptor(object : Interceptor {
            // Passes the request on rebuilt with its original method and body
            override fun intercept(chain: Interceptor.Chain): Response {
                val original: Request = chain.request()
                val request: Request = original.newBuilder()
                    .method(original.method, original.body)
                    .build()

                return chain.proceed(request)
            }
        })
        .build()

    /**
     * The client is built on first access. Kotlin's lazy is synchronized by default, so concurrent
     * first callers still share one Retrofit instance.
     */
    val instance: SocketPathApiService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        // @JvmName on getInstance renames it to instanceOf on the JVM. Without it, it would clash
        // with the getInstance getter that the instance property already generates.
        retrofit.create(SocketPathApiService::class.java)
    }

    /** The getter form that callers write: getInstance(). */
    @JvmName("instanceOf") fun getInstance(): SocketPathApiService = instance
}
