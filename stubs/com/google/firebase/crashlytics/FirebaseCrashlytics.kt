/*
 * Stand-in for Firebase Crashlytics: its dependencies do not resolve here and it reports to a
 * Firebase project on Google's servers. Recorded exceptions go to the log instead.
 */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
