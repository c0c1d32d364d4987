/*
 * Holds the questionnaire as shared state and turns its answers into a risk result.
 * updateQuestions fills questionList from a raw JSON resource; until it runs, the list is empty.
 * Answer points are summed per question type (0, 1, 2), and each sum is mapped to a level.
 * getLevel and getPercentage then combine those levels with the answer to the type-3 question.
 * uploadResult sends the answered questions to Firebase Realtime Database, and getCountryList
 * reads a country list from Remote Config.
 */
package hiv.test.network.model.buiseneslogic

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import hiv.test.network.R
import hiv.test.network.model.Clinic
import hiv.test.network.model.Question
import hiv.test.network.model.notNull

import java.io.InputStream
import java.io.InputStreamReader

import kotlin.io.readText
import kotlin.math.abs
import kotlin.math.absoluteValue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DataManager {

    /**
     * Created empty on first read, so the public getter never yields null; the setter swaps in a
     * whole new list.
     */
    private var _questionList: ArrayList<Question>? = null
    var questionList:ArrayList<Question>
        get() {
            if (_questionList == null) _questionList = ArrayList()
            return _questionList!!
        }
        set(value) {
            _questionList = value
        }

    /**
     * Indexed by getBranch's result: branches 0, 1 and 2 use the questions with ids 11, 12 and 14
     * as the trigger.
     */
    private val triggerQuestionIDs = arrayListOf(11, 12, 14)

    var config: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Returns null when the Remote Config value is empty or is not a JSON array of objects. A
     * non-object element makes getJSONObject throw JSONException, so a partly read array is never
     * returned, and the failure is reported to Crashlytics.
     */
    fun getCountryList(): Array<JSONObject?>? {
        var result: Array<JSONObject?>? = null
        if(config.getString("test_country_code").isNotEmpty()) {
            try {
                with(JSONArray(config.getString("test_country_code"))) {
                    val objects = arrayOfNulls<JSONObject>(length())
                    for (i in 0 until objects.size) {
                        objects[i] = this.getJSONObject(i)
                    }
                    result = objects
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return result
    }

    fun getBranch(): Int {
        var result = -1
        questionList.notNull {
            // Joins the first two answers as digits. For example, answers 1 and 1 give "11" and
            // branch 2. Any pair outside 0..3 by 0..2, including a negative (unanswered) one,
            // gives -1.
            result = when("${it[0].answer}${it[1].answer}") {
                "00" -> 1
                "01" -> 0
                "02" -> 1
                "10" -> 0
                "11" -> 2
                "12" -> 0
                "20" -> 1
                "21" -> 2
                "22" -> 1
                "30" -> 1
                "31" -> 2
                "32" -> 1
                else -> -1
            }
        }
        return result
    }

    private fun getSexPoints(): Int {
        var lastScore = 0
        questionList.forEach {
            // Negative answers count as unanswered and are skipped; the answer is used as an index
            // into that question's answers.
            if(it.answer >= 0  && it.type == 0)
                lastScore += it.answers[it.answer].points
        }
        return lastScore
    }

    private fun getBloodPoints(): Int {
        var lastScore = 0
        questionList.forEach {
            if(it.answer >= 0  && it.type == 1)
                lastScore += it.answers[it.answer].points
        }
        return lastScore
    }

    private fun getSymptomsPoints(): Int {
        var lastScore = 0
        questionList.forEach {
            if(it.answer >= 0  && it.type == 2)
                lastScore += it.answers[it.answer].points
        }
        return lastScore
    }

    fun getSexLevel(): Int {
        return when {
            // From 11 points up, level 2 needs either a trigger answer of 1 or more or at least 21
            // points. For example, 15 points on branch 0 with question 11 answered 0 give level 1.
            // first throws NoSuchElementException if no question has the trigger id.
            getSexPoints() >= 11  -> {
                val triggerQuestion = questionList.first(){
                    it.id == triggerQuestionIDs[getBranch()]
                }
                if (triggerQuestion.answer >= 1 || getSexPoints() >= 21) 2
                else 1
            }
            else -> 0
        }
    }

    fun getBloodLevel(): Int {
        return when(getBloodPoints()) {
            in 0..5 -> 0
            in 6..10 -> 1
            else -> 2
        }
    }

    private fun getSymptomsLevel(): Int {
        return when(getSymptomsPoints()) {
            in 0..5 -> 0
            // Only exactly 6 points gives level 1, and 7 or more jumps to 2, unlike the five-point
            // band in getBloodLevel.
            6 -> 1
            else -> 2
        }
    }

    /**
     * Throws NoSuchElementException when no question has type 3.
     */
    fun getTestQuestionAnswer() =
        questionList.first{ it.type == 3}.answer

    // Overall result level (0..3), one step lower when the test question was answered with 1
    fun getLevel(): Int =
        when {
            // Example: sex level 1, blood 0 and symptoms 0 take the second branch and give 1, or 0
            // when the test answer is 1. The test question is read only after this first branch
            // fails.
            getSexLevel() == 0 && getBloodLevel() == 0 -> 0

            ((getSexLevel() == 0 && getBloodLevel() == 1) ||
            (getSexLevel() == 1 && getBloodLevel() == 0 )) &&
            getSymptomsLevel() == 0 ->
                if (getTestQuestionAnswer() == 1) 0 else 1
            (getSexLevel() == 0 && getSymptomsLevel() == 1) ||
            (getSexLevel() == 1 && getSymptomsLevel() == 0
            ) ->

                if(getBloodLevel() == 1) {
                    if(getTestQuestionAnswer() == 1) 1
                    else 2
                } else {
                    if(getTestQuestionAnswer() == 1) 2
                    else 3
                }
            else -> if(getTestQuestionAnswer() == 1) 2 else 3
        }

    // Weighted risk estimate, clamped to 0.01..0.7
    fun getPercentage(): Float {
        // Category weights summing to 1, applied to f, h and i below.
        val df = 0.4
        val dh = 0.4
        val di = 0.2

        val sexLevel = getSexLevel()
        // Each category's points are rescaled within their level band by subtracting the band
        // start and dividing by the band width. The Float divisor keeps the division from
        // truncating. For example, 15 sex points at level 1 give (15-10)/20 = 0.25.
        val f: Float = when(sexLevel) {
            0 -> getSexPoints()
            1 -> getSexPoints()-10
            else -> getSexPoints()-20
        } / when(sexLevel) {
            0 -> 10
            1 -> 20
            else -> 34
        }.toFloat()
        val bloodLevel = getBloodLevel()
        val h: Float = when(bloodLevel) {
            0 -> getBloodPoints()
            1 -> getBloodPoints()-5
            else -> getBloodPoints()-10
        } / when(bloodLevel) {
            0 -> 5
            1 -> 5
            else -> 20
        }.toFloat()
        val symptomsLevel = getSymptomsLevel()
        val i: Float = when(symptomsLevel) {
            0 -> getSymptomsPoints()
            1 -> getSymptomsPoints()-5
            else -> getSymptomsPoints()-6
        } / when(symptomsLevel) {
            0 -> 5
            1 -> 1
            else -> 15
        }.toFloat()

        // Example: f 0.25, h 0.6 (3 blood points at level 0) and i 0 give 0.25*0.4 + 0.6*0.4 =
        // 0.34.
        val percentageGrad: Double = abs(f)*df + abs(h)*dh + abs(i)*di
        // Each overall level maps to its own percent range, shifted by the gradient. With level 1
        // and 0.34 this is 10 + 3.4 = 13.4, which is scaled to 0.134.
        return (when(getLevel()) {
            0 -> percentageGrad * 10
            1 -> 10 + (percentageGrad * 10)
            2 -> 20+ (percentageGrad * 20)
            else -> 40+ (percentageGrad * 30)
        }.toFloat() * 0.01f).run {
            // Clamps to 0.01..0.7. 0.134 passes unchanged, while a level-3 result with gradient 1
            // reaches 70 percent and is capped at 0.7.
            when {
                this.toDouble() < 0.7 && this.toDouble() >= 0.010 -> this
                this.toDouble() < 0.010 -> 0.010f
                else -> 0.7f
            }
        }.absoluteValue
    }

    fun uploadResult() {
        // Keys are question ids as strings and values are the chosen answer index; unanswered
        // questions are left out.
        var res = HashMap<String, Int>()
        questionList.notNull {
            it.forEach {
                if(it.answer > -1) {
                    res[it.id.toString()] = it.answer
                }
            }
            with(FirebaseDatabase.getInstance()) {
                // push creates a new uniquely keyed child under results on each call, so every
                // upload becomes a separate record.
                reference.child("results").push().setValue(res)
            }
        }
    }

    fun updateQuestions(ctx: Context) {
        // Replaces the whole list with newly built questions, so answers held by the previous list
        // are not carried over.
        questionList = loadQuestions(ctx)
    }

    fun loadQuestions(ctx: Context): ArrayList<Question> {
        val res : ArrayList<Question>  = arrayListOf()
        var stream : InputStream? = null
        // Any failure is printed and reported. The questions parsed before it are still returned,
        // so a bad entry yields a shorter list instead of an exception.
        try {
            stream = ctx.resources.openRawResource(R.raw.questions)
            val q = JSONArray(InputStreamReader(stream).readText())
            (0 until q.length()).map { q.getJSONObject(it) }
                .forEach { res.add(Question(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            // Runs on both paths; stream is still null when opening the resource itself failed.
            stream?.close()
        }
        return res
    }

    /**
     * Same read-and-parse pattern as loadQuestions, applied to the clinics resource; a failure
     * gives a partial or empty list.
     */
    fun loadClinics(ctx: Context): ArrayList<Clinic> {
        val res : ArrayList<Clinic>  = arrayListOf()
        var stream : InputStream? = null
        try {
            stream = ctx.resources.openRawResource(R.raw.clinics)
            val q = JSONArray(InputStreamReader(stream).readText())
            (0 until q.length()).map { q.getJSONObject(it) }
                .forEach { res.add(Clinic(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            stream?.close()
        }
        return res
    }


}
