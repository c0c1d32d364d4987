/*
 * Shows the main screen and makes the host activity, held in mListener, the click listener for
 * both its start button and its menu button.
 */
package hiv.test.network.view.fragment

import android.view.View
import android.widget.ImageButton
import androidx.core.widget.TextViewCompat
import hiv.test.network.R
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.custom.ShadowButton

class MainFragment : BaseFragment<MainActivityCallback>() {

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_main
    }

    override fun initWidgets(fragmentView: View) {
        // mListener is already set at this point, because onAttach runs before onCreateView calls
        // initWidgets.
        fragmentView.findViewById<ShadowButton>(R.id.btnStart).setOnClickListener  (mListener)
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener  (mListener)
        TextViewCompat.getAutoSizeTextType(fragmentView.findViewById<ShadowButton>(R.id.btnStart))
    }
}
