package com.mivebex.shubhsandesh.television

import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.helper.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun storesTheKeyListFromTheServer() {
        val main = startMain()
        val pref = PrefManager(main)
        idleUntil { pref.getGoogleApiKey() != "" }
        assertEquals("[\"stub-key-one\",\"stub-key-two\"]", pref.getGoogleApiKey())
        assertTrue(Utils.getApiKey(main) in listOf("stub-key-one", "stub-key-two"))
    }
}
