/*
 * Maps four drawable resource names to the int ids Android uses to load them.
 */
package com.eltaria.play;

public final class R$drawable {
  public static final int call_btn_icon_mute_selector = 0x7f08007a;

  public static final int call_layout_bottom_bg = 0x7f08007b;

  public static final int call_layout_title_bg = 0x7f08007c;

  public static final int play_module_video_bg = 0x7f0802fb;
}
