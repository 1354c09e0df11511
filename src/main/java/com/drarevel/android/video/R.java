package com.drarevel.android.video;

public final class R {
  private R() {}

  public static final class attr {
    public static final int drarevel_video_cellular_alert = 0x7f04019b;
    public static final int drarevel_video_ctrl_timeout = 0x7f04019c;
    public static final int drarevel_video_layers = 0x7f04019d;
    public static final int drarevel_video_orientation_sensible = 0x7f04019e;
    public static final int drarevel_video_resize_mode = 0x7f04019f;
    public static final int drarevel_video_surface_gravity = 0x7f0401a0;
    public static final int drarevel_video_use_default_fullscreen = 0x7f0401a1;
    public static final int drarevel_video_volume = 0x7f0401a2;

    private attr() {}
  }

  public static final class drawable {
    public static final int drarevel_video_ctrl_bg = 0x7f080331;
    public static final int drarevel_video_ctrl_next = 0x7f080332;
    public static final int drarevel_video_ctrl_pause = 0x7f080333;
    public static final int drarevel_video_ctrl_play = 0x7f080334;
    public static final int drarevel_video_ctrl_playback = 0x7f080335;
    public static final int drarevel_video_ctrl_scale = 0x7f080336;
    public static final int drarevel_video_ctrl_seek_bar = 0x7f080337;
    public static final int drarevel_video_ctrl_seek_dot = 0x7f080338;
    public static final int drarevel_video_loading_circle = 0x7f080339;
    public static final int drarevel_video_loading_in = 0x7f08033a;
    public static final int drarevel_video_loading_rotate = 0x7f08033b;
    public static final int drarevel_video_replay_first = 0x7f08033c;
    public static final int drarevel_video_retry_bg = 0x7f08033d;
    public static final int drarevel_video_scale_max = 0x7f08033e;
    public static final int drarevel_video_scale_min = 0x7f08033f;
    public static final int drarevel_video_state_pause = 0x7f080340;

    private drawable() {}
  }

  public static final class id {
    public static final int continue_play = 0x7f0900f9;
    public static final int ctrl_duration = 0x7f090108;
    public static final int ctrl_next = 0x7f090109;
    public static final int ctrl_playback = 0x7f09010a;
    public static final int ctrl_position = 0x7f09010b;
    public static final int ctrl_progress = 0x7f09010c;
    public static final int ctrl_scale = 0x7f09010e;
    public static final int exo_artwork = 0x7f09014b;
    public static final int fill = 0x7f090152;
    public static final int fit = 0x7f09015a;
    public static final int fixed_fill = 0x7f090160;
    public static final int fixed_height = 0x7f090161;
    public static final int fixed_width = 0x7f090162;
    public static final int movie_video_error_retry = 0x7f09027b;
    public static final int movie_video_error_txt = 0x7f09027c;
    public static final int movie_video_frame = 0x7f09027d;
    public static final int movie_video_layer_cellular = 0x7f09027e;
    public static final int movie_video_layer_ctrl = 0x7f09027f;
    public static final int movie_video_layer_error = 0x7f090280;
    public static final int movie_video_layer_loading = 0x7f090281;
    public static final int movie_video_layer_pause = 0x7f090282;
    public static final int movie_video_layer_top = 0x7f090283;
    public static final int movie_video_loading_progressbar = 0x7f090284;
    public static final int movie_video_loading_txt = 0x7f090285;
    public static final int movie_video_pause_view = 0x7f090286;
    public static final int movie_video_shutter = 0x7f090287;
    public static final int movie_video_subtitles = 0x7f090288;
    public static final int movie_video_suspend_middle = 0x7f090289;
    public static final int size = 0x7f0903d6;

    private id() {}
  }

  public static final class layout {
    public static final int drarevel_video_ctrl_view = 0x7f0b0109;
    public static final int drarevel_video_layer_cellular_warn = 0x7f0b010a;
    public static final int drarevel_video_layer_error = 0x7f0b010b;
    public static final int drarevel_video_layer_loading = 0x7f0b010c;
    public static final int drarevel_video_layer_pause = 0x7f0b010d;
    public static final int drarevel_video_player_inner = 0x7f0b010e;

    private layout() {}
  }

  public static final class string {
    public static final int drarevel_video_load_txt = 0x7f0f012f;
    public static final int drarevel_video_network_cellular = 0x7f0f0130;
    public static final int drarevel_video_network_error = 0x7f0f0131;
    public static final int drarevel_video_not_wifi_alert = 0x7f0f0132;
    public static final int drarevel_video_not_wifi_alert_size = 0x7f0f0133;
    public static final int drarevel_video_play_continue = 0x7f0f0134;

    private string() {}
  }

  public static final class style {
    public static final int drarevel_video_cellular_warn_size = 0x7f1001ff;
    public static final int drarevel_video_progress = 0x7f100200;

    private style() {}
  }

  public static final class styleable {
    public static final int[] drarevel_video_VideoAspectRatio = { 0x7f04019f };
    public static final int drarevel_video_VideoAspectRatio_drarevel_video_resize_mode = 0;
    public static final int[] drarevel_video_VideoPlayerView = { 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a1, 0x7f0401a2 };
    public static final int drarevel_video_VideoPlayerView_drarevel_video_cellular_alert = 0;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_ctrl_timeout = 1;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_layers = 2;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_orientation_sensible = 3;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_resize_mode = 4;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_surface_gravity = 5;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_use_default_fullscreen = 6;
    public static final int drarevel_video_VideoPlayerView_drarevel_video_volume = 7;

    private styleable() {}
  }
}
