/*
 * Gives EntityChangeHelper the GetLoginQRCodeInfo generic type at runtime.
 */
package app.user.account;

import com.google.gson.reflect.TypeToken;
import com.tellaza.login.component.data.GetLoginQRCodeInfo;

  public final class LoginQrCodeInfoTypeToken extends TypeToken<GetLoginQRCodeInfo> {
  }
