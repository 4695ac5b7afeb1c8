/*
 * Exposes this module's account and media actions through ARouter as a ProviderApi and
 * MediaService. Server calls go to a lazily created MineService on the IO dispatcher, and the
 * result or any exception is handed back to the given AccountCallback on the Main dispatcher.
 * logoutAndGoToLogin first clears local session state, then opens the login screen, then saves the
 * last country, and only after that starts the session logout request. checkLogin answers from
 * whatever LoginChecker was last passed to setLoginChecker.
 */
package com.tellaza.pad.mine.provider

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import common.callback.account.AccountCallback
import app.account.AccountManager
import common.account.api.LoginChecker
import app.base.account.route.LoginNavigator
import common.account.api.provider.ProviderApi
import app.fileutil.Logger
import app.ui.util.ActivityStack
import app.util.CountryHelper
import app.fileutil.AppState
import app.fileutil.LocalFileManager
import common.module.business.mine.service.MineService
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniUserInfo
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.stl.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.media.MediaService

@Route(path = "/mine/provider/MineProvider")
class MineProvider:ProviderApi, MediaService {

    private val mineService: MineService by lazy { MineService() }
    /**
     * Set only by setLoginChecker. Until then checkLogin reports not logged in.
     */
    private var listener: LoginChecker? = null


    override fun init(context: Context) {

    }


    /**
     * Local state is cleared and the login screen is opened before the logout request goes out, so
     * the user lands on login whatever the server replies.
     */
    override fun logoutAndGoToLogin(context: Context) {
        AccountManager.getSession().clear()
        ActivityStack.clear()
        AppState.setState(-1)
        // 跳转到登录界面
        val loginRouter = ARouter.getInstance().build("/login/activity/LoginActivity").navigation()
        // navigation() returns the routed object. Only a LoginNavigator opens the login screen
        // here; any other result skips navigation.
        if (loginRouter is LoginNavigator) {
            val activity = context
            loginRouter.navigateTo(activity)
        }

        //退出登录当记忆了上一次登录的国家，尝试记住该次登录使用的国家
        val userInfo = AccountManager.getUserAccount().userInfo as? UniUserInfo
        // The country is saved only when the user info carries both an area code and a country,
        // and that area code is in the supported list.
        if (userInfo?.areaCode != null && userInfo.country != null){
            val countryHelper = CountryHelper.instance
            // The two CountryHelper lists are read as parallel. If the area code sits at index 2
            // of supportPhoneCountryTimeZoneNums, the ISO at index 2 of supportPhoneCountryIsos is
            // stored.
            if (CountryHelper.supportPhoneCountryTimeZoneNums.contains(userInfo.areaCode)){
                MMKVHelper.getInstance().putString(
                    "USER_ACCOUNT_COUNTRYCODE",
                    CountryHelper.supportPhoneCountryIsos[CountryHelper.supportPhoneCountryTimeZoneNums.indexOf(
                        userInfo.areaCode
                    )]
                )
            }

        }

        // A failure is only logged and a success is ignored, so the screens and cleared state stay
        // as set above.
        AccountManager.getSession().logout("", object : AccountCallback{
            override fun onFailure(e: Exception) {
                Logger.error("logout error :" + e)
            }

            override fun onSuccess(response: Any) {
            }

        })
    }

    override fun checkLogin(): Boolean {
        // The elvis fallback turns a missing checker into false.
        return listener?.isLogin ?: false
    }

    override fun setLoginChecker(l: LoginChecker) {
        listener = l
    }

    /**
     * Resets stored account data only. It does not touch the session, the activity stack or
     * navigation.
     */
    override fun clear() {
        AccountManager.getLoginStore().reset()
        AccountManager.getUserAccount().clear()
        AccountManager.getSettings().clear()
        AccountManager.getCache().clear()
    }

    @Throws(BusinessException::class)
    override fun logout(loginCode: String, callBack: AccountCallback) {
        // GlobalScope ties the request to no screen lifecycle, so the callback may run after the
        // caller is gone. The try also wraps onSuccess, so an exception thrown inside it reaches
        // onFailure.
        GlobalScope.launch {
            try {
                val logout = withContext(Dispatchers.IO) {
                    mineService.logout(loginCode)
                }
                withContext(Dispatchers.Main) {
                    callBack.onSuccess(logout)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }

        }
    }

    /**
     * Same IO-then-Main callback pattern as logout, for the H5 page links.
     */
    override fun getH5PagesLink(callBack: AccountCallback) {
        GlobalScope.launch {
            try {
                val h5Pages = withContext(Dispatchers.IO) {
                    mineService.getH5Pages()
                }
                withContext(Dispatchers.Main) {
                    callBack.onSuccess(h5Pages)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }

        }
    }

    /** A snapshot opens in the photo viewer. */
    override fun openFile(path: String) = goPhotoReview(path)

    override fun goPhotoReview(filePath: String) {
        Logger.debug("goPhotoReview filepath $filePath")
        if (TextUtils.isEmpty(filePath)) return

        val mapBundle = Bundle()
        //标识来源页面
        mapBundle.putString("PAGE_FROM", "MINE_MYFILE_PHOTO_REVIEW")
        // The viewer gets every photo path from LocalFileManager and opens at the given file, or at the first one if it is not listed.
        val list = LocalFileManager.getInstance().imagePaths
        mapBundle.putStringArrayList("paths", list)
        // indexOf gives -1 for an unlisted file, which coerceAtLeast turns into 0. A null list
        // also yields 0.
        mapBundle.putInt("index", list?.indexOf(filePath)?.coerceAtLeast(0) ?: 0)

        // The viewer reads PAGE_FROM, paths and index from this bundle.
        ARouter.getInstance().build("/DHDeviceModule/activity/MineActivity").with(mapBundle).navigation()

    }

    /**
     * Cancels a third-party login with the same IO-then-Main callback pattern.
     */
    override fun thirdPartLoginCancel(callBack: AccountCallback) {
        GlobalScope.launch {
            try {
                val thirdPartLoginCancel = withContext(Dispatchers.IO) {
                    mineService.cancelThirdPartLogin()
                }
                withContext(Dispatchers.Main) {
                    callBack.onSuccess(thirdPartLoginCancel)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }

        }
    }

    /**
     * Fetches app version info. Any exception from the service reaches callBack.onFailure on the
     * Main dispatcher.
     */
    override fun getAppVersionInfo(callBack: AccountCallback) {
        GlobalScope.launch {
            try {
                val appVersionInfo = withContext(Dispatchers.IO) {
                    mineService.getAppVersionInfo()
                }
                withContext(Dispatchers.Main) {
                    callBack.onSuccess(appVersionInfo)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }
}
