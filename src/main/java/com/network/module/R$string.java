/*
 * Gives each text-message name, covering device, account, group, login, sharing, storage and
 * request outcomes, its own fixed integer identifier. All 165 members are public static final int
 * fields set from literals, so each is a compile-time constant. Java copies these constants into
 * any class that reads them when that class is compiled. Changing a value here therefore has no
 * effect on a referencing class until that class is recompiled too.
 */
package com.network.module;

/**
 * The class declares no constructor, so Java supplies a public no-argument one; instances hold no
 * state. Reading a constant field through the class name does not trigger class initialization, so
 * callers need no setup order.
 */
public final class R$string {
    /**
     * Values rise in declaration order, and names are in alphabetical order, so a new entry placed
     * by name should get a value between its neighbours. Each literal must stay unique in this
     * class, or two names would share one identifier. The jump from this value to the next,
     * 2131755160, is 120, so consecutive names need not have consecutive values.
     */
    public static final int add_device_init_failed_tip = 2131755040;
    public static final int common_no_authority = 2131755160;
    public static final int common_wakeup_failed = 2131755182;
    /**
     * These two entries are 2131755205 and 2131755206, one apart. Adjacent values still carry no
     * grouping that code can rely on; read each name's own literal.
     */
    public static final int device_common_abnormal_tip = 2131755205;
    public static final int device_common_operate_fail_try_again = 2131755206;
    /**
     * The five group_add_bec entries run 2131755286 to 2131755290 with no gaps. Being compile-time
     * constants, they can serve directly as case labels in a switch on an int.
     */
    public static final int group_add_bec_channel_not_in_group = 2131755286;
    public static final int group_add_bec_group_max = 2131755287;
    public static final int group_add_bec_group_not_exist = 2131755288;
    public static final int group_add_bec_name_exist = 2131755289;
    public static final int group_add_bec_not_synchro = 2131755290;
    /**
     * The two log_in entries are 2131755352 and 2131755360, eight apart. Their order follows the
     * names, not the length of the gap.
     */
    public static final int log_in_toast_code_fail_retry = 2131755352;
    public static final int log_in_toast_validation_code_fail_limit_up_retry = 2131755360;
    /**
     * Reference these two names exactly as spelled. A referencing class compiles against the
     * identifier text, so any spelling change breaks the build for it.
     */
    public static final int mobile_common_add_device_balck_list_error = 2131755564;
    public static final int mobile_common_add_device_model_balck_list_error = 2131755565;
    public static final int mobile_common_bec_account_email_bind = 2131755570;
    public static final int mobile_common_bec_account_email_error = 2131755571;
    public static final int mobile_common_bec_account_email_exist = 2131755572;
    public static final int mobile_common_bec_account_email_is_none = 2131755573;
    /**
     * The value goes from 2131755573 to 2131755575, skipping 2131755574. A loop or range check
     * that assumes each value is one more than the last would be wrong at this point.
     */
    public static final int mobile_common_bec_account_password_error = 2131755575;
    public static final int mobile_common_bec_account_phone_bind = 2131755576;
    public static final int mobile_common_bec_account_phone_error = 2131755577;
    public static final int mobile_common_bec_account_phone_exist = 2131755578;
    public static final int mobile_common_bec_account_phone_is_none = 2131755579;
    /**
     * Entries from here through the device and request blocks are mostly one apart, for example
     * 2131755580, 2131755581, 2131755582. Still look each one up by name and not by offset.
     */
    public static final int mobile_common_bec_account_single_account = 2131755580;
    public static final int mobile_common_bec_add_bind_device_error_tip = 2131755581;
    public static final int mobile_common_bec_add_device_valid_error = 2131755582;
    public static final int mobile_common_bec_add_family_face_limit = 2131755583;
    public static final int mobile_common_bec_ap_device_offline = 2131755584;
    public static final int mobile_common_bec_ap_linkage_limit = 2131755585;
    public static final int mobile_common_bec_cloud_storage_no_default = 2131755586;
    public static final int mobile_common_bec_common_account_error = 2131755587;
    public static final int mobile_common_bec_common_account_freeze = 2131755588;
    public static final int mobile_common_bec_common_auth_error = 2131755589;
    public static final int mobile_common_bec_common_auth_expire = 2131755590;
    /**
     * This name ends in a trailing underscore. Use it as it stands, since a reference without the
     * underscore names a different, undeclared field.
     */
    public static final int mobile_common_bec_common_ble_ = 2131755591;
    public static final int mobile_common_bec_common_device_not_found = 2131755592;
    /**
     * The sequence skips 2131755593, going from 2131755592 to 2131755594. Any lookup that indexes
     * these values by subtracting a base would break here.
     */
    public static final int mobile_common_bec_common_network_exception = 2131755594;
    public static final int mobile_common_bec_common_network_unusual = 2131755595;
    /**
     * Values in this block continue one apart from 2131755594 up to 2131755604. Inserting a
     * constant in the middle would need renumbering, which every referencing class then has to be
     * recompiled to pick up.
     */
    public static final int mobile_common_bec_common_ok = 2131755596;
    public static final int mobile_common_bec_common_password_error = 2131755597;
    public static final int mobile_common_bec_common_precondition_failed = 2131755598;
    public static final int mobile_common_bec_common_timeout = 2131755599;
    public static final int mobile_common_bec_common_tip = 2131755600;
    public static final int mobile_common_bec_common_valid_code_is_limit = 2131755601;
    public static final int mobile_common_bec_common_valid_expire = 2131755602;
    public static final int mobile_common_bec_common_valid_send_failed = 2131755603;
    public static final int mobile_common_bec_common_valid_too_many = 2131755604;
    public static final int mobile_common_bec_dev_manager_cam_wifi_null = 2131755605;
    public static final int mobile_common_bec_dev_manager_snapkey_no_more = 2131755606;
    public static final int mobile_common_bec_dev_manager_snapkey_times_over_limit = 2131755607;
    public static final int mobile_common_bec_device_add_by_other = 2131755608;
    public static final int mobile_common_bec_device_add_by_yourself = 2131755609;
    public static final int mobile_common_bec_device_bind_other_account = 2131755610;
    /**
     * The three cloud_storage_card entries are 2131755611, 2131755612 and 2131755613. They are
     * separate constants, so a switch must list each value it handles.
     */
    public static final int mobile_common_bec_device_cloud_storage_card_charge_already = 2131755611;
    public static final int mobile_common_bec_device_cloud_storage_card_expired = 2131755612;
    public static final int mobile_common_bec_device_cloud_storage_card_not_exist = 2131755613;
    public static final int mobile_common_bec_device_custom_encryption = 2131755614;
    public static final int mobile_common_bec_device_has_deleted = 2131755615;
    public static final int mobile_common_bec_device_initial_failed = 2131755616;
    public static final int mobile_common_bec_device_linkage_limit = 2131755617;
    public static final int mobile_common_bec_device_locked = 2131755618;
    public static final int mobile_common_bec_device_no_link = 2131755619;
    public static final int mobile_common_bec_device_not_added = 2131755620;
    public static final int mobile_common_bec_device_not_bind_or_channel_not_exist = 2131755621;
    public static final int mobile_common_bec_device_not_exist = 2131755622;
    public static final int mobile_common_bec_device_not_found = 2131755623;
    public static final int mobile_common_bec_device_offline = 2131755624;
    public static final int mobile_common_bec_device_plan_upper_limit = 2131755625;
    public static final int mobile_common_bec_device_project_not_match = 2131755626;
    public static final int mobile_common_bec_device_regcode_error = 2131755627;
    public static final int mobile_common_bec_device_ring_is_usering = 2131755628;
    public static final int mobile_common_bec_device_ring_repeat = 2131755629;
    public static final int mobile_common_bec_device_share_info_error = 2131755630;
    public static final int mobile_common_bec_device_share_more_than_limit = 2131755631;
    public static final int mobile_common_bec_device_uninitialized = 2131755632;
    public static final int mobile_common_bec_device_unlock_no_more = 2131755633;
    public static final int mobile_common_bec_device_update_channel_fail = 2131755634;
    public static final int mobile_common_bec_device_upgrade_address_error = 2131755635;
    public static final int mobile_common_bec_device_upgrade_not = 2131755636;
    public static final int mobile_common_bec_device_upgrading_not_operate = 2131755637;
    public static final int mobile_common_bec_device_vendor_invalid = 2131755638;
    /**
     * The five discovery_live entries take 2131755639 to 2131755643. Long names like these are
     * still plain int fields, with no extra lookup cost at runtime.
     */
    public static final int mobile_common_bec_discovery_live_activity_no_more = 2131755639;
    public static final int mobile_common_bec_discovery_live_activity_not_exist = 2131755640;
    public static final int mobile_common_bec_discovery_live_activity_source_not_exist = 2131755641;
    public static final int mobile_common_bec_discovery_live_detail_comment_no_more = 2131755642;
    public static final int mobile_common_bec_discovery_live_detail_comment_not_comment_info = 2131755643;
    public static final int mobile_common_bec_face_already_exist = 2131755644;
    public static final int mobile_common_bec_face_check_exceed_allow = 2131755645;
    public static final int mobile_common_bec_friend_add_invalidate_refuse = 2131755646;
    public static final int mobile_common_bec_friend_add_not_exists = 2131755647;
    public static final int mobile_common_bec_friend_already_added = 2131755648;
    public static final int mobile_common_bec_friend_no_found = 2131755649;
    public static final int mobile_common_bec_friend_save_friend_failed = 2131755650;
    /**
     * The three live_share entries are 2131755651 to 2131755653, each one above the last. The
     * names beside them, such as media_play and message, continue the same one-step run.
     */
    public static final int mobile_common_bec_live_share_exist = 2131755651;
    public static final int mobile_common_bec_live_share_expire_time_invalid = 2131755652;
    public static final int mobile_common_bec_live_share_update_end_time_failed = 2131755653;
    public static final int mobile_common_bec_media_play_camera_version_not_support = 2131755654;
    public static final int mobile_common_bec_media_play_cloud_build_not_complete = 2131755655;
    public static final int mobile_common_bec_media_play_is_talking = 2131755656;
    public static final int mobile_common_bec_message_no_more = 2131755657;
    public static final int mobile_common_bec_message_page_size_too_big = 2131755658;
    public static final int mobile_common_bec_need_lock_rec_secret_key = 2131755659;
    public static final int mobile_common_bec_need_wake_up = 2131755660;
    public static final int mobile_common_bec_no_such_medium_error = 2131755661;
    public static final int mobile_common_bec_offline_config = 2131755662;
    public static final int mobile_common_bec_operate_fail = 2131755663;
    public static final int mobile_common_bec_operate_success = 2131755664;
    /**
     * The report entries span 2131755667 to 2131755676, ten values for ten names. Each is
     * distinct, so equality on the int is enough to tell them apart.
     */
    public static final int mobile_common_bec_record_cloud_storage_not_found = 2131755665;
    public static final int mobile_common_bec_record_share_limit = 2131755666;
    public static final int mobile_common_bec_report_device_unbind_table = 2131755667;
    public static final int mobile_common_bec_report_for_bind_device_not_delete = 2131755668;
    public static final int mobile_common_bec_report_for_open_strategy_not_delete = 2131755669;
    public static final int mobile_common_bec_report_name_not_match = 2131755670;
    public static final int mobile_common_bec_report_not_exist = 2131755671;
    public static final int mobile_common_bec_report_not_match = 2131755672;
    public static final int mobile_common_bec_report_rename_not_duplicate = 2131755673;
    public static final int mobile_common_bec_report_strategy_not_duplicate_get = 2131755674;
    public static final int mobile_common_bec_report_strategy_not_exist = 2131755675;
    public static final int mobile_common_bec_report_third_pay_type_not_support = 2131755676;
    /**
     * The request entries run 2131755677 to 2131755696 without a gap. The time_album names inside
     * this run follow the same alphabetical placement as the rest.
     */
    public static final int mobile_common_bec_request_content_length_not_exist = 2131755677;
    public static final int mobile_common_bec_request_device_add_limit = 2131755678;
    public static final int mobile_common_bec_request_file_all_upload = 2131755679;
    public static final int mobile_common_bec_request_file_delete_failed = 2131755680;
    public static final int mobile_common_bec_request_file_grant_failed = 2131755681;
    public static final int mobile_common_bec_request_file_token_time_limit = 2131755682;
    public static final int mobile_common_bec_request_file_upload = 2131755683;
    public static final int mobile_common_bec_request_frequency_limit_of_ip = 2131755684;
    public static final int mobile_common_bec_request_frequency_limit_of_user = 2131755685;
    public static final int mobile_common_bec_request_illegal_content_type = 2131755686;
    public static final int mobile_common_bec_request_invalid_file_token = 2131755687;
    public static final int mobile_common_bec_request_method_not_support_error = 2131755688;
    public static final int mobile_common_bec_request_not_found_file = 2131755689;
    public static final int mobile_common_bec_request_params_format_error = 2131755690;
    public static final int mobile_common_bec_request_time_album_already_open_free_set_meal = 2131755691;
    public static final int mobile_common_bec_request_time_album_no_face_libary = 2131755692;
    public static final int mobile_common_bec_request_time_album_no_free_set_meal = 2131755693;
    public static final int mobile_common_bec_request_time_album_no_open_set_meal = 2131755694;
    public static final int mobile_common_bec_request_time_album_no_power = 2131755695;
    public static final int mobile_common_bec_request_time_album_set_meal_expire = 2131755696;
    public static final int mobile_common_bec_save_failed = 2131755697;
    public static final int mobile_common_bec_save_success = 2131755698;
    /**
     * The third_ entries take 2131755700 to 2131755706, seven names for seven values. An entry
     * such as third_error is a single constant like any other.
     */
    public static final int mobile_common_bec_terminal_locked = 2131755699;
    public static final int mobile_common_bec_third_email_bind = 2131755700;
    public static final int mobile_common_bec_third_email_exist = 2131755701;
    public static final int mobile_common_bec_third_error = 2131755702;
    public static final int mobile_common_bec_third_exist = 2131755703;
    public static final int mobile_common_bec_third_not_bind_account = 2131755704;
    public static final int mobile_common_bec_third_phone_bind = 2131755705;
    public static final int mobile_common_bec_third_phone_exist = 2131755706;
    public static final int mobile_common_bec_upgrade_failed = 2131755707;
    /**
     * Reference this name exactly as it stands. The identifier text, not the value, is what
     * referencing code compiles against.
     */
    public static final int mobile_common_bec_user_get_user_not_lechange_user = 2131755708;
    public static final int mobile_common_bec_user_invalid_account = 2131755709;
    public static final int mobile_common_bec_user_invalid_phone = 2131755710;
    public static final int mobile_common_bec_user_name_exist = 2131755711;
    public static final int mobile_common_bec_user_phone_exist = 2131755712;
    public static final int mobile_common_bec_user_save_icon_failed = 2131755713;
    public static final int mobile_common_bec_user_single_sign_error = 2131755714;
    public static final int mobile_common_bec_user_third_account_bind_others = 2131755715;
    public static final int mobile_common_bec_user_third_account_not_bind = 2131755716;
    public static final int mobile_common_bec_user_third_account_valid_failed = 2131755717;
    public static final int mobile_common_bec_user_valid_error = 2131755718;
    public static final int mobile_common_bec_user_valid_is_expired = 2131755719;
    /**
     * The value jumps from 2131755719 to 2131755725, leaving five unused values between the two
     * names. Entries after the bec block need not follow on from it.
     */
    public static final int mobile_common_device_encrypt_permisson = 2131755725;
    public static final int mobile_common_device_not_support_record_streamset = 2131755726;
    /**
     * The value goes from 2131755726 to 2131755728, skipping 2131755727. This is the largest value
     * here; Integer.MAX_VALUE minus 2131755728 leaves 15727919, so every value is a positive int.
     * The span from the first value, 2131755040, is 688 for 165 names.
     */
    public static final int mobile_common_diy_password_error = 2131755728;
}
