/*
 * Holds one tile row; the cast makes any non-TileView item view throw ClassCastException.
 */
package hiv.test.network.model.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hiv.test.network.view.custom.TileView

class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val textView: TileView = v as TileView
}
