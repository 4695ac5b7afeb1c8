/*
 * Converts server responses for login, token, SMS login, third-party auth and binding, user info
 * and image captcha into the app's Uni* data objects. All mapping goes through the one INSTANCE
 * created in the static initializer, and the class holds no state. Where userId is mapped, it
 * arrives as a string and is parsed to a long, so a null or non-numeric id throws
 * NumberFormatException. In toTokenLoginInfo, a non-empty failNum is turned into a
 * BusinessException instead of a result.
 */
package app.user.account;

import android.text.TextUtils;

import com.dh.user.data.UniAccountUniversalInfo;
import com.dh.user.data.UniUserInfo;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.tellaza.login.component.api.GetToken;
import com.tellaza.login.component.api.GetTokenBySMS;
import com.tellaza.login.component.api.GetUserInfo;
import com.tellaza.login.component.data.UniImageValidCodeInfo;
import com.tellaza.login.component.data.UniLoginInfo;
import com.lc.stl.exception.BusinessException;

public final class UserInfoMapper {
  
  public static final UserInfoMapper INSTANCE;
  
  /**
   * Nickname, country, avatar URL and MD5, and setPasswordValidCode are replaced with "" when
   * null, so callers get non-null strings. Role and userId are taken as-is, with userId parsed.
   */
  public final UniUserInfo toBindUserInfo(
      ThirdAccountBindEmailOrPhone.Response response) {
    UniUserInfo userInfo = new UniUserInfo();
    String userId = response.data.userId;
    userInfo.setUserId(Long.parseLong(userId));
    String nickName = response.data.nickname;
    userInfo.setNickName(nickName == null ? "" : nickName);
    String country = response.data.country;
    userInfo.setCountry(country == null ? "" : country);
    UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
    String avatarUrl = response.data.avatarUrl;
    userIcon.setAvatarUrl(avatarUrl == null ? "" : avatarUrl);
    String avatarMD5 = response.data.avatarMD5;
    userIcon.setAvatarMD5(avatarMD5 == null ? "" : avatarMD5);
    userInfo.setUserIcon(userIcon);
    userInfo.setRole(response.data.role);
    String setPasswordValidCode = response.data.setPasswordValidCode;
    userInfo.setSetPasswordValidCode(setPasswordValidCode != null ? setPasswordValidCode : "");
    return userInfo;
  }
  
  public final UniImageValidCodeInfo toImageValidCodeInfo(
      GetImageValidCode.Response response) {
    UniImageValidCodeInfo data = new UniImageValidCodeInfo();
    // Fields are copied unchanged, with no null defaults.
    data.setImage(response.data.image);
    data.setCodeId(response.data.codeId);
    data.setExpiredTime(response.data.expiredTime);
    return data;
  }
  
  public final UniUserInfo toUserInfo(
      GetUserInfo.Response response) {
    UniUserInfo userInfo = new UniUserInfo();
    userInfo.setUserId(Long.parseLong(response.data.userId));
    userInfo.setPhone(response.data.phone);
    userInfo.setCountry(response.data.country);
    userInfo.setAreaCode(response.data.areaCode);
    userInfo.setEmail(response.data.email);
    String nickName = response.data.nickname;
    userInfo.setNickName(nickName);
    // geoArea must be present in the response; a null geoArea throws NullPointerException here.
    userInfo.setCityCode(response.data.geoArea.cityCode);
    userInfo.setCityName(response.data.geoArea.cityName);
    userInfo.setProvinceName(response.data.geoArea.provinceName);
    userInfo.setProvinceCode(response.data.geoArea.provinceCode);
    userInfo.setGender(response.data.gender);
    userInfo.setTerminalManageState(response.data.terminalManageState);
    String birthday = response.data.birthday;
    // A non-empty birthday loses its last three characters; for example, a 13-character value
    // keeps its first 10. A null or empty value is passed through unchanged, and a value shorter
    // than three characters throws StringIndexOutOfBoundsException.
    if(!TextUtils.isEmpty(birthday)){
      birthday = birthday.substring(0, birthday.length() -3);
    }
    userInfo.setBirthday(birthday);
    UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
    userIcon.setAvatarUrl(response.data.avatarUrl);
    userIcon.setAvatarMD5(response.data.avatarMD5);
    userInfo.setUserIcon(userIcon);

    // thirdAccounts must be non-null. A Weixin entry sets the Weixin name, and an entry of any
    // other type sets the Facebook name. setType is overwritten on each pass, so the last entry's
    // type is kept.
    for (GetUserInfo.ResponseData.ThirdAccountsElement thirdInfo : response.data.thirdAccounts) {
      if (TextUtils.equals(thirdInfo.type,
          UniAccountUniversalInfo.ThirdAccountType.Weixin.getType())) {
        userInfo.setWeixinName(thirdInfo.nickname);
      } else {
        userInfo.setFacebookName(thirdInfo.nickname);
      }

      String type = thirdInfo.type;
      userInfo.setType(type);
    }

    userInfo.setRole(response.data.role);
    userInfo.setHasPwd(response.data.hasPwd);
    return userInfo;
  }
  
  public final UniUserInfo toLoginUserInfo(
      Login.Response response) {
    UniUserInfo userInfo = new UniUserInfo();
    // 0 is the default when the user has no third-party accounts; the loop below may overwrite it.
    userInfo.setUserType(0);
    String userId = response.data.userId;
    userInfo.setUserId(Long.parseLong(userId));
    String phone = response.data.phone;
    userInfo.setPhone(phone);
    String entryUrl = response.data.entryUrl;
    userInfo.setEntryUrl(entryUrl);
    String entryUrlV2 = response.data.entryUrlV2;
    userInfo.setEntryUrlV2(entryUrlV2);
    String country = response.data.country;
    userInfo.setCountry(country);
    String emil = response.data.email;
    userInfo.setEmail(emil);
    String nickName = response.data.nickname;
    userInfo.setNickName(nickName);
    userInfo.setAreaCode(response.data.areaCode);

    userInfo.setHasPwd(response.data.hasPwd);
    userInfo.setTerminalManageAlert(response.data.terminalManageAlert);
    userInfo.setTerminalManageState(response.data.terminalManageState);
    UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
    icon.setAvatarUrl(response.data.avatarUrl);
    icon.setAvatarMD5(response.data.avatarMD5);

    userInfo.setUserIcon(icon);

    // User type: 0 plain account, 2 Weixin, 1 other third-party account.
    for (Login.ResponseData.ThirdAccountsElement thirdInfo : response.data.thirdAccounts) {
      // Each entry overwrites userType, so the last entry decides. For example, [Weixin, other]
      // ends as 1, and [other, Weixin] ends as 2.
      if (TextUtils.equals(thirdInfo.type,
          UniAccountUniversalInfo.ThirdAccountType.Weixin.getType())) {
        userInfo.setWeixinName(thirdInfo.nickname);
        userInfo.setUserType(2);
      } else {
        userInfo.setFacebookName(thirdInfo.nickname);
        userInfo.setUserType(1);
      }
    }

    userInfo.setRole(response.data.role);
    return userInfo;
  }
  
  public final UniLoginInfo toSmsLoginInfo(
      GetTokenBySMS.Response response) {
    UniLoginInfo loginInfo = new UniLoginInfo();
    String userName = response.data.username;
    loginInfo.setUsername(userName);
    String token = response.data.token;
    loginInfo.setToken(token);
    String sessionId = response.data.sessionId;
    loginInfo.setSessionId(sessionId);
    // SMS login carries a new-user flag, which the other login mappings do not set.
    loginInfo.setNewUser(response.data.newUser);
    return loginInfo;
  }
  
  public final UniLoginInfo toThirdAuthLoginInfo(
      ThirdAccountAuth.Response response) {
    UniLoginInfo loginInfo = new UniLoginInfo();
    String name = response.data.username;
    loginInfo.setUsername(name);
    String token = response.data.token;
    loginInfo.setToken(token);
    String sessionId = response.data.sessionId;
    loginInfo.setSessionId(sessionId);
    // Third-party auth adds creditTerminal and phone to the username, token and session id.
    loginInfo.setCreditTerminal(response.data.creditTerminal);
    loginInfo.setPhone(response.data.phone);
    return loginInfo;
  }
  
  public final UniLoginInfo toTokenLoginInfo(
      GetToken.Response response) throws BusinessException {
    // A non-empty failNum marks a failed token request. It is raised as a BusinessException built
    // from 22001 and the failNum text, so no partial login info is returned.
    if (!TextUtils.isEmpty(response.data.failNum)) {
      throw new BusinessException(22001, response.data.failNum);
    } else {
      UniLoginInfo loginInfo = new UniLoginInfo();
      loginInfo.setUsername(response.data.username);
      loginInfo.setSessionId(response.data.sessionId);
      loginInfo.setToken(response.data.token);
      return loginInfo;
    }
  }
  
  static {
    // Eager creation makes INSTANCE usable as soon as the class loads.
    INSTANCE = new UserInfoMapper();
  }
}
