/*
 * Application subclass whose onCreate adds nothing beyond the framework default.
 */
package com.mivebex.shubhsandesh.television

import android.app.Application

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
