/*
 * Robolectric tests that the popup menu reaches every screen and that the links on the about
 * screen start the expected intents.
 */
package hiv.test.network

import android.content.Intent
import android.view.View
import hiv.test.network.view.fragment.AboutFragment
import hiv.test.network.view.fragment.AgreementFragment
import hiv.test.network.view.fragment.MainFragment
import hiv.test.network.view.fragment.MapFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        agree()
    }

    @Test
    fun menuReachesEveryScreen() {
        val activity = launch()
        activity.menu(R.id.menuAbout)
        assertTrue(activity.shown() is AboutFragment)
        activity.menu(R.id.menuMap)
        assertTrue(activity.shown() is MapFragment)
        activity.menu(R.id.menuAgreement)
        assertTrue(activity.shown() is AgreementFragment)
        // When opened from the menu, the agreement screen hides Agree and shows the menu button,
        // unlike on first launch.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnAgree).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ibMenu).visibility)
        activity.menu(R.id.menuMain)
        assertTrue(activity.shown() is MainFragment)
    }

    @Test
    fun aboutLinksSendTheirIntents() {
        val activity = launch()
        activity.menu(R.id.menuAbout)
        activity.click(R.id.tvEmail)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The email intent is wrapped in a chooser, so the test reads it from EXTRA_INTENT.
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        assertArrayEquals(arrayOf(app.getString(R.string.developer_email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // llPowered is handled in MainActivity.onClick, which opens powered_link as a view intent.
        activity.click(R.id.llPowered)
        val powered = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, powered.action)
        assertEquals(app.getString(R.string.powered_link), powered.dataString)
    }
}
