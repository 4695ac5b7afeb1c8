/*
 * Supplies the CheckGeeTestValidInfo target type to the checkGeeTestValidCode conversion.
 */
package app.user.account;

import com.google.gson.reflect.TypeToken;
import com.tellaza.login.component.data.CheckGeeTestValidInfo;

public final class GeeTestValidInfoTypeToken extends
        TypeToken<CheckGeeTestValidInfo> {
}
