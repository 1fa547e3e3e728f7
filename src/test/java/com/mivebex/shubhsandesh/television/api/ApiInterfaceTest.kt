/*
 * Calls three ApiInterface methods synchronously through the shared Retrofit client against
 * StubServer and checks the parsed bodies. These are the about profile, one day's programme names
 * in reply order, and the raw prayer reply, which echoes the name that was sent.
 */
package com.mivebex.shubhsandesh.television.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiInterfaceTest {
    @Test
    fun declaredCallsPostTheirFormsAndReadTheReplies() {
        StubServer.start()
        val api = ApiClient.client!!.create(ApiInterface::class.java)
        val about = api.getAboutData(mapOf()).execute().body()!!
        assertEquals("A Christian television channel broadcasting around the clock.", about.company!![0].profile)
        // Here pdate is sent as an upper-case day name.
        val schedule = api.scheduleCall(mapOf("channel" to "9", "pdate" to "SATURDAY")).execute().body()!!
        assertEquals(listOf("Kids Corner", "Night Vigil"), schedule.programList.map { it.name })
        val reply = api.sendPrayerRequest(mapOf("name" to "Anna", "message" to "Pray for us")).execute().body()!!.string()
        // The whole reply is the assertion message, so a failure prints the body.
        assertTrue(reply, reply.contains("\"name\":\"Anna\""))
    }
}
