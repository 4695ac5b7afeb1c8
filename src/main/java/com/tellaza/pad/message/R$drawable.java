/*
 * Holds one fixed int identifier for each named drawable image, so other code can refer to an
 * image by a field name rather than a raw number. Every field is a public static final int with a
 * literal initializer, so each is a compile-time constant: the Java compiler copies the number
 * into any class that reads it, and the field can serve as a switch case label. Values rise
 * strictly from top to bottom, in the same order as the alphabetical field names, so no two fields
 * here share a value. The class keeps no state and needs no setup before its fields are read.
 */
package com.tellaza.pad.message;

/**
 * The dollar sign is part of this top-level class name, so references are written R$drawable.name.
 */
public final class R$drawable {
    /**
     * Because these constants are inlined at compile time, changing a value here reaches only
     * classes that are recompiled against this file; a caller compiled earlier keeps the old
     * number. This is the smallest value in the class, 2131230884.
     */
    public static final int common_corner_10_solid_c43 = 2131230884;
    public static final int common_icon_logo_guonei = 2131230925;
    /**
     * The two livepreview fields take adjacent values, 2131231108 and 2131231109, but the step
     * from the field above is 183, so neighbouring names do not imply neighbouring numbers.
     */
    public static final int livepreview_bottom_check = 2131231108;
    public static final int livepreview_icon_filter = 2131231109;
    public static final int message_bg_default = 2131231140;
    /**
     * Values in the message_cover block step by one from 2131231143 to 2131231151 and then resume
     * at 2131231153. This means an identifier cannot be computed from a neighbour by adding a
     * fixed offset; each field has to be named directly.
     */
    public static final int message_cover_combustiblegasdetector = 2131231143;
    public static final int message_cover_disconnection = 2131231144;
    public static final int message_cover_electricarcalarm = 2131231145;
    public static final int message_cover_electricitysensor = 2131231146;
    public static final int message_cover_faultelectricarcsensor = 2131231147;
    public static final int message_cover_firecontrolbackuppowerfault = 2131231148;
    public static final int message_cover_firecontrolhandlealarm = 2131231149;
    public static final int message_cover_firecontrolmainpowerfault = 2131231150;
    public static final int message_cover_flamerecognitioncamera = 2131231151;
    public static final int message_cover_handlealarmbutton = 2131231153;
    public static final int message_cover_hightemalarm = 2131231154;
    public static final int message_cover_imagetypesmokedetector = 2131231155;
    public static final int message_cover_intellielecmonitordev = 2131231156;
    public static final int message_cover_leakelectric = 2131231157;
    public static final int message_cover_smokefiredetector = 2131231158;
    public static final int message_cover_soundlightalarm = 2131231159;
    public static final int message_cover_surpluselectricitysensor = 2131231160;
    public static final int message_cover_temperaturefiredetector = 2131231161;
    public static final int message_cover_temperaturesensor = 2131231162;
    public static final int message_cover_wirelessalarmhost = 2131231163;
    /**
     * The step from 2131231163 to 2131231169, and then to 2131231181 on the next field, is another
     * place where consecutive fields are not consecutive numbers.
     */
    public static final int message_icon_gif = 2131231169;
    public static final int message_icon_wenhao = 2131231181;
    public static final int message_icon_zhineng_next = 2131231182;
    /**
     * The message_image fields from here through message_img_zhineng form an unbroken run: 27
     * fields holding 2131231183 to 2131231209 inclusive.
     */
    public static final int message_image_cover_advice = 2131231183;
    public static final int message_image_cover_alarmsystem = 2131231184;
    public static final int message_image_cover_combustiblegasdetector = 2131231185;
    public static final int message_image_cover_curtainsensor = 2131231186;
    public static final int message_image_cover_defence = 2131231187;
    public static final int message_image_cover_detector = 2131231188;
    public static final int message_image_cover_firedetector = 2131231189;
    public static final int message_image_cover_magnetomer = 2131231190;
    public static final int message_image_cover_mobilesensor = 2131231191;
    public static final int message_image_cover_pir = 2131231192;
    public static final int message_image_cover_smartlock = 2131231193;
    public static final int message_image_cover_smokedetector = 2131231194;
    public static final int message_image_cover_urgencybutton = 2131231195;
    public static final int message_image_cover_waterdetector = 2131231196;
    public static final int message_image_coverr_h1g = 2131231197;
    public static final int message_image_icon_help = 2131231198;
    public static final int message_image_icon_humanabstract = 2131231199;
    /**
     * Each _new variant is a separate constant one above its base name, for example 2131231199 and
     * 2131231200, so picking one selects a different image from the other.
     */
    public static final int message_image_icon_humanabstract_new = 2131231200;
    public static final int message_image_icon_safetyreport = 2131231201;
    public static final int message_image_icon_system = 2131231202;
    public static final int message_image_icon_system_new = 2131231203;
    public static final int message_image_icon_videomessage = 2131231204;
    public static final int message_image_icon_videomessage_new = 2131231205;
    public static final int message_image_image_icon_push = 2131231206;
    public static final int message_image_image_icon_push_new = 2131231207;
    public static final int message_image_pop_bg = 2131231208;
    public static final int message_img_zhineng = 2131231209;
    /**
     * The 33 fields from here through message_module_message_btn_unchoose hold the contiguous
     * range 2131231212 to 2131231244.
     */
    public static final int message_module_body_picture = 2131231212;
    public static final int message_module_common_cover_locked_big = 2131231213;
    public static final int message_module_common_cover_locked_small = 2131231214;
    public static final int message_module_common_defaultcover_big = 2131231215;
    public static final int message_module_common_defaultcover_small = 2131231216;
    public static final int message_module_common_defaultcover_square_small = 2131231217;
    public static final int message_module_common_icon_nextarrow = 2131231218;
    public static final int message_module_common_icon_trash = 2131231219;
    public static final int message_module_common_icon_trash_click = 2131231220;
    public static final int message_module_common_newmessage = 2131231221;
    public static final int message_module_common_pic_nosignin = 2131231222;
    public static final int message_module_fillet_text_bg = 2131231223;
    public static final int message_module_greyline_btn = 2131231224;
    public static final int message_module_home_icon__lock_silvery = 2131231225;
    public static final int message_module_home_icon__we1 = 2131231226;
    public static final int message_module_home_icon__wl1 = 2131231227;
    public static final int message_module_home_icon__ws1 = 2131231228;
    public static final int message_module_home_icon_kf1 = 2131231229;
    public static final int message_module_home_icon_wd1 = 2131231230;
    public static final int message_module_home_icon_wg1 = 2131231231;
    public static final int message_module_home_icon_wm1 = 2131231232;
    public static final int message_module_home_icon_wp2 = 2131231233;
    public static final int message_module_home_icon_wp3 = 2131231234;
    public static final int message_module_home_ipc_maskshadow = 2131231235;
    public static final int message_module_icon_videomessage = 2131231236;
    public static final int message_module_icon_wd1 = 2131231237;
    public static final int message_module_indicator_arrow = 2131231238;
    public static final int message_module_item_delete_bg = 2131231239;
    public static final int message_module_massage_alarm_fullpower = 2131231240;
    public static final int message_module_massage_alarm_lowquantity = 2131231241;
    public static final int message_module_mesage_icon_nomessage = 2131231242;
    public static final int message_module_message_btn_choose = 2131231243;
    public static final int message_module_message_btn_unchoose = 2131231244;
    /**
     * Within the message_module_message_cover fields the numbers skip 2131231245, 2131231247,
     * 2131231251, 2131231252 and 2131231257. A lookup table indexed by value minus a base would
     * therefore have holes.
     */
    public static final int message_module_message_cover_check = 2131231246;
    public static final int message_module_message_cover_dismantle = 2131231248;
    public static final int message_module_message_cover_emergencyalarm = 2131231249;
    public static final int message_module_message_cover_fault = 2131231250;
    public static final int message_module_message_cover_maliciousopen = 2131231253;
    public static final int message_module_message_cover_moving = 2131231254;
    public static final int message_module_message_cover_open = 2131231255;
    public static final int message_module_message_cover_openddoor = 2131231256;
    public static final int message_module_message_cover_smoke = 2131231258;
    public static final int message_module_message_cover_visitors = 2131231259;
    public static final int message_module_message_cover_waterimmersion = 2131231260;
    /**
     * Values jump by nine here, from 2131231260 to 2131231269, and then step by one again through
     * message_module_videotape_icon_play_round.
     */
    public static final int message_module_message_icon_cloudalbum = 2131231269;
    public static final int message_module_message_icon_personalinfo = 2131231270;
    public static final int message_module_message_icon_push = 2131231271;
    public static final int message_module_message_icon_system = 2131231272;
    public static final int message_module_message_icon_systeminfo = 2131231273;
    public static final int message_module_message_icon_videomessage = 2131231274;
    public static final int message_module_message_img_lock = 2131231275;
    public static final int message_module_message_new_closeicon = 2131231276;
    public static final int message_module_message_pic_videomessage = 2131231277;
    public static final int message_module_message_pir_alarm = 2131231278;
    public static final int message_module_message_pir_electricleakage = 2131231279;
    public static final int message_module_message_pir_firealarm = 2131231280;
    public static final int message_module_message_pir_gasalarm = 2131231281;
    public static final int message_module_message_pir_lowbattery = 2131231282;
    public static final int message_module_message_pir_wirelessanomay = 2131231283;
    public static final int message_module_nav_icon_checkall = 2131231284;
    public static final int message_module_nav_icon_checkall_check = 2131231285;
    public static final int message_module_nav_icon_edit = 2131231286;
    public static final int message_module_nav_icon_edit_click = 2131231287;
    public static final int message_module_nav_icon_edit_disable = 2131231288;
    public static final int message_module_nav_icon_save = 2131231289;
    public static final int message_module_nav_icon_save_click = 2131231290;
    public static final int message_module_nav_icon_save_disable = 2131231291;
    public static final int message_module_nomessage = 2131231292;
    public static final int message_module_openletter = 2131231293;
    public static final int message_module_pop_btn_close = 2131231294;
    public static final int message_module_pop_pic_background = 2131231295;
    public static final int message_module_sample_banner = 2131231296;
    public static final int message_module_sos_state_overtime = 2131231297;
    public static final int message_module_sos_state_success = 2131231298;
    public static final int message_module_start_intelliagent_guide_bg = 2131231299;
    public static final int message_module_videotape_icon_play_round = 2131231300;
    /**
     * The mudule names sort after every message_module name because u follows o. That is why these
     * two fields follow them, with the higher values 2131231301 and 2131231302.
     */
    public static final int message_mudule_message_pir_batteryanomay = 2131231301;
    public static final int message_mudule_message_pir_fullbattery = 2131231302;
    public static final int message_notification_tip_bg = 2131231303;
    public static final int message_pir_phone = 2131231304;
    public static final int message_pir_remote = 2131231305;
    public static final int message_pir_sdexception = 2131231306;
    public static final int message_pir_sdpulledout = 2131231307;
    /**
     * The value 2131231308 falls between the field above and this one and belongs to no field in
     * this class.
     */
    public static final int message_push_open_icon = 2131231309;
    public static final int message_start_intelligent_bg = 2131231310;
    public static final int message_state_remote = 2131231311;
    public static final int message_telecontroller_sos = 2131231312;
    /**
     * The last two fields hold the largest values, and the top one is 2131231397. With 144 fields
     * spread over the 514 numbers from 2131230884 to 2131231397, most numbers in that span belong
     * to no field here.
     */
    public static final int mobile_common_common_pic_nomessage = 2131231347;
    public static final int null_img_nomessage_home = 2131231397;

    /**
     * The public constructor allows instantiation, but an instance carries no state of its own
     * because every member above is static.
     */
    public R$drawable() {
    }
}
