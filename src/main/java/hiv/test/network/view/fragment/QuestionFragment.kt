/*
 * Runs a branching questionnaire. A horizontal tile list shows the questions, and the answer
 * buttons are rebuilt for the current one. Tapping a button records the answer, picks the next id
 * from that answer's nextID table at the DataManager branch, and scrolls to that question.
 * currentQuestionID is the shared state: every helper finds the current question by id in
 * DataManager.questionList, so it must always name an existing id. back() follows the
 * prevQuestionID link saved on each forward move.
 */
package hiv.test.network.view.fragment

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import hiv.test.network.R
import hiv.test.network.model.CenterZoomLayoutManager
import hiv.test.network.model.adapter.QuestionTileAdapter
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.model.interfaces.AnswerButtonInterface
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.model.notNull
import hiv.test.network.view.custom.ButtonsView

class QuestionFragment: BaseFragment<MainActivityCallback>() {
    lateinit var questions: RecyclerView
    lateinit var adapter: QuestionTileAdapter
    lateinit var llType: ConstraintLayout

    lateinit var answers: ButtonsView
    lateinit var progress: ProgressBar

    /**
     * The question with id 0 must exist before initWidgets runs, because prepareAnswerText looks
     * it up with first, which throws if no question matches.
     */
    var currentQuestionID = 0

    override fun initWidgets(fragmentView: View) {
        llType = fragmentView.findViewById(R.id.llType)
        progress = fragmentView.findViewById(R.id.progressBar)

        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener(mListener)

        adapter = QuestionTileAdapter()

        questions = fragmentView.findViewById(R.id.tileRecyclerView)
        val layoutManager = CenterZoomLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        questions.layoutManager = layoutManager
        questions.adapter = adapter
        questions.setHasFixedSize(true)
        // Every touch is consumed, so the user cannot swipe the tiles; the list moves only through
        // the scrolls in setNextQuestionForAnswer and back().
        questions.setOnTouchListener { _, _ ->  true }
        // Posting defers this until after layout, so the child at index 1 exists; the notNull
        // guard covers the case where it is absent.
        questions.post(object : Runnable {
            override fun run() {
                layoutManager.getChildAt(1).notNull {
                    it.scaleY = 0.85f
                }
            }
        })

        answers = fragmentView.findViewById(R.id.answers)
        prepareAnswerText()
        answers.mInterface = object: AnswerButtonInterface {
            override fun onItemClick(item: Int) {
                super.onItemClick(item)
                setNextQuestionForAnswer(item)
            }
        }

        // calculateProgress later sets progress to the list index of the current question, so the
        // bar shows position in the list, not the number of answers given.
        progress.max = DataManager.questionList.size
        progress.progress = 0
    }

    private fun setNextQuestionForAnswer(position: Int) {
        //set answer for current question
        val curPos = DataManager.questionList.indexOfFirst { it.id == currentQuestionID }
        DataManager.questionList[curPos].answer = position
        //get next questionID
        val branch = if(DataManager.getBranch() < 0){ 0 } else { DataManager.getBranch() }
        val nextID = DataManager.questionList.first { it.id == currentQuestionID }.answers[position].nextID[branch]
        //if it's final question
        if(nextID > DataManager.questionList.size) {
            mListener?.showAttention()
            DataManager.uploadResult()
            return
        }

        val nextQuestion = DataManager.questionList.first { it.id == nextID }
        // A type 2 question is never shown when both the sex and blood levels are 0; the test ends
        // here instead.
        if(nextQuestion.type == 2 && DataManager.getSexLevel() == 0 && DataManager.getBloodLevel() == 0) {
            mListener?.showAttention()
            DataManager.uploadResult()
            return
        }

        //add parent question id
        DataManager.questionList.first { it.id == nextID }.prevQuestionID = currentQuestionID
        val nextPos = DataManager.questionList.indexOfFirst { it.id == nextID }

        questions.smoothScrollToPosition(nextPos)
        currentQuestionID = nextID
        changeType()
        prepareAnswerText()
        calculateProgress()
    }

    private fun calculateProgress() {
        progress.progress = DataManager.questionList.indexOfFirst { it.id == currentQuestionID }
    }

    /**
     * Sets all three type labels in llType to TextStyle14, then sets the one at index type to
     * TextStyle13. A type outside 0..2 leaves the labels unchanged.
     */
    private fun changeType() {
        DataManager.questionList.forEach {
            if(it.id == currentQuestionID) {
                val type = it.type
                if(type in 0..2) {
                    for (i in 0..2) {
                        TextViewCompat.setTextAppearance(llType.getChildAt(i) as TextView, R.style.TextStyle14)
                        llType.getChildAt(i).invalidate()
                    }
                    TextViewCompat.setTextAppearance(llType.getChildAt(type) as TextView, R.style.TextStyle13)
                    llType.getChildAt(type).invalidate()
                }
                return
            }
        }
        // Reached only when no question has currentQuestionID, which matches the exception that
        // first would throw.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    private fun prepareAnswerText() {
        val answersList = DataManager.questionList.first { it.id == currentQuestionID }.answers
        val textAnswers = ArrayList<String>()
        answersList.forEach {
            textAnswers.add(it.text)
        }
        // The buttons follow the order of the answers list, so the index a button reports to
        // setNextQuestionForAnswer is its index into answers.
        answers.answerText = textAnswers
        answers.drawButtons()
    }

    fun back() {
        questions.layoutManager?.let {
            val prevQuestionID = DataManager.questionList.first { it.id == currentQuestionID }.prevQuestionID
            // Setting answer to -1 marks the question being returned to as unanswered; find skips
            // this step if no question has that id.
            DataManager.questionList.find { it.id == prevQuestionID }?.answer = -1
            // If no question has prevQuestionID, indexOfFirst gives -1, which is coerced to 0, so
            // back() lands on the first question.
            val pos = DataManager.questionList.indexOfFirst { it.id == prevQuestionID }.coerceIn(DataManager.questionList.indices)
            currentQuestionID = DataManager.questionList[pos].id

            val smoothScroller = object : LinearSmoothScroller(requireContext()) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }

            smoothScroller.targetPosition = pos
            it.startSmoothScroll(smoothScroller)
            changeType()
            prepareAnswerText()
            calculateProgress()
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.fragment_question
}
