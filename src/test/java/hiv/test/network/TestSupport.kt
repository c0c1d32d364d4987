package hiv.test.network

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import hiv.test.network.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Launches MainActivity as Android does, through its whole start. */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}
