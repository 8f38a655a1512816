package com.calvodor.live;

public final class R {

	private R() {
	}

	public static final class styleable {
		public static final int[] RKLive_Chat_Attrs = { R.attr.width_scale };
		public static final int RKLive_Chat_Attrs_width_scale = 0;

		private styleable() {
		}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131755016;
		public static final int AppTheme = 2131755017;
		public static final int rklive_chat_btn_style = 2131755467;
		public static final int rklive_chat_listview_divideline_style = 2131755468;
		public static final int rklive_chat_listview_style = 2131755469;
		public static final int rklive_chat_mms_headerphoto_style = 2131755470;
		public static final int rklive_chat_mms_item_style = 2131755471;
		public static final int rklive_chat_mms_name_style = 2131755472;
		public static final int rklive_chat_mms_received_headerphoto_style = 2131755473;
		public static final int rklive_chat_mms_receivename_style = 2131755474;
		public static final int rklive_chat_mms_send_headerphoto_style = 2131755475;
		public static final int rklive_chat_mms_sendname_style = 2131755476;
		public static final int rklive_chat_mms_time_style = 2131755477;
		public static final int rklive_chat_mqtt_error_textview = 2131755478;
		public static final int rklive_chat_page_title_name_style = 2131755479;
		public static final int rklive_chat_page_title_style = 2131755480;
		public static final int rklive_chat_popup_menu_item_text_style = 2131755481;
		public static final int rklive_chat_status_dialog = 2131755482;
		public static final int rklive_chat_style_back = 2131755483;
		public static final int rklive_chat_tab_bnt_style = 2131755484;
		public static final int rklive_chat_ui_bg_style = 2131755485;
		public static final int rklive_chat_viewimage_btn_style = 2131755486;
		public static final int rklive_custom_dialog = 2131755487;

		private style() {
		}
	}

	public static final class string {
		public static final int network_off = 2131689700;
		public static final int rklive_chat = 2131689830;
		public static final int rklive_chat_btn_cancel = 2131689831;
		public static final int rklive_chat_btn_confirm = 2131689832;
		public static final int rklive_chat_btn_return = 2131689833;
		public static final int rklive_chat_btn_save = 2131689834;
		public static final int rklive_chat_btn_send = 2131689835;
		public static final int rklive_chat_emojiedittext_full = 2131689836;
		public static final int rklive_chat_file_savepath = 2131689837;
		public static final int rklive_chat_mms_notnull = 2131689838;
		public static final int rklive_chat_mmssize_exceed = 2131689839;
		public static final int rklive_chat_msgfooter_attach_file = 2131689840;
		public static final int rklive_chat_msgfooter_attach_img = 2131689841;
		public static final int rklive_chat_msgfooter_attach_takephoto = 2131689842;
		public static final int rklive_chat_msglist_context_copy = 2131689843;
		public static final int rklive_chat_msglist_today = 2131689844;
		public static final int rklive_chat_msglist_yesterday = 2131689845;
		public static final int rklive_chat_resize_image_failed = 2131689846;
		public static final int rklive_chat_sdcard_error = 2131689847;
		public static final int rklive_chat_sdcard_full = 2131689848;
		public static final int rklive_chat_sdcard_unvalid = 2131689849;
		public static final int rklive_chat_selectfile_beyond_filesize = 2131689850;
		public static final int rklive_chat_selectfile_emptyfile = 2131689851;
		public static final int rklive_chat_selectfile_nopermission = 2131689852;
		public static final int rklive_chat_selectfile_refresh = 2131689853;
		public static final int rklive_chat_selectfile_return = 2131689854;
		public static final int rklive_chat_selectfile_rootdir = 2131689855;
		public static final int rklive_chat_selectfile_title = 2131689856;
		public static final int rklive_chat_selectfile_unsupport_format = 2131689857;
		public static final int rklive_chat_sendername = 2131689858;
		public static final int rklive_chat_str_copy_link = 2131689859;
		public static final int rklive_chat_str_open_browser = 2131689860;
		public static final int rklive_chat_str_refresh = 2131689861;
		public static final int rklive_chat_unfound_resource = 2131689862;
		public static final int rklive_chat_unopen_resource = 2131689863;
		public static final int rklive_chat_viewimg_empty = 2131689864;
		public static final int rklive_chat_viewimg_exception = 2131689865;
		public static final int rklive_chat_viewimg_notfound = 2131689866;
		public static final int rklive_chat_viewimg_showlocation = 2131689867;
		public static final int rklive_document = 2131689868;
		public static final int rklive_loading = 2131689869;
		public static final int rklive_must_full_not_null = 2131689870;
		public static final int rklive_play_id_format_error = 2131689871;
		public static final int rklive_play_num_format = 2131689872;
		public static final int rklive_speaker = 2131689873;
		public static final int rklive_tip = 2131689874;
		public static final int rklive_video_apply = 2131689875;
		public static final int rklive_video_connection = 2131689876;
		public static final int rklive_video_own_connection = 2131689877;
		public static final int str_wait = 2131690037;
		public static final int unknow_error = 2131690125;
		public static final int xlistview_footer_hint_normal = 2131690154;
		public static final int xlistview_footer_hint_ready = 2131690155;
		public static final int xlistview_header_hint_loading = 2131690156;
		public static final int xlistview_header_hint_normal = 2131690157;
		public static final int xlistview_header_hint_ready = 2131690158;
		public static final int xlistview_header_last_time = 2131690159;

		private string() {
		}
	}

	public static final class layout {
		public static final int rklive_chat_confirm = 2131427697;
		public static final int rklive_chat_emoji_edittext = 2131427698;
		public static final int rklive_chat_fragment_emoji = 2131427699;
		public static final int rklive_chat_group_layout = 2131427700;
		public static final int rklive_chat_item_emoji = 2131427701;
		public static final int rklive_chat_layout = 2131427702;
		public static final int rklive_chat_msg_item_file_body = 2131427703;
		public static final int rklive_chat_msg_item_image_body = 2131427704;
		public static final int rklive_chat_msg_item_received = 2131427705;
		public static final int rklive_chat_msg_item_send = 2131427706;
		public static final int rklive_chat_msg_item_text_body = 2131427707;
		public static final int rklive_chat_msg_item_time = 2131427708;
		public static final int rklive_chat_msg_moremenu_item = 2131427709;
		public static final int rklive_chat_popup_menu = 2131427710;
		public static final int rklive_chat_select_info_listview = 2131427711;
		public static final int rklive_chat_selectfile = 2131427712;
		public static final int rklive_chat_selectfile_item = 2131427713;
		public static final int rklive_chat_send_media = 2131427714;
		public static final int rklive_chat_single_layout = 2131427715;
		public static final int rklive_chat_user_status_item = 2131427716;
		public static final int rklive_chat_view_images = 2131427717;
		public static final int rklive_chat_view_images_item = 2131427718;
		public static final int rklive_chat_webview = 2131427719;
		public static final int rklive_custom_dialog = 2131427720;
		public static final int rklive_define_toast_layout = 2131427721;
		public static final int rklive_doc_and_chat_layout = 2131427722;
		public static final int rklive_document_layout = 2131427723;
		public static final int rklive_fragment_layout = 2131427724;
		public static final int rklive_main_layout = 2131427725;
		public static final int rklive_play_layout = 2131427726;
		public static final int rklive_speaker_layout = 2131427727;
		public static final int xlistview_footer = 2131427824;
		public static final int xlistview_header = 2131427825;

		private layout() {
		}
	}

	public static final class id {
		public static final int anchor_mark = 2131296350;
		public static final int anchor_mark_and_time = 2131296351;
		public static final int attach_switcher = 2131296374;
		public static final int audio_body = 2131296470;
		public static final int back = 2131296476;
		public static final int btn_album = 2131296497;
		public static final int btn_camera = 2131296499;
		public static final int btn_choosefile = 2131296501;
		public static final int btn_confirm_send = 2131296503;
		public static final int btn_menu = 2131296508;
		public static final int btn_resend = 2131296518;
		public static final int btn_send = 2131296520;
		public static final int chat_red_point = 2131296564;
		public static final int container = 2131297109;
		public static final int cropimage = 2131297119;
		public static final int doc_red_point = 2131297162;
		public static final int down_progressbar = 2131297164;
		public static final int download_percent = 2131297165;
		public static final int emoji_switcher = 2131297181;
		public static final int face_layout = 2131297205;
		public static final int file_icon = 2131297212;
		public static final int file_name = 2131297214;
		public static final int file_size = 2131297215;
		public static final int filepath = 2131297216;
		public static final int image = 2131297382;
		public static final int image_icon_url = 2131297386;
		public static final int img_one_emoji = 2131297395;
		public static final int img_src = 2131297399;
		public static final int layout_body = 2131297451;
		public static final int layout_download = 2131297455;
		public static final int layout_ope = 2131297464;
		public static final int list = 2131297518;
		public static final int list_divider = 2131297520;
		public static final int loading_img = 2131297548;
		public static final int menulist = 2131297565;
		public static final int mqtt_error = 2131297589;
		public static final int msg_time = 2131297590;
		public static final int msgcontent = 2131297593;
		public static final int msgstatus = 2131297594;
		public static final int name = 2131297600;
		public static final int nav_return = 2131297601;
		public static final int nav_save = 2131297602;
		public static final int navigationBar = 2131297603;
		public static final int negativeButton = 2131297605;
		public static final int newmsgtip = 2131297608;
		public static final int pager = 2131297633;
		public static final int play_call_view = 2131297652;
		public static final int play_local_call_view = 2131297653;
		public static final int play_num = 2131297654;
		public static final int play_status = 2131297655;
		public static final int play_status_container = 2131297656;
		public static final int play_time = 2131297657;
		public static final int player_surface = 2131297658;
		public static final int positiveButton = 2131297662;
		public static final int progress = 2131297666;
		public static final int progressBar = 2131297667;
		public static final int progressbar = 2131297671;
		public static final int received_title_layout = 2131297681;
		public static final int receivedname = 2131297682;
		public static final int red_point = 2131297699;
		public static final int rklive_camera_control = 2131297829;
		public static final int rklive_chat_confirm_back = 2131297830;
		public static final int rklive_chat_container = 2131297831;
		public static final int rklive_chat_group_list = 2131297832;
		public static final int rklive_chat_single_list = 2131297833;
		public static final int rklive_chat_singlegroup_msglist_container = 2131297834;
		public static final int rklive_chat_tool = 2131297835;
		public static final int rklive_doc_and_live_chat = 2131297836;
		public static final int rklive_doc_and_live_container = 2131297837;
		public static final int rklive_doc_and_live_doc = 2131297838;
		public static final int rklive_doc_and_live_doc_container = 2131297839;
		public static final int rklive_doc_default_img = 2131297840;
		public static final int rklive_doc_empty = 2131297841;
		public static final int rklive_doc_fullscreen = 2131297842;
		public static final int rklive_doc_img = 2131297843;
		public static final int rklive_fragment_doc_and_chat_container = 2131297844;
		public static final int rklive_fragment_video_container = 2131297845;
		public static final int rklive_host_info = 2131297846;
		public static final int rklive_iv_play = 2131297847;
		public static final int rklive_main_back = 2131297848;
		public static final int rklive_main_container = 2131297849;
		public static final int rklive_main_share = 2131297850;
		public static final int rklive_main_title = 2131297851;
		public static final int rklive_main_top = 2131297852;
		public static final int rklive_mic_control = 2131297853;
		public static final int rklive_play_default_img = 2131297854;
		public static final int rklive_play_fullscreen = 2131297855;
		public static final int rklive_play_time = 2131297856;
		public static final int rklive_player_seek = 2131297857;
		public static final int rklive_speaker = 2131297858;
		public static final int rklive_speaker_container = 2131297859;
		public static final int rklive_switch_camera = 2131297860;
		public static final int rklive_video_call = 2131297861;
		public static final int rklive_video_call_info = 2131297862;
		public static final int root = 2131297884;
		public static final int root_emoji_edittext = 2131297885;
		public static final int select_info_listview = 2131297932;
		public static final int selectfile_title = 2131297935;
		public static final int send_image = 2131297939;
		public static final int send_media_root = 2131297940;
		public static final int sendername = 2131297941;
		public static final int smallimage = 2131297970;
		public static final int text_content = 2131298025;
		public static final int textmodel_switcher = 2131298037;
		public static final int time = 2131298042;
		public static final int timelayout = 2131298043;
		public static final int title = 2131298049;
		public static final int toast_layout_root = 2131298065;
		public static final int toast_text = 2131298066;
		public static final int txt_content = 2131298163;
		public static final int txt_input_root = 2131298165;
		public static final int txt_title = 2131298177;
		public static final int video_container = 2131298207;
		public static final int video_tools = 2131298223;
		public static final int viewPager = 2131298230;
		public static final int viewpager_indicator = 2131298242;
		public static final int wv_main = 2131298339;
		public static final int xlistview_footer_content = 2131298354;
		public static final int xlistview_footer_hint_textview = 2131298355;
		public static final int xlistview_footer_progressbar = 2131298356;
		public static final int xlistview_header_arrow = 2131298358;
		public static final int xlistview_header_content = 2131298359;
		public static final int xlistview_header_hint_textview = 2131298360;
		public static final int xlistview_header_progressbar = 2131298361;
		public static final int xlistview_header_text = 2131298363;
		public static final int xlistview_header_time = 2131298364;

		private id() {
		}
	}

	public static final class drawable {
		public static final int ic_title_edit_normal = 2131231072;
		public static final int ic_title_edit_pressed = 2131231073;
		public static final int ic_video_pause = 2131231082;
		public static final int ic_video_play = 2131231083;
		public static final int layer_seek_progress = 2131231123;
		public static final int msg_sending_1 = 2131231168;
		public static final int msg_sending_2 = 2131231169;
		public static final int rklive_bt_title_edit = 2131231265;
		public static final int rklive_chat_anchor_mark = 2131231266;
		public static final int rklive_chat_back = 2131231267;
		public static final int rklive_chat_bg_viewimg_footer = 2131231268;
		public static final int rklive_chat_btn_album = 2131231269;
		public static final int rklive_chat_btn_album_normal = 2131231270;
		public static final int rklive_chat_btn_album_pressed = 2131231271;
		public static final int rklive_chat_btn_camera = 2131231272;
		public static final int rklive_chat_btn_camera_normal = 2131231273;
		public static final int rklive_chat_btn_camera_pressed = 2131231274;
		public static final int rklive_chat_btn_choosefile = 2131231275;
		public static final int rklive_chat_btn_file_normal = 2131231276;
		public static final int rklive_chat_btn_file_pressed = 2131231277;
		public static final int rklive_chat_btn_full_screen = 2131231278;
		public static final int rklive_chat_btn_group_normal = 2131231279;
		public static final int rklive_chat_btn_group_pressed = 2131231280;
		public static final int rklive_chat_btn_half_screen = 2131231281;
		public static final int rklive_chat_btn_nav_backnormal = 2131231282;
		public static final int rklive_chat_btn_nav_backpessed = 2131231283;
		public static final int rklive_chat_btn_resend = 2131231284;
		public static final int rklive_chat_btn_resend_normal = 2131231285;
		public static final int rklive_chat_btn_resend_pressed = 2131231286;
		public static final int rklive_chat_btn_share = 2131231287;
		public static final int rklive_chat_btn_share_normal = 2131231288;
		public static final int rklive_chat_btn_share_pressed = 2131231289;
		public static final int rklive_chat_btn_single_normal = 2131231290;
		public static final int rklive_chat_btn_single_pressed = 2131231291;
		public static final int rklive_chat_bubble_bg_anchor_leftnormal = 2131231292;
		public static final int rklive_chat_bubble_bg_anchor_leftpressed = 2131231293;
		public static final int rklive_chat_bubble_bg_leftnormall = 2131231294;
		public static final int rklive_chat_bubble_bg_leftpressed = 2131231295;
		public static final int rklive_chat_bubble_bg_rightnormall = 2131231296;
		public static final int rklive_chat_bubble_bg_rightpressed = 2131231297;
		public static final int rklive_chat_bubble_file_mask_anchor_left = 2131231298;
		public static final int rklive_chat_bubble_file_mask_left = 2131231299;
		public static final int rklive_chat_bubble_file_mask_right = 2131231300;
		public static final int rklive_chat_confirm_textcolor = 2131231301;
		public static final int rklive_chat_contact_menu = 2131231302;
		public static final int rklive_chat_dialog_background = 2131231303;
		public static final int rklive_chat_dialog_list_bottom_item_click = 2131231304;
		public static final int rklive_chat_dialog_list_one_item_bg = 2131231305;
		public static final int rklive_chat_dialog_list_top_item_click = 2131231306;
		public static final int rklive_chat_emoji_01 = 2131231307;
		public static final int rklive_chat_emoji_02 = 2131231308;
		public static final int rklive_chat_emoji_03 = 2131231309;
		public static final int rklive_chat_emoji_04 = 2131231310;
		public static final int rklive_chat_emoji_05 = 2131231311;
		public static final int rklive_chat_emoji_06 = 2131231312;
		public static final int rklive_chat_emoji_07 = 2131231313;
		public static final int rklive_chat_emoji_08 = 2131231314;
		public static final int rklive_chat_emoji_09 = 2131231315;
		public static final int rklive_chat_emoji_10 = 2131231316;
		public static final int rklive_chat_emoji_11 = 2131231317;
		public static final int rklive_chat_emoji_12 = 2131231318;
		public static final int rklive_chat_emoji_13 = 2131231319;
		public static final int rklive_chat_emoji_14 = 2131231320;
		public static final int rklive_chat_emoji_15 = 2131231321;
		public static final int rklive_chat_emoji_16 = 2131231322;
		public static final int rklive_chat_emoji_17 = 2131231323;
		public static final int rklive_chat_emoji_18 = 2131231324;
		public static final int rklive_chat_emoji_19 = 2131231325;
		public static final int rklive_chat_emoji_20 = 2131231326;
		public static final int rklive_chat_emoji_21 = 2131231327;
		public static final int rklive_chat_emoji_22 = 2131231328;
		public static final int rklive_chat_emoji_23 = 2131231329;
		public static final int rklive_chat_emoji_24 = 2131231330;
		public static final int rklive_chat_emoji_25 = 2131231331;
		public static final int rklive_chat_emoji_26 = 2131231332;
		public static final int rklive_chat_emoji_27 = 2131231333;
		public static final int rklive_chat_emoji_28 = 2131231334;
		public static final int rklive_chat_emoji_29 = 2131231335;
		public static final int rklive_chat_emoji_30 = 2131231336;
		public static final int rklive_chat_emoji_31 = 2131231337;
		public static final int rklive_chat_emoji_32 = 2131231338;
		public static final int rklive_chat_emoji_33 = 2131231339;
		public static final int rklive_chat_emoji_34 = 2131231340;
		public static final int rklive_chat_emoji_bg = 2131231341;
		public static final int rklive_chat_emoji_delete = 2131231342;
		public static final int rklive_chat_emoji_item_selector = 2131231343;
		public static final int rklive_chat_emojiedittext_bg_focused = 2131231344;
		public static final int rklive_chat_emojiedittext_bg_normal = 2131231345;
		public static final int rklive_chat_full_screen = 2131231346;
		public static final int rklive_chat_half_screen = 2131231347;
		public static final int rklive_chat_ic_file = 2131231348;
		public static final int rklive_chat_img_emoji_normal = 2131231349;
		public static final int rklive_chat_img_emoji_pressed = 2131231350;
		public static final int rklive_chat_img_mms_emoji = 2131231351;
		public static final int rklive_chat_img_msg_file = 2131231352;
		public static final int rklive_chat_img_return = 2131231353;
		public static final int rklive_chat_img_selectfile_file = 2131231354;
		public static final int rklive_chat_img_selectfile_folder = 2131231355;
		public static final int rklive_chat_indicator_selected = 2131231356;
		public static final int rklive_chat_indicator_unselected = 2131231357;
		public static final int rklive_chat_listview_divider = 2131231358;
		public static final int rklive_chat_mms_txt_anchor_recive = 2131231359;
		public static final int rklive_chat_mms_txt_recive = 2131231360;
		public static final int rklive_chat_mms_txt_send = 2131231361;
		public static final int rklive_chat_msg_sending = 2131231362;
		public static final int rklive_chat_msgfooter_group = 2131231363;
		public static final int rklive_chat_msgfooter_select_attach_normal = 2131231364;
		public static final int rklive_chat_msgfooter_select_attach_pressed = 2131231365;
		public static final int rklive_chat_msgfooter_selectattach = 2131231366;
		public static final int rklive_chat_msgfooter_single = 2131231367;
		public static final int rklive_chat_newmsgflag_bg = 2131231368;
		public static final int rklive_chat_progressbar_drawable = 2131231369;
		public static final int rklive_chat_radiogroup_tab_bg = 2131231370;
		public static final int rklive_chat_radiogroup_textcolor = 2131231371;
		public static final int rklive_chat_selectfile_filepath_bg = 2131231372;
		public static final int rklive_chat_send_mms_button = 2131231373;
		public static final int rklive_chat_setting_item_color = 2131231374;
		public static final int rklive_chat_setting_list_item = 2131231375;
		public static final int rklive_chat_small_red_point = 2131231376;
		public static final int rklive_chat_title_bg = 2131231377;
		public static final int rklive_custom_dialog_cancel_button = 2131231378;
		public static final int rklive_custom_dialog_confirm_button = 2131231379;
		public static final int rklive_define_toast_style = 2131231380;
		public static final int rklive_dialog_title_radius = 2131231381;
		public static final int rklive_document_default = 2131231382;
		public static final int rklive_ic_defaultuseravatar = 2131231383;
		public static final int rklive_img_picmsg_default = 2131231384;
		public static final int rklive_play_default_video = 2131231385;
		public static final int rklive_play_num_bg = 2131231386;
		public static final int rklive_switch_camera = 2131231387;
		public static final int rklive_video_apply = 2131231388;
		public static final int rklive_video_close = 2131231389;
		public static final int rklive_video_hangup = 2131231390;
		public static final int rklive_video_mic = 2131231391;
		public static final int rklive_video_mic_close = 2131231392;
		public static final int rklive_video_open = 2131231393;
		public static final int sel_btn_play = 2131231524;
		public static final int shape_seek_ball = 2131231563;

		private drawable() {
		}
	}

	public static final class dimen {
		public static final int dp_1 = 2131165340;
		public static final int dp_10 = 2131165341;
		public static final int dp_12 = 2131165347;
		public static final int dp_18 = 2131165355;
		public static final int dp_2 = 2131165358;
		public static final int dp_20 = 2131165359;
		public static final int dp_3 = 2131165373;
		public static final int dp_5 = 2131165389;
		public static final int rklive_chat_bigimage_textsize = 2131165528;
		public static final int rklive_chat_emoji_inchatlist_height = 2131165529;
		public static final int rklive_chat_emoji_inchatlist_width = 2131165530;
		public static final int rklive_chat_emoji_inedittext_height = 2131165531;
		public static final int rklive_chat_emoji_inedittext_width = 2131165532;
		public static final int rklive_chat_emoji_inmsglist_height = 2131165533;
		public static final int rklive_chat_emoji_inmsglist_width = 2131165534;
		public static final int rklive_chat_height = 2131165535;
		public static final int rklive_chat_listview_item_paddingleft = 2131165536;
		public static final int rklive_chat_msg_content_paddingBottom = 2131165537;
		public static final int rklive_chat_msg_content_paddingleft = 2131165538;
		public static final int rklive_chat_msg_content_paddingright = 2131165539;
		public static final int rklive_chat_msg_content_paddingtop = 2131165540;
		public static final int rklive_chat_msg_downprogress_textsize = 2131165541;
		public static final int rklive_chat_msg_downprogress_width = 2131165542;
		public static final int rklive_chat_msg_footer_padding = 2131165543;
		public static final int rklive_chat_msg_headerimage_height = 2131165544;
		public static final int rklive_chat_msg_headerimage_width = 2131165545;
		public static final int rklive_chat_msg_image_landscape_height = 2131165546;
		public static final int rklive_chat_msg_image_portrait_height = 2131165547;
		public static final int rklive_chat_msg_input_textsize = 2131165548;
		public static final int rklive_chat_msg_item_margintop = 2131165549;
		public static final int rklive_chat_msg_name_textsize = 2131165550;
		public static final int rklive_chat_msg_time_textsize = 2131165551;
		public static final int rklive_chat_msg_tip_textsize = 2131165552;
		public static final int rklive_chat_title_padding = 2131165553;
		public static final int rklive_chat_tool_height = 2131165554;
		public static final int rklive_custom_dialog_margin_leftright = 2131165555;
		public static final int rklive_custom_dialog_margin_topbottom = 2131165556;
		public static final int rklive_custom_dialog_radius = 2131165557;
		public static final int rklive_custom_dialog_stokesize = 2131165558;
		public static final int rklive_custom_dialog_textsize = 2131165559;
		public static final int rklive_play_num_textsize = 2131165560;
		public static final int rklive_title_padding = 2131165561;
		public static final int rklive_title_textsize = 2131165562;
		public static final int sp_12 = 2131165628;
		public static final int sp_14 = 2131165630;
		public static final int sp_15 = 2131165631;
		public static final int sp_16 = 2131165632;
		public static final int sp_5 = 2131165639;

		private dimen() {
		}
	}

	public static final class color {
		public static final int argb_ffcccccc = 2131099679;
		public static final int background_gray = 2131099687;
		public static final int background_gray_light = 2131099688;
		public static final int bg_transparent = 2131099692;
		public static final int bg_video_view = 2131099693;
		public static final int blue_new = 2131099700;
		public static final int chat_msg_time_line = 2131099724;
		public static final int contact_remark_textcolor = 2131099936;
		public static final int dialog_font_color = 2131099956;
		public static final int grayDark = 2131099976;
		public static final int media_quality_selected = 2131100003;
		public static final int player_black = 2131100012;
		public static final int player_yellow = 2131100013;
		public static final int recover_screen_text = 2131100023;
		public static final int rklive_chat_black = 2131100083;
		public static final int rklive_chat_confirm_textcolor_cheched = 2131100084;
		public static final int rklive_chat_emoji_selected_bgcolor = 2131100085;
		public static final int rklive_chat_msg_downprogress_textcolor = 2131100086;
		public static final int rklive_chat_msg_list_textcolor = 2131100087;
		public static final int rklive_chat_msg_name_anchor_textcolor = 2131100088;
		public static final int rklive_chat_msg_name_textcolor = 2131100089;
		public static final int rklive_chat_msg_received_textcolor = 2131100090;
		public static final int rklive_chat_msg_send_textcolor = 2131100091;
		public static final int rklive_chat_msg_time_textcolor = 2131100092;
		public static final int rklive_chat_msg_tip_bgcolor = 2131100093;
		public static final int rklive_chat_msg_tip_textcolor = 2131100094;
		public static final int rklive_chat_msg_top_bgcolor = 2131100095;
		public static final int rklive_chat_msg_top_textcolor = 2131100096;
		public static final int rklive_chat_page_background = 2131100097;
		public static final int rklive_chat_red = 2131100098;
		public static final int rklive_chat_send_btn_bgcolor_normal = 2131100099;
		public static final int rklive_chat_send_btn_bgcolor_pressed = 2131100100;
		public static final int rklive_chat_sendmedia_background = 2131100101;
		public static final int rklive_chat_tab_textcolor_cheched = 2131100102;
		public static final int rklive_chat_tab_textcolor_normal = 2131100103;
		public static final int rklive_chat_title_bg = 2131100104;
		public static final int rklive_chat_ui_bgcolor = 2131100105;
		public static final int rklive_chat_white = 2131100106;
		public static final int rklive_custom_dialog_btn_bgcolor_pressed = 2131100107;
		public static final int rklive_custom_dialog_btn_cancel_textcolor = 2131100108;
		public static final int rklive_custom_dialog_btn_confirm_textcolor = 2131100109;
		public static final int rklive_custom_dialog_textcolor = 2131100110;
		public static final int rklive_play_num_bgcolor = 2131100111;
		public static final int rklive_transparent = 2131100112;
		public static final int seek_background = 2131100153;
		public static final int seek_ball = 2131100154;
		public static final int seek_progress = 2131100155;
		public static final int seek_secondary_progress = 2131100156;
		public static final int silver_grey = 2131100157;
		public static final int text_content = 2131100170;
		public static final int text_hint = 2131100171;
		public static final int title_content = 2131100173;
		public static final int title_content_pressed_bgcolor = 2131100174;
		public static final int title_content_textcolor = 2131100175;
		public static final int title_text_color = 2131100176;
		public static final int trans_parent = 2131100183;
		public static final int trgb_00000000 = 2131100186;
		public static final int trgb_ffd5d5d5 = 2131100187;
		public static final int trgb_ffffffff = 2131100188;
		public static final int video_skip = 2131100189;

		private color() {
		}
	}

	public static final class attr {
		public static final int width_scale = 2130969254;

		private attr() {
		}
	}

	public static final class animator {
		public static final int slide_in_left = 2130837506;
		public static final int slide_out_right = 2130837507;

		private animator() {
		}
	}

	public static final class anim {
		public static final int push_left_in = 2130772010;
		public static final int push_left_out = 2130772011;
		public static final int push_right_in = 2130772012;
		public static final int push_right_out = 2130772013;

		private anim() {
		}
	}
}
