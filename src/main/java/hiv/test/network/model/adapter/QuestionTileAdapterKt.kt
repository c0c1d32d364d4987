@file:JvmName("QuestionTileAdapterKt")

package hiv.test.network.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

/**
 * With attachToRoot false, the parent supplies layout params but does not add the view;
 * RecyclerView adds it itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
