/*
 * An AppCompat button given an 8 px elevation so that it casts a shadow.
 */
package hiv.test.network.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class ShadowButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        elevation = 8f
    }
}
