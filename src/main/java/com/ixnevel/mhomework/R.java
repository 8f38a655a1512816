package com.ixnevel.mhomework;

public final class R {

    public static final class string {

        public static final int abc_action_bar_home_description = 2131689472;

        public static final int abc_action_bar_home_description_format = 2131689473;

        public static final int abc_action_bar_home_subtitle_description_format = 2131689474;

        public static final int abc_action_bar_up_description = 2131689475;

        public static final int abc_action_menu_overflow_description = 2131689476;

        public static final int abc_action_mode_done = 2131689477;

        public static final int abc_activity_chooser_view_see_all = 2131689478;

        public static final int abc_activitychooserview_choose_application = 2131689479;

        public static final int abc_capital_off = 2131689480;

        public static final int abc_capital_on = 2131689481;

        public static final int abc_font_family_body_1_material = 2131689482;

        public static final int abc_font_family_body_2_material = 2131689483;

        public static final int abc_font_family_button_material = 2131689484;

        public static final int abc_font_family_caption_material = 2131689485;

        public static final int abc_font_family_display_1_material = 2131689486;

        public static final int abc_font_family_display_2_material = 2131689487;

        public static final int abc_font_family_display_3_material = 2131689488;

        public static final int abc_font_family_display_4_material = 2131689489;

        public static final int abc_font_family_headline_material = 2131689490;

        public static final int abc_font_family_menu_material = 2131689491;

        public static final int abc_font_family_subhead_material = 2131689492;

        public static final int abc_font_family_title_material = 2131689493;

        public static final int abc_search_hint = 2131689494;

        public static final int abc_searchview_description_clear = 2131689495;

        public static final int abc_searchview_description_query = 2131689496;

        public static final int abc_searchview_description_search = 2131689497;

        public static final int abc_searchview_description_submit = 2131689498;

        public static final int abc_searchview_description_voice = 2131689499;

        public static final int abc_shareactionprovider_share_with = 2131689500;

        public static final int abc_shareactionprovider_share_with_application = 2131689501;

        public static final int abc_toolbar_collapse_description = 2131689502;

        public static final int app_name = 2131689509;

        public static final int appbar_scrolling_view_behavior = 2131689512;

        public static final int bottom_sheet_behavior = 2131689514;

        public static final int character_counter_pattern = 2131689515;

        public static final int common_google_play_services_enable_button = 2131689532;

        public static final int common_google_play_services_enable_text = 2131689533;

        public static final int common_google_play_services_enable_title = 2131689534;

        public static final int common_google_play_services_install_button = 2131689535;

        public static final int common_google_play_services_install_text = 2131689536;

        public static final int common_google_play_services_install_title = 2131689537;

        public static final int common_google_play_services_notification_ticker = 2131689538;

        public static final int common_google_play_services_unknown_issue = 2131689539;

        public static final int common_google_play_services_unsupported_text = 2131689540;

        public static final int common_google_play_services_update_button = 2131689541;

        public static final int common_google_play_services_update_text = 2131689542;

        public static final int common_google_play_services_update_title = 2131689543;

        public static final int common_google_play_services_updating_text = 2131689544;

        public static final int common_google_play_services_wear_update_text = 2131689545;

        public static final int common_open_on_phone = 2131689546;

        public static final int common_signin_button_text = 2131689556;

        public static final int common_signin_button_text_long = 2131689557;

        public static final int duihuan_success = 2131689581;

        public static final int loading = 2131689662;

        public static final int no_net = 2131689702;

        public static final int password_toggle_content_description = 2131689705;

        public static final int path_password_eye = 2131689706;

        public static final int path_password_eye_mask_strike_through = 2131689707;

        public static final int path_password_eye_mask_visible = 2131689708;

        public static final int path_password_strike_through = 2131689709;

        public static final int search_menu_title = 2131689991;

        public static final int status_bar_notification_info_overflow = 2131690036;

        public static final int string_base_empty_title = 2131690038;

        public static final int string_empty_btn_go_dubbing = 2131690039;

        public static final int string_empty_title_dubbing = 2131690043;

        public static final int string_is_download = 2131690044;

        public static final int string_not_wifi_content = 2131690046;

        public static final int txt_add_to_class_cancel = 2131690055;

        public static final int txt_add_to_class_complete = 2131690056;

        public static final int txt_add_to_class_confirm_desc = 2131690057;

        public static final int txt_add_to_class_confirm_msg = 2131690058;

        public static final int txt_add_to_class_empty_tips = 2131690059;

        public static final int txt_add_to_class_error_tips = 2131690060;

        public static final int txt_add_to_class_ok = 2131690061;

        public static final int txt_add_to_class_tips_input = 2131690062;

        public static final int txt_add_to_class_title = 2131690063;

        public static final int txt_answer_title = 2131690064;

        public static final int txt_clear_cache = 2131690065;

        public static final int txt_common_cancel = 2131690066;

        public static final int txt_common_ok = 2131690067;

        public static final int txt_dialog_change_class_title = 2131690068;

        public static final int txt_dialog_common_cancel = 2131690069;

        public static final int txt_dialog_common_ok = 2131690070;

        public static final int txt_dialog_go_setting = 2131690071;

        public static final int txt_dialog_not_binding_phone = 2131690072;

        public static final int txt_dialog_setting = 2131690073;

        public static final int txt_down_no = 2131690074;

        public static final int txt_down_ok = 2131690075;

        public static final int txt_download_continue = 2131690076;

        public static final int txt_getMsgCode_validate = 2131690091;

        public static final int txt_h5_re_do = 2131690092;

        public static final int txt_home_work_title = 2131690093;

        public static final int txt_join_to_class = 2131690094;

        public static final int txt_loading = 2131690095;

        public static final int txt_no = 2131690111;

        public static final int txt_no_net_tips = 2131690112;

        public static final int txt_str_ask_verify_code = 2131690114;

        public static final int txt_str_re_ask_verify_code = 2131690115;

        public static final int txt_str_run_code = 2131690116;

        public static final int txt_switch_url_re_eval = 2131690117;

        public static final int txt_tips_no_dubbing_record = 2131690118;

        public static final int txt_tips_no_mock_record = 2131690119;

        public static final int txt_tips_no_net = 2131690120;

        public static final int txt_tool_bar_title_home_work = 2131690121;

        public static final int txt_tool_bar_title_practice = 2131690122;

        public static final int txt_user_agreement = 2131690123;

        public static final int txt_yes = 2131690124;

        public static final int vip_time_string = 2131690128;
    }

    public static final class id {

        public static final int BaseQuickAdapter_dragging_support = 2131296257;

        public static final int BaseQuickAdapter_swiping_support = 2131296258;

        public static final int BaseQuickAdapter_viewholder_support = 2131296259;

        public static final int CropOverlayView = 2131296265;

        public static final int ImageView_image = 2131296267;

        public static final int action0 = 2131296278;

        public static final int action_bar = 2131296279;

        public static final int action_bar_activity_content = 2131296280;

        public static final int action_bar_container = 2131296281;

        public static final int action_bar_root = 2131296282;

        public static final int action_bar_spinner = 2131296283;

        public static final int action_bar_subtitle = 2131296284;

        public static final int action_bar_title = 2131296285;

        public static final int action_container = 2131296286;

        public static final int action_context_bar = 2131296287;

        public static final int action_divider = 2131296288;

        public static final int action_image = 2131296289;

        public static final int action_menu_divider = 2131296290;

        public static final int action_menu_presenter = 2131296291;

        public static final int action_mode_bar = 2131296292;

        public static final int action_mode_bar_stub = 2131296293;

        public static final int action_mode_close_button = 2131296294;

        public static final int action_save = 2131296295;

        public static final int action_text = 2131296296;

        public static final int actions = 2131296297;

        public static final int activity_chooser_view_content = 2131296298;

        public static final int add = 2131296332;

        public static final int adjust_height = 2131296334;

        public static final int adjust_width = 2131296335;

        public static final int alertTitle = 2131296346;

        public static final int all = 2131296348;

        public static final int always = 2131296349;

        public static final int auto = 2131296473;

        public static final int back = 2131296476;

        public static final int background = 2131296478;

        public static final int base_layout = 2131296483;

        public static final int beginning = 2131296485;

        public static final int bottom = 2131296489;

        public static final int buttonPanel = 2131296527;

        public static final int cancel_action = 2131296533;

        public static final int center = 2131296550;

        public static final int centerCrop = 2131296551;

        public static final int centerInside = 2131296552;

        public static final int center_horizontal = 2131296554;

        public static final int center_vertical = 2131296556;

        public static final int checkbox = 2131296567;

        public static final int chronometer = 2131296571;

        public static final int circle_progress = 2131296573;

        public static final int clip_horizontal = 2131297061;

        public static final int clip_vertical = 2131297062;

        public static final int collapseActionView = 2131297063;

        public static final int container = 2131297109;

        public static final int contentPanel = 2131297111;

        public static final int core_icon = 2131297113;

        public static final int cover = 2131297115;

        public static final int crop_image = 2131297118;

        public static final int custom = 2131297123;

        public static final int customPanel = 2131297124;

        public static final int dark = 2131297140;

        public static final int decor_content_parent = 2131297144;

        public static final int default_activity_button = 2131297145;

        public static final int design_bottom_sheet = 2131297150;

        public static final int design_menu_item_action_area = 2131297151;

        public static final int design_menu_item_action_area_stub = 2131297152;

        public static final int design_menu_item_text = 2131297153;

        public static final int design_navigation_view = 2131297154;

        public static final int disableHome = 2131297160;

        public static final int edit_query = 2131297178;

        public static final int edit_text = 2131297179;

        public static final int empty_button = 2131297184;

        public static final int empty_cover = 2131297185;

        public static final int empty_title = 2131297186;

        public static final int empty_view = 2131297187;

        public static final int enable = 2131297190;

        public static final int end = 2131297191;

        public static final int end_padder = 2131297192;

        public static final int enterAlways = 2131297195;

        public static final int enterAlwaysCollapsed = 2131297196;

        public static final int error_button = 2131297198;

        public static final int et_class = 2131297199;

        public static final int exitUntilCollapsed = 2131297200;

        public static final int expand_activities_button = 2131297202;

        public static final int expanded_menu = 2131297203;

        public static final int fill = 2131297217;

        public static final int fill_horizontal = 2131297218;

        public static final int fill_vertical = 2131297219;

        public static final int fitCenter = 2131297223;

        public static final int fitEnd = 2131297224;

        public static final int fitStart = 2131297225;

        public static final int fitXY = 2131297226;

        public static final int fixed = 2131297231;

        public static final int focusCrop = 2131297235;

        public static final int home = 2131297276;

        public static final int homeAsUp = 2131297277;

        public static final int icon = 2131297289;

        public static final int icon_group = 2131297290;

        public static final int icon_only = 2131297291;

        public static final int id_add_class_tool_bar = 2131297292;

        public static final int id_add_to_class_class_num = 2131297293;

        public static final int id_add_to_class_input_ok = 2131297294;

        public static final int id_browser_bar = 2131297296;

        public static final int id_dialog_icon_bg = 2131297297;

        public static final int id_dialog_input_cancel = 2131297298;

        public static final int id_dialog_input_ok = 2131297299;

        public static final int id_dialog_logo = 2131297300;

        public static final int id_dialog_txt_desc = 2131297301;

        public static final int id_dialog_txt_message = 2131297302;

        public static final int id_empty_input_ok = 2131297308;

        public static final int id_empty_logo = 2131297309;

        public static final int id_empty_space = 2131297310;

        public static final int id_empty_title = 2131297311;

        public static final int id_et_layout = 2131297312;

        public static final int id_et_txt = 2131297315;

        public static final int id_h5_tool_bar = 2131297328;

        public static final int id_h5_tool_bar_no_net = 2131297329;

        public static final int id_home_work_provider_tool_bar = 2131297330;

        public static final int id_home_work_tool_bar = 2131297331;

        public static final int id_interactive_provider_content = 2131297332;

        public static final int id_interactive_provider_tool_bar = 2131297333;

        public static final int id_iv_toast = 2131297342;

        public static final int id_label_your_name = 2131297343;

        public static final int id_sure_edit_name = 2131297360;

        public static final int id_tool_bar_center = 2131297361;

        public static final int id_tool_bar_layout = 2131297362;

        public static final int id_tool_bar_left = 2131297363;

        public static final int id_tool_bar_right = 2131297364;

        public static final int id_tool_bar_shadow = 2131297365;

        public static final int id_tv_toast = 2131297371;

        public static final int id_txt_your_name = 2131297379;

        public static final int id_web_view_line = 2131297380;

        public static final int ifRoom = 2131297381;

        public static final int image = 2131297382;

        public static final int image_add_class = 2131297384;

        public static final int image_no_net = 2131297388;

        public static final int info = 2131297406;

        public static final int invisible = 2131297407;

        public static final int item_drawee_view = 2131297415;

        public static final int item_icon = 2131297416;

        public static final int item_icon_enter = 2131297417;

        public static final int item_subtitle = 2131297421;

        public static final int item_title = 2131297422;

        public static final int item_touch_helper_previous_elevation = 2131297425;

        public static final int largeLabel = 2131297440;

        public static final int left = 2131297504;

        public static final int left_btn = 2131297505;

        public static final int left_btn_point = 2131297506;

        public static final int left_recycle_view = 2131297509;

        public static final int left_title = 2131297510;

        public static final int light = 2131297512;

        public static final int line1 = 2131297514;

        public static final int line3 = 2131297515;

        public static final int line_browser = 2131297516;

        public static final int listMode = 2131297519;

        public static final int list_item = 2131297521;

        public static final int load_error = 2131297545;

        public static final int loading_progress = 2131297549;

        public static final int loading_text = 2131297550;

        public static final int loading_view = 2131297551;

        public static final int masked = 2131297560;

        public static final int media_actions = 2131297563;

        public static final int middle = 2131297570;

        public static final int mini = 2131297579;

        public static final int multiply = 2131297596;

        public static final int navigation_header_container = 2131297604;

        public static final int negativeButton = 2131297605;

        public static final int never = 2131297607;

        public static final int none = 2131297610;

        public static final int normal = 2131297611;

        public static final int notification_background = 2131297612;

        public static final int notification_main_column = 2131297613;

        public static final int notification_main_column_container = 2131297614;

        public static final int off = 2131297619;

        public static final int on = 2131297621;

        public static final int onTouch = 2131297622;

        public static final int parallax = 2131297642;

        public static final int parentPanel = 2131297645;

        public static final int pin = 2131297651;

        public static final int positiveButton = 2131297662;

        public static final int progress = 2131297666;

        public static final int progress_circular = 2131297668;

        public static final int progress_horizontal = 2131297669;

        public static final int progress_view = 2131297670;

        public static final int radio = 2131297677;

        public static final int ratingBar = 2131297679;

        public static final int recycler_list_view = 2131297696;

        public static final int recycler_view = 2131297697;

        public static final int right = 2131297822;

        public static final int right_btn = 2131297823;

        public static final int right_icon = 2131297824;

        public static final int right_recycle_view = 2131297826;

        public static final int right_side = 2131297827;

        public static final int rv_add_class = 2131297889;

        public static final int rv_no_network = 2131297890;

        public static final int rv_refresh_layout = 2131297892;

        public static final int rv_top = 2131297893;

        public static final int screen = 2131297902;

        public static final int scroll = 2131297903;

        public static final int scrollIndicatorDown = 2131297904;

        public static final int scrollIndicatorUp = 2131297905;

        public static final int scrollView = 2131297906;

        public static final int scrollable = 2131297907;

        public static final int search_badge = 2131297908;

        public static final int search_bar = 2131297909;

        public static final int search_button = 2131297910;

        public static final int search_close_btn = 2131297911;

        public static final int search_edit_frame = 2131297912;

        public static final int search_go_btn = 2131297913;

        public static final int search_mag_icon = 2131297914;

        public static final int search_plate = 2131297915;

        public static final int search_src_text = 2131297916;

        public static final int search_voice_btn = 2131297917;

        public static final int select_dialog_listview = 2131297930;

        public static final int shortcut = 2131297952;

        public static final int showCustom = 2131297953;

        public static final int showHome = 2131297954;

        public static final int showTitle = 2131297955;

        public static final int smallLabel = 2131297968;

        public static final int smooth = 2131297971;

        public static final int snackbar_action = 2131297972;

        public static final int snackbar_text = 2131297973;

        public static final int snap = 2131297974;

        public static final int spacer = 2131297976;

        public static final int split_action_bar = 2131297978;

        public static final int src_atop = 2131297981;

        public static final int src_in = 2131297982;

        public static final int src_over = 2131297983;

        public static final int standard = 2131297984;

        public static final int start = 2131297987;

        public static final int status_bar_latest_event_content = 2131297988;

        public static final int student_setting = 2131297993;

        public static final int sub_title = 2131297994;

        public static final int submenuarrow = 2131297996;

        public static final int submit_area = 2131297997;

        public static final int swipe_refresh_layout = 2131298002;

        public static final int tabMode = 2131298004;

        public static final int tabview_fragment_container = 2131298005;

        public static final int tabview_id = 2131298006;

        public static final int tabview_textview = 2131298007;

        public static final int text = 2131298019;

        public static final int text2 = 2131298020;

        public static final int textSpacerNoButtons = 2131298021;

        public static final int textSpacerNoTitle = 2131298022;

        public static final int text_add_class = 2131298024;

        public static final int text_fresh_homework = 2131298027;

        public static final int text_input_password_toggle = 2131298029;

        public static final int textinput_counter = 2131298034;

        public static final int textinput_error = 2131298035;

        public static final int time = 2131298042;

        public static final int title = 2131298049;

        public static final int titleDividerNoCustom = 2131298050;

        public static final int titleTb = 2131298051;

        public static final int title_bar = 2131298054;

        public static final int title_msg = 2131298057;

        public static final int title_name = 2131298058;

        public static final int title_template = 2131298061;

        public static final int toolbar = 2131298069;

        public static final int toolbar_back = 2131298070;

        public static final int toolbar_setting = 2131298071;

        public static final int toolbar_title = 2131298072;

        public static final int top = 2131298074;

        public static final int topPanel = 2131298075;

        public static final int touch_outside = 2131298085;

        public static final int transition_current_scene = 2131298090;

        public static final int transition_scene_layoutid_cache = 2131298093;

        public static final int tv_addclass = 2131298099;

        public static final int tv_update_msg = 2131298157;

        public static final int tv_update_msg2 = 2131298158;

        public static final int unable = 2131298180;

        public static final int up = 2131298185;

        public static final int useLogo = 2131298186;

        public static final int view_offset_helper = 2131298233;

        public static final int visible = 2131298244;

        public static final int webview = 2131298305;

        public static final int wide = 2131298335;

        public static final int withText = 2131298336;

        public static final int wrap_content = 2131298338;
    }
}
