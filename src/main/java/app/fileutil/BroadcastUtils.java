/*
 * Sends broadcasts from a given Context and turns any failure into the checked BusinessException.
 * sendBroadcastAction builds an Intent for an action, copies a bundle's extras when one is given,
 * and hands the Intent to sendBroadcastSafely.
 */
package app.fileutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lc.stl.exception.BusinessException;

public class BroadcastUtils {

    public static void sendBroadcastSafely(Intent intent, Context packageContext) throws BusinessException {
        try {
            packageContext.sendBroadcast(intent);
        } catch (Exception e) {
            // Keeps the original exception as the cause and passes 10 as the first argument.
            throw new BusinessException(10, e);
        }
    }

    public static void sendBroadcastAction(String action, Bundle bundle, Context pkgContxt) throws BusinessException {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        sendBroadcastSafely(intent, pkgContxt);
    }
}
