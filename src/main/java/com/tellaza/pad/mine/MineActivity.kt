/*
 * Shows one fragment in R.id.content, picked from the "PAGE_FROM" intent extra. Three of the
 * account page keys open the verification fragment, one opens the bind-account fragment, and
 * "MINE_MYFILE_PHOTO_REVIEW" opens the local picture review. The first two fragments come from
 * ARouter by route path and get the activity's extras. Activity results are passed on to the
 * attached fragments.
 */
package com.tellaza.pad.mine

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.pad.mine.fragment.file.LocalFilePicReviewFragment
import app.fileutil.Logger
import app.fileutil.DeviceUtils

@Route(path = "/DHDeviceModule/activity/MineActivity")
class MineActivity : FragmentActivity() {
    var extras: Bundle? = null
    var reviewFragment: Fragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity)
        // The screen size is only logged and is not used for layout.
        val x = DeviceUtils.getScreenWidth(this)
        val y = DeviceUtils.getScreenHeight(this)
        Logger.log("screen:$x,$y")
        extras = intent.extras
        // With no extras, or a value that matches no branch, nothing is committed and the
        // container stays empty.
        extras?.let {
            val string = it.getString("PAGE_FROM")
            // Matching is case-insensitive against enum constant names, and a null "PAGE_FROM"
            // matches none of them.
            if (UniAccountUniversalInfo.Usage.ChangeAccount.name.equals(string, ignoreCase = true)) {
                //更换账号
                showVerificationPage()
            } else if (UniAccountUniversalInfo.Page.GoBindAccountPage.name.equals(string, ignoreCase = true)) {
                //绑定账号
                showBindAccountPage()
            } else if (UniAccountUniversalInfo.Page.FromBindAccountPage.name.equals(string, ignoreCase = true)) {
                showVerificationPage()
            } else if (UniAccountUniversalInfo.Page.ChangeAccountPage.name.equals(string, ignoreCase = true)) {
                showVerificationPage()
            }else if ("MINE_MYFILE_PHOTO_REVIEW".equals(string, ignoreCase = true)){
                showLocalFilePicReview()
            }
        }
    }

    fun showBindAccountPage() {
        // If ARouter returns null for the route, the transaction below commits with no operations.
        val fragment =
            ARouter.getInstance().build("/mine/fragment/BindAccountFragment").with(extras)
                .navigation(this) as Fragment?
        val fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        fragment?.let {
            fragmentTransaction = fragmentTransaction.replace(R.id.content, it)
        }
        // The commit still runs after the state is saved, so the swap can be lost if the activity
        // is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun showLocalFilePicReview(){
        // The same review fragment is kept in the field and reused on later calls.
        if(reviewFragment == null){
            reviewFragment = LocalFilePicReviewFragment()
        }
        val fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        reviewFragment?.let {
            // The fragment gets the intent's full extras, not the cached extras field.
            it.arguments = intent.extras
        }
        reviewFragment?.let {
            fragmentTransaction = fragmentTransaction.replace(R.id.content, it)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun showVerificationPage() {
        val fragment = ARouter.getInstance().build("/login/fragment/VerificationFragment")
            .with(extras)
            .navigation(this) as Fragment?
        val fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        fragment?.let {
            fragmentTransaction = fragmentTransaction.replace(R.id.content, it)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }


    /**
     * Each fragment in the activity's manager gets every result, so each one must filter by
     * requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
    }

}
