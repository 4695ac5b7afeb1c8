/*
 * Names five layout resources by int id, which code passes to inflation calls such as
 * setContentView or LayoutInflater.inflate.
 */
package com.eltaria.play;

public final class R$layout {
  public static final int play_module_activity_call_play = 0x7f0c012c;

  public static final int play_module_call_adapter = 0x7f0c012d;

  public static final int play_module_fragment_media_call_layout = 0x7f0c0132;

  public static final int play_module_voice_replay_dialog_adapter = 0x7f0c013f;

  public static final int play_module_voice_reply_dialog = 0x7f0c0140;
}
