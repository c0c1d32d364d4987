/*
 * Shows the about-agreement layout and sends clicks on its single next button to the host
 * activity, which BaseFragment stored as mListener during attach.
 */
package hiv.test.network.view.fragment

import android.view.View
import hiv.test.network.R
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.custom.ShadowButton

class AboutAgreementFragment : BaseFragment<MainActivityCallback>() {

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_about_agreement
    }

    override fun initWidgets(fragmentView: View) {
        fragmentView.findViewById<ShadowButton>(R.id.btnAboutAgreeNext).setOnClickListener (mListener)
    }
}
