/*
 * Holds five compile-time int constants naming layouts, in rising value order.
 * mine_module_fragment_message_center sorts last and holds the largest value, 2131493089.
 */
package com.tellaza.pad.message;

public final class R$layout {
    public static final int message_module_activity_manager_open_notifi = 2131493073;
    public static final int message_module_fragment_message_center = 2131493074;
    public static final int message_module_item_home_message = 2131493075;
    public static final int message_module_message_center_head = 2131493076;
    public static final int mine_module_fragment_message_center = 2131493089;

    public R$layout() {
    }
}
