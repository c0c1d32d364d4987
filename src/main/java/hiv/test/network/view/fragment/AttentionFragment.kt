/*
 * Shows the attention screen, whose next button asks the host activity to show the result.
 */
package hiv.test.network.view.fragment

import android.view.View
import hiv.test.network.R
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.custom.ShadowButton

class AttentionFragment : BaseFragment<MainActivityCallback>() {

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_attention
    }

    override fun initWidgets(fragmentView: View) {
        fragmentView.findViewById<ShadowButton>(R.id.btnAgreeNext).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(view: View) {
                    // The safe call makes a click that arrives after onDetach, when mListener is
                    // null, do nothing.
                    mListener?.showResult()
                }
            }
        )

    }
}
