/*
 * Gives view ids int constants that code passes to lookups such as findViewById to reach a view
 * inside an inflated layout.
 */
package com.eltaria.play;

/**
 * Constants are listed in ascending value, which here also matches the alphabetical order of
 * names, from comment at 0x7f0900ea to waiting_progressbar at 0x7f09053c.
 */
public final class R$id {
  /**
   * Each value is a compile-time constant, so Java copies it into every class that reads it;
   * changing a number here without rebuilding those classes leaves them using the old id.
   */
  public static final int comment = 0x7f0900ea;

  public static final int cover = 0x7f09010a;

  public static final int iv_camera_close = 0x7f09020e;

  public static final int iv_replay = 0x7f090232;

  public static final int layout_root = 0x7f09025c;

  public static final int ll_action_bar_bottom = 0x7f090275;

  public static final int ll_camera_close = 0x7f090277;

  public static final int ll_open_door = 0x7f09027d;

  public static final int pb = 0x7f090325;

  public static final int replay_layout = 0x7f09039c;

  public static final int tv_answer = 0x7f09048d;

  public static final int tv_camera_close = 0x7f090492;

  public static final int tv_hand_up = 0x7f0904be;

  public static final int tv_live_p2p = 0x7f0904c3;

  public static final int tv_lock = 0x7f0904c7;

  public static final int tv_mute = 0x7f0904da;

  public static final int tv_open_lock = 0x7f0904e1;

  public static final int tv_quick_responses = 0x7f0904e6;

  public static final int tv_refuse = 0x7f0904eb;

  public static final int tv_replay_description = 0x7f0904ed;

  public static final int tv_speed_tips = 0x7f0904fd;

  public static final int tv_title = 0x7f090503;

  public static final int tv_vc_talk = 0x7f09050b;

  public static final int video_view = 0x7f090529;

  public static final int voice_reply_name = 0x7f090538;

  public static final int voice_reply_recyclerview = 0x7f090539;

  public static final int waiting_logo = 0x7f09053a;

  public static final int waiting_progress_layout = 0x7f09053b;

  public static final int waiting_progressbar = 0x7f09053c;
}
