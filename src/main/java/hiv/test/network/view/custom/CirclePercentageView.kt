/*
 * Draws a grey full ring, then a red arc for the share that starts at the top and runs clockwise,
 * with the rounded percentage in the centre. run stores the share and calls invalidate to redraw.
 */
package hiv.test.network.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A circle with the share given to run() (0..1) as an arc and as a percentage in its centre.
 */
class CirclePercentageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var percentage = 0f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun run(percentage: Float) {
        this.percentage = percentage
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a tenth of the shorter side, so a 200×100 view gets 10 px, and the arc
        // bounds are inset by that amount.
        val stroke = min(width, height) / 10f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.LTGRAY
        canvas.drawArc(stroke, stroke, width - stroke, height - stroke, 0f, 360f, false, paint)
        paint.color = Color.RED
        canvas.drawArc(stroke, stroke, width - stroke, height - stroke, -90f, 360f * percentage, false, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        paint.textSize = height / 4f
        // For example, 0.4035 becomes 40.35 and rounds to "40%". The baseline is moved down a
        // third of the text size so the digits sit near the middle.
        canvas.drawText("${(percentage * 100).roundToInt()}%", width / 2f, height / 2f + paint.textSize / 3, paint)
    }
}
