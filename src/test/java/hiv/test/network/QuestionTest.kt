/*
 * Robolectric tests of the question screen after Start. Answering walks the questions along a
 * branch that skips some of them, reaches the attention screen and uploads the answers. Back
 * returns to the previous question with its answer cleared, and on the first question it leaves
 * the test. The branch comes from the first two answers.
 */
package hiv.test.network

import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.view.activity.MainActivity
import hiv.test.network.view.custom.ButtonsView
import hiv.test.network.view.custom.TileView
import hiv.test.network.view.fragment.AttentionFragment
import hiv.test.network.view.fragment.MainFragment
import hiv.test.network.view.fragment.QuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuestionTest {
    private lateinit var activity: MainActivity

    @Before
    fun startTest() {
        agree()
        activity = launch()
        activity.click(R.id.btnStart)
    }

    /**
     * Taps the answer button at each index, then runs the main looper two seconds ahead so that
     * work posted with a delay finishes before the next tap.
     */
    private fun answer(vararg answers: Int) = answers.forEach {
        activity.findViewById<ButtonsView>(R.id.answers).getChildAt(it).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun question() = (activity.shown() as QuestionFragment).currentQuestionID

    private fun tileText(): String {
        val recycler = activity.findViewById<RecyclerView>(R.id.tileRecyclerView)
        // The tile at the adapter position equal to the current question id holds that question's
        // text.
        return (recycler.layoutManager!!.findViewByPosition(question()) as TileView).text.toString()
    }

    @Test
    fun answersLeadAlongTheBranchToTheAttentionScreenAndAreUploaded() {
        assertEquals("What is your sex?", tileText())
        assertEquals(4, activity.findViewById<ButtonsView>(R.id.answers).childCount)
        answer(0, 1)
        val types = activity.findViewById<ViewGroup>(R.id.llType)
        assertEquals(0xFFB71C1C.toInt(), (types.getChildAt(1) as TextView).currentTextColor)
        assertEquals(0xFF616161.toInt(), (types.getChildAt(0) as TextView).currentTextColor)
        answer(0, 1, 0)
        assertEquals(5, question())
        assertEquals(DataManager.questionList[5].text, tileText())
        // Five answers reach question 5, and the progress bar shows 5.
        assertEquals(5, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
        answer(1, 1)
        // Answering questions 5 and 6 jumps to 11 and skips 7 to 10.
        assertEquals(11, question())
        answer(0, 0, 0)
        assertTrue(activity.shown() is AttentionFragment)
        // The upload is the last entry written. Its value maps question ids, as strings, to answer
        // indexes, and only answered questions appear.
        val uploaded = FirebaseDatabase.getInstance().data.entries.last()
        assertTrue(uploaded.key.startsWith("results/"))
        assertEquals(mapOf("0" to 0, "1" to 1, "2" to 0, "3" to 1, "4" to 0, "5" to 1, "6" to 1,
            "11" to 0, "15" to 0, "16" to 0), uploaded.value)
    }

    @Test
    fun symptomsQuestionWithoutSexOrBloodRiskFinishesEarly() {
        // With these answers, question 11 is the last one asked, and 15 and 16 never come.
        answer(0, 1, 0, 0, 0, 0, 0, 0)
        assertTrue(activity.shown() is AttentionFragment)
        assertEquals(setOf("0", "1", "2", "3", "4", "5", "6", "11"),
            (FirebaseDatabase.getInstance().data.entries.last().value as Map<*, *>).keys)
    }

    @Test
    fun backShowsThePreviousQuestionUnansweredThenLeavesTheTest() {
        (activity.shown() as QuestionFragment).back()
        // Calling back() on the first question leaves it there.
        assertEquals(0, question())
        answer(2)
        assertEquals(1, question())
        activity.onBackPressed()
        idle()
        assertEquals(0, question())
        // A value of -1 marks an unanswered question, so stepping back cleared the answer.
        assertEquals(-1, DataManager.questionList[0].answer)
        assertEquals(0, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(4, activity.findViewById<ButtonsView>(R.id.answers).childCount)
        // From question 0, back leaves the test.
        activity.onBackPressed()
        idle()
        assertTrue(activity.shown() is MainFragment)
    }

    @Test
    fun branchComesFromTheFirstTwoAnswers() {
        // The branch is -1 while the first two questions are unanswered.
        assertEquals(-1, DataManager.getBranch())
        DataManager.questionList[0].answer = 1
        DataManager.questionList[1].answer = 1
        // For example, answers 1 and 1 give branch 2.
        assertEquals(2, DataManager.getBranch())
    }
}
