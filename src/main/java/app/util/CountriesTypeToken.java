/*
 * Gson type token for a JSON array of string-to-string objects. CountryHelper uses it to parse the
 * country resource.
 */
package app.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public final class CountriesTypeToken extends TypeToken<List<Map<String, ? extends String>>> {
}
