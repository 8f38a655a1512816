package com.renrevex.androidlib;

public final class R {
    public static final class anim {
        public static final int renrevex_common_left_in = 2130771990;
        public static final int renrevex_common_right_out = 2130771991;
        public static final int lftcamera_focusview_show = 2130772004;
        public static final int lftcamera_image_animation = 2130772005;

        private anim() {
        }
    }

    public static final class array {
        public static final int flash_entries = 2130903044;
        public static final int flash_icons = 2130903045;
        public static final int flash_values = 2130903046;
        public static final int focus_mode_entries = 2130903047;
        public static final int focus_mode_icons = 2130903048;
        public static final int focus_mode_values = 2130903049;
        public static final int preference_burst_interval_entries = 2130903056;
        public static final int preference_burst_interval_values = 2130903057;
        public static final int preference_burst_mode_entries = 2130903058;
        public static final int preference_burst_mode_values = 2130903059;
        public static final int preference_grid_entries = 2130903060;
        public static final int preference_grid_values = 2130903061;
        public static final int preference_preview_size_entries = 2130903062;
        public static final int preference_preview_size_values = 2130903063;
        public static final int preference_record_audio_src_entries = 2130903064;
        public static final int preference_record_audio_src_values = 2130903065;
        public static final int preference_timer_entries = 2130903066;
        public static final int preference_timer_values = 2130903067;
        public static final int preference_ui_placement_entries = 2130903068;
        public static final int preference_ui_placement_values = 2130903069;
        public static final int preference_volume_keys_entries = 2130903070;
        public static final int preference_volume_keys_values = 2130903071;

        private array() {
        }
    }

    public static final class attr {
        public static final int animat_id = 2130968619;
        public static final int aspectRatioX = 2130968622;
        public static final int aspectRatioY = 2130968623;
        public static final int fixAspectRatio = 2130968809;
        public static final int focus_fail_id = 2130968815;
        public static final int focus_focusing_id = 2130968816;
        public static final int focus_success_id = 2130968817;
        public static final int guidelines = 2130968833;
        public static final int imageResource = 2130968851;

        private attr() {
        }
    }

    public static final class color {
        public static final int daoxuehaolib_black = 2131099937;
        public static final int daoxuehaolib_bottom_bk = 2131099938;
        public static final int daoxuehaolib_edittext_hint_color = 2131099939;
        public static final int daoxuehaolib_main_bk = 2131099940;
        public static final int daoxuehaolib_main_text = 2131099941;
        public static final int daoxuehaolib_main_text_press = 2131099942;
        public static final int daoxuehaolib_main_white = 2131099943;
        public static final int dxh_reg_contents_text = 2131099961;
        public static final int dxh_reg_encode_view = 2131099962;
        public static final int dxh_reg_possible_result_points = 2131099963;
        public static final int dxh_reg_result_minor_text = 2131099964;
        public static final int dxh_reg_result_points = 2131099965;
        public static final int dxh_reg_result_text = 2131099966;
        public static final int dxh_reg_result_view = 2131099967;
        public static final int dxh_reg_status_text = 2131099968;
        public static final int dxh_reg_transparent = 2131099969;
        public static final int dxh_reg_viewfinder_laser = 2131099970;
        public static final int dxh_reg_viewfinder_mask = 2131099971;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dxh_reg_activity_horizontal_margin = 2131165410;
        public static final int dxh_reg_activity_vertical_margin = 2131165411;
        public static final int dxh_reg_half_padding = 2131165412;
        public static final int dxh_reg_standard_padding = 2131165413;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int daoxuehaolib_btn_back_top = 2131230921;
        public static final int daoxuehaolib_btn_close_top = 2131230922;
        public static final int daoxuehaolib_btn_go_bg = 2131230923;
        public static final int daoxuehaolib_btn_hall_camera = 2131230924;
        public static final int daoxuehaolib_btn_new_back_top01 = 2131230925;
        public static final int daoxuehaolib_btn_new_back_top02 = 2131230926;
        public static final int daoxuehaolib_btn_new_close_top01 = 2131230927;
        public static final int daoxuehaolib_btn_new_close_top02 = 2131230928;
        public static final int daoxuehaolib_btn_voice_go_bg = 2131230929;
        public static final int daoxuehaolib_color_cursor = 2131230930;
        public static final int daoxuehaolib_dxh_input_bg = 2131230931;
        public static final int daoxuehaolib_hall_camera = 2131230932;
        public static final int daoxuehaolib_hall_camera_down = 2131230933;
        public static final int daoxuehaolib_img_scan_dxh = 2131230934;
        public static final int daoxuehaolib_img_scan_dxh_down = 2131230935;
        public static final int daoxuehaolib_layout_sacn_dxh = 2131230936;
        public static final int daoxuehaolib_logo = 2131230937;
        public static final int daoxuehaolib_main_circle_bg_half = 2131230938;
        public static final int daoxuehaolib_paita_rect_blue_bg = 2131230939;
        public static final int daoxuehaolib_paita_selector_text = 2131230940;
        public static final int daoxuehaolib_paita_selector_text_top_right = 2131230941;
        public static final int daoxuehaolib_rect_white_bg_editext = 2131230942;
        public static final int daoxuehaolib_sel_download = 2131230943;
        public static final int daoxuehaolib_sel_dxh_go_bk = 2131230944;
        public static final int daoxuehaolib_sel_dxh_go_text = 2131230945;
        public static final int daoxuehaolib_selector_text = 2131230946;
        public static final int daoxuehaolib_spinner_fly = 2131230947;
        public static final int daoxuehaolib_top_bg_lesspadding = 2131230948;
        public static final int dxh_reg_flf = 2131230963;
        public static final int dxh_reg_flg = 2131230964;
        public static final int dxh_reg_flj = 2131230965;
        public static final int dxh_reg_flk = 2131230966;
        public static final int dxh_reg_mall_btn_new_back_top01 = 2131230967;
        public static final int dxh_reg_mall_btn_new_back_top02 = 2131230968;
        public static final int dxh_reg_qrcode_bg_blue_white = 2131230969;
        public static final int dxh_reg_qrcode_btn_back_top_sel = 2131230970;
        public static final int dxh_reg_qrcode_button_check_shape = 2131230971;
        public static final int dxh_reg_qrcode_button_shape = 2131230972;
        public static final int dxh_reg_qrcode_scan_line = 2131230973;
        public static final int dxh_reg_qrcode_top_bg_lesspadding_shape = 2131230974;
        public static final int dxh_reg_qrcode_txt_light_sel = 2131230975;
        public static final int dxh_reg_qrcode_txt_pic_sel = 2131230976;
        public static final int dxh_reg_qrcode_txt_show_onclick_sel = 2131230977;
        public static final int lftcamera_camera_close_dn = 2131231126;
        public static final int lftcamera_camera_close_up = 2131231127;
        public static final int lftcamera_crop_rect = 2131231128;
        public static final int lftcamera_cutting_close = 2131231129;
        public static final int lftcamera_cutting_close_dn = 2131231130;
        public static final int lftcamera_cutting_rotate = 2131231131;
        public static final int lftcamera_cutting_rotate_dn = 2131231132;
        public static final int lftcamera_cutting_sure = 2131231133;
        public static final int lftcamera_cutting_sure_dn = 2131231134;
        public static final int lftcamera_flash_off = 2131231135;
        public static final int lftcamera_flash_torch = 2131231136;
        public static final int lftcamera_focus_focus_failed = 2131231137;
        public static final int lftcamera_focus_focused = 2131231138;
        public static final int lftcamera_focus_focusing = 2131231139;
        public static final int lftcamera_fork = 2131231140;
        public static final int lftcamera_hand = 2131231141;
        public static final int lftcamera_phone_camera = 2131231142;
        public static final int lftcamera_photo_dn = 2131231143;
        public static final int lftcamera_photo_hint = 2131231144;
        public static final int lftcamera_photo_up = 2131231145;
        public static final int lftcamera_round1 = 2131231146;
        public static final int lftcamera_round2 = 2131231147;
        public static final int lftcamera_round3 = 2131231148;
        public static final int lftcamera_select_btn_camare_close = 2131231149;
        public static final int lftcamera_select_btn_camare_photo = 2131231150;
        public static final int lftcamera_select_btn_cutting_close = 2131231151;
        public static final int lftcamera_select_btn_cutting_rotate = 2131231152;
        public static final int lftcamera_select_btn_cutting_sure = 2131231153;
        public static final int lftcamera_select_btn_take_photo = 2131231154;
        public static final int lftcamera_shape_hint_dialog = 2131231155;
        public static final int lftcamera_take_photo_dn = 2131231156;
        public static final int lftcamera_take_photo_up = 2131231157;
        public static final int lftcamera_textview_hor = 2131231158;
        public static final int spinner_fly0001 = 2131231571;
        public static final int spinner_fly0002 = 2131231572;
        public static final int spinner_fly0003 = 2131231573;
        public static final int spinner_fly0004 = 2131231574;
        public static final int spinner_fly0005 = 2131231575;
        public static final int spinner_fly0006 = 2131231576;
        public static final int spinner_fly0007 = 2131231577;
        public static final int spinner_fly0008 = 2131231578;
        public static final int spinner_fly0009 = 2131231579;
        public static final int spinner_fly0010 = 2131231580;
        public static final int spinner_fly0011 = 2131231581;
        public static final int spinner_fly0012 = 2131231582;
        public static final int spinner_fly0013 = 2131231583;
        public static final int spinner_fly0014 = 2131231584;
        public static final int spinner_fly0015 = 2131231585;
        public static final int spinner_fly0016 = 2131231586;
        public static final int spinner_fly0017 = 2131231587;
        public static final int spinner_fly0018 = 2131231588;
        public static final int spinner_fly0019 = 2131231589;
        public static final int spinner_fly0020 = 2131231590;
        public static final int spinner_fly0021 = 2131231591;
        public static final int spinner_fly0022 = 2131231592;
        public static final int spinner_fly0023 = 2131231593;
        public static final int spinner_fly0024 = 2131231594;
        public static final int youxue_renrevex_btn_cream_n = 2131231666;
        public static final int youxue_renrevex_btn_cream_p = 2131231667;
        public static final int youxue_renrevex_icon_bg = 2131231668;
        public static final int yx_dxh_crame_selector = 2131231777;
        public static final int yx_dxh_input_bg_shape = 2131231778;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Button_crop = 2131296260;
        public static final int Button_quxiao = 2131296261;
        public static final int Button_rotate = 2131296262;
        public static final int CropImageView = 2131296264;
        public static final int CropOverlayView = 2131296265;
        public static final int ImageView_image = 2131296267;
        public static final int NoteCropImageView = 2131296269;
        public static final int btn_back = 2131296498;
        public static final int btn_camera = 2131296499;
        public static final int btn_close = 2131296502;
        public static final int btn_crop = 2131296504;
        public static final int btn_go = 2131296505;
        public static final int btn_ocr = 2131296510;
        public static final int btn_photo_sure = 2131296511;
        public static final int btn_query = 2131296514;
        public static final int btn_recapture = 2131296515;
        public static final int btn_roate = 2131296519;
        public static final int btn_start = 2131296521;
        public static final int btn_upload = 2131296523;
        public static final int croppedImageView = 2131297120;
        public static final int daoxuehaolib_activity_bottom = 2131297126;
        public static final int daoxuehaolib_activity_main_custom = 2131297127;
        public static final int daoxuehaolib_activity_main_root = 2131297128;
        public static final int daoxuehaolib_activity_mid = 2131297129;
        public static final int daoxuehaolib_btn_confirm = 2131297130;
        public static final int daoxuehaolib_dxh_input = 2131297131;
        public static final int daoxuehaolib_dxh_input_bottom = 2131297132;
        public static final int daoxuehaolib_dxhdlg_btncancle = 2131297133;
        public static final int daoxuehaolib_dxhdlg_btnsure = 2131297134;
        public static final int daoxuehaolib_dxhdlg_txtcontent = 2131297135;
        public static final int daoxuehaolib_dxhwebview = 2131297136;
        public static final int daoxuehaolib_dxhwebview_helper = 2131297137;
        public static final int daoxuehaolib_input_area = 2131297138;
        public static final int daoxuehaolib_main_et_dxh = 2131297139;
        public static final int dxh_reg_decode = 2131297171;
        public static final int dxh_reg_decode_failed = 2131297172;
        public static final int dxh_reg_decode_succeeded = 2131297173;
        public static final int dxh_reg_launch_product_query = 2131297174;
        public static final int dxh_reg_quit = 2131297175;
        public static final int dxh_reg_restart_preview = 2131297176;
        public static final int dxh_reg_return_scan_result = 2131297177;
        public static final int flash = 2131297232;
        public static final int focusImageView = 2131297236;
        public static final int image = 2131297382;
        public static final int imageView = 2131297383;
        public static final int img_behind = 2131297392;
        public static final int img_front = 2131297393;
        public static final int img_preview = 2131297396;
        public static final int img_preview_fake = 2131297397;
        public static final int img_top_back = 2131297400;
        public static final int iv_hand = 2131297433;
        public static final int iv_scan = 2131297436;
        public static final int iv_screenshot = 2131297437;
        public static final int layout_show = 2131297487;
        public static final int layout_top = 2131297496;
        public static final int lftcamera_preview = 2131297511;
        public static final int ll_main = 2131297525;
        public static final int ll_screenshot = 2131297531;
        public static final int ll_scroll_root = 2131297532;
        public static final int message = 2131297566;
        public static final int mylayout = 2131297599;
        public static final int off = 2131297619;
        public static final int on = 2131297621;
        public static final int onTouch = 2131297622;
        public static final int preview_view = 2131297665;
        public static final int rl_controll = 2131297867;
        public static final int rl_titlebar = 2131297879;
        public static final int spinnerImageView = 2131297977;
        public static final int sv_main = 2131298001;
        public static final int text_help = 2131298028;
        public static final int text_title = 2131298031;
        public static final int text_top = 2131298032;
        public static final int tv_bottom_hint = 2131298102;
        public static final int tv_first = 2131298106;
        public static final int tv_hor_hint = 2131298107;
        public static final int tv_ocrresult = 2131298123;
        public static final int tv_total = 2131298156;
        public static final int txt_copy = 2131298164;
        public static final int txt_light = 2131298166;
        public static final int txt_link = 2131298167;
        public static final int txt_null = 2131298171;
        public static final int txt_qr_code_picture = 2131298172;
        public static final int txt_right = 2131298173;
        public static final int txt_share = 2131298174;
        public static final int txt_show = 2131298175;
        public static final int txt_tit = 2131298176;
        public static final int txt_top_back = 2131298178;
        public static final int txt_what = 2131298179;
        public static final int viewfinder_view = 2131298241;
        public static final int vs_iv_screenshot = 2131298249;
        public static final int web_detail = 2131298303;
        public static final int web_search = 2131298304;

        private id() {
        }
    }

    public static final class layout {
        public static final int daoxuehaolib_activity_bottom = 2131427507;
        public static final int daoxuehaolib_activity_helper = 2131427508;
        public static final int daoxuehaolib_activity_main = 2131427509;
        public static final int daoxuehaolib_activity_mid = 2131427510;
        public static final int daoxuehaolib_activity_preview = 2131427511;
        public static final int daoxuehaolib_activity_query = 2131427512;
        public static final int daoxuehaolib_activity_snapshotresearch = 2131427513;
        public static final int daoxuehaolib_activity_test = 2131427514;
        public static final int daoxuehaolib_activity_title = 2131427515;
        public static final int daoxuehaolib_dxhdlg = 2131427516;
        public static final int daoxuehaolib_progress_custom = 2131427517;
        public static final int dxh_reg_qicode_activity_main = 2131427541;
        public static final int dxh_reg_qrcode_activity_show = 2131427542;
        public static final int dxh_reg_qrcode_build_title = 2131427543;
        public static final int dxhreg_activity_capture = 2131427544;
        public static final int dxhreg_bottom_title = 2131427545;
        public static final int lftcamare_corper_activity = 2131427613;
        public static final int lftcamare_corperhint_dialog = 2131427614;
        public static final int lftcamare_crop_image_view = 2131427615;
        public static final int lftcamare_main_activity = 2131427616;
        public static final int lftcamare_note_image_crop_activity_land = 2131427617;
        public static final int lftcamare_note_image_crop_activity_port = 2131427618;
        public static final int lftcamare_photohint_dialog = 2131427619;
        public static final int lftcamare_search_activity = 2131427620;
        public static final int lftcamare_vs_screeshot = 2131427621;

        private layout() {
        }
    }

    public static final class raw {
        public static final int dxh_reg_beep = 2131623937;

        private raw() {
        }
    }

    public static final class string {
        public static final int daoxuehaolib_app_name = 2131689562;
        public static final int daoxuehaolib_btn_send = 2131689563;
        public static final int daoxuehaolib_check_dxhdata = 2131689564;
        public static final int daoxuehaolib_check_network = 2131689565;
        public static final int daoxuehaolib_chose_browser = 2131689566;
        public static final int daoxuehaolib_dlg_btn_cancle = 2131689567;
        public static final int daoxuehaolib_dlg_btn_sure = 2131689568;
        public static final int daoxuehaolib_dlg_hint = 2131689569;
        public static final int daoxuehaolib_download_dxh = 2131689570;
        public static final int daoxuehaolib_dxh = 2131689571;
        public static final int daoxuehaolib_dxh_ads = 2131689572;
        public static final int daoxuehaolib_dxh_test_input_hint = 2131689573;
        public static final int daoxuehaolib_forget_hunxiao = 2131689574;
        public static final int daoxuehaolib_forget_permission = 2131689575;
        public static final int daoxuehaolib_have_rest = 2131689576;
        public static final int daoxuehaolib_helper = 2131689577;
        public static final int daoxuehaolib_input_hint = 2131689578;
        public static final int dxh_reg_action_settings = 2131689582;
        public static final int dxh_reg_audio = 2131689583;
        public static final int dxh_reg_audio_playing = 2131689584;
        public static final int dxh_reg_button_cancel = 2131689585;
        public static final int dxh_reg_button_ok = 2131689586;
        public static final int dxh_reg_copy_succeed = 2131689587;
        public static final int dxh_reg_msg_camera_framework_bug = 2131689588;
        public static final int dxh_reg_msg_default_format = 2131689589;
        public static final int dxh_reg_msg_default_meta = 2131689590;
        public static final int dxh_reg_msg_default_time = 2131689591;
        public static final int dxh_reg_msg_default_type = 2131689592;
        public static final int dxh_reg_scan_back = 2131689593;
        public static final int dxh_reg_scan_content = 2131689594;
        public static final int dxh_reg_scan_help = 2131689595;
        public static final int dxh_reg_scan_one = 2131689596;
        public static final int dxh_reg_scan_onecode = 2131689597;
        public static final int dxh_reg_scan_qr = 2131689598;
        public static final int dxh_reg_scan_qrcode = 2131689599;
        public static final int dxh_reg_scan_result = 2131689600;
        public static final int dxh_reg_scan_scan = 2131689601;
        public static final int dxh_reg_text = 2131689602;
        public static final int dxh_reg_url = 2131689603;
        public static final int dxh_reg_video = 2131689604;
        public static final int dxh_reg_video_playing = 2131689605;
        public static final int dxh_reg_visit_url = 2131689606;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755016;
        public static final int AppTheme = 2131755017;
        public static final int Custom_Progress = 2131755191;
        public static final int dxh_reg_TextViewTitle = 2131755444;
        public static final int dxh_reg_Veiw_Null_Height = 2131755445;
        public static final int dxh_reg_WrapView = 2131755446;
        public static final int lftcamera_hint_dialog = 2131755451;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] lftcamera_CropImageView = new int[]{2130968622, 2130968623, 2130968809, 2130968833, 2130968851};
        public static final int lftcamera_CropImageView_aspectRatioX = 0;
        public static final int lftcamera_CropImageView_aspectRatioY = 1;
        public static final int lftcamera_CropImageView_fixAspectRatio = 2;
        public static final int lftcamera_CropImageView_guidelines = 3;
        public static final int lftcamera_CropImageView_imageResource = 4;
        public static final int[] lftcamera_FocusImageView = new int[]{2130968815, 2130968816, 2130968817};
        public static final int lftcamera_FocusImageView_focus_fail_id = 0;
        public static final int lftcamera_FocusImageView_focus_focusing_id = 1;
        public static final int lftcamera_FocusImageView_focus_success_id = 2;
        public static final int[] lftcamera_TempImageView = new int[]{2130968619};
        public static final int lftcamera_TempImageView_animat_id = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int lftcamera_perference_data = 2131886081;

        private xml() {
        }
    }

    private R() {
    }
}
