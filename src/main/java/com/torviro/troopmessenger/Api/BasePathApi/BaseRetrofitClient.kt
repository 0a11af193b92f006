/*
 * Builds one lazily created BaseApiService over a shared OkHttp client, resolving every path
 * against BASE_URL. Scalars is registered before Gson, and Retrofit takes the first factory
 * accepting a type, so Call<String> results arrive as raw body text.
 */
package com.torviro.troopmessenger.Api.BasePathApi

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object BaseRetrofitClient {

    private const val BASE_URL = "https://www.messenger.example/api/"

    /**
     * Lazy so okHttpClient, declared below, is already set when this first runs; an eager
     * initialiser here would read it as null.
     */
    val instance: BaseApiService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())    // Add converter for String responses
            .addConverterFactory(GsonConverterFactory.create())       // Add converter for JSON parsing
            .client(okHttpClient)
            .build()

        retrofit.create(BaseApiService::class.java)
    }

    private val okHttpClient = OkHttpClient.Builder()
        .callTimeout(60, TimeUnit.MINUTES)
        .connectTimeout(60, TimeUnit.MINUTES)
        .readTimeout(60, TimeUnit.MINUTES)
        .writeTimeout(60, TimeUnit.MINUTES)
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Rebuilds the request with its own method and body and forwards it.
                val newRequest = request.newBuilder().method(request.method, request.body).build()
                return chain.proceed(newRequest)
            }
        }).build()

    /** The getter form that callers write: getInstance(). */
    @JvmName("instanceOf") fun getInstance(): BaseApiService = instance
}
