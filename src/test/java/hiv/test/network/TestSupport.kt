/*
 * Helpers shared by the Robolectric tests launch the activity, run pending main-looper work, read
 * the shown fragment and tap views or menu items. Each tap is followed by idle so that fragment
 * transactions commit before any assertion.
 */
package hiv.test.network

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.Fragment
import hiv.test.network.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Launches MainActivity as Android does, through its whole start. */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Opens the menu from the menu button and picks an entry, as a user does. */
fun MainActivity.menu(itemId: Int) {
    click(R.id.ibMenu)
    // The picked item runs the listener that MainActivity set, and the following idle lets the
    // chosen screen commit.
    ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(itemId, 0)
    idle()
}

/** Stores the agreement, as Agree does, so that the app opens on the main screen. */
fun agree() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    .edit().putBoolean("isAgreed", true).commit()
