/*
 * Shows the agreement text and switches between two controls based on a stored flag: before
 * agreement only the agree button is visible, afterwards only the menu button. Both send their
 * clicks to the host activity.
 */
package hiv.test.network.view.fragment

import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageButton
import hiv.test.network.R
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.custom.ShadowButton

class AgreementFragment : BaseFragment<MainActivityCallback>() {

    private fun isAgreed() : Boolean{
        // Reads isAgreed from the default shared preferences; a missing key counts as false, so a
        // fresh install shows the agree button.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAgreed", false)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_agreement
    }

    override fun initWidgets(fragmentView: View) {
        fragmentView.findViewById<ShadowButton>(R.id.btnAgree).setOnClickListener (mListener)
        fragmentView.findViewById<ShadowButton>(R.id.btnAgree).visibility = if(isAgreed()) View.GONE else View.VISIBLE
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener (mListener)
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).visibility = if(isAgreed()) View.VISIBLE else View.GONE
    }
}
