/*
 * Stores the application in a static instance when it is created. It also gives the shared remote
 * config a one-hour minimum fetch interval and defaults from an XML resource.
 */
package hiv.test.network.model

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import hiv.test.network.R
import hiv.test.network.model.buiseneslogic.DataManager

class HivApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Reading the lateinit instance before this line runs throws.
        instance = this
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build()
        DataManager.config.setConfigSettingsAsync(configSettings)
        DataManager.config.setDefaultsAsync(R.xml.defaults_remote_config)
    }

    companion object {
        lateinit var instance: HivApp
    }
}
