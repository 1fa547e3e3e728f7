/*
 * Lazily builds one Retrofit instance for the portal API base URL, with Gson converting response
 * bodies, and returns that same cached instance on every later read of client.
 */
package com.mivebex.shubhsandesh.television.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val BASE_URL = "https://portal.example/dashboard/index.php/api/"
    private var retrofit: Retrofit? = null
    val client: Retrofit?
        get() {

            val builder = OkHttpClient.Builder()
            //Creating a Logging Interceptor
            HttpLoggingInterceptor().level = HttpLoggingInterceptor.Level.BODY

            // The null check means the base URL, HTTP client and converter are all fixed by the
            // first read; later reads skip building entirely.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(builder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
            }
            return retrofit
        }
}
