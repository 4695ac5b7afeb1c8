/*
 * Turns numeric server error codes into text for the user. getErrorMessage prefers the description
 * carried by a BusinessException and only falls back to a localized resource string.
 * getErrorString always uses the resource string. Both get the resource id from getErrorStringRes,
 * a switch that maps each listed code to an R.string id and every other code to the generic tip
 * string. A null Context yields an empty string instead of any lookup.
 */
package app.handler2;

import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;
import com.network.module.R;

public class ErrorMessages
{
    /**
     * Whenever context is non-null, e must be non-null, since its fields are read directly.
     * Example: code 3009 with a null description returns the text of
     * mobile_common_bec_device_offline, while the same code with description "Offline" returns
     * "Offline" unchanged.
     */
    public static String getErrorMessage(BusinessException e, Context context)
    {
        // The context check runs first, so a null context returns the empty string even when e
        // itself is null.
        if (context == null)
        {
            return "";
        }
        
        // Code 23001 returns errorDescription as it is, even when it is null or empty, and never
        // reaches the resource lookup; getErrorStringRes has no case for 23001 and would give the
        // generic tip.
        if (e.errorCode == 23001)
        {
            return e.errorDescription;
        }
        else if (!TextUtils.isEmpty(e.errorDescription))
        {
            return e.errorDescription;
        }
        
        // Only reached when the server gave no usable description. Unknown codes still produce
        // text here, because getErrorStringRes never fails.
        return context.getString(getErrorStringRes(e.errorCode));
    }
    
    /**
     * Ignores any server description and resolves only the code, so code 23001, which
     * getErrorMessage handles specially, gets the generic tip string here.
     */
    @Deprecated
    public static String getErrorString(int code, Context context)
    {
        if (context == null)
        {
            return "";
        }
        return context.getString(getErrorStringRes(code));
    }

    /**
     * Pure lookup with no Context: it returns a resource id, never a string, and never throws. Any
     * code without a case, including negative numbers and gaps such as 10, 3010 or 23029, gets the
     * generic tip from the default branch. Several codes share one id, so an id cannot be mapped
     * back to a single code.
     */
    public static int getErrorStringRes(int code) {
        int mapError;
        switch (code) {
            // Code 0 is the only code that maps to the ok string; every other id below describes a
            // failure or the generic tip.
            case 0:
                mapError = R.string.mobile_common_bec_common_ok;
                break;
            // These six low codes share the generic tip id that the default branch also returns,
            // so removing this group would not change any result.
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
                mapError = R.string.mobile_common_bec_common_tip;
                break;
            case 3:
                mapError = R.string.mobile_common_bec_common_auth_error;
                break;
            // Shares common_no_authority with code 12099 further down.
            case 4:
                mapError = R.string.common_no_authority;
                break;
            case 6:
                mapError = R.string.mobile_common_bec_common_precondition_failed;
                break;
            // Code 10 has no case between 9 and 11, so it falls to the default tip.
            case 11:
                mapError = R.string.mobile_common_bec_common_timeout;
                break;
            case 12:
                mapError = R.string.mobile_common_bec_common_network_unusual;
                break;
            case 13:
                mapError = R.string.mobile_common_bec_common_auth_expire;
                break;
            // The 2001 to 2030 run has gaps at 2012 to 2014, 2016, 2017 and 2026; those codes get
            // the default tip.
            case 2001:
                mapError = R.string.mobile_common_bec_user_name_exist;
                break;
            case 2002:
                mapError = R.string.mobile_common_bec_user_phone_exist;
                break;
            case 2003:
                mapError = R.string.mobile_common_bec_user_valid_error;
                break;
            // Same id as 23024, so both codes show identical text.
            case 2004:
                mapError = R.string.mobile_common_bec_common_valid_send_failed;
                break;
            // Same id as 23009.
            case 2005:
                mapError = R.string.mobile_common_bec_user_save_icon_failed;
                break;
            case 2006:
                mapError = R.string.mobile_common_bec_user_third_account_valid_failed;
                break;
            case 2007:
                mapError = R.string.mobile_common_bec_user_third_account_bind_others;
                break;
            // One of three codes mapped to account_freeze, with 22004 and 100001.
            case 2008:
                mapError = R.string.mobile_common_bec_common_account_freeze;
                break;
            case 2009:
                mapError = R.string.mobile_common_bec_user_third_account_not_bind;
                break;
            case 2010:
                mapError = R.string.mobile_common_bec_common_password_error;
                break;
            // Same id as 23023.
            case 2011:
                mapError = R.string.mobile_common_bec_common_valid_too_many;
                break;
            // Same id as 3036, so codes 2015 and 3036 cannot be told apart by the text shown.
            case 2015:
                mapError = R.string.mobile_common_bec_common_account_error;
                break;
            case 2018:
                mapError = R.string.mobile_common_bec_user_invalid_phone;
                break;
            // Same id as 23025.
            case 2019:
                mapError = R.string.mobile_common_bec_common_valid_code_is_limit;
                break;
            case 2020:
                mapError = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
                break;
            case 2021:
                mapError = R.string.mobile_common_bec_user_invalid_account;
                break;
            // Same id as 23021.
            case 2022:
                mapError = R.string.mobile_common_bec_common_valid_expire;
                break;
            // Same id as 23019.
            case 2023:
                mapError = R.string.mobile_common_bec_third_error;
                break;
            // Takes its string from the log_in_toast resource group, unlike its neighbours, and
            // shares it with 23022.
            case 2024:
                mapError = R.string.log_in_toast_validation_code_fail_limit_up_retry;
                break;
            case 2025:
                mapError = R.string.mobile_common_bec_user_valid_is_expired;
                break;
            case 2027:
                mapError = R.string.mobile_common_bec_user_single_sign_error;
                break;
            // Listed on its own but gives the same generic tip as the default branch, so dropping
            // this case would return the same id.
            case 2028:
                mapError = R.string.mobile_common_bec_common_tip;
                break;
            case 2029:
                mapError = R.string.mobile_common_bec_request_frequency_limit_of_ip;
                break;
            case 2030:
                mapError = R.string.mobile_common_bec_request_frequency_limit_of_user;
                break;
            // The 3001 to 3072 run has gaps at 3010, 3011, 3030 to 3032, 3050 to 3053, 3055, 3059,
            // 3065, 3066 and 3070, all of which fall to the default tip.
            case 3001:
                mapError = R.string.mobile_common_bec_device_not_exist;
                break;
            case 3002:
                mapError = R.string.mobile_common_bec_device_regcode_error;
                break;
            case 3003:
                mapError = R.string.mobile_common_bec_device_add_by_yourself;
                break;
            case 3004:
                mapError = R.string.mobile_common_bec_device_project_not_match;
                break;
            case 3005:
                mapError = R.string.mobile_common_bec_device_not_added;
                break;
            case 3006:
                mapError = R.string.mobile_common_bec_device_add_by_other;
                break;
            case 3007:
                mapError = R.string.mobile_common_bec_device_share_info_error;
                break;
            case 3008:
                mapError = R.string.mobile_common_bec_device_update_channel_fail;
                break;
            case 3009:
                mapError = R.string.mobile_common_bec_device_offline;
                break;
            case 3012:
                mapError = R.string.mobile_common_bec_user_get_user_not_lechange_user;
                break;
            case 3013:
                mapError = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
                break;
            case 3014:
                mapError = R.string.mobile_common_bec_media_play_camera_version_not_support;
                break;
            case 3015:
                mapError = R.string.mobile_common_bec_live_share_update_end_time_failed;
                break;
            case 3016:
                mapError = R.string.mobile_common_bec_device_has_deleted;
                break;
            case 3017:
                mapError = R.string.mobile_common_bec_device_share_more_than_limit;
                break;
            case 3018:
                mapError = R.string.mobile_common_bec_add_device_valid_error;
                break;
            case 3019:
                mapError = R.string.mobile_common_bec_add_bind_device_error_tip;
                break;
            case 3020:
                mapError = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
                break;
            case 3021:
                mapError = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
                break;
            case 3022:
                mapError = R.string.mobile_common_bec_device_cloud_storage_card_expired;
                break;
            case 3023:
                mapError = R.string.mobile_common_bec_device_upgrade_address_error;
                break;
            case 3024:
                mapError = R.string.mobile_common_bec_device_upgrade_not;
                break;
            case 3025:
                mapError = R.string.mobile_common_bec_ap_linkage_limit;
                break;
            case 3026:
                mapError = R.string.mobile_common_bec_device_linkage_limit;
                break;
            case 3027:
                mapError = R.string.mobile_common_bec_live_share_expire_time_invalid;
                break;
            case 3028:
                mapError = R.string.mobile_common_bec_device_no_link;
                break;
            case 3029:
                mapError = R.string.mobile_common_bec_cloud_storage_no_default;
                break;
            case 3033:
                mapError = R.string.mobile_common_bec_device_unlock_no_more;
                break;
            case 3034:
                mapError = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
                break;
            case 3035:
                mapError = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
                break;
            // Repeats the id used by 2015; a change to that string changes both codes.
            case 3036:
                mapError = R.string.mobile_common_bec_common_account_error;
                break;
            case 3037:
                mapError = R.string.mobile_common_bec_report_for_bind_device_not_delete;
                break;
            case 3038:
                mapError = R.string.mobile_common_bec_report_rename_not_duplicate;
                break;
            case 3039:
                mapError = R.string.mobile_common_bec_report_third_pay_type_not_support;
                break;
            case 3040:
                mapError = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
                break;
            case 3041:
                mapError = R.string.mobile_common_bec_report_strategy_not_exist;
                break;
            case 3042:
                mapError = R.string.mobile_common_bec_report_not_match;
                break;
            case 3043:
                mapError = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
                break;
            case 3044:
                mapError = R.string.mobile_common_bec_report_name_not_match;
                break;
            case 3045:
                mapError = R.string.mobile_common_bec_report_not_exist;
                break;
            case 3046:
                mapError = R.string.mobile_common_bec_report_device_unbind_table;
                break;
            case 3047:
                mapError = R.string.mobile_common_bec_device_bind_other_account;
                break;
            case 3048:
                mapError = R.string.mobile_common_bec_device_locked;
                break;
            // 3049, 3054 and 23037 all return this same id through three separate cases rather
            // than one shared group, so each must be edited if the mapping changes.
            case 3049:
                mapError = R.string.mobile_common_bec_device_plan_upper_limit;
                break;
            case 3054:
                mapError = R.string.mobile_common_bec_device_plan_upper_limit;
                break;
            case 3056:
                mapError = R.string.mobile_common_bec_device_upgrading_not_operate;
                break;
            case 3057:
                mapError = R.string.mobile_common_bec_device_uninitialized;
                break;
            case 3058:
                mapError = R.string.mobile_common_bec_device_initial_failed;
                break;
            case 3060:
                mapError = R.string.mobile_common_bec_device_ring_is_usering;
                break;
            case 3061:
                mapError = R.string.mobile_common_bec_device_ring_repeat;
                break;
            case 3062:
                mapError = R.string.mobile_common_bec_device_vendor_invalid;
                break;
            // 3063 and 3064 map to two distinct ids, unlike the shared groups elsewhere.
            case 3063:
                mapError = R.string.mobile_common_add_device_balck_list_error;
                break;
            case 3064:
                mapError = R.string.mobile_common_add_device_model_balck_list_error;
                break;
            case 3067:
                mapError = R.string.mobile_common_device_not_support_record_streamset;
                break;
            case 3068:
                mapError = R.string.mobile_common_bec_need_wake_up;
                break;
            case 3069:
                mapError = R.string.mobile_common_bec_offline_config;
                break;
            case 3071:
                mapError = R.string.mobile_common_bec_need_lock_rec_secret_key;
                break;
            case 3072:
                mapError = R.string.mobile_common_diy_password_error;
                break;
            // 4001 and 4003 are the only listed codes in the 4000s; 4002 and the rest get the
            // default tip.
            case 4001:
                mapError = R.string.mobile_common_bec_message_page_size_too_big;
                break;
            case 4003:
                mapError = R.string.mobile_common_bec_message_no_more;
                break;
            case 5001:
                mapError = R.string.mobile_common_bec_record_cloud_storage_not_found;
                break;
            // 5001 and 5003 are the only listed 5000s codes; 5002 falls to the default.
            case 5003:
                mapError = R.string.mobile_common_bec_record_share_limit;
                break;
            // The only listed code in the 8000s.
            case 8003:
                mapError = R.string.mobile_common_bec_ap_device_offline;
                break;
            // In the 9000s, 9002, 9003, 9006 and 9007 have no case and get the default tip.
            case 9001:
                mapError = R.string.mobile_common_bec_friend_no_found;
                break;
            case 9004:
                mapError = R.string.mobile_common_bec_friend_save_friend_failed;
                break;
            // 9005 and 9009 share the same id through separate cases.
            case 9005:
                mapError = R.string.mobile_common_bec_friend_already_added;
                break;
            case 9008:
                mapError = R.string.mobile_common_bec_friend_add_not_exists;
                break;
            case 9009:
                mapError = R.string.mobile_common_bec_friend_already_added;
                break;
            case 9010:
                mapError = R.string.mobile_common_bec_friend_add_invalidate_refuse;
                break;
            // 10001 to 10007 form an unbroken run with one id each.
            case 10001:
                mapError = R.string.add_device_init_failed_tip;
                break;
            case 10002:
                mapError = R.string.mobile_common_bec_discovery_live_activity_not_exist;
                break;
            case 10003:
                mapError = R.string.mobile_common_bec_discovery_live_activity_no_more;
                break;
            case 10004:
                mapError = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
                break;
            case 10005:
                mapError = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
                break;
            case 10006:
                mapError = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
                break;
            case 10007:
                mapError = R.string.mobile_common_device_encrypt_permisson;
                break;
            // The 12001 to 12006 run skips 12004, which gets the default tip.
            case 12001:
                mapError = R.string.mobile_common_bec_request_params_format_error;
                break;
            case 12002:
                mapError = R.string.mobile_common_bec_request_method_not_support_error;
                break;
            case 12003:
                mapError = R.string.mobile_common_bec_request_illegal_content_type;
                break;
            case 12005:
                mapError = R.string.mobile_common_bec_request_content_length_not_exist;
                break;
            case 12006:
                mapError = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
                break;
            // Maps to the same authority string as code 4.
            case 12099:
                mapError = R.string.common_no_authority;
                break;
            // The 13000 to 13005 run skips 13004.
            case 13000:
                mapError = R.string.group_add_bec_not_synchro;
                break;
            case 13001:
                mapError = R.string.group_add_bec_name_exist;
                break;
            case 13002:
                mapError = R.string.group_add_bec_group_not_exist;
                break;
            case 13003:
                mapError = R.string.group_add_bec_channel_not_in_group;
                break;
            case 13005:
                mapError = R.string.group_add_bec_group_max;
                break;
            // The 14000s codes are scattered, with one case each, and every unlisted 14000s code
            // falls to the default.
            case 14009:
                mapError = R.string.common_wakeup_failed;
                break;
            case 14010:
                mapError = R.string.mobile_common_bec_upgrade_failed;
                break;
            case 14200:
                mapError = R.string.mobile_common_bec_live_share_exist;
                break;
            case 14300:
                mapError = R.string.mobile_common_bec_device_custom_encryption;
                break;
            case 14600:
                mapError = R.string.mobile_common_bec_add_family_face_limit;
                break;
            case 14700:
                mapError = R.string.mobile_common_bec_no_such_medium_error;
                break;
            // Second of the three account_freeze codes, after 2008.
            case 22004:
                mapError = R.string.mobile_common_bec_common_account_freeze;
                break;
            case 22005:
                mapError = R.string.mobile_common_bec_terminal_locked;
                break;
            // The 23002 to 23052 run has no case for 23001, which getErrorMessage answers with its
            // description before any lookup, and gaps at 23029 and 23031 to 23035 that get the
            // default tip.
            case 23002:
                mapError = R.string.mobile_common_bec_account_phone_exist;
                break;
            case 23003:
                mapError = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23004:
                mapError = R.string.mobile_common_bec_account_phone_error;
                break;
            case 23005:
                mapError = R.string.mobile_common_bec_account_email_error;
                break;
            case 23006:
                mapError = R.string.mobile_common_bec_account_password_error;
                break;
            case 23007:
                mapError = R.string.mobile_common_bec_account_phone_bind;
                break;
            case 23008:
                mapError = R.string.mobile_common_bec_account_email_bind;
                break;
            case 23009:
                // Reuses the id of 2005.
                mapError = R.string.mobile_common_bec_user_save_icon_failed;
                break;
            // 23010 and 23011 fall through to one id, which 23017 also returns from its own case.
            case 23010:
            case 23011:
                mapError = R.string.device_common_operate_fail_try_again;
                break;
            case 23012:
                mapError = R.string.mobile_common_bec_third_not_bind_account;
                break;
            case 23013:
                mapError = R.string.mobile_common_bec_third_phone_bind;
                break;
            case 23014:
                mapError = R.string.mobile_common_bec_third_email_bind;
                break;
            case 23015:
                mapError = R.string.mobile_common_bec_third_phone_exist;
                break;
            case 23016:
                mapError = R.string.mobile_common_bec_third_email_exist;
                break;
            // Same id as the 23010 and 23011 group above.
            case 23017:
                mapError = R.string.device_common_operate_fail_try_again;
                break;
            case 23018:
                mapError = R.string.mobile_common_bec_third_exist;
                break;
            case 23019:
                // Reuses the id of 2023.
                mapError = R.string.mobile_common_bec_third_error;
                break;
            case 23020:
                // Its string comes from the log_in_toast group and no other code shares it.
                mapError = R.string.log_in_toast_code_fail_retry;
                break;
            // From here to 23025 each code repeats the id of a 2000s code: 23021 with 2022, 23022
            // with 2024, 23023 with 2011, 23024 with 2004 and 23025 with 2019.
            case 23021:
                mapError = R.string.mobile_common_bec_common_valid_expire;
                break;
            case 23022:
                mapError = R.string.log_in_toast_validation_code_fail_limit_up_retry;
                break;
            case 23023:
                mapError = R.string.mobile_common_bec_common_valid_too_many;
                break;
            case 23024:
                mapError = R.string.mobile_common_bec_common_valid_send_failed;
                break;
            case 23025:
                mapError = R.string.mobile_common_bec_common_valid_code_is_limit;
                break;
            case 23026:
                mapError = R.string.mobile_common_bec_account_phone_is_none;
                break;
            case 23027:
                mapError = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23028:
                mapError = R.string.mobile_common_bec_account_single_account;
                break;
            case 23030:
                mapError = R.string.mobile_common_bec_media_play_is_talking;
                break;
            case 23036:
                mapError = R.string.mobile_common_bec_face_check_exceed_allow;
                break;
            // Third code returning the plan upper limit id, after 3049 and 3054.
            case 23037:
                mapError = R.string.mobile_common_bec_device_plan_upper_limit;
                break;
            case 23038:
                mapError = R.string.mobile_common_bec_request_time_album_no_power;
                break;
            case 23039:
                mapError = R.string.mobile_common_bec_request_time_album_no_free_set_meal;
                break;
            case 23040:
                mapError = R.string.mobile_common_bec_request_time_album_already_open_free_set_meal;
                break;
            case 23041:
                mapError = R.string.mobile_common_bec_request_time_album_no_open_set_meal;
                break;
            case 23042:
                mapError = R.string.mobile_common_bec_request_time_album_set_meal_expire;
                break;
            case 23043:
                mapError = R.string.mobile_common_bec_request_time_album_no_face_libary;
                break;
            case 23044:
                mapError = R.string.mobile_common_bec_request_invalid_file_token;
                break;
            case 23045:
                mapError = R.string.mobile_common_bec_request_file_upload;
                break;
            case 23046:
                mapError = R.string.mobile_common_bec_request_file_all_upload;
                break;
            case 23047:
                mapError = R.string.mobile_common_bec_request_file_delete_failed;
                break;
            case 23048:
                mapError = R.string.mobile_common_bec_request_file_grant_failed;
                break;
            case 23049:
                mapError = R.string.mobile_common_bec_request_file_token_time_limit;
                break;
            case 23050:
                mapError = R.string.mobile_common_bec_request_not_found_file;
                break;
            case 23051:
                mapError = R.string.mobile_common_bec_request_device_add_limit;
                break;
            case 23052:
                mapError = R.string.mobile_common_bec_face_already_exist;
                break;
            // The highest listed code and the third to map to account_freeze, with 2008 and 22004.
            case 100001:
                mapError = R.string.mobile_common_bec_common_account_freeze;
                break;

            // Reached by every unlisted code and returns the same id as codes 1, 2, 5, 7, 8, 9 and
            // 2028, so the id alone cannot tell a listed generic code from an unknown one.
            default:
                mapError = R.string.mobile_common_bec_common_tip;
                break;
        }
        return mapError;
    }
}
