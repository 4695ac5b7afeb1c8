/*
 * Gives EntityChangeHelper the CountryInfo generic type at runtime.
 */
package app.user.account;

import com.google.gson.reflect.TypeToken;
import com.common.view.common_view.bean.CountryInfo;

  public final class CountryInfoTypeToken extends TypeToken<CountryInfo> {
    }
