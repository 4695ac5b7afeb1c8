/*
 * Classifies integer error codes and maps them to string resources; the three methods are
 * independent lookups with no shared state.
 */
package app.decode;

import com.common.view.R;

public final class ErrorCodeMapper {
    public static final ErrorCodeMapper INSTANCE = new ErrorCodeMapper();

    public final boolean isPasswordError(int errorCode) {
        switch (errorCode) {
            case 11003:
            case 1005:
            case 3008:
                return true;
            default:
                return false;
        }


    }

    public final boolean isFatalCode(int errorCode) {
        switch (errorCode) {
            case 1009:
            case 3021:
            case 4009:
            case 4011:
            case 4012:
                return true;
            default:
                return false;
        }
    }

    /**
     * 5006 maps to login_timeout, 5009 to the block-list message, 5008 to the device-add lock
     * message, and 5004, 5005 and 5017 share the account-error message. Every other code,
     * including unknown ones, gets common_connect_failed.
     */
    public final int getErrorMessage(int errorCode) {
        if (errorCode != 5006) {
            if (errorCode == 5009) {
                return R.string.login_user_in_block_list;
            }
            if (errorCode != 5008) {
                if (errorCode != 5017) {
                    switch (errorCode) {
                        case 5004:
                        case 5005:
                            break;
                        default:
                            return R.string.common_connect_failed;
                    }
                }
                return R.string.mobile_common_bec_common_account_error;
            }
            return R.string.p2p_device_device_add_lock_tag;
        }
        return R.string.login_timeout;
    }
}
