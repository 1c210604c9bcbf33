package cn.braletor.ott.app.home;

public final class R
{

    public R()
    {
    }

    public static final class array
    {

        public static final int indicator_colors = 0x70080000;
        public static final int spring_progress_colors = 0x70080001;
    }

    public static final class color
    {

        public static final int black = 0x70070025;
        public static final int blue_black = 0x70070000;
        public static final int colorAccent = 0x70070001;
        public static final int colorPrimary = 0x70070002;
        public static final int colorPrimaryDark = 0x70070003;
        public static final int color_b4b4b4 = 0x70070026;
        public static final int home_all_btn_color = 0x70070004;
        public static final int home_block_title_color = 0x70070005;
        public static final int home_button_color_selector = 0x70070023;
        public static final int home_manage_button_unfocus_color = 0x70070006;
        public static final int home_manage_color_selector = 0x70070024;
        public static final int home_manage_line_color = 0x70070007;
        public static final int home_manage_title1_color = 0x70070008;
        public static final int home_manage_title_color = 0x70070009;
        public static final int home_nav_default_dialog_color = 0x7007000a;
        public static final int home_record_progress_bgcolor = 0x7007000b;
        public static final int home_shadow_color = 0x7007000c;
        public static final int home_text_bg = 0x70070027;
        public static final int home_text_color = 0x70070028;
        public static final int home_text_color1 = 0x7007000d;
        public static final int home_text_color2 = 0x7007000e;
        public static final int home_text_color3 = 0x7007000f;
        public static final int home_top_button_focus_color = 0x70070010;
        public static final int home_top_button_unfocus_color = 0x70070011;
        public static final int home_top_marquee_focus_color = 0x70070012;
        public static final int home_top_marquee_unfocus_color = 0x70070013;
        public static final int home_top_time_color = 0x70070014;
        public static final int home_transparent = 0x70070029;
        public static final int indicator_1 = 0x70070015;
        public static final int indicator_2 = 0x70070016;
        public static final int indicator_3 = 0x70070017;
        public static final int indicator_4 = 0x70070018;
        public static final int spring_progress_color_1 = 0x70070019;
        public static final int spring_progress_color_10 = 0x7007001a;
        public static final int spring_progress_color_2 = 0x7007001b;
        public static final int spring_progress_color_3 = 0x7007001c;
        public static final int spring_progress_color_4 = 0x7007001d;
        public static final int spring_progress_color_5 = 0x7007001e;
        public static final int spring_progress_color_6 = 0x7007001f;
        public static final int spring_progress_color_7 = 0x70070020;
        public static final int spring_progress_color_8 = 0x70070021;
        public static final int spring_progress_color_9 = 0x70070022;
        public static final int yellow = 0x7007002a;
    }

    public static final class dimen
    {

        public static final int activity_horizontal_margin = 0x70050000;
        public static final int activity_vertical_margin = 0x70050001;
    }

    public static final class drawable
    {

        public static final int added = 0x70020000;
        public static final int all_btn_focus = 0x70020001;
        public static final int all_btn_unfocus = 0x70020002;
        public static final int bg_test = 0x70020053;
        public static final int cibn_logo = 0x70020003;
        public static final int cycle_placeholder = 0x70020004;
        public static final int default_splash = 0x70020005;
        public static final int dialog_app_exit = 0x70020006;
        public static final int error_image = 0x70020007;
        public static final int exit_btn_focus = 0x70020008;
        public static final int exit_btn_unfocus = 0x70020009;
        public static final int haibo_logo = 0x7002000a;
        public static final int his_icon_focus = 0x7002000b;
        public static final int his_icon_unfocus = 0x7002000c;
        public static final int history_bg = 0x7002000d;
        public static final int history_bg1 = 0x7002000e;
        public static final int history_bg3 = 0x7002000f;
        public static final int history_icon = 0x70020010;
        public static final int home = 0x70020011;
        public static final int home_error_bg = 0x70020012;
        public static final int home_exit_btn_selector = 0x70020013;
        public static final int home_exit_button_selector = 0x70020014;
        public static final int home_exit_logo = 0x70020015;
        public static final int home_exit_unfocus = 0x70020016;
        public static final int home_manage_button_selector = 0x70020017;
        public static final int home_manage_left_selector = 0x70020018;
        public static final int home_my_left_selector = 0x70020019;
        public static final int home_record_left_selector = 0x7002001a;
        public static final int home_search_left_selector = 0x7002001b;
        public static final int home_top_button_selector = 0x7002001c;
        public static final int ic_launcher = 0x7002001d;
        public static final int image_back_bg = 0x70020054;
        public static final int imagefocus = 0x7002001e;
        public static final int lan_conn_icon = 0x7002001f;
        public static final int lan_unconn_icon = 0x70020020;
        public static final int layer_bg = 0x70020021;
        public static final int layer_fore = 0x70020022;
        public static final int left_arrow = 0x70020023;
        public static final int live_divider = 0x70020024;
        public static final int loading_data = 0x70020025;
        public static final int loading_data_style = 0x70020026;
        public static final int loading_progressbar = 0x70020027;
        public static final int loading_style = 0x70020028;
        public static final int locking = 0x70020029;
        public static final int logo_cibn = 0x7002002a;
        public static final int manage_focus = 0x7002002b;
        public static final int manage_icon_focus = 0x7002002c;
        public static final int manage_icon_unfocus = 0x7002002d;
        public static final int manage_item_unfcos = 0x7002002e;
        public static final int mange_item_focus = 0x7002002f;
        public static final int menu = 0x70020030;
        public static final int menu_dark = 0x70020031;
        public static final int myvip_focus = 0x70020055;
        public static final int nav_btn_focus = 0x70020032;
        public static final int nav_btn_unfocus = 0x70020033;
        public static final int nav_cover = 0x70020034;
        public static final int nav_try_btn_selector = 0x70020035;
        public static final int news_icon = 0x70020036;
        public static final int no_nav_bg = 0x70020037;
        public static final int notice_focus = 0x70020038;
        public static final int notice_unfocus = 0x70020039;
        public static final int qrcode_bg = 0x7002003a;
        public static final int qrcode_center_icon = 0x7002003b;
        public static final int redball = 0x7002003c;
        public static final int right_arrow = 0x7002003d;
        public static final int search_icon_focus = 0x7002003e;
        public static final int search_icon_unfocus = 0x7002003f;
        public static final int setting_default = 0x70020040;
        public static final int tab_cover = 0x70020041;
        public static final int top_btn_focus = 0x70020042;
        public static final int top_btn_unfocus = 0x70020043;
        public static final int top_button_focus = 0x70020044;
        public static final int top_button_unfocus = 0x70020045;
        public static final int uncur_vip = 0x70020056;
        public static final int user_default = 0x70020046;
        public static final int user_focus_img = 0x70020047;
        public static final int user_icon_focus = 0x70020048;
        public static final int user_icon_unfocus = 0x70020049;
        public static final int vip_btn_focus = 0x7002004a;
        public static final int vip_icon_focus = 0x7002004b;
        public static final int vip_icon_unfocus = 0x7002004c;
        public static final int wifi_1 = 0x7002004d;
        public static final int wifi_2 = 0x7002004e;
        public static final int wifi_3 = 0x7002004f;
        public static final int wifi_4 = 0x70020050;
        public static final int wifi_err = 0x70020051;
        public static final int wifierr = 0x70020052;
    }

    public static final class id
    {

        public static final int activity_bg = 0x70090083;
        public static final int allRecord = 0x70090055;
        public static final int area_bg = 0x70090002;
        public static final int badge = 0x70090067;
        public static final int bg = 0x70090031;
        public static final int bgImg = 0x70090029;
        public static final int border = 0x70090068;
        public static final int bottom_big_focus_tag = 0x70090069;
        public static final int bottom_layout = 0x7009003e;
        public static final int bottom_small_focus_tag = 0x7009006a;
        public static final int carousel_icon = 0x7009003c;
        public static final int carousel_layout = 0x7009003b;
        public static final int carousel_text = 0x7009003d;
        public static final int commonTextView = 0x70090028;
        public static final int content = 0x7009002c;
        public static final int contentLayout = 0x7009002a;
        public static final int count_layout = 0x7009005b;
        public static final int count_text = 0x7009005c;
        public static final int cover = 0x7009005e;
        public static final int default_cancel = 0x7009006b;
        public static final int default_nav_layout = 0x7009006c;
        public static final int default_ok = 0x7009006d;
        public static final int dialog = 0x7009002d;
        public static final int errorLayout = 0x70090015;
        public static final int error_code = 0x7009002f;
        public static final int error_msg = 0x7009002e;
        public static final int exit_cancel = 0x70090026;
        public static final int exit_cover = 0x70090032;
        public static final int exit_ok = 0x70090025;
        public static final int exit_qrcode = 0x70090034;
        public static final int exit_qrcode_text = 0x70090035;
        public static final int exit_text = 0x70090024;
        public static final int focus = 0x7009006e;
        public static final int focusLayout = 0x70090027;
        public static final int frag_root = 0x70090037;
        public static final int hasHandlerLongPress = 0x7009006f;
        public static final int hisLayout = 0x70090053;
        public static final int homeCoverImg = 0x70090021;
        public static final int home_exit_cancel_btn = 0x70090000;
        public static final int home_exit_ok_btn = 0x70090001;
        public static final int home_record_layout = 0x70090070;
        public static final int home_record_rv_listener = 0x70090071;
        public static final int horizontal_icon = 0x70090072;
        public static final int horizontal_line = 0x7009001a;
        public static final int icon1 = 0x7009004e;
        public static final int icon2 = 0x7009004f;
        public static final int icon3 = 0x70090050;
        public static final int icon4 = 0x70090051;
        public static final int id_ai_holder = 0x70090073;
        public static final int image = 0x70090075;
        public static final int imageSwitcher = 0x70090062;
        public static final int imageview = 0x70090076;
        public static final int img = 0x70090064;
        public static final int imgLayout = 0x70090045;
        public static final int indicator = 0x70090019;
        public static final int indicator2 = 0x70090018;
        public static final int indicatorLayout = 0x70090017;
        public static final int initLoadingLayout = 0x70090014;
        public static final int isHomeGridRecyclerview = 0x70090077;
        public static final int ismoreRecyclerView = 0x70090078;
        public static final int kandian = 0x70090044;
        public static final int layer_fore = 0x70090042;
        public static final int layout = 0x70090041;
        public static final int layout_content = 0x70090079;
        public static final int left = 0x70090046;
        public static final int line2 = 0x7009004b;
        public static final int list_img = 0x7009007a;
        public static final int live_icon = 0x70090039;
        public static final int loading = 0x70090059;
        public static final int loadingText = 0x70090022;
        public static final int lock = 0x70090048;
        public static final int logo = 0x70090065;
        public static final int logoView = 0x7009007b;
        public static final int manageTextView = 0x70090020;
        public static final int marqueeBg = 0x7009001e;
        public static final int marqueeLayout = 0x7009001d;
        public static final int marqueeText = 0x7009001f;
        public static final int model = 0x7009007c;
        public static final int myBg = 0x7009000a;
        public static final int myIcon = 0x7009000b;
        public static final int myLayout = 0x70090006;
        public static final int myPic = 0x7009000c;
        public static final int myText = 0x7009000f;
        public static final int myVip = 0x7009000d;
        public static final int name = 0x70090040;
        public static final int navTryBtn = 0x70090016;
        public static final int normal_exit_content = 0x70090033;
        public static final int number = 0x70090054;
        public static final int posterImg = 0x70090038;
        public static final int progressView = 0x7009007d;
        public static final int recommend_exit_layout = 0x70090036;
        public static final int record_recyclerview = 0x70090052;
        public static final int recyclerview1 = 0x7009004a;
        public static final int recyclerview2 = 0x7009004d;
        public static final int recyclerviewLayout = 0x7009005f;
        public static final int reflectionImg = 0x70090056;
        public static final int right = 0x70090047;
        public static final int scaleSpring = 0x7009007e;
        public static final int scrollHorizontal = 0x70090057;
        public static final int scrollview = 0x7009002b;
        public static final int searchBg = 0x70090011;
        public static final int searchIcon = 0x70090012;
        public static final int searchLayout = 0x70090010;
        public static final int searchText = 0x70090013;
        public static final int shadow = 0x7009003f;
        public static final int splash = 0x70090058;
        public static final int sureBtn = 0x70090030;
        public static final int switcherImage = 0x7009007f;
        public static final int switcherLayout = 0x70090061;
        public static final int switcher_recyclerview = 0x70090060;
        public static final int t1 = 0x70090049;
        public static final int t2 = 0x7009004c;
        public static final int text = 0x70090080;
        public static final int textLayout = 0x70090043;
        public static final int textview = 0x70090081;
        public static final int timeText = 0x70090004;
        public static final int tip_text = 0x7009005d;
        public static final int title = 0x70090082;
        public static final int top_layout = 0x70090003;
        public static final int userMsg = 0x7009000e;
        public static final int videoLayout = 0x7009005a;
        public static final int view_pager = 0x70090063;
        public static final int viewpager = 0x7009001c;
        public static final int viewpagerLayout = 0x7009001b;
        public static final int vipBg = 0x70090007;
        public static final int vipIcon = 0x70090008;
        public static final int vipLayout = 0x70090005;
        public static final int vipText = 0x70090009;
        public static final int vip_icon = 0x7009003a;
        public static final int webView = 0x70090023;
    }

    public static final class layout
    {

        public static final int activity_area = 0x70030000;
        public static final int activity_home = 0x70030001;
        public static final int activity_home_arch = 0x70030002;
        public static final int app_disable_dialog = 0x70030003;
        public static final int app_exit_solid = 0x70030004;
        public static final int bottom_layout = 0x70030005;
        public static final int circle_text_item = 0x70030006;
        public static final int common_textview_holder = 0x70030007;
        public static final int default_nav_dialog = 0x70030008;
        public static final int home_auto_layout_fragment = 0x70030009;
        public static final int home_content = 0x7003000a;
        public static final int home_error_dialog = 0x7003000b;
        public static final int home_exit_layout = 0x7003000c;
        public static final int home_frag_layout = 0x7003000d;
        public static final int home_list_item = 0x7003000e;
        public static final int home_list_item2 = 0x7003000f;
        public static final int home_recommend_item = 0x70030010;
        public static final int image_focus_item = 0x70030011;
        public static final int layer_item = 0x70030012;
        public static final int list_bottom_layout = 0x70030013;
        public static final int list_bottom_layout2 = 0x70030014;
        public static final int list_focus2 = 0x70030015;
        public static final int list_top_layout = 0x70030016;
        public static final int list_top_layout2 = 0x70030017;
        public static final int live_start_dialog = 0x70030018;
        public static final int manage_item = 0x70030019;
        public static final int manage_layout = 0x7003001a;
        public static final int merge_icons = 0x7003001b;
        public static final int person_item = 0x7003001c;
        public static final int record_item = 0x7003001d;
        public static final int record_item0 = 0x7003001e;
        public static final int recyclerview_horizontal_item = 0x7003001f;
        public static final int recyclerview_vertical_item = 0x70030020;
        public static final int scroll_horizontal = 0x70030021;
        public static final int scroll_horizontal_new = 0x70030022;
        public static final int space_layout = 0x70030023;
        public static final int splash_layout = 0x70030024;
        public static final int spring_frag_layout = 0x70030025;
        public static final int switcher_item = 0x70030026;
        public static final int switcher_recycler = 0x70030027;
        public static final int switcher_viewholder = 0x70030028;
        public static final int swither_layout = 0x70030029;
        public static final int title_item = 0x7003002a;
        public static final int viewpager_layout = 0x7003002b;
    }

    public static final class mipmap
    {

        public static final int ic_launcher = 0x700a0000;
    }

    public static final class string
    {

        public static final int home_download_app_failed = 0x70040000;
        public static final int home_download_app_loading = 0x70040001;
        public static final int home_download_app_md5_error = 0x70040002;
        public static final int home_download_app_reload = 0x70040003;
        public static final int home_download_app_start = 0x70040004;
        public static final int home_download_app_success = 0x70040005;
        public static final int home_download_app_validate = 0x70040006;
        public static final int home_exit_app_download_text = 0x70040007;
        public static final int home_exit_desc_text = 0x70040008;
        public static final int home_launch_app_data_error = 0x70040009;
        public static final int live_start_text = 0x7004000a;
    }

    public static final class style
    {

        public static final int AppTheme = 0x70060000;
        public static final int manageDialogStyle = 0x70060001;
        public static final int splashDialog = 0x70060002;
        public static final int style_dialogWindowAnim_right_50 = 0x70060003;
    }

    public static final class styleable
    {

        public static final int AutoTextView_atv_empty_width = 0;
        public static final int AutoTextView[] = {
            0x7f0100aa
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int ButtonBarContainerTheme[] = {
            0x7f0100ab, 0x7f0100ac
        };
        public static final int HorizontalScrollView[] = {
            0x7f0100f8
        };
        public static final int HorizontalScrollView_fillViewport = 0;
        public static final int LabelsView[] = {
            0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8
        };
        public static final int LabelsView_label_background_res = 3;
        public static final int LabelsView_label_clickable = 4;
        public static final int LabelsView_label_padding = 6;
        public static final int LabelsView_max_labels = 0;
        public static final int LabelsView_show_cross = 5;
        public static final int LabelsView_text_color = 1;
        public static final int LabelsView_text_size = 2;
        public static final int RoundedImageView[] = {
            0x101011d, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 
            0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int ScrollView[] = {
            0x7f0100f8
        };
        public static final int ScrollView_fillViewport = 0;
        public static final int SpringIndicator[] = {
            0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d
        };
        public static final int SpringIndicator_siIndicatorColor = 4;
        public static final int SpringIndicator_siIndicatorColors = 5;
        public static final int SpringIndicator_siRadiusMax = 6;
        public static final int SpringIndicator_siRadiusMin = 7;
        public static final int SpringIndicator_siSelectedTextColor = 1;
        public static final int SpringIndicator_siTextBg = 2;
        public static final int SpringIndicator_siTextColor = 0;
        public static final int SpringIndicator_siTextSize = 3;
        public static final int TvRecyclerView[] = {
            0x10100c4, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130, 
            0x7f010131, 0x7f010132, 0x7f010133
        };
        public static final int TvRecyclerView_DividerItemDecoration[] = {
            0x1010129, 0x7f010134, 0x7f010135
        };
        public static final int TvRecyclerView_DividerItemDecoration_android_divider = 0;
        public static final int TvRecyclerView_DividerItemDecoration_tv_horizontalDivider = 2;
        public static final int TvRecyclerView_DividerItemDecoration_tv_verticalDivider = 1;
        public static final int TvRecyclerView_SpacingItemDecoration[] = {
            0x1010114, 0x1010115
        };
        public static final int TvRecyclerView_SpacingItemDecoration_android_horizontalSpacing = 0;
        public static final int TvRecyclerView_SpacingItemDecoration_android_verticalSpacing = 1;
        public static final int TvRecyclerView_SpannableGridViewChild[] = {
            0x7f010136, 0x7f010137
        };
        public static final int TvRecyclerView_SpannableGridViewChild_tv_colSpan = 0;
        public static final int TvRecyclerView_SpannableGridViewChild_tv_rowSpan = 1;
        public static final int TvRecyclerView_StaggeredGridViewChild[] = {
            0x7f010138
        };
        public static final int TvRecyclerView_StaggeredGridViewChild_tv_span = 0;
        public static final int TvRecyclerView_android_orientation = 0;
        public static final int TvRecyclerView_tv_isInterceptKeyEvent = 7;
        public static final int TvRecyclerView_tv_isMenu = 8;
        public static final int TvRecyclerView_tv_isSelectFirstVisiblePosition = 9;
        public static final int TvRecyclerView_tv_layoutManager = 1;
        public static final int TvRecyclerView_tv_loadMoreBeforehandCount = 10;
        public static final int TvRecyclerView_tv_numColumns = 2;
        public static final int TvRecyclerView_tv_numRows = 3;
        public static final int TvRecyclerView_tv_selectedItemIsCentered = 6;
        public static final int TvRecyclerView_tv_selectedItemOffsetEnd = 5;
        public static final int TvRecyclerView_tv_selectedItemOffsetStart = 4;
        public static final int ViewPagerIndicator[] = {
            0x7f01013e
        };
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;

        public styleable()
        {
        }
    }

}
