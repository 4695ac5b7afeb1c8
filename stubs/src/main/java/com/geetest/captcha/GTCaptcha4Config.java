// Stand-in for the Geetest captcha SDK (a network captcha service; no stand-in reaches past this machine): only the members this app calls.
package com.geetest.captcha;

/**
 * Captcha settings, made with {@link Builder}. The stand-in shows no captcha view, so it only
 * keeps them.
 */
public final class GTCaptcha4Config {

    private final boolean debug;
    private final int timeOut;
    private final boolean canceledOnTouchOutside;

    private GTCaptcha4Config(Builder builder) {
        this.debug = builder.debug;
        this.timeOut = builder.timeOut;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static final class Builder {
        private boolean debug;
        private int timeOut = 10000;
        private boolean canceledOnTouchOutside = true;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
