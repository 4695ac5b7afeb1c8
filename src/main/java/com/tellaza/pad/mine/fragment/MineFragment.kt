/*
 * MineFragment shows a side menu of rows, and each row swaps a detail screen into the activity's
 * R.id.rightcontent container. afterViewBind finds the rows, sets their click listener, picks the
 * logo and shows the cached user. Each click installs a back handler, highlights the row and then
 * commits a replace transaction. Every transaction goes on the back stack under one shared name,
 * so hiding this fragment can pop all of them at once. Detail fragments are created on first use
 * and reused, and the feedback row first fetches and caches its web URL.
 */
package com.tellaza.pad.mine.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.CountryHelper
import app.view.binding.FragmentResourcesKt.getFragmentString
import app.fileutil.AppUtils
import app.handler2.ErrorMessages
import common.callback.account.AccountCallback
import app.account.AccountManager
import lib.account.api.LoginChecker
import app.toast.ToastUtils
import app.context.AppContext
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.helper.CommonWebUrlInfo
import com.common.view.common_view.widget.CircleImageView
import com.dh.user.data.UniUserInfo
import com.tellaza.pad.mine.R
import com.tellaza.pad.mine.feedback.ProductSuggestFragment
import com.tellaza.pad.play.BaseMineFragment
import com.lc.stl.exception.BusinessException
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * ARouter registers this path, so other modules can get this fragment by route instead of by
 * class.
 */
@Route(path = "/mine/fragment/MineFragment")
class MineFragment : BaseMineFragment(), View.OnClickListener {
    /**
     * Every detail transaction is named with this tag. handleBack leaves entries with this name
     * alone, and onHiddenChanged pops back through them.
     */
    private val TAG_BACK_STACK = "right-root"

    private var headImgLayout: View? = null
    private var myFileLayout: View? = null
    private var downloadListLayout: View? = null
    private var productSuggestLayout: View? = null
    private var settingLayout: View? = null
    private var aboutLayout: View? = null

    /**
     * Read from the account service's cached user, and read again each time the fragment is shown.
     */
    private var userInfo: UniUserInfo? = null
    private var logoIcon: ImageView? = null
    private var headImg: CircleImageView? = null
    private var headerName: TextView? = null
    /**
     * These stay null until their row is first clicked, and are then reused for later clicks.
     */
    private var userInfoFragment: UserInfoFragment? = null
    private var myFileFragment: MyFileFragment? = null
    private var downloadFragment: Fragment? = null
    private var productSuggestFragment: ProductSuggestFragment? = null
    private var settingFragment: SettingFragment? = null
    private var aboutFragment: AboutFragment? = null

    /**
     * Stays null until a URL list response contains a "feedback" entry; once set, later feedback
     * clicks skip the network call.
     */
    private var feedbackUrl: String? = null

    /**
     * The lookups go through the fragment's own view, not the rootView parameter; if that view is
     * null, every field stays null and the ?. calls below do nothing.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        headImgLayout = view?.findViewById<View>(R.id.head_img_layout)
        headImgLayout?.setOnClickListener(this)
        myFileLayout = view?.findViewById<View>(R.id.myfile_layout)
        myFileLayout?.setOnClickListener(this)
        downloadListLayout = view?.findViewById<View>(R.id.downloadlist_layout)
        downloadListLayout?.setOnClickListener(this)
        productSuggestLayout = view?.findViewById<View>(R.id.productsuggest_layout)
        productSuggestLayout?.setOnClickListener(this)
        settingLayout = view?.findViewById<View>(R.id.setting_layout)
        settingLayout?.setOnClickListener(this)
        logoIcon = view?.findViewById<ImageView>(R.id.logo_icon)

        aboutLayout = view?.findViewById<View>(R.id.about_layout)
        aboutLayout?.setOnClickListener(this)
        headImg = view?.findViewById<CircleImageView>(R.id.head_img)
        headerName = view?.findViewById<TextView>(R.id.header_name)


        if (AppUtils.isOverseas(requireContext())) {
            logoIcon?.setBackgroundResource(R.mipmap.common_icon_logo_haiwai)
        } else {
            logoIcon?.setBackgroundResource(R.mipmap.common_icon_logo_guonei)
        }

        // The non-null cast assumes the user service already holds a user here; requestUserInfo
        // uses a nullable cast instead.
        userInfo = AccountManager.getUserService().getUserInfo() as UniUserInfo
        refreshUserView()
    }

    override fun getRootLayoutId() = R.layout.mine_module_fragment_mine

    /**
     * The back handler is installed again on every row click, replacing whatever the common
     * service held before.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        AccountManager.getCommonService().setBackHandler(object : LoginChecker {
            // Order matters: an open sub-page or my-file selection consumes back before the
            // fragment back stack is looked at, and the first case that applies returns true.
            override fun handleBack(): Boolean {
                //产品建议/设置/关于 【先本地处理back事件】
                productSuggestFragment?.takeIf { it?.canGoBack() ?: false }?.let {
                    it.goBack()
                    return true
                }
                settingFragment?.takeIf { it?.isSettingSubPageShown() ?: false }?.let {
                    it?.closeSettingSubPage()
                    return true
                }
                aboutFragment?.takeIf { it.isAboutSubPageShown() ?: false }?.let {
                    it.closeAboutSubPage()
                    return true
                }
                myFileFragment?.takeIf { it?.hasSelection() ?: false }?.let {
                    it.exitEditMode()
                    return true
                }
                // Example: with 2 entries, backIndex is 1 and the top entry's name is checked;
                // "right-root" returns false, while any other name is popped and returns true. An
                // empty stack gives "" and returns false. A null entry name becomes the string
                // "null", which differs from the tag, so that entry is popped.
                var isOtherFragmentBackStack = false
                val fragmentManager = activity?.supportFragmentManager
                var backIndex = (fragmentManager?.backStackEntryCount ?: 0) - 1
                if (backIndex < 0) {
                    backIndex = 0
                }
                val backEntryCount = fragmentManager?.backStackEntryCount ?: 0
                val topTag = if (backEntryCount > 0) {
                    fragmentManager?.getBackStackEntryAt(backIndex)?.name.toString()
                } else {
                    ""
                }
                if (!TextUtils.isEmpty(topTag)) {
                    if (!TextUtils.equals(TAG_BACK_STACK, topTag)) {
                        activity?.supportFragmentManager?.popBackStackImmediate()
                        isOtherFragmentBackStack = true
                    }
                }
                return isOtherFragmentBackStack
            }
        })
        // The clicked row is highlighted before dispatch, so the highlight changes even while the
        // feedback URL is still loading.
        var viewId = v?.id
        updateSelectedItem(viewId)
        when(viewId) {
            R.id.head_img_layout -> {
                showUserInfoFragment()
            }
            R.id.myfile_layout -> {
                showMyFileFragment()
            }
            R.id.setting_layout -> {
                showSettingFragment()
            }
            R.id.about_layout -> {
                showAboutFragment()
            }
            R.id.productsuggest_layout -> {
                // The feedback row shows its screen only after the URL is known, possibly after a
                // network round trip.
                requestFeedbackUrl()
            }
            R.id.downloadlist_layout -> {
                showDownloadFragment()
            }
        }
    }

    /**
     * The flag value -1 has every bit set, including the inclusive bit, so entries named
     * TAG_BACK_STACK are popped along with everything above them. All rows are then deselected.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            activity?.supportFragmentManager?.popBackStack(TAG_BACK_STACK, -1)
            updateSelectedItem(null)
        } else {
            requestUserInfo()
        }
    }

    /**
     * Each show method follows the same steps: create on first use, replace the right pane, push
     * under the shared tag, and use commitAllowingStateLoss so a commit after the state is saved
     * does not throw.
     */
    private fun showUserInfoFragment() {
        if (userInfoFragment == null) {
            userInfoFragment = UserInfoFragment()
        }
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, userInfoFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    private fun showMyFileFragment() {
        if (myFileFragment == null) {
            myFileFragment = MyFileFragment()
        }
        myFileLayout?.isSelected = true
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, myFileFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    private fun showDownloadFragment() {
        if (downloadFragment == null) {
            // The download screen comes from another module through its ARouter path, and the
            // result is cast straight to Fragment.
            downloadFragment = ARouter.getInstance().build("/PlayModule/fragment/DownLoadFragment").navigation(requireContext()) as Fragment
        }
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, downloadFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    /**
     * A progress dialog covers the request. On failure, only a BusinessException produces a toast;
     * any other error just closes the dialog.
     */
    private fun requestFeedbackUrl() {
        if (feedbackUrl != null) {
            showProductSuggestFragment()
            return
        }
        showProgressDialog()
        AccountManager.getCommonService().getWebUrlList(object : AccountCallback {
            override fun onFailure(e: Exception) {
                dismissProgressDialog()
                if (e is BusinessException) {
                    ToastUtils.show(ErrorMessages.getErrorMessage(e, context))
                }
            }
            override fun onSuccess(response: Any) {
                dismissProgressDialog()
                // The list is cast without a check. If several entries have type "feedback", the
                // last one wins. Overseas builds append "?lan=" plus the app language to the URL.
                response as List<CommonWebUrlInfo>
                for (info in response) {
                    if (TextUtils.equals(info.type, "feedback")) {
                        feedbackUrl = info.weburl
                        if(AppUtils.isOverseas(AppContext.getAppContext())) {
                            feedbackUrl = feedbackUrl + "?lan=" +  AppUtils.getLanguage(AppContext.getAppContext())
                        }
                    }
                }
                // With no match, feedbackUrl stays null, so the next click on the row retries the
                // request.
                if (feedbackUrl == null) {
                    ToastUtils.show(com.common.view.R.string.mobile_common_bec_common_tip)
                    return
                }
                showProductSuggestFragment()
            }
        })
    }

    private fun showProductSuggestFragment() {
        if (productSuggestFragment == null) {
            productSuggestFragment = ProductSuggestFragment()
        }
        // Arguments are rebuilt on every show, so the fragment always receives the current URL and
        // the localized title.
        val b = Bundle()
        b.putString("url", feedbackUrl)
        b.putString("title", getFragmentString(this, com.common.view.R.string.me_device_suggestion))
        productSuggestFragment?.arguments = b

        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, productSuggestFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    private fun showSettingFragment() {
        if (settingFragment == null) {
            settingFragment = SettingFragment()
        }
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, settingFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    private fun showAboutFragment() {
        if (aboutFragment == null) {
            aboutFragment = AboutFragment()
        }
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.rightcontent, aboutFragment!!)
            ?.addToBackStack(TAG_BACK_STACK)
            ?.commitAllowingStateLoss()
    }

    /**
     * All six rows are cleared first, then only the view with the given id is selected. A null id
     * just clears them, which is how onHiddenChanged uses it.
     */
    private fun updateSelectedItem(viewId: Int?) {
        headImgLayout?.isSelected = false
        myFileLayout?.isSelected = false
        downloadListLayout?.isSelected = false
        productSuggestLayout?.isSelected = false
        settingLayout?.isSelected = false
        aboutLayout?.isSelected = false

        viewId?.let {
            view?.findViewById<View>(it)?.isSelected = true
        }
    }

    /**
     * The async call is used only as a signal; on success the user is read again from the
     * synchronous getter. Failures are ignored, so the header keeps its previous content.
     */
    private fun requestUserInfo() {
        AccountManager.getUserService().getUserInfoAsync(object: AccountCallback {
            override fun onSuccess(response: Any) {
                userInfo = AccountManager.getUserService().getUserInfo() as UniUserInfo?
                userInfo?.apply {
                    // The phone code for the user's country, with "+" removed, becomes areaCode;
                    // for example "+86" becomes "86".
                    areaCode = CountryHelper.getPhoneCode(userInfo?.country)?.replace("+", "")
                }
                refreshUserView()
            }
            override fun onFailure(e: Exception) {

            }
        })
    }

    /**
     * The presence check is on userIcon, but the image is loaded from headIconUrl. The bitmap is
     * applied only when loading completes, so a failed or cancelled load keeps the current image.
     */
    private fun refreshUserView() {
        if (userInfo?.userIcon != null) {
            val imgUrl = userInfo?.headIconUrl
            val instance = ImageLoader.getInstance()
            instance.loadImage(imgUrl, object: ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    headImg?.setImageBitmap(loadedImage)
                }
                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }
            });
        }
        // The nickname is set on every call, whether or not an image load started.
        headerName?.text = userInfo?.nickName
    }

}
