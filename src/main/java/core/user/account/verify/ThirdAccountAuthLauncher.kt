package core.user.account.verify

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.fragment.VerificationFragment
import core.ui.verify.callback.VerifyCodeCallback

/**
 * Opens the code screen over a page, for the account in the info; the callback hears whether the
 * account proved its code.
 */
class ThirdAccountAuthLauncher(private val fragment: Fragment) {

    fun start(info: UniAccountUniversalInfo, callback: VerifyCodeCallback) {
        val screen = ARouter.getInstance().build("/login/fragment/VerificationFragment").navigation() as VerificationFragment
        screen.arguments = Bundle().apply { putSerializable("USER_VERIFICATION_PARAMETER", info) }
        screen.verifyCallback = callback
        fragment.parentFragmentManager.beginTransaction()
            .replace(fragment.id, screen)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
