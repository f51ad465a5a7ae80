package com.telvivan.magicmagnifier1;

public final class R {

    public static final class attr {
        public static final int adSize = 2130837504;
        public static final int adSizes = 2130837505;
        public static final int adUnitId = 2130837506;
    }

    public static final class color {
        public static final int colorAccent = 2130903040;
        public static final int colorPrimary = 2130903041;
        public static final int colorPrimaryDark = 2130903042;
    }

    public static final class dimen {
        public static final int image_button_border = 2130968576;
    }

    public static final class drawable {
        public static final int browse_left = 2131034113;
        public static final int browse_right = 2131034114;
        public static final int camera = 2131034115;
        public static final int color_processors = 2131034116;
        public static final int delete = 2131034117;
        public static final int envelope = 2131034118;
        public static final int exclamation = 2131034119;
        public static final int exposure_compensation_thumb_bar = 2131034120;
        public static final int external = 2131034121;
        public static final int five_stars = 2131034122;
        public static final int freeze = 2131034123;
        public static final int freeze_button_background = 2131034124;
        public static final int gallery = 2131034125;
        public static final int gallery_button_background = 2131034126;
        public static final int gesture_control = 2131034127;
        public static final int gestures_magnification_control = 2131034128;
        public static final int gestures_zoom_control = 2131034129;
        public static final int grayscale = 2131034130;
        public static final int ic_launcher_background = 2131034131;
        public static final int ic_launcher_foreground = 2131034132;
        public static final int image_button_background = 2131034133;
        public static final int info_misc = 2131034134;
        public static final int lamp = 2131034135;
        public static final int left = 2131034136;
        public static final int loupe = 2131034137;
        public static final int loupe_distortion = 2131034138;
        public static final int loupe_normal = 2131034139;
        public static final int loupes = 2131034140;
        public static final int magnification_thumb_bar = 2131034141;
        public static final int menu_info_settings = 2131034142;
        public static final int misc = 2131034143;
        public static final int misc_button_background = 2131034144;
        public static final int more_apps = 2131034145;
        public static final int negative = 2131034146;
        public static final int pattern_amlifier = 2131034147;
        public static final int positive = 2131034148;
        public static final int right_menu = 2131034149;
        public static final int rotate = 2131034150;
        public static final int save = 2131034151;
        public static final int settings_misc = 2131034152;
        public static final int share = 2131034153;
        public static final int share_app = 2131034154;
        public static final int show = 2131034155;
        public static final int show_ads_checkbox = 2131034156;
        public static final int skip_ads = 2131034157;
        public static final int smiley = 2131034158;
        public static final int snowflake = 2131034159;
        public static final int star = 2131034160;
        public static final int trash = 2131034161;
        public static final int trash_open = 2131034162;
        public static final int zoom_thumb_bar = 2131034163;
    }

    public static final class id {
        public static final int ad_view = 2131099648;
        public static final int aperture_bar = 2131099649;
        public static final int aperture_bar_frame = 2131099650;
        public static final int background_radio = 2131099651;
        public static final int brigh_screen = 2131099652;
        public static final int browse_left_button = 2131099653;
        public static final int browse_right_button = 2131099654;
        public static final int button_cancel = 2131099655;
        public static final int button_close_the_app = 2131099656;
        public static final int button_do_not_close_the_app = 2131099657;
        public static final int button_do_not_show = 2131099658;
        public static final int button_uninstall = 2131099659;
        public static final int camera_button = 2131099660;
        public static final int color_button = 2131099661;
        public static final int custom_focus_area = 2131099662;
        public static final int custom_focus_area_bar = 2131099663;
        public static final int custom_focus_area_text = 2131099664;
        public static final int dialog_gestures_icon = 2131099665;
        public static final int dialog_gestures_message = 2131099666;
        public static final int distortion_extent_bar = 2131099667;
        public static final int focus_continuously_radio = 2131099668;
        public static final int focus_group = 2131099669;
        public static final int focus_radio = 2131099670;
        public static final int focus_tapping_radio = 2131099671;
        public static final int freeze_button = 2131099672;
        public static final int freeze_delay_bar = 2131099673;
        public static final int freeze_when_in_focus = 2131099674;
        public static final int gallery_button = 2131099675;
        public static final int gallery_buttons = 2131099676;
        public static final int gallery_exit_button = 2131099677;
        public static final int gallery_external_button = 2131099678;
        public static final int gallery_space = 2131099679;
        public static final int gallery_trash_button = 2131099680;
        public static final int gallery_view = 2131099681;
        public static final int gray_background_radio = 2131099682;
        public static final int info_aperture = 2131099683;
        public static final int info_flip_left = 2131099684;
        public static final int info_flip_right = 2131099685;
        public static final int info_gallery = 2131099686;
        public static final int info_lamp = 2131099687;
        public static final int info_pick_external = 2131099688;
        public static final int info_save = 2131099689;
        public static final int info_share = 2131099690;
        public static final int info_trash = 2131099691;
        public static final int info_zoom = 2131099692;
        public static final int keep_camera_on_when_not_shown = 2131099693;
        public static final int lamp_button = 2131099694;
        public static final int lamp_space = 2131099695;
        public static final int loupe_button = 2131099696;
        public static final int magnification_bar = 2131099697;
        public static final int magnification_bar_frame = 2131099698;
        public static final int menu_button = 2131099699;
        public static final int menu_info_button = 2131099700;
        public static final int menu_info_view = 2131099701;
        public static final int menu_misc_button = 2131099702;
        public static final int menu_misc_view = 2131099703;
        public static final int menu_settings_button = 2131099704;
        public static final int menu_settings_view = 2131099705;
        public static final int misc_view = 2131099706;
        public static final int original_background_radio = 2131099707;
        public static final int picture_text = 2131099708;
        public static final int rotate_button = 2131099709;
        public static final int rotate_space = 2131099710;
        public static final int save_button = 2131099711;
        public static final int scene = 2131099712;
        public static final int share_button = 2131099713;
        public static final int show_button = 2131099714;
        public static final int show_rotate_button_box = 2131099715;
        public static final int show_space = 2131099716;
        public static final int sound_effects = 2131099717;
        public static final int sound_volume_bar = 2131099718;
        public static final int sound_volume_text = 2131099719;
        public static final int tapping_group = 2131099720;
        public static final int trash_button = 2131099721;
        public static final int use_device_menu_key = 2131099722;
        public static final int use_device_zoom = 2131099723;
    }

    public static final class integer {
        public static final int animation_duration = 2131165184;
        public static final int google_play_services_version = 2131165185;
    }

    public static final class layout {
        public static final int activity_main = 2131230720;
        public static final int delete = 2131230721;
        public static final int dialog_distortion = 2131230722;
        public static final int dialog_finish = 2131230723;
        public static final int dialog_gestures = 2131230724;
        public static final int dialog_low_precision = 2131230725;
        public static final int dialog_no_camera = 2131230726;
        public static final int dialog_no_opengl_camera = 2131230727;
        public static final int dialog_pattern_amplifier = 2131230728;
        public static final int gallery = 2131230729;
        public static final int menu = 2131230730;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131296256;
        public static final int ic_launcher_round = 2131296257;
    }

    public static final class raw {
        public static final int focus_fail_chirp = 2131361792;
        public static final int focus_success = 2131361793;
        public static final int screen_vs = 2131361794;
        public static final int source_ps = 2131361795;
    }

    public static final class string {
        public static final int adUnitId = 2131427328;
        public static final int adUnitIdTest = 2131427329;
        public static final int app_name = 2131427330;
        public static final int bright_screen = 2131427331;
        public static final int cancel = 2131427332;
        public static final int cannot_share = 2131427333;
        public static final int close_the_app = 2131427334;
        public static final int common_google_play_services_unknown_issue = 2131427335;
        public static final int custom_focus_area = 2131427336;
        public static final int custom_focus_area_size = 2131427337;
        public static final int dialog_distortion_message = 2131427338;
        public static final int dialog_distortion_title = 2131427339;
        public static final int distortion_extent = 2131427340;
        public static final int do_not_close_the_app = 2131427341;
        public static final int do_not_show = 2131427342;
        public static final int do_you_want_to_close_the_app = 2131427343;
        public static final int exposure_compensation = 2131427344;
        public static final int external = 2131427345;
        public static final int filter = 2131427346;
        public static final int flip_left = 2131427347;
        public static final int flip_right = 2131427348;
        public static final int focus_continuous = 2131427349;
        public static final int focus_tapping = 2131427350;
        public static final int focus_title = 2131427351;
        public static final int freeze = 2131427352;
        public static final int freeze_delay = 2131427353;
        public static final int freeze_when_in_focus = 2131427354;
        public static final int gallery = 2131427355;
        public static final int gesture_control_init_message = 2131427356;
        public static final int gesture_zoom_control_init_message = 2131427357;
        public static final int gestures = 2131427358;
        public static final int gray_background = 2131427359;
        public static final int keep_camera_on_when_not_shown = 2131427360;
        public static final int lamp = 2131427361;
        public static final int loupe = 2131427362;
        public static final int loupe_distorting_surrounding = 2131427363;
        public static final int loupe_title = 2131427364;
        public static final int magnification = 2131427365;
        public static final int menu = 2131427366;
        public static final int no_camera_message = 2131427367;
        public static final int no_camera_title = 2131427368;
        public static final int opengl_camera_message = 2131427369;
        public static final int opengl_camera_title = 2131427370;
        public static final int original_background = 2131427371;
        public static final int other_settings_title = 2131427372;
        public static final int pattern_amplifier = 2131427373;
        public static final int pattern_amplifier_dialog = 2131427374;
        public static final int pattern_amplifier_init_message = 2131427375;
        public static final int pattern_amplifier_title = 2131427376;
        public static final int precision_message = 2131427377;
        public static final int precision_title = 2131427378;
        public static final int rotate = 2131427379;
        public static final int s1 = 2131427380;
        public static final int s2 = 2131427381;
        public static final int s3 = 2131427382;
        public static final int s4 = 2131427383;
        public static final int s5 = 2131427384;
        public static final int s6 = 2131427385;
        public static final int s7 = 2131427386;
        public static final int save_image = 2131427387;
        public static final int send_email = 2131427388;
        public static final int send_email_title = 2131427389;
        public static final int share_app = 2131427390;
        public static final int share_app_title = 2131427391;
        public static final int share_image = 2131427392;
        public static final int share_no_store = 2131427393;
        public static final int share_title = 2131427394;
        public static final int show = 2131427395;
        public static final int show_rotation_button = 2131427396;
        public static final int sound = 2131427397;
        public static final int sound_volume = 2131427398;
        public static final int trash = 2131427399;
        public static final int uninstall_the_app = 2131427400;
        public static final int use_device_menu_key = 2131427401;
        public static final int use_zoom = 2131427402;
        public static final int zoom = 2131427403;
    }

    public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int CenterAnimation = 2131492865;
        public static final int LeftAnimation = 2131492866;
        public static final int RightAnimation = 2131492867;
        public static final int Theme_IAPTheme = 2131492868;
        public static final int image_button_style = 2131492869;
        public static final int space_style = 2131492870;
        public static final int text = 2131492871;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130837504, 2130837505, 2130837506};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
}
