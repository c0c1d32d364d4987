/*
 * Stand-in for PermissionGen, which is not served here: asks for the permissions through the
 * fragment and runs its @PermissionSuccess method of the request code once all are granted.
 */
package kr.co.namee.permissiongen

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PermissionSuccess(val requestCode: Int)

class PermissionGen private constructor(private val fragment: Fragment) {
    private var requestCode = 0
    private var permissions = arrayOf<String>()

    fun addRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun permissions(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

    @Suppress("DEPRECATION")
    fun request() {
        val context = fragment.requireContext()
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
            succeed(fragment, requestCode)
        else
            fragment.requestPermissions(permissions, requestCode)
    }

    companion object {
        @JvmStatic
        fun with(fragment: Fragment) = PermissionGen(fragment)

        @JvmStatic
        fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Any denial simply returns here, whereas PermissionGen calls the target's
            // @PermissionFail method for the request code.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                succeed(fragment, requestCode)
        }

        private fun succeed(target: Any, requestCode: Int) {
            target.javaClass.methods
                .firstOrNull { it.getAnnotation(PermissionSuccess::class.java)?.requestCode == requestCode }
                ?.invoke(target)
        }
    }
}
