/*
 * Lets fragments send their clicks and their attention and result requests to the host activity.
 */
package hiv.test.network.model.interfaces

import android.view.View

/**
 * The host of the fragments: clicks are told apart by view id in onClick.
 */
interface MainActivityCallback : View.OnClickListener {
    fun showAttention()
    fun showResult()
}
