/*
 * Extends LinearLayoutManager so that each scroll rescales the visible children by their distance
 * from the middle of the list. A child centred in the list keeps full size, and the size falls
 * linearly to a minimum as its centre moves away. The falloff is set by the two private fields at
 * the end.
 */
package hiv.test.network.model

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

class CenterZoomLayoutManager : LinearLayoutManager {

    internal constructor(context: Context) : super(context) {}

    internal constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Returning 0 reports that no scroll happened on the axis this list does not use.
        if (orientation == RecyclerView.HORIZONTAL) return 0

        // Scaling runs after the super call, so it uses the children's positions after the scroll.
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)

        val midpoint = height / 2.0f
        val d0 = midpoint * mShrinkDistance
        val d1 = 1f - mShrinkAmount

        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMidpoint = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.0f
            // With height 1000, midpoint is 500, d0 is 475 and d1 is 0.85. A child centred at 300
            // gives d 200 and scale 1 − 0.15 × 200 / 475 ≈ 0.937. Beyond 475 px, d is clamped and
            // the scale stays 0.85.
            val d = min(d0, Math.abs(midpoint - childMidpoint))
            val scale = 1f + (d1 - 1f) * (d - 0) / (d0 - 0)
            child.scaleX = scale
            child.scaleY = scale
        }
        return scrolled
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (orientation == RecyclerView.VERTICAL) return 0

        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

        val midpoint = width / 2.0f
        val d0 = midpoint * mShrinkDistance
        val d1 = 1f - mShrinkAmount

        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f
            val d = min(d0, Math.abs(midpoint - childMidpoint))
            val scale = 1f + (d1 - 1f) * (d - 0) / (d0 - 0)
            child.scaleX = 1f
            child.scaleY = scale
        }
        return scrolled
    }

    /**
     * The smallest scale is 1 minus this value, which gives 0.85.
     */
    private val mShrinkAmount = 0.15f
    /**
     * Fraction of half the list size over which the scale falls to its minimum.
     */
    private val mShrinkDistance = 0.95f
}
