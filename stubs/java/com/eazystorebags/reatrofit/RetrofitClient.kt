/*
 * Stands in for com.eazystorebags.reatrofit.RetrofitClient (a helper the contact library was built
 * with; not in the tree and not served): one Retrofit per base URL, with a Gson converter, for the
 * contact-library API (AppUtils.apiService). Written from its caller: RetrofitClient.getClient(baseUrl).
 */
package com.eazystorebags.reatrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val clients = HashMap<String, Retrofit>()

    @Synchronized
    fun getClient(baseUrl: String): Retrofit? =
        clients.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
}
