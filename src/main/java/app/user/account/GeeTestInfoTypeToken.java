/*
 * Supplies the CheckGeeTestValidInfo target type to the checkGeeTest4 conversion.
 */
package app.user.account;

import com.google.gson.reflect.TypeToken;
import com.tellaza.login.component.data.CheckGeeTestValidInfo;

public final class GeeTestInfoTypeToken extends TypeToken<CheckGeeTestValidInfo>{
}
