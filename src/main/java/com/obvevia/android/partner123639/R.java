package com.obvevia.android.partner123639;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int rotate=0x7f040001;
        public static final int scale=0x7f040002;
        public static final int slide_up=0x7f040003;
    }
    public static final class array {
        public static final int alarm_values=0x7f060003;
        public static final int battery_values=0x7f060002;
        public static final int bitrate_values=0x7f060001;
        public static final int encoding_values=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int clear=0x7f070002;
        public static final int dark_goldenrot_1=0x7f070013;
        public static final int deepskyblue2=0x7f070014;
        public static final int deepskyblue6=0x7f070015;
        public static final int default_background=0x7f070016;
        public static final int goldenrot_1=0x7f070012;
        public static final int gray_1=0x7f070007;
        public static final int gray_2=0x7f070008;
        public static final int gray_3=0x7f070009;
        public static final int gray_4=0x7f07000a;
        public static final int gray_5=0x7f07000b;
        public static final int gray_6=0x7f07000c;
        public static final int gray_7=0x7f07000d;
        public static final int gray_8=0x7f07000e;
        public static final int red=0x7f070004;
        public static final int red_1=0x7f07000f;
        public static final int translucent_black=0x7f070006;
        public static final int transparent=0x7f070005;
        public static final int ultra_light_gray=0x7f070003;
        public static final int white=0x7f070000;
        public static final int yellow_1=0x7f070011;
        public static final int yellow_2=0x7f070010;
    }
    public static final class dimen {
        public static final int ad_view_height=0x7f090003;
        public static final int ad_view_width=0x7f090002;
        public static final int bar_button_margin=0x7f090001;
        public static final int bar_button_size=0x7f090000;
        public static final int checkbox_size=0x7f09000a;
        public static final int license_message_font_size=0x7f090004;
        public static final int license_message_margin=0x7f090005;
        public static final int song_tag_font_size=0x7f090008;
        public static final int song_tag_margin=0x7f090009;
        public static final int song_title_font_size=0x7f090006;
        public static final int song_title_margin=0x7f090007;
        public static final int spinner_font_size=0x7f09000b;
    }
    public static final class drawable {
        public static final int alarm_notification_icon=0x7f020000;
        public static final int background_logo=0x7f020001;
        public static final int button_black_pause=0x7f020002;
        public static final int button_black_play=0x7f020003;
        public static final int button_black_stop=0x7f020004;
        public static final int button_blue_pause=0x7f020005;
        public static final int button_blue_play=0x7f020006;
        public static final int button_blue_stop=0x7f020007;
        public static final int button_facebook=0x7f020008;
        public static final int button_grey_pause=0x7f020009;
        public static final int button_grey_play=0x7f02000a;
        public static final int button_grey_stop=0x7f02000b;
        public static final int button_light_blue=0x7f02000c;
        public static final int button_pause=0x7f02000d;
        public static final int button_play=0x7f02000e;
        public static final int button_refresh=0x7f02000f;
        public static final int button_stop=0x7f020010;
        public static final int button_twitter=0x7f020011;
        public static final int button_web=0x7f020012;
        public static final int facebook=0x7f020013;
        public static final int facebook_focused=0x7f020014;
        public static final int facebook_pressed=0x7f020015;
        public static final int gnome_emblem_web=0x7f020016;
        public static final int gnome_web_browser=0x7f020017;
        public static final int gnome_web_calendar=0x7f020018;
        public static final int ic_launcher=0x7f020019;
        public static final int list_divider=0x7f02001a;
        public static final int playing_notification_icon=0x7f02001b;
        public static final int playing_notification_icon_test=0x7f02001c;
        public static final int powered_by_sc_bar=0x7f02001d;
        public static final int rectangle_rounded=0x7f02001e;
        public static final int refresh=0x7f02001f;
        public static final int refresh_blue=0x7f020020;
        public static final int refresh_green=0x7f020021;
        public static final int refresh_yellow=0x7f020022;
        public static final int scbolt=0x7f020023;
        public static final int selector_tag=0x7f020024;
        public static final int shoutcast_logo=0x7f020025;
        public static final int shoutcast_logo_small=0x7f020026;
        public static final int shoutcast_logo_small_disabled=0x7f020027;
        public static final int sleep_notification_icon=0x7f020028;
        public static final int station_textview_selector=0x7f020029;
        public static final int tag_cancel=0x7f02002a;
        public static final int tag_green=0x7f02002b;
        public static final int tag_grey=0x7f02002c;
        public static final int twitter=0x7f02002d;
        public static final int twitter_focused=0x7f02002e;
        public static final int twitter_pressed=0x7f02002f;
        public static final int white_divider=0x7f020030;
    }
    public static final class id {
        public static final int background_image=0x7f0b0013;
        public static final int banner_adview=0x7f0b0009;
        public static final int bar_buttons_layout=0x7f0b0000;
        public static final int bottom_layout=0x7f0b0014;
        public static final int facebook=0x7f0b0007;
        public static final int licenseMessage=0x7f0b000a;
        public static final int pause=0x7f0b0002;
        public static final int play=0x7f0b0001;
        public static final int progress_bar=0x7f0b0003;
        public static final int refresh=0x7f0b0010;
        public static final int single_station_name=0x7f0b0012;
        public static final int song_and_tag_layout=0x7f0b000b;
        public static final int song_title=0x7f0b000e;
        public static final int spinner_item_view=0x7f0b0008;
        public static final int station_spinner=0x7f0b0011;
        public static final int stop=0x7f0b0004;
        public static final int tags_checkbox=0x7f0b000d;
        public static final int tags_layout=0x7f0b000c;
        public static final int top_layout=0x7f0b000f;
        public static final int twitter=0x7f0b0006;
        public static final int web=0x7f0b0005;
    }
    public static final class layout {
        public static final int bar_buttons_layout=0x7f030000;
        public static final int elipsized_spinner_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class raw {
        public static final int alarm_clock=0x7f050000;
    }
    public static final class string {
        public static final int alarm_is_off=0x7f080015;
        public static final int alarm_is_on=0x7f080016;
        public static final int app_description=0x7f080006;
        public static final int app_manufacturer=0x7f080003;
        public static final int app_manufacturer_url=0x7f080005;
        public static final int app_name=0x7f080000;
        public static final int app_name_w_trade_mark=0x7f080001;
        public static final int app_support_email=0x7f080007;
        public static final int app_url=0x7f080002;
        public static final int bad_key=0x7f08001d;
        public static final int can_not_add_more_favorites=0x7f08001b;
        public static final int can_not_get_partner_data=0x7f08001c;
        public static final int click_to_edit_alarm=0x7f080017;
        public static final int click_to_manage_timer=0x7f08001a;
        public static final int communication_err_cant_load_data=0x7f080023;
        public static final int expired_license=0x7f080026;
        public static final int help_url=0x7f080004;
        public static final int is_playing=0x7f08000f;
        public static final int licensed_by=0x7f080025;
        public static final int loading_please_wait=0x7f080014;
        public static final int missing_parameters=0x7f08001e;
        public static final int no=0x7f08000d;
        public static final int non_valid_partner=0x7f080021;
        public static final int ok=0x7f080009;
        public static final int old_api=0x7f08001f;
        public static final int paused=0x7f080013;
        public static final int playing=0x7f080011;
        public static final int refreshing_radio_data=0x7f080022;
        public static final int select_program=0x7f08000e;
        public static final int select_station=0x7f080028;
        public static final int select_stream=0x7f080029;
        public static final int sleep_timer_off=0x7f080019;
        public static final int sleep_timer_on=0x7f080018;
        public static final int song_tags=0x7f080027;
        public static final int stopped=0x7f080012;
        public static final int technical_error=0x7f08000a;
        public static final int tel=0x7f080008;
        public static final int tuning=0x7f080010;
        public static final int under_maintenance=0x7f080020;
        public static final int version=0x7f08000b;
        public static final int would_you_like_to_try_again=0x7f080024;
        public static final int yes=0x7f08000c;
    }
    public static final class style {
        public static final int BarButton=0x7f0a0000;
        public static final int BarButtonLayout=0x7f0a0001;
        public static final int LicenseMessage=0x7f0a0002;
        public static final int SongTag=0x7f0a0004;
        public static final int SongTitle=0x7f0a0003;
        public static final int SpinnerItem=0x7f0a0005;
        public static final int SpinnerItem_White=0x7f0a0006;
    }
}
