/*
 * Assigns a fixed int identifier to each named id so other code can use the name instead of the
 * number. The fields are compile-time constants that are inlined into the classes reading them.
 * They appear in alphabetical order with strictly rising values, which keeps every value distinct
 * within this class, and the class holds no state.
 */
package com.tellaza.pad.message;

public final class R$id {
    /**
     * Paired names such as cloudalbum_ll and cloudalbum_tv take adjacent values, 2131296471 and
     * 2131296472, but each must still be referenced by its own field.
     */
    public static final int cloudalbum_ll = 2131296471;
    public static final int cloudalbum_tv = 2131296472;
    public static final int content_layout = 2131296505;
    public static final int delete = 2131296554;
    public static final int divider = 2131296602;
    public static final int empty_message_lv = 2131296637;
    public static final int end_line = 2131296642;
    public static final int error_tip_iv = 2131296649;
    public static final int error_tip_tv = 2131296650;
    public static final int img = 2131296752;
    public static final int intelligent_layout = 2131296763;
    public static final int intelligent_tip1 = 2131296764;
    public static final int intelligent_tip2 = 2131296765;
    public static final int intelligent_title = 2131296766;
    public static final int lay_open_auto_start = 2131296848;
    public static final int lay_open_notification = 2131296849;
    public static final int list_view = 2131296884;
    public static final int ll_menu = 2131296890;
    public static final int message_background_image = 2131296936;
    public static final int message_center_divider_line = 2131296939;
    public static final int message_icon = 2131296940;
    public static final int message_notification_tip_layout = 2131296944;
    public static final int message_push_open = 2131296946;
    public static final int message_split_line = 2131296948;
    public static final int message_split_line2 = 2131296949;
    public static final int msg_card = 2131296973;
    public static final int msg_content = 2131296974;
    public static final int msg_cover = 2131296975;
    public static final int msg_time = 2131296976;
    public static final int msg_title = 2131296977;
    public static final int personal_pull_tv = 2131297067;
    public static final int personal_push_ll = 2131297068;
    public static final int push_message_help = 2131297147;
    public static final int push_message_tips_text = 2131297148;
    public static final int refreshLayout = 2131297168;
    /**
     * The fields start and start_line are listed next to each other yet are three apart,
     * 2131297314 and 2131297317, so ids cannot be derived from a neighbour by offset.
     */
    public static final int start = 2131297314;
    public static final int start_line = 2131297317;
    public static final int swipe = 2131297340;
    public static final int system_ll = 2131297344;
    public static final int system_tv = 2131297345;
    public static final int title = 2131297390;
    public static final int tv_cannot_open = 2131297429;
    public static final int tv_manager_auto = 2131297486;
    public static final int tv_manager_notif = 2131297487;
    public static final int tv_permisson_tips = 2131297507;
    public static final int videomessage_ll = 2131297579;
    public static final int videomessage_tv = 2131297580;

    /**
     * The constructor has no body, and since all fields are static, instances add nothing beyond
     * the constants.
     */
    public R$id() {
    }
}
