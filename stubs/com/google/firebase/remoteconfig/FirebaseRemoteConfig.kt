/*
 * Stand-in for Firebase Remote Config: firebase-config is not served here and needs a Firebase
 * project on Google's servers. Nothing is fetched; getString serves the defaults that
 * setDefaultsAsync reads from the app's XML resource (<defaultsMap><entry><key/><value/></entry>).
 */
package com.google.firebase.remoteconfig

import android.content.Context
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchInterval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchInterval)
    }
}

class FirebaseRemoteConfig private constructor() {
    internal val defaults = HashMap<String, String>()

    /** Nothing is ever fetched, so the fetch interval has no effect. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {}

    /**
     * The defaults are read at once and nothing is returned, whereas the library returns a Task
     * and applies the defaults in the background.
     */
    fun setDefaultsAsync(resourceId: Int) {
        // The real library gets the app from its init provider, which Robolectric does not create.
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        val parser = app.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT ->
                    if (tag == "key") key = parser.text
                    else if (tag == "value" && key != null) defaults[key] = parser.text
            }
        }
        parser.close()
    }

    fun getString(key: String): String = defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
