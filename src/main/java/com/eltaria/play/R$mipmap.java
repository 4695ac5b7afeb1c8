/*
 * Holds int ids for sixteen mipmap image resources, which code passes to calls such as
 * setImageResource; the values run consecutively from 0x7f0d0004 to 0x7f0d0013.
 */
package com.eltaria.play;

public final class R$mipmap {
  public static final int call_btn_answer_n = 0x7f0d0004;

  public static final int call_btn_icon_longpresslock_n = 0x7f0d0005;

  public static final int call_btn_icon_longpresslock_pressed = 0x7f0d0006;

  public static final int call_btn_icon_longpresslock_success = 0x7f0d0007;

  public static final int call_btn_icon_mute_off = 0x7f0d0008;

  public static final int call_btn_icon_mute_on = 0x7f0d0009;

  public static final int call_btn_refuse_beanswer = 0x7f0d000a;

  public static final int call_btn_refuse_n = 0x7f0d000b;

  public static final int call_icon_voice_dianzi_n = 0x7f0d000c;

  /**
   * Names such as call_icon_voice_dianzi_seleted are referenced exactly as spelled, so renaming
   * the resource changes the constant name and every use must follow.
   */
  public static final int call_icon_voice_dianzi_seleted = 0x7f0d000d;

  public static final int call_icon_voice_uncle_n = 0x7f0d000e;

  public static final int call_icon_voice_uncle_seleted = 0x7f0d000f;

  public static final int call_icon_voicereply = 0x7f0d0010;

  public static final int call_voice_icon_default = 0x7f0d0011;

  public static final int call_voice_icon_dianzi = 0x7f0d0012;

  public static final int call_voice_icon_uncle = 0x7f0d0013;
}
