/*
 * Declares the Retrofit endpoints the app calls. POSTs send form fields from a caller-supplied map
 * to paths resolved against the client's base URL. GETs take the whole address from the caller, so
 * they can reach hosts other than the base.
 */
package com.mivebex.shubhsandesh.television.api

import com.mivebex.shubhsandesh.television.model.About
import com.mivebex.shubhsandesh.television.model.Youtube
import com.mivebex.shubhsandesh.television.model.response.LiveTvResponse
import com.mivebex.shubhsandesh.television.model.response.ScheduleResponse
import com.mivebex.shubhsandesh.television.model.response.YoutubeVideoDetailsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

public interface ApiInterface {

    @GET
    fun requestScheduleList(@Url fullUrl: String): Call<ScheduleResponse>

    @GET
    fun getYoutubeVideoList(@Url fullUrl: String): Call<Youtube>

    @POST("companyprofile")
    @FormUrlEncoded
    fun getAboutData(@FieldMap params:Map<String, String>): Call<About>

    @POST("livetv")
    @FormUrlEncoded
    fun tvResponse(@FieldMap params:Map<String, String>): Call<LiveTvResponse>

    @POST("schedule_newversion")
    @FormUrlEncoded
    fun scheduleCall(@FieldMap params:Map<String, String>): Call<ScheduleResponse>

    /**
     * The reply stays a raw ResponseBody, left for the caller to read.
     */
    @POST("newrequest")
    @FormUrlEncoded
    fun sendPrayerRequest(@FieldMap params:Map<String, String>): Call<ResponseBody>

    /**
     * Gson parses the JSON body as an array of strings.
     */
    @GET
    fun getGoogleApiKey(@Url fullUrl: String): Call<List<String>>

    @GET
    fun youtubeIdDetails(@Url fullUrl: String): Call<YoutubeVideoDetailsResponse>
}
