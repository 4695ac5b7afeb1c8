package lib.common.user.bind.state;

import android.text.TextUtils;

/**
 * The state of the phone and e-mail rows of the profile page: 2 not bound (bind), 3 bound and
 * kept as it is, 4 bound and may be unbound (the other one signs in too), 5 bound and may only be
 * changed (it is the account's only one).
 */
public final class AccountStateUtils {

    public static final int BIND = 2;
    public static final int BOUND = 3;
    public static final int UNBIND = 4;
    public static final int CHANGE = 5;

    private AccountStateUtils() {
    }

    /** The flags of an unbind prompt: the prompt's base value with the state's bit. */
    public static int buildFlag(int base, int state) {
        return base | state;
    }

    public static int getPhoneState(String phone, String email) {
        if (TextUtils.isEmpty(phone)) {
            return BIND;
        }
        return TextUtils.isEmpty(email) ? CHANGE : UNBIND;
    }

    /** As the phone row; when the e-mail is the only account and may not change, it stays bound. */
    public static int getEmailState(String email, String phone, boolean changeable) {
        if (TextUtils.isEmpty(email)) {
            return BIND;
        }
        if (TextUtils.isEmpty(phone)) {
            return changeable ? CHANGE : BOUND;
        }
        return UNBIND;
    }
}
