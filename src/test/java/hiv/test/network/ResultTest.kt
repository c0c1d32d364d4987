/*
 * Robolectric tests of the result screen and the DataManager scores behind it. Answers are set
 * straight into the reloaded question list, the network country is set on the telephony shadow,
 * and the result screen is shown directly. The tests check the header and text per level, the
 * percentage ring, the order button shown only for a listed country, the level rules, the limits
 * of the percentage and a malformed country list.
 */
package hiv.test.network

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.view.activity.MainActivity
import hiv.test.network.view.custom.CirclePercentageView
import hiv.test.network.view.fragment.MapFragment
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        agree()
    }

    /** Loads the shipped questions and answers them by question id. */
    private fun answers(vararg answers: Pair<Int, Int>) {
        DataManager.updateQuestions(app)
        // Each pair is a question id and an answer index, and the reload first clears the answers
        // of the previous case.
        answers.forEach { (id, answer) -> DataManager.questionList[id].answer = answer }
    }

    private fun showResult(countryCode: String): MainActivity {
        // The network country decides the order button: "ua" shows it here and "de" hides it.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso(countryCode)
        // idle lets the fragment transaction commit before any view is read.
        return launch().apply { showResult(); idle() }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun lowLevelResultOffersTheTestOrderInAListedCountry() {
        answers(0 to 0, 1 to 1, 3 to 1, 4 to 0)
        val activity = showResult("ua")
        assertEquals(app.getString(R.string.header_low), activity.text(R.id.tvHeader))
        assertEquals(app.getString(R.string.main_text_low), activity.text(R.id.tvMainText))
        assertEquals(DataManager.getPercentage(), activity.findViewById<CirclePercentageView>(R.id.circlePercentageView).percentage)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnOrder).visibility)
        activity.click(R.id.btnOrder)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link comes from the "link" entry of countryEvents for this country.
        assertEquals("https://order.example/ua", intent.dataString)
    }

    @Test
    fun highLevelResultHidesTheOrderElsewhereAndFindOpensTheMap() {
        answers(0 to 0, 1 to 1, 5 to 2, 6 to 2, 4 to 0)
        val activity = showResult("de")
        assertEquals(app.getString(R.string.header_high), activity.text(R.id.tvHeader))
        assertEquals(app.getString(R.string.main_text_high), activity.text(R.id.tvMainText))
        // Answers 2 to questions 5 and 6 raise the share to about 40%.
        assertEquals(0.4035f, activity.findViewById<CirclePercentageView>(R.id.circlePercentageView).percentage, 0.0001f)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnOrder).visibility)
        activity.click(R.id.btnFind)
        assertTrue(activity.shown() is MapFragment)
    }

    @Test
    fun levelFollowsSexBloodSymptomsAndTheTestQuestion() {
        // Each case pairs its answers with the expected level.
        val cases = listOf(
            arrayOf(0 to 0, 1 to 1) to 0,
            arrayOf(3 to 1, 4 to 1) to 0,
            arrayOf(3 to 1, 4 to 0) to 1,
            arrayOf(3 to 1, 15 to 1, 4 to 1) to 1,
            arrayOf(2 to 2, 15 to 1, 4 to 0) to 3,
            arrayOf(0 to 0, 1 to 1, 5 to 2, 6 to 2, 4 to 1) to 2)
        cases.forEach { (given, level) ->
            answers(*given)
            // The message names the answers of a failing case.
            assertEquals(given.toList().toString(), level, DataManager.getLevel())
        }
    }

    @Test
    fun percentageIsClampedAtBothEnds() {
        answers(0 to 0, 1 to 1, 4 to 0)
        // These low-risk answers give the lower limit 0.01.
        assertEquals(0.01f, DataManager.getPercentage())
        answers(0 to 0, 1 to 1, 5 to 2, 6 to 2, 4 to 0)
        DataManager.questionList[5].answers[2].points = 100
        // Raising one answer's points to 100 stops at the upper limit 0.7.
        assertEquals(0.7f, DataManager.getPercentage())
    }

    @Test
    fun malformedCountryListGivesNullAndIsRecorded() {
        // An unfinished JSON array makes getCountryList give null, and the JSONException is
        // recorded through FirebaseCrashlytics, whose log the test reads.
        DataManager.config.defaults["test_country_code"] = "[{\"countryCode\":"
        assertNull(DataManager.getCountryList())
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").last().throwable is JSONException)
    }
}
