/*
 * Wraps a single key that Gson maps to the JSON field "api_key".
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

data class ApiKey(@SerializedName("api_key") var apiKey: String)
