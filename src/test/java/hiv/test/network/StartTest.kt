/*
 * Robolectric test of the first run: the agreement intro comes first, then the agreement screen
 * with Agree visible. Tapping Agree stores isAgreed and opens the main screen, and any later
 * launch opens there directly.
 */
package hiv.test.network

import android.preference.PreferenceManager
import android.view.View
import hiv.test.network.view.fragment.AboutAgreementFragment
import hiv.test.network.view.fragment.AgreementFragment
import hiv.test.network.view.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchLeadsThroughTheAgreementAndLaterLaunchesOpenOnTheMainScreen() {
        val activity = launch()
        assertTrue(activity.shown() is AboutAgreementFragment)

        activity.click(R.id.btnAboutAgreeNext)
        assertTrue(activity.shown() is AgreementFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnAgree).visibility)

        activity.click(R.id.btnAgree)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAgreed", false))
        assertTrue(activity.shown() is MainFragment)

        // A new activity reads the stored flag, so it skips the agreement.
        assertTrue(launch().shown() is MainFragment)
    }
}
