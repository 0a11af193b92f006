/*
 * Holds one shared OkHttp client and lazily builds the Retrofit ScketAppApiService on it, so
 * endpoint paths resolve against the fixed base URL; for example, send-message is appended after
 * the trailing "app/".
 */
package com.torviro.troopmessenger.Api.SocketPathAppApi

import android.content.SharedPreferences

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object SocketPathAppAPiRetrofiltClient {

    private const val BASE_URL = "https://api.chat-service.example/app/"
    val sharedPreferences: SharedPreferences? = null

    /**
     * Every timeout is 60 minutes; callTimeout bounds the whole call, including redirects and
     * retries.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .callTimeout(60, TimeUnit.MINUTES)
        .connectTimeout(60, TimeUnit.MINUTES)
        .readTimeout(60, TimeUnit.MINUTES)
        .writeTimeout(60, TimeUnit.MINUTES)
        .addInterceptor { chain ->
            return@addInterceptor chain.proceed(chain.request().newBuilder().method(chain.request().method,chain.request().body).build())
        }
        .build()
    val instance: ScketAppApiService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        retrofit.create(ScketAppApiService::class.java)
    }

    /** The getter form that callers write: getInstance(). */
    @JvmName("instanceOf") fun getInstance(): ScketAppApiService = instance
}
