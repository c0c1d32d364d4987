/*
 * A question tile with centred black 18 sp text that is at most 280 dp wide. Its padding is 24 raw
 * pixels, and setFront chooses the background colour.
 */
package hiv.test.network.view.custom

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A question tile; the front tile is white, the others grey.
 */
class TileView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        maxWidth = (280 * resources.displayMetrics.density).toInt()
        setPadding(24, 24, 24, 24)
        setTextColor(Color.BLACK)
        textSize = 18f
    }

    fun setFront(front: Boolean) {
        setBackgroundColor(if (front) Color.WHITE else Color.LTGRAY)
    }
}
