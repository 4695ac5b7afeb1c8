/*
 * Persists login credentials and converts a server-configuration response into ServerInfo records.
 * saveAccount writes to the credential cache and, when a current user id exists, to the local
 * account store. toServerInfoList creates one ServerInfo per listed service.
 */
package com.tellaza.login.component.helper

import android.text.TextUtils

import app.account.AccountManager
import common.tools.account.cache.CredentialCache

import com.telberen.client.api.common.service.GetServerConfig
import com.tellaza.login.component.data.ServerInfo

object AccountHelper {

    enum class Page {
        /**
         * 忘记密码
         */
        Forgetpassword,

        /**
         * 修改账号页面
         */
        ChangeAccountPage
    }

    /**
     * The credential cache is always written. The local store is written only when the HTTP
     * service reports a non-null user id, so a call made before any user is known saves nothing
     * locally.
     */
    fun saveAccount(userName: String?, password: String?) {
        CredentialCache.save(userName,password)
        val accountId = AccountManager.getHttpService().currentUserId()
        if (accountId != null) {
            AccountManager.getLocalService().saveAccount(accountId, userName, password)
        }
    }

    /**
     * The p2p keys, the push type and the relay flag apply to the whole response, so they are
     * copied into every entry. Relay is true only for "true" in any case: "TRUE" gives true, while
     * "yes" or null gives false. An empty services list returns an empty list.
     */
    fun toServerInfoList(responseData: GetServerConfig.ResponseData): MutableList<ServerInfo> {
        val serverInfo = mutableListOf<ServerInfo>()
        val count: Int = responseData.services.size
        for (i in 0 until count){
            val info = ServerInfo()
            info.type= responseData.services[i].type
            info.ip= responseData.services[i].host
            info.port= responseData.services[i].port
            info.p2pSK= if (TextUtils.isEmpty(responseData.p2pSk)) "" else responseData.p2pSk
            info.p2pAK= if (TextUtils.isEmpty(responseData.p2pAk)) "" else responseData.p2pAk
            info.pushType = responseData.pushType
            info.relay = "true".equals(responseData.isRelay, ignoreCase = true)
            serverInfo.add(info)
        }
        return serverInfo
    }
}
