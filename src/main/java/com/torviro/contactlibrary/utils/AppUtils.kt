/*
 * Holds the backend base URL, and every read of apiService asks RetrofitClient for a client and
 * creates a new APIService proxy from it.
 */
package com.torviro.contactlibrary.utils

import com.eazystorebags.reatrofit.RetrofitClient
import com.torviro.contactlibrary.api.APIService

object AppUtils{

    val BASE_URL = "https://backend.example"

    val apiService: APIService
        get() {
            val client = RetrofitClient.getClient(BASE_URL)
            return client!!.create(APIService::class.java)
        }
}
