package hiv.test.network.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import hiv.test.network.model.Question
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.view.custom.TileView

class QuestionTileAdapter : RecyclerView.Adapter<MyViewHolder>() {
    /**
     * A copy taken at construction, so a later updateQuestions swaps DataManager's list
     * without changing this adapter's items.
     */
    private var questList: List<Question> = DataManager.questionList.toList()

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return TileView(parent.context).apply {
            // Each tile wraps its text for width and fills the parent's height.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }.let { MyViewHolder(it) }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = questList.size

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Front state is true when the holder's current adapter position matches the position
        // being bound.
        holder.textView.setFront(holder.adapterPosition == position)
        holder.textView.postInvalidate()

        val question = questList[position]
        holder.textView.text = question.text

        TextViewCompat.getAutoSizeTextType(holder.textView)
    }
}

/**
 * With attachToRoot false, the parent supplies layout params but does not add the view;
 * RecyclerView adds it itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
