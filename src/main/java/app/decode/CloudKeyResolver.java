/*
 * Picks the password used to decrypt a cloud record. If the record has no encrypt secret, it takes
 * the first non-empty choice from cached passwords and fallbacks. If it has a secret, it checks
 * candidate passwords against that secret with the SDK verifier and returns the first that passes.
 */
package app.decode;

import android.text.TextUtils;

import app.cache.MediaChannelCache;
import app.fileutil.Logger;

import com.tellaza.pad.entity.RecordInfo;
import com.lechange.lcsdk.LCSDK_Crypter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.text.StringsKt;

/**
 * Resolves the password used to decrypt a cloud record.
 */
public final class CloudKeyResolver {
    public static final CloudKeyResolver INSTANCE = new CloudKeyResolver();

    public final String getDecryptPassword(RecordInfo recordInfo, String devicePassword, boolean z) {
        String cloudPassword;
        Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
        Intrinsics.checkNotNullParameter(devicePassword, "devicePassword");
        String str = "";
        if (TextUtils.isEmpty(recordInfo.getEncryptSecret())) {
            // Mode 0 returns getDid directly. Any other mode tries the cached cloud password, then
            // the encrypted password from the cache, then falls back to devicePassword when z is
            // true or getDid when z is false.
            if (recordInfo.getEncryptMode() != 0) {
                cloudPassword = MediaChannelCache.instance.getCloudPassword(recordInfo.getDid(), String.valueOf(recordInfo.getCid()), recordInfo.getPid());
                if (TextUtils.isEmpty(cloudPassword)) {
                    cloudPassword = MediaChannelCache.getEncryptedPassword(recordInfo.getDid(), String.valueOf(recordInfo.getCid()), recordInfo.getPid());
                    if (cloudPassword != null) {
                        str = cloudPassword;
                    }
                } else {
                    Intrinsics.checkNotNull(cloudPassword);
                    str = cloudPassword;
                }
                if (TextUtils.isEmpty(str)) {
                    str = z ? devicePassword : recordInfo.getDid();
                }
            } else {
                str = recordInfo.getDid();
            }
            return str;
        }
        // Candidates are tried in order: each comma-separated entry of the cached list, then
        // devicePassword, then getDid. For a cached list "a,b" the order is a, b, devicePassword,
        // did.
        String cloudPasswordList = MediaChannelCache.instance.getCloudPasswordList(recordInfo.getDid(), String.valueOf(recordInfo.getCid()), recordInfo.getPid());
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(cloudPasswordList)) {
            Intrinsics.checkNotNull(cloudPasswordList);
            arrayList.addAll(StringsKt.split(cloudPasswordList, new String[]{","}, false, 0));
        }
        arrayList.add(devicePassword);
        arrayList.add(recordInfo.getDid());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            if (LCSDK_Crypter.verifyEncryptInfo(recordInfo.getDid(), str2, recordInfo.getEncryptSecret())) {
                Logger.debug("CloudEncryptHelper", "verify success");
                Intrinsics.checkNotNullExpressionValue(str2, "password");
                return str2;
            }
        }
        // No candidate verified, so str is still the empty string it was set to at the start.
        return str;
    }
}
