/*
 * Hosts every screen in one container and swaps fragments in response to clicks that the fragments
 * route here by view id. On first start it shows the agreement intro until the stored isAgreed
 * flag is set, and after that it opens on the main screen. Starting the test reloads the questions
 * in DataManager before the question screen reads them. Back is handled per screen.
 */
package hiv.test.network.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import hiv.test.network.R
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.model.interfaces.MainActivityCallback
import hiv.test.network.view.fragment.AboutAgreementFragment
import hiv.test.network.view.fragment.AboutFragment
import hiv.test.network.view.fragment.AgreementFragment
import hiv.test.network.view.fragment.AttentionFragment
import hiv.test.network.view.fragment.MainFragment
import hiv.test.network.view.fragment.MapFragment
import hiv.test.network.view.fragment.QuestionFragment
import hiv.test.network.view.fragment.ResultFragment

class MainActivity : AppCompatActivity(), MainActivityCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the shown fragment itself.
        if (savedInstanceState == null) {
            val isAgreed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAgreed", false)
            show(if (isAgreed) MainFragment() else AboutAgreementFragment())
        }
    }

    private fun show(fragment: Fragment) {
        // replace drops whatever the container held, and no back-stack entry is added, so the
        // default back leaves the activity instead of returning to an earlier screen.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun open(link: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAboutAgreeNext -> show(AgreementFragment())
            R.id.btnAgree -> {
                // The flag is read only in a fresh onCreate, so later launches skip the agreement.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isAgreed", true).apply()
                show(MainFragment())
            }
            R.id.btnStart -> {
                // Reloading first clears answers from an earlier run, so the new test starts
                // unanswered.
                DataManager.updateQuestions(this)
                show(QuestionFragment())
            }
            R.id.btnFind -> show(MapFragment())
            // This acts only while the result screen is shown and its countryEvents is non-null;
            // in every other case the click does nothing.
            R.id.btnOrder -> (supportFragmentManager.findFragmentById(R.id.container) as? ResultFragment)
                ?.countryEvents?.let { open(it.getString("link")) }
            R.id.llPowered -> open(getString(R.string.powered_link))
            // The popup is anchored to the menu button, and any item other than main, map or about
            // opens the agreement screen.
            R.id.ibMenu -> PopupMenu(this, view).apply {
                inflate(R.menu.menu_main)
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.menuMain -> show(MainFragment())
                        R.id.menuMap -> show(MapFragment())
                        R.id.menuAbout -> show(AboutFragment())
                        else -> show(AgreementFragment())
                    }
                    // Returning true marks the item click as handled.
                    true
                }
                show()
            }
        }
    }

    override fun showAttention() = show(AttentionFragment())

    override fun showResult() = show(ResultFragment())

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // On the map, the default back runs only when closeOverlay returns true. The question
        // screen steps back while currentQuestionID is above 0 and shows the main screen from the
        // first question. Every other screen uses the default back, which finishes the activity.
        when (val fragment = supportFragmentManager.findFragmentById(R.id.container)) {
            // An open clinic overlay is hidden first.
            is MapFragment -> if (fragment.closeOverlay()) super.onBackPressed()
            is QuestionFragment ->
                if (fragment.currentQuestionID > 0) fragment.back() else show(MainFragment())
            else -> super.onBackPressed()
        }
    }
}
