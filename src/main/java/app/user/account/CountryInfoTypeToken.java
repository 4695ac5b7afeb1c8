package app.user.account;

import com.google.gson.reflect.TypeToken;
import com.tellaza.login.component.data.CountryInfo;

  /**
   * Gson type token for CountryInfo, used when converting getCountryList replies.
   */
  public final class CountryInfoTypeToken extends TypeToken<CountryInfo> {
    }
