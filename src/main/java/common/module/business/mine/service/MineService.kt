package common.module.business.mine.service

import app.context.AppContext
import app.cynovik.ApiClient
import com.common.view.common_view.helper.CommonWebUrlInfo
import com.lc.stl.exception.BusinessException
import com.tellaza.pad.db.user.AppVersionInfo
import com.telberen.client.TelberenRequest
import com.telberen.client.TelberenResponse

/**
 * The mine module's cloud calls. Each blocks until the cloud answers; a cloud error arrives as
 * BusinessException.
 */
class MineService {

    /** Signs the session out at the cloud. */
    @Throws(BusinessException::class)
    fun logout(loginCode: String): Boolean {
        val request = Logout()
        request.data.loginCode = loginCode
        ApiClient.getInstance().request(request, TIMEOUT)
        return true
    }

    /** The web page links the mine pages open (a list of CommonWebUrlInfo). */
    @Throws(BusinessException::class)
    fun getH5Pages(): List<CommonWebUrlInfo> {
        val response = ApiClient.getInstance().request(GetH5Pages(), TIMEOUT) as GetH5Pages.Response
        return response.data ?: ArrayList()
    }

    /** Cancels the account's sign-in through a third party (its link to that account). */
    @Throws(BusinessException::class)
    fun cancelThirdPartLogin(): Boolean {
        ApiClient.getInstance().request(CancelThirdPartLogin(), TIMEOUT)
        return true
    }

    /** The newest app version for this app's installed version. */
    @Throws(BusinessException::class)
    fun getAppVersionInfo(): AppVersionInfo {
        val request = GetAppVersionInfo()
        val context = AppContext.getAppContext()
        request.data.version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val response = ApiClient.getInstance().request(request, TIMEOUT) as GetAppVersionInfo.Response
        return response.data ?: AppVersionInfo()
    }

    class Logout : TelberenRequest() {
        @JvmField val data = RequestData()

        class RequestData {
            @JvmField var loginCode: String? = null
        }
    }

    class GetH5Pages : TelberenRequest() {
        class Response : TelberenResponse() {
            @JvmField var data: List<CommonWebUrlInfo>? = null
        }
    }

    class CancelThirdPartLogin : TelberenRequest()

    class GetAppVersionInfo : TelberenRequest() {
        @JvmField val data = RequestData()

        class RequestData {
            @JvmField var version: String? = null
        }

        class Response : TelberenResponse() {
            @JvmField var data: AppVersionInfo? = null
        }
    }

    companion object {
        private const val TIMEOUT = 15000
    }
}
