/*
 * A vertical list with one button per answer text, where each click reports that button's index
 * through mInterface.
 */
package hiv.test.network.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import hiv.test.network.model.interfaces.AnswerButtonInterface

/**
 * One button per answer text, drawn anew by drawButtons().
 */
class ButtonsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var mInterface: AnswerButtonInterface? = null
    var answerText: List<String> = emptyList()

    init {
        orientation = VERTICAL
    }

    fun drawButtons() {
        // Old buttons are cleared first so that they don't pile up; set answerText before calling.
        removeAllViews()
        answerText.forEachIndexed { index, text ->
            addView(ShadowButton(context, null).apply {
                this.text = text
                // Each listener keeps its own index, so the first button reports 0.
                setOnClickListener { mInterface?.onItemClick(index) }
            })
        }
    }
}
