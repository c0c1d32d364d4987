/*
 * Shows the about screen. The menu button and the powered-by item send their clicks to the host
 * activity. The email and partner items build their own Intents and hand them to the system. All
 * wiring happens once, in initWidgets, after the view is inflated.
 */
package hiv.test.network.view.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import hiv.test.network.R
import hiv.test.network.model.interfaces.MainActivityCallback

class AboutFragment : BaseFragment<MainActivityCallback>() {

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_about
    }

    override fun initWidgets(fragmentView: View) {
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener  (mListener)
        fragmentView.findViewById<TextView>(R.id.tvEmail).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(view: View) {
                    // ACTION_SEND with the message/rfc822 MIME type limits the chooser to apps
                    // that handle email; the recipient address comes from a string resource.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "message/rfc822"
                    intent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf(getString(R.string.developer_email))
                    )
                    // Wrapping the Intent in a chooser lets the user pick a mail app each time
                    // rather than a remembered default.
                    startActivity(
                        Intent.createChooser(intent, "Send email")
                    )
                }
            }
        )
        fragmentView.findViewById<TextView>(R.id.tvPartnersLink).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(view: View) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://partner.example"))
                    startActivity(intent)
                }
            }
        )
        TextViewCompat.getAutoSizeTextType(fragmentView.findViewById<AppCompatTextView>(R.id.tvDescriptor))
        fragmentView.findViewById<TextView>(R.id.llPowered).setOnClickListener (mListener)
    }
}
