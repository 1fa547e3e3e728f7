/*
 * Checks that the about data and the Google API key list survive into new PrefManager instances on
 * the same application, and that clearSession empties both.
 */
package com.mivebex.shubhsandesh.television.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefManagerTest {
    @Test
    fun storesAboutDataAndKeysUntilTheSessionIsCleared() {
        val app = RuntimeEnvironment.getApplication()
        val pref = PrefManager(app)
        pref.setAboutData("{\"companyprofile\":[]}")
        pref.addGoogleApiKey("[\"only-key\"]")
        // Each read uses a new PrefManager, so the check covers stored values rather than fields
        // of the instance that wrote them.
        assertEquals("{\"companyprofile\":[]}", PrefManager(app).aboutData)
        assertEquals("only-key", Utils.getApiKey(app))
        pref.clearSession()
        assertEquals("", PrefManager(app).aboutData)
        assertEquals("", PrefManager(app).getGoogleApiKey())
    }
}
