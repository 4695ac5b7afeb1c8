/*
 * Resolves web addresses for the login web pages. initialize chooses the H5 base URL, preferring a
 * value cached in MMKV under "H5URL" and falling back to ServerConfigProvider; it records the
 * cached value separately and builds webPath from the app name and variant. initialize must run
 * before h5Url, cachedH5Url or webPath are read.
 */
package login.web;

import android.content.Context;
import android.text.TextUtils;

import app.account.AccountManager;
import app.config.ServerConfigProvider;

import com.tellaza.pad.db.utils.MMKVHelper;

/**
 * Web url initializer.
 */
public final class WebUrlHelper {
  public Context context;
  public String h5Url;
  public String cachedH5Url;

  public String webPath;


  public WebUrlHelper() {

  }

  /**
   * The current account language is appended as the lan query parameter.
   */
  public final String getCloudServiceUrl() {
    return "https://static-web.example"
        + "/webFront/Base_sampleapp/cloudStorage/cloudService/cloudservice_enUS.html?lan="
        + AccountManager.getInstance().getLanguage();
  }

  /**
   * Cache keys are scoped per user; for example, user 42 with key "theme" reads "42$theme". A
   * missing or empty stored value returns defaultValue.
   */
  public final String getConfigValue(String keyParam,
      final String defaultValue) {
    // Values are cached per user under "<user>$<key>".
    String cache_key = AccountManager.getInstance().getUserId() + '$' + keyParam;
    String value =
        MMKVHelper.Companion.getInstance().getString(cache_key);
    return (!TextUtils.isEmpty(value)) ? (value) : (defaultValue);
  }

  public final void initialize(final Context context) {
    this.context = context;
    this.h5Url = (!TextUtils.isEmpty(
        MMKVHelper.Companion.getInstance().getString("H5URL"))) ? (MMKVHelper.Companion
        .getInstance().getString("H5URL")) : (ServerConfigProvider.getInstance()
        .getH5Url());
    // cachedH5Url changes only when a cached value exists; otherwise it keeps its earlier value,
    // which is null before the first call.
    if (!TextUtils.isEmpty(
        MMKVHelper.Companion.getInstance().getString("H5URL"))) {
      this.cachedH5Url = (MMKVHelper.Companion.getInstance()
          .getString("H5URL"));
    }

    String appName = ServerConfigProvider.getInstance().getAppName();

    // For example, app name "A" and variant "B" give "webFront/A_B".
    this.webPath =
        "webFront/" + appName + '_' + ServerConfigProvider.getInstance().getAppVariant();
  }

}
