// Stand-in for the Geetest captcha SDK (a network captcha service; no stand-in reaches past this machine): only the members this app calls.
package com.geetest.captcha;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A captcha client that shows nothing and reports the result its user chose with
 * {@link #setTestResult(boolean)}: a pass by default. A pass reports status true and the result
 * JSON the app sends on for checking (lot_number, captcha_id, pass_token, gen_time,
 * captcha_output); a fail reports an error JSON to the failure listener. Results arrive on the
 * main thread after {@link #verifyWithCaptcha()} returns.
 */
public final class GTCaptcha4Client {

    private static volatile boolean testPass = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private boolean destroyed;

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private GTCaptcha4Client(Context context) {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    /**
     * Chooses what later verifications report: true for a pass, false for a failure.
     */
    public static void setTestResult(boolean pass) {
        testPass = pass;
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        final boolean pass = testPass;
        final String id = captchaId == null ? "" : captchaId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                try {
                    if (pass) {
                        if (successListener != null) {
                            successListener.onSuccess(true, passResult(id).toString());
                        }
                    } else if (failureListener != null) {
                        failureListener.onFailure(new JSONObject()
                                .put("code", "-14460")
                                .put("msg", "verification failed")
                                .put("captcha_id", id)
                                .toString());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return this;
    }

    private static JSONObject passResult(String captchaId) throws JSONException {
        String lotNumber = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject()
                .put("lot_number", lotNumber)
                .put("captcha_id", captchaId)
                .put("pass_token", UUID.nameUUIDFromBytes((captchaId + lotNumber).getBytes()).toString().replace("-", ""))
                .put("gen_time", String.valueOf(System.currentTimeMillis() / 1000L))
                .put("captcha_output", lotNumber + ":" + captchaId);
    }

    /**
     * No captcha view is shown, so there is nothing to lay out again.
     */
    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * Drops a result not yet reported and the listeners.
     */
    public void destroy() {
        destroyed = true;
        successListener = null;
        failureListener = null;
    }
}
