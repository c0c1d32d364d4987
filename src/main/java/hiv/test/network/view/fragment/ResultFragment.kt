/*
 * Shows the test result screen, using the risk level and test answer held by DataManager to choose
 * the header and body texts. It also looks up the phone's network country in DataManager's country
 * list; a matching entry is kept for the host and makes the order button visible. initWidgets
 * binds the views and fills the texts, and onResume later passes the stored percentage to the
 * circle view. All three buttons share the inherited mListener.
 */
package hiv.test.network.view.fragment

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import hiv.test.network.R
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.custom.CirclePercentageView
import org.json.JSONObject

class ResultFragment : BaseFragment<MainActivityCallback>() {

    /**
     * Assigned only in initWidgets, which has to run before onResume reads it, or the lateinit
     * access throws.
     */
    lateinit var resultView : CirclePercentageView
    /** The country list entry for the network country, read by the host when order is clicked. */
    var countryEvents: JSONObject? = null

    override fun getLayoutResourceId() = R.layout.fragment_result

    override fun initWidgets(fragmentView: View) {
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener(mListener)
        fragmentView.findViewById<Button>(R.id.btnOrder).setOnClickListener(mListener)
        fragmentView.findViewById<Button>(R.id.btnFind).setOnClickListener(mListener)
        resultView = fragmentView.findViewById(R.id.circlePercentageView)

        // A null context makes this non-null cast throw, so the fragment has to be attached when
        // this runs.
        val  telephonyManager = (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        val countryCode = telephonyManager.networkCountryIso
        if (countryCode != null)
            // The loop never stops early, so if several entries have the same code the last one
            // wins. The match is an exact, case-sensitive string compare, and a null list leaves
            // countryEvents null.
            DataManager.getCountryList()?.forEach {
                if (it?.getString("countryCode") == countryCode)
                    countryEvents = it
            }
        // Nothing sets the button back to hidden, so with no match it keeps the visibility it was
        // inflated with.
        if (countryEvents != null) fragmentView.findViewById<Button>(R.id.btnOrder).visibility = View.VISIBLE

        // Levels 0–2 have their own branches, and any other value, negatives included, shows the
        // high texts. For example, level 1 with answer 1 shows the minimal header with the risky
        // subheader, while level 1 with any other answer shows the low texts.
        when (DataManager.getLevel()) {
            0 -> {
                fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text =
                    getString(R.string.header_minimal)
                fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text =
                    getString(R.string.main_text_minimal)
            }
            1 -> {
                if (DataManager.getTestQuestionAnswer() == 1) {
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text = getString(R.string.header_minimal)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvSubHeader).text = getString(R.string.behavior_risky)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text = getString(R.string.main_text_minimal_risky)
                    // The subheader is made visible only in the two risky branches; everywhere
                    // else it keeps its inflated state.
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvSubHeader).visibility = View.VISIBLE
                } else {
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text = getString(R.string.header_low)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text = getString(R.string.main_text_low)
                }
            }
            2 -> {
                if (DataManager.getTestQuestionAnswer() == 1) {
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text = getString(R.string.header_average)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvSubHeader).text = getString(R.string.behavior_risky)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text = getString(R.string.main_text_average_risky)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvSubHeader).visibility = View.VISIBLE
                } else {
                    // For level 2 the header is the same either way; only the body text and the
                    // subheader differ.
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text = getString(R.string.header_average)
                    fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text = getString(R.string.main_text_average)
                }
            }
            else -> {
                fragmentView.findViewById<AppCompatTextView>(R.id.tvHeader).text =
                    getString(R.string.header_high)
                fragmentView.findViewById<AppCompatTextView>(R.id.tvMainText).text =
                    getString(R.string.main_text_high)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies btnFind's height onto btnOrder so the two buttons match in height.
        view.findViewById<Button>(R.id.btnOrder).layoutParams.height = view.findViewById<Button>(R.id.btnFind).layoutParams.height
        view.findViewById<Button>(R.id.btnOrder).invalidate()
    }

    /**
     * Because resultView is set in initWidgets, onResume relies on that method having already run
     * for this view.
     */
    override fun onResume() {
        super.onResume()
        // Called on every resume with the current percentage.
        resultView.run(DataManager.getPercentage())
    }
}
