/*
 * Base class for fragments that inflate a layout chosen by the subclass and pass the root view to
 * initWidgets. onAttach stores the host context as the typed listener T before onCreateView runs,
 * so subclasses can already use mListener while wiring widgets. onDetach clears the listener.
 */
package hiv.test.network.view.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment<T> : Fragment() {
    protected var mListener: T? = null
    var title = "Title"
    protected var savedInstanceState: Bundle? = null
    internal lateinit var mFragmentRootView: View
    internal lateinit var mContext: Context
    lateinit var TAG: String

    protected abstract fun getLayoutResourceId(): Int

    protected abstract fun initWidgets(fragmentView: View)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        retainInstance = false
        mFragmentRootView = inflater.inflate(getLayoutResourceId(), container, false)
        // TAG is first set here, so log must not be called before onCreateView, or the lateinit
        // access throws.
        TAG = javaClass.simpleName
        this.savedInstanceState = savedInstanceState
        initWidgets(mFragmentRootView)

        return mFragmentRootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            @Suppress("UNCHECKED_CAST")
            mListener = context as T
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement its hosted fragment listener")
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops a detached fragment from holding on to its former Activity.
        mListener = null
    }

    internal fun log(logString: String) {
        Log.d(TAG, logString)
    }

}
