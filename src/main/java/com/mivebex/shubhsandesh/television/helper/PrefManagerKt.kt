package com.mivebex.shubhsandesh.television.helper

/**
 * Endpoint constant for the API key list.
 */
const val API_KEY_URL = "https://www.studio.example/dashboard/api_key_list.php"
