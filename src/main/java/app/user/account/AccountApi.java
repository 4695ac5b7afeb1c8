/*
 * Wraps each account, login, password, verification-code, alert and server-config endpoint as one
 * blocking call. Each method fills the data object of a new request, sends it through the shared
 * ApiClient instance with the caller's timeout, and casts the reply to that request's Response
 * type. A missing response, and for many methods a missing data field, is turned into
 * BusinessException(9). Results come back in one of several forms: as true on success, as raw
 * response data, converted through UserInfoMapper or AccountHelper, converted by
 * EntityChangeHelper with a Gson TypeToken subclass, or serialized to a JSON string. The class
 * keeps no per-call state, so the methods can be called in any order and from separate requests.
 */
package app.user.account;

import app.fileutil.EntityChangeHelper;

import com.dh.user.data.UniAccountUniversalInfo;
import com.dh.user.data.UniUserInfo;
import com.google.gson.GsonBuilder;
import com.telberen.client.api.client.promotion.AlertSet;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckGeeTest4;
import com.telberen.client.api.common.validcode.CheckGeeTestValidCode;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetGeeTestValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.GetCountryList;
import com.telberen.client.api.user.account.GetLoginQRCode;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.QueryLoginQRCode;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.SetNewPassword;
import com.telberen.client.api.user.account.SetPassword;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.ModifyUserCountry;
import com.tellaza.login.component.api.CheckUserExist;
import com.tellaza.login.component.api.ExchangeEmailOrPhone;
import com.tellaza.login.component.api.ForgetPassword;
import com.tellaza.login.component.api.GetToken;
import com.tellaza.login.component.api.GetTokenBySMS;
import com.tellaza.login.component.api.GetUserInfo;
import com.tellaza.login.component.api.GrantingCredit;
import com.tellaza.login.component.data.CheckGeeTestValidInfo;
import com.common.view.common_view.bean.CountryInfo;
import com.tellaza.login.component.data.GetLoginQRCodeInfo;
import com.tellaza.login.component.data.ServerInfo;
import com.tellaza.login.component.data.UniImageValidCodeInfo;
import com.tellaza.login.component.data.UniLoginInfo;
import com.tellaza.login.component.helper.AccountHelper;
import com.lc.stl.exception.BusinessException;

import app.cynovik.ApiClient;

import java.util.List;
import java.util.Objects;

public final class AccountApi {

    public static final Companion Companion = new Companion();

    /**
     * Log tag made from a fixed prefix plus the simple class name, which gives
     * "LC_business_usermodule_AccountApi".
     */
    public static final String TAG = "LC_business_usermodule_" + AccountApi.class.getSimpleName();
    
    /**
     * 查询用户是否存在
     *
     * @param info    account info
     * @param timeout 超时时间
     * @return response data
     */
    public final CheckUserExist.ResponseData checkUserExist(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        // A fresh request object is built on every call, so the data fields set below never leak
        // from one call into the next.
        CheckUserExist checkUserExist = new CheckUserExist();
        checkUserExist.data.account = info.getAccount();
        checkUserExist.data.areaCode = info.getAreaCode();
        // A missing account type leaves type null and the request is still sent. checkValidCode
        // and getValidCode instead require the type.
        checkUserExist.data.type = info.getAccountType() != null ? info.getAccountType().getType()
                : null;

        // The cast assumes ApiClient returns the Response subtype that matches this request. Only
        // a null data field is mapped to BusinessException(9) here.
        CheckUserExist.ResponseData responseData = ((CheckUserExist.Response) ApiClient.Companion
                .getInstance().request(checkUserExist, timeout)).data;

        if (responseData == null) {
            throw new BusinessException(9);
        }
        return responseData;
    }
    
    /**
     * 校验验证码
     *
     * @param info    account info
     * @param timeout 超时时间
     * @return access token
     */
    public final String checkValidCode(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        CheckValidCode checkValidCode = new CheckValidCode();
        // requireNonNull throws NullPointerException before anything is sent if the account type
        // or usage is missing.
        checkValidCode.data.type = Objects.requireNonNull(info.getAccountType()).getType();
        checkValidCode.data.account = info.getAccount();
        checkValidCode.data.validCode = info.getValideCode();
        // Usage is sent as the string from name(), so the server receives the constant's
        // identifier rather than a display text.
        checkValidCode.data.usage = Objects.requireNonNull(info.getUsage()).name();
        CheckValidCode.Response response = (CheckValidCode.Response) ApiClient.Companion
                .getInstance().request(checkValidCode, timeout);

        // The data field is read only when the response exists, so a null response and a null data
        // field both end in the same BusinessException(9).
        CheckValidCode.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }
        if (responseData == null) {
            throw new BusinessException(9);
        }
        // Only the access token is handed back to the caller; all other response fields are
        // dropped.
        return responseData.accessToken;
    }

    /**
     * 转帐户，修改帐户用户名/邮箱/手机号
     *
     * @param oldInfo old info
     * @param newInfo new info
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean exchangeEmailOrPhone(UniAccountUniversalInfo oldInfo,
            UniAccountUniversalInfo newInfo, int timeout) throws BusinessException {
        ExchangeEmailOrPhone exchangeEmailOrPhone = new ExchangeEmailOrPhone();
        // Both the old and the new account must carry a type, or requireNonNull throws before the
        // request is sent.
        exchangeEmailOrPhone.data.oldType = Objects.requireNonNull(oldInfo.getAccountType())
                .getType();
        exchangeEmailOrPhone.data.oldAccount = oldInfo.getAccount();
        // Every '+' is removed from the area code, so "+86" becomes "86". A null area code stays
        // null.
        exchangeEmailOrPhone.data.oldAreaCode =
                oldInfo.getAreaCode() != null ? oldInfo.getAreaCode().replace("+", "")
                        : null;
        // On the old-account side, the info's valid-code field is sent in the accessToken slot. On
        // the new-account side the same field goes into newValidCode.
        exchangeEmailOrPhone.data.accessToken = oldInfo.getValideCode();
        exchangeEmailOrPhone.data.newType = Objects.requireNonNull(newInfo.getAccountType())
                .getType();
        exchangeEmailOrPhone.data.newAccount = newInfo.getAccount();
        exchangeEmailOrPhone.data.newValidCode = newInfo.getValideCode();
        exchangeEmailOrPhone.data.newAreaCode =
                newInfo.getAreaCode() != null ? newInfo.getAreaCode().replace("+", "")
                        : null;

        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) ApiClient.Companion
                .getInstance().request(exchangeEmailOrPhone, timeout);

        // Only a null response counts as failure here. The response body is not examined, so any
        // non-null reply returns true.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }
    
    /**
     * 绑定邮箱/手机号
     *
     * @param info    info
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean bindEmailOrPhone(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        final BindEmailOrPhone bindEmailOrPhone = new BindEmailOrPhone();
        bindEmailOrPhone.data.type = Objects.requireNonNull(info.getAccountType()).getType();
        bindEmailOrPhone.data.account = info.getAccount();
        // The area code is stripped of '+' in the same way as in exchangeEmailOrPhone, so "+1" is
        // sent as "1".
        bindEmailOrPhone.data.areaCode =
                info.getAreaCode() != null ? info.getAreaCode().replace("+", "") : null;
        bindEmailOrPhone.data.validCode = info.getValideCode();

        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) ApiClient.Companion
                .getInstance().request(bindEmailOrPhone, timeout);

        // Success is decided only by a non-null response; response.data is never read.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }
    
    /**
     * 解绑定邮箱/手机号
     *
     * @param info    info
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean unbindEmailOrPhone(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        final UnbindEmailOrPhone unbindEmailOrPhone = new UnbindEmailOrPhone();
        // Type is nullable here, and no area code is sent, unlike bindEmailOrPhone.
        unbindEmailOrPhone.data.type = info.getAccountType() != null
                ? info.getAccountType().getType() : null;
        unbindEmailOrPhone.data.account = info.getAccount();
        unbindEmailOrPhone.data.validCode = info.getValideCode();

        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) ApiClient.Companion
                .getInstance().request(unbindEmailOrPhone, timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }
    
    /**
     * 第三方帐号授权登录
     *
     * @param type     第三方帐号类型
     * @param authCode 授权码
     * @param timeout  超时时间
     * @return login info, UniLoginInfo
     */
    public final UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType type,
            String authCode, int timeout) throws BusinessException {
        ThirdAccountAuth thirdAccountAuth = new ThirdAccountAuth();
        // type is dereferenced directly, so a null type throws NullPointerException before the
        // request is built.
        thirdAccountAuth.data.type = type.getType();
        thirdAccountAuth.data.authCode = authCode;

        ThirdAccountAuth.Response restMessage = (ThirdAccountAuth.Response) ApiClient.Companion
                .getInstance().request(thirdAccountAuth, timeout);

        ThirdAccountAuth.ResponseData responseData = null;
        if (restMessage != null) {
            responseData = restMessage.data;
        }

        // The data is checked for null first, so the mapper below only receives a response that
        // has data.
        if (responseData == null) {
            throw new BusinessException(9);
        }

        // The whole response, not only its data, is passed to the mapper, which builds the
        // UniLoginInfo.
        return UserInfoMapper.INSTANCE.toThirdAuthLoginInfo(restMessage);
    }
    

    /**
     * 绑定第三方帐号到手机号/邮箱
     *
     * @param info    info
     * @param timeout 超时时间
     * @return user info, UniUserInfo
     */
    public final UniUserInfo bindThirdAccountEmailOrPhone(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        ThirdAccountBindEmailOrPhone thirdAccountBindEmailOrPhone = new ThirdAccountBindEmailOrPhone();
        // A null account type is allowed here and is sent as a null type.
        thirdAccountBindEmailOrPhone.data.type = info.getAccountType() != null ?
                info.getAccountType().getType() : null;
        thirdAccountBindEmailOrPhone.data.account = info.getAccount();
        thirdAccountBindEmailOrPhone.data.validCode = info.getValideCode();
        thirdAccountBindEmailOrPhone.data.areaCode =
                info.getAreaCode() != null ? info.getAreaCode().replace("+", "") : null;
        // The merge flag from info is passed through unchanged and travels with the binding
        // request.
        thirdAccountBindEmailOrPhone.data.merge = info.getMerge();
        ThirdAccountBindEmailOrPhone.Response response =
                (ThirdAccountBindEmailOrPhone.Response) ApiClient.Companion.getInstance()
                        .request(thirdAccountBindEmailOrPhone, timeout);

        ThirdAccountBindEmailOrPhone.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }

        if (responseData == null) {
            throw new BusinessException(9);
        }

        // Same pattern as loginThirdAccount: data is verified first, then the full response is
        // mapped to UniUserInfo.
        return UserInfoMapper.INSTANCE.toBindUserInfo(response);
    }

    /**
     * 解绑定第三方帐号
     *
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean unbindThirdAccount(String type, String authCode, int timeout)
            throws BusinessException {
        final UnbindThirdAccount unbindThirdAccount = new UnbindThirdAccount();
        // The type arrives as a raw string and is sent as given, with no ThirdAccountType lookup.
        unbindThirdAccount.data.type = type;
        unbindThirdAccount.data.authCode = authCode;

        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) ApiClient.Companion
                .getInstance().request(unbindThirdAccount, timeout);


        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }
    
    /**
     * 请求授权
     *
     * @param timeout 超时时间
     * @return response data
     */
    public final GrantingCredit.ResponseData grantCredit(String type, String account,
            String validCode, String areaCode, int timeout) throws BusinessException {
        GrantingCredit grantingCredit = new GrantingCredit();
        grantingCredit.data.type = type;
        grantingCredit.data.account = account;
        grantingCredit.data.validCode = validCode;
        // areaCode is sent exactly as given, with no '+' stripping, unlike the bind and exchange
        // methods.
        grantingCredit.data.areaCode = areaCode;

        // The data is returned as-is and may be null; this method raises no BusinessException(9)
        // of its own.
        return ((GrantingCredit.Response) ApiClient.Companion.getInstance()
                .request(grantingCredit, timeout)).data;
    }
    
    /**
     * 查询登录二维码状态
     *
     * @param timeout 超时时间
     * @return response
     */
    public final QueryLoginQRCode.ResponseData queryLoginQrCode(String loginCode,
            int timeout) throws BusinessException {
        QueryLoginQRCode queryLoginQRCode = new QueryLoginQRCode();
        // The login code identifies which QR code to poll. The returned data is passed back
        // unchanged for the caller to read the status.
        queryLoginQRCode.data.loginCode = loginCode;

        QueryLoginQRCode.Response response = (QueryLoginQRCode.Response) ApiClient.Companion
                .getInstance().request(queryLoginQRCode, timeout);

        QueryLoginQRCode.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }
        if (responseData == null) {
            throw new BusinessException(9);
        }

        return responseData;
    }
    
    /**
     * 获取登陆二维码信息
     *
     * @param timeout 超时时间
     * @return response
     */
    public final GetLoginQRCodeInfo getLoginQrCode(float width, float height,
            int timeout) throws BusinessException {
        GetLoginQRCode getLoginQRCode = new GetLoginQRCode();
        // Casting float to long drops the fraction toward zero, so a width of 199.9f is sent as
        // 199.
        getLoginQRCode.data.width = (long) width;
        getLoginQRCode.data.height = (long) height;

        GetLoginQRCode.Response response = (GetLoginQRCode.Response) ApiClient.Companion
                .getInstance().request(getLoginQRCode, timeout);
        GetLoginQRCode.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }
        if (responseData == null) {
            throw new BusinessException(9);
        }
        // The TypeToken subclass carries GetLoginQRCodeInfo as the target type, and
        // EntityChangeHelper converts the response data into that type.
        return (GetLoginQRCodeInfo) EntityChangeHelper.convert(responseData,
                (new LoginQrCodeInfoTypeToken()).getType());
    }


    /**
     * 修改密码
     *
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param timeout     超时时间
     * @return boolean
     */
    public final boolean modifyPassword(String oldPassword, String newPassword,
            int timeout) throws BusinessException {
        final ModifyPassword modifyPassword = new ModifyPassword();
        modifyPassword.data.oldPassword = oldPassword;
        modifyPassword.data.newPassword = newPassword;

        // Both passwords are sent as given; any check that they differ or meet rules is not done
        // here.
        ModifyPassword.Response response = (ModifyPassword.Response) ApiClient.Companion
                .getInstance().request(modifyPassword, timeout);

        // Success is judged by a non-null response alone.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }
    
    /**
     * 设置密码
     *
     * @param newPassword 新密码
     * @param validCode   校验码
     * @param timeout     超时时间
     * @return boolean
     */
    public final boolean setPassword(String newPassword, String validCode,
            int timeout) throws BusinessException {
        final SetPassword setPassword = new SetPassword();
        setPassword.data.validCode = validCode;
        setPassword.data.newPassword = newPassword;

        SetPassword.Response response = (SetPassword.Response) ApiClient.Companion
                .getInstance().request(setPassword, timeout);

        // Both the response and its data must be present. This is stricter than modifyPassword,
        // which accepts a response whose data is null.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;

    }
    
    /**
     * 登陆
     *
     * @param timezoneOffset timezoneOffset
     * @param timeout        超时时间
     * @return login info
     */
    public final UniUserInfo login(int timezoneOffset, int timeout) throws BusinessException {
        final Login login = new Login();
        // The offset is forwarded unchanged; no conversion or range check is done here.
        login.data.timezoneOffset = timezoneOffset;

        Login.Response response = (Login.Response) ApiClient.Companion.getInstance()
                .request(login, timeout);

        // The response and its data are both required before the response is mapped to
        // UniUserInfo.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return UserInfoMapper.INSTANCE.toLoginUserInfo(response);
    }

    /**
     * 修改用户区域
     *
     * @param country country info
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean modifyUserCountry(String country, int timeout)
            throws BusinessException {
        final ModifyUserCountry modifyUserCountry = new ModifyUserCountry();
        modifyUserCountry.data.country = country;

        ModifyUserCountry.Response response = (ModifyUserCountry.Response) ApiClient.Companion
                .getInstance().request(modifyUserCountry, timeout);

        // Only a null response fails here; response.data is not checked.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }
    
    /**
     * 获取用户信息
     *
     * @param timeout 超时时间
     * @return user info
     */
    public final UniUserInfo getUserInfo(int timeout) throws BusinessException {
        // This request carries no fields; it is sent as built.
        GetUserInfo getUserInfo = new GetUserInfo();

        GetUserInfo.Response response = (GetUserInfo.Response) ApiClient.Companion.getInstance()
                .request(getUserInfo, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return UserInfoMapper.INSTANCE.toUserInfo(response);
    }
    
    /**
     * 注册
     *
     * @param type       账号类型
     * @param account    account
     * @param validCode  validCode
     * @param password   password
     * @param country    region id
     * @param areaCode   areaCode
     * @param timeout    超时时间
     */
    public final boolean register(String type, String account, String validCode, String password,
            String country, String areaCode, int timeout) throws BusinessException {
        final Register register = new Register();
        register.data.type = type;
        register.data.account = account;
        register.data.validCode = validCode;
        register.data.password = password;
        register.data.country = country;
        // country and areaCode are sent exactly as given, with no '+' stripping.
        register.data.areaCode = areaCode;

        Register.Response response = (Register.Response) ApiClient.Companion.getInstance()
                .request(register, timeout);

        // The registration result itself is not returned; true only means both the response and
        // its data were present.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }
    
    /**
     * 通过短信帐号获取Token
     *
     * @param account   account
     * @param validCode validCode
     * @param timeout   超时时间
     * @param areaCode  areaCode
     */
    public final UniLoginInfo getTokenBySms(String account, String validCode, int timeout,
            String areaCode) throws BusinessException {
        final GetTokenBySMS getTokenBySMS = new GetTokenBySMS();
        getTokenBySMS.data.account = account;
        getTokenBySMS.data.validCode = validCode;
        // areaCode is passed through unchanged. Note that the parameter order puts timeout before
        // areaCode.
        getTokenBySMS.data.areaCode = areaCode;

        GetTokenBySMS.Response response = (GetTokenBySMS.Response) ApiClient.Companion
                .getInstance().request(getTokenBySMS, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // After the response and its data are checked, the mapper builds the UniLoginInfo from the
        // full response.
        return UserInfoMapper.INSTANCE.toSmsLoginInfo(response);
    }
    
    /**
     * 重置密码
     *
     * @param password             新密码
     * @param setPasswordValidCode 设置密码校验码
     * @param type                 Phone or Email
     * @param account              手机号或邮箱
     * @param timeout              超时时间
     */
    public final boolean setNewPassword(String password, String setPasswordValidCode,
            String type, String account, int timeout) throws BusinessException {
        final SetNewPassword setNewPassword = new SetNewPassword();
        setNewPassword.data.type = type;
        setNewPassword.data.account = account;
        setNewPassword.data.password = password;
        setNewPassword.data.setPasswordValidCode = setPasswordValidCode;
        // Usage is fixed to "SetUserPassword" whatever the caller wants, while getValidCode and
        // checkValidCode take usage from the info object.
        setNewPassword.data.usage = "SetUserPassword";
        
        SetNewPassword.Response response = (SetNewPassword.Response) ApiClient.Companion
                .getInstance().request(setNewPassword, timeout);

        // Both the response and its data are needed for true. forgetPassword, by contrast, needs
        // only a response.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 重置密码
     *
     * @param info    账号、校验码、新密码及区域码
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean forgetPassword(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        final ForgetPassword forgetPassword = new ForgetPassword();
        // The account type is required. The area code is stripped of '+' below, so "+44" is sent
        // as "44".
        forgetPassword.data.type = Objects.requireNonNull(info.getAccountType()).getType();
        forgetPassword.data.account = info.getAccount();
        forgetPassword.data.validCode = info.getValideCode();
        forgetPassword.data.password = info.getPassword();
        forgetPassword.data.areaCode =
                info.getAreaCode() != null ? info.getAreaCode().replace("+", "") : null;

        ForgetPassword.Response response = (ForgetPassword.Response) ApiClient.Companion
                .getInstance().request(forgetPassword, timeout);

        // Only a null response fails; the response data is ignored.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 获取支持国家列表
     *
     * @param enableMultiLanguage 是否启用多语言
     * @param timeout             超时时间
     * @return country list
     */
    public final CountryInfo getCountryList(boolean enableMultiLanguage,
            int timeout) throws BusinessException {
        final GetCountryList getCountryList = new GetCountryList();
        // The multi-language flag is forwarded as given.
        getCountryList.data.enableMultiLanguage = enableMultiLanguage;

        GetCountryList.Response response = (GetCountryList.Response) ApiClient.Companion
                .getInstance().request(getCountryList, timeout);

        GetCountryList.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }
        if (responseData == null) {
            throw new BusinessException(9);
        }

        // CountryInfoTypeToken gives EntityChangeHelper the CountryInfo target type for converting
        // the response data.
        return (CountryInfo) EntityChangeHelper.convert(responseData,
                new CountryInfoTypeToken().getType());
    }
    
    /**
     * 获取验证码
     *
     * @param info    账号、用途及区域码
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean getValidCode(UniAccountUniversalInfo info,
            int timeout) throws BusinessException {
        final GetValidCode getValidCode = new GetValidCode();
        // The type and usage are both required through requireNonNull, so a missing value throws
        // NullPointerException before the request is built.
        getValidCode.data.type = Objects.requireNonNull(info.getAccountType()).getType();
        getValidCode.data.account = info.getAccount();
        getValidCode.data.usage = Objects.requireNonNull(info.getUsage()).name();
        // The area code is sent with any '+' still in it, unlike forgetPassword and the bind
        // methods, which strip it.
        getValidCode.data.areaCode = info.getAreaCode();

        GetValidCode.Response response = (GetValidCode.Response) ApiClient.Companion
                .getInstance().request(getValidCode, timeout);


        // true only means a response arrived; a code is requested but not returned here.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 获取图片验证码信息
     *
     * @param timeout 超时时间
     * @return UniImageValidCodeInfo
     */
    public final UniImageValidCodeInfo getImageValidCode(int width, int height,
            int timeout) throws BusinessException {
        GetImageValidCode getImageValidCode = new GetImageValidCode();
        // Width and height are ints here, so they are sent without the truncation done in
        // getLoginQrCode.
        getImageValidCode.data.width = width;
        getImageValidCode.data.height = height;
        GetImageValidCode.Response response = (GetImageValidCode.Response) ApiClient.Companion
                .getInstance().request(getImageValidCode, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // The mapper turns the full response into UniImageValidCodeInfo once its data is known to
        // be present.
        return UserInfoMapper.INSTANCE.toImageValidCodeInfo(response);
    }

    /**
     * 校验图片验证码
     *
     * @param codeId  code id
     * @param code    code
     * @param usage   用途
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean checkImageValidCode(String codeId, String code, String usage,
            int timeout) throws BusinessException {
        
        CheckImageValidCode checkImageValidCode = new CheckImageValidCode();
        checkImageValidCode.data.codeId = codeId;
        checkImageValidCode.data.code = code;
        // Usage is a plain string here rather than an enum name.
        checkImageValidCode.data.usage = usage;
        CheckImageValidCode.Response response = (CheckImageValidCode.Response) ApiClient.Companion
                .getInstance().request(checkImageValidCode, timeout);

        // A non-null response is treated as a passed check; its data is not inspected.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 设置推送
     *
     * @param account 账号,手机/邮箱
     * @param type    账号类型
     * @param alertId 推送标识
     * @param state   推送状态
     * @param timeout 超时时间
     * @return boolean
     */
    public final boolean setAlert(String account, String type, String alertId, String state,
            int timeout) throws BusinessException {
        final AlertSet alertSet = new AlertSet();
        alertSet.data.account = account;
        alertSet.data.type = type;
        alertSet.data.alertId = alertId;
        alertSet.data.state = state;
        // All four fields go out as given, with no validation of account, type, alert id or state.
        AlertSet.Response response = (AlertSet.Response) ApiClient.Companion.getInstance()
                .request(alertSet, timeout);


        // Only a null response fails; the method otherwise returns true.
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 获取Token
     *
     * @param longitude  经度
     * @param latitude   纬度
     * @param areaCode   areaCode
     * @param timeout    超时时间
     * @return UniLoginInfo
     */
    public final UniLoginInfo getToken(double longitude, double latitude, String areaCode,
            int timeout) throws BusinessException {
        final GetToken getToken = new GetToken();
        // The coordinates are written into the nested gpsInfo object by name, so the
        // longitude-first parameter order does not matter.
        getToken.data.gpsInfo.latitude = latitude;
        getToken.data.gpsInfo.longitude = longitude;
        getToken.data.areaCode = areaCode;

        GetToken.Response response = (GetToken.Response) ApiClient.Companion.getInstance()
                .request(getToken, timeout);

        // The response and its data must both be present before the mapper builds the
        // UniLoginInfo.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return UserInfoMapper.INSTANCE.toTokenLoginInfo(response);
    }

    /**
     * 获取服务器列表
     *
     * @param timeout 超时时间
     * @return ServerInfo list
     */
    public final List<ServerInfo> getServerConfig(int timeout) throws BusinessException {
        final GetServerConfig getServerConfig = new GetServerConfig();
        getServerConfig.data.type = "";

        GetServerConfig.Response response = (GetServerConfig.Response) ApiClient.Companion
                .getInstance().request(getServerConfig, timeout);

        GetServerConfig.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }
        if (responseData == null) {
            throw new BusinessException(9);
        }

        // AccountHelper turns the response data into the list of ServerInfo entries that is
        // returned.
        return AccountHelper.INSTANCE.toServerInfoList(responseData);
    }
    /**
     * 校验极验4验证结果
     *
     * @param lotNumber       lot number
     * @param captchaOutput   输出值
     * @param passToken       pass token
     * @param genTime         时间戳
     * @param captchaId       captcha id
     * @param captchaMetaData captcha meta data
     * @param account         账号
     * @param usage           用途
     * @param timeout         超时时间
     */
    public final CheckGeeTestValidInfo checkGeeTest4(
            String lotNumber, String captchaOutput, String passToken,
            String genTime, String captchaId, String captchaMetaData, String account,
            String usage, int timeout) throws BusinessException {
        final CheckGeeTest4 checkGeeTest4 = new CheckGeeTest4();
        // All six captcha result fields are copied as given. account and usage below tie the check
        // to an account and purpose.
        checkGeeTest4.data.lotNumber = lotNumber;
        checkGeeTest4.data.captchaOutput = captchaOutput;
        checkGeeTest4.data.passToken = passToken;
        checkGeeTest4.data.captchaId = captchaId;
        checkGeeTest4.data.genTime = genTime;
        checkGeeTest4.data.captchaMetaData = captchaMetaData;

        checkGeeTest4.data.account = account;
        checkGeeTest4.data.usage = usage;

        CheckGeeTest4.Response response = (CheckGeeTest4.Response) ApiClient.Companion
                .getInstance().request(checkGeeTest4, timeout);

        CheckGeeTest4.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }

        if (responseData == null) {
            throw new BusinessException(9);
        }

        // GeeTestInfoTypeToken gives the CheckGeeTestValidInfo target type for converting the
        // response data.
        return (CheckGeeTestValidInfo) EntityChangeHelper.convert(responseData,
                new GeeTestInfoTypeToken().getType());
    }

    /**
     * 校验极验验证码
     *
     * @param gtServerStatus 验证码服务器状态
     * @param challenge      challenge
     * @param validate       validate
     * @param seccode        seccode
     * @param account        账号
     * @param usage          用途
     * @param timeout        超时时间
     */
    public final CheckGeeTestValidInfo checkGeeTestValidCode(
            String gtServerStatus, String challenge, String validate, String seccode,
            String account, String usage,int timeout) throws BusinessException {
        final CheckGeeTestValidCode checkGeeTestValidCode = new CheckGeeTestValidCode();
        // The server status, challenge, validate and seccode values are copied unchanged, followed
        // by the account and usage.
        checkGeeTestValidCode.data.gtServerStatus = gtServerStatus;
        checkGeeTestValidCode.data.challenge = challenge;
        checkGeeTestValidCode.data.validate = validate;
        checkGeeTestValidCode.data.seccode = seccode;

        checkGeeTestValidCode.data.account = account;
        checkGeeTestValidCode.data.usage = usage;

        CheckGeeTestValidCode.Response response =
                (CheckGeeTestValidCode.Response) ApiClient.Companion.getInstance()
                        .request(checkGeeTestValidCode, timeout);

        CheckGeeTestValidCode.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }

        if (responseData == null) {
            throw new BusinessException(9);
        }

        // A separate TypeToken class is used here, but it targets the same CheckGeeTestValidInfo
        // type as checkGeeTest4.
        return (CheckGeeTestValidInfo) EntityChangeHelper.convert(responseData,
                new GeeTestValidInfoTypeToken().getType());
    }

    /**
     * 获取极验验证码信息
     *
     * @param account 账号
     * @param usage   用途
     * @param timeout 超时时间
     * @return 验证码信息 JSON
     */
    public final String getGeeTestValidCode(String account, String usage, int timeout) throws BusinessException {
       
        final GetGeeTestValidCode geeTestValidCode = new GetGeeTestValidCode();
        // The account and usage are the only inputs; the reply carries the captcha setup data.
        geeTestValidCode.data.account = account;
        geeTestValidCode.data.usage = usage;

        GetGeeTestValidCode.Response response = (GetGeeTestValidCode.Response) ApiClient.Companion
                .getInstance().request(geeTestValidCode, timeout);

        GetGeeTestValidCode.ResponseData responseData = null;
        if (response != null) {
            responseData = response.data;
        }

        if (responseData == null) {
            throw new BusinessException(9);
        }

        // The response data is serialized with a default Gson instance, so the caller receives a
        // JSON string instead of a typed object.
        return new GsonBuilder().create().toJson(responseData);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
