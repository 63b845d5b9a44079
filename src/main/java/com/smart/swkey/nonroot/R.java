package com.smart.swkey.nonroot;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int disappear = 2130771996;
        public static int grow_from_bottom = 2130771998;
        public static int grow_from_bottomleft_to_topright = 2130771999;
        public static int grow_from_bottomright_to_topleft = 2130772000;
        public static int grow_from_top = 2130772001;
        public static int grow_from_topleft_to_bottomright = 2130772002;
        public static int grow_from_topright_to_bottomleft = 2130772003;
        public static int pump_bottom = 2130772017;
        public static int pump_top = 2130772018;
        public static int shrink_from_bottom = 2130772019;
        public static int shrink_from_bottomleft_to_topright = 2130772020;
        public static int shrink_from_bottomright_to_topleft = 2130772021;
        public static int shrink_from_top = 2130772022;
        public static int shrink_from_topleft_to_bottomright = 2130772023;
        public static int shrink_from_topright_to_bottomleft = 2130772024;
    }

    public static final class array {
        private array() {
        }

        public static int entry_androidHome = 2130903040;
        public static int entry_auto_hide = 2130903041;
        public static int entry_bs_size = 2130903042;
        public static int entry_button_alpha = 2130903043;
        public static int entry_button_number = 2130903044;
        public static int entry_button_size = 2130903045;
        public static int entry_button_space = 2130903046;
        public static int entry_panel_ori = 2130903047;
        public static int entry_swipe_area = 2130903048;
        public static int entry_theme = 2130903049;
        public static int entry_trigger_action = 2130903050;
        public static int entry_trigger_alpha = 2130903051;
        public static int entry_trigger_side = 2130903052;
        public static int entryvalues_androidHome = 2130903053;
        public static int entryvalues_auto_hide = 2130903054;
        public static int entryvalues_bs_size = 2130903055;
        public static int entryvalues_button_alpha = 2130903056;
        public static int entryvalues_button_number = 2130903057;
        public static int entryvalues_button_size = 2130903058;
        public static int entryvalues_button_space = 2130903059;
        public static int entryvalues_panel_ori = 2130903060;
        public static int entryvalues_swipe_area = 2130903061;
        public static int entryvalues_theme = 2130903062;
        public static int entryvalues_trigger_action = 2130903063;
        public static int entryvalues_trigger_alpha = 2130903064;
        public static int entryvalues_trigger_side = 2130903065;
    }

    public static final class color {
        private color() {
        }

        public static int qc_normal = 2131100376;
        public static int qc_selected = 2131100377;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int app_icon_size = 2131165265;
        public static int dPadThres = 2131165278;
        public static int default_icon = 2131165280;
        public static int dropDP = 2131165331;
        public static int large_icon = 2131165345;
        public static int qc_bound = 2131165956;
        public static int qc_item_size = 2131165957;
        public static int qc_radius_increment = 2131165958;
        public static int qc_radius_start = 2131165959;
        public static int qc_slop = 2131165960;
        public static int qc_touch_offset = 2131165961;
        public static int seekBarW = 2131165962;
        public static int small_icon = 2131165963;
        public static int space_l = 2131165964;
        public static int space_m = 2131165965;
        public static int space_s = 2131165966;
        public static int touch_offset = 2131165975;
        public static int widget_margin = 2131165976;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int activity_title_bar = 2131230839;
        public static int application_background = 2131230840;
        public static int application_backgroundbak = 2131230841;
        public static int asetting = 2131230842;
        public static int back = 2131230845;
        public static int bottom_contrast = 2131230846;
        public static int bs_hd_banner = 2131230847;
        public static int bs_pro_banner = 2131230848;
        public static int btn_application_selector = 2131230849;
        public static int dialog1processed = 2131230863;
        public static int dialog29processed = 2131230864;
        public static int dialog32processed = 2131230865;
        public static int down = 2131230866;
        public static int focused_application_background_static = 2131230867;
        public static int full = 2131230868;
        public static int full_on = 2131230869;
        public static int handle_bottom_left = 2131230870;
        public static int handle_bottom_right = 2131230871;
        public static int handle_left_left = 2131230872;
        public static int handle_left_right = 2131230873;
        public static int handle_right_left = 2131230874;
        public static int handle_right_right = 2131230875;
        public static int handle_top_left = 2131230876;
        public static int handle_top_right = 2131230877;
        public static int home = 2131230878;
        public static int ic_launcher_application = 2131230889;
        public static int icon = 2131230898;
        public static int ics_trigger = 2131230899;
        public static int immersive = 2131230900;
        public static int immersive_on = 2131230901;
        public static int key = 2131230902;
        public static int left_contrast = 2131230903;
        public static int left_new = 2131230904;
        public static int menu = 2131230926;
        public static int msg = 2131230927;
        public static int pause = 2131230978;
        public static int play = 2131230979;
        public static int pressed_application_background_static = 2131230980;
        public static int qc_frame = 2131230981;
        public static int qc_item_add = 2131230982;
        public static int qc_item_frame = 2131230983;
        public static int qc_item_frame_pressed = 2131230984;
        public static int quickadd = 2131230985;
        public static int quickcontact_slider_btn = 2131230986;
        public static int quickcontact_slider_btn_normal = 2131230987;
        public static int quickcontact_slider_btn_on = 2131230988;
        public static int quickcontact_slider_btn_pressed = 2131230989;
        public static int quickcontact_slider_btn_selected = 2131230990;
        public static int right_contrast = 2131230991;
        public static int right_new = 2131230992;
        public static int right_sense = 2131230993;
        public static int sbtn_back = 2131230994;
        public static int search = 2131230995;
        public static int shortcut = 2131230996;
        public static int square_left_bottom = 2131230997;
        public static int square_left_left = 2131230998;
        public static int square_left_right = 2131230999;
        public static int square_left_top = 2131231000;
        public static int stb2_banner = 2131231001;
        public static int stop = 2131231002;
        public static int task = 2131231003;
        public static int toggle = 2131231005;
        public static int top_contrast = 2131231008;
        public static int tutorial1 = 2131231009;
        public static int tutorialhalf = 2131231010;
        public static int up = 2131231011;
        public static int widget_off = 2131231012;
        public static int widget_on = 2131231013;
        public static int www = 2131231014;
    }

    public static final class id {
        private id() {
        }

        public static int TextView02 = 2131296270;
        public static int ad = 2131296324;
        public static int area_desc = 2131296333;
        public static int area_title = 2131296334;
        public static int button1 = 2131296348;
        public static int button2 = 2131296349;
        public static int button3 = 2131296350;
        public static int button4 = 2131296351;
        public static int button5 = 2131296352;
        public static int button6 = 2131296353;
        public static int call_action_text = 2131296355;
        public static int call_button = 2131296356;
        public static int call_override = 2131296357;
        public static int camera_action_text = 2131296358;
        public static int camera_button = 2131296359;
        public static int camera_override = 2131296360;
        public static int cancel = 2131296361;
        public static int close2 = 2131296378;
        public static int container = 2131296382;
        public static int content = 2131296383;
        public static int content1 = 2131296384;
        public static int creatLabel = 2131296391;
        public static int down = 2131296413;
        public static int down2 = 2131296414;
        public static int handle_view = 2131296459;
        public static int imageView1 = 2131296471;
        public static int item1 = 2131296477;
        public static int item2 = 2131296478;
        public static int item3 = 2131296479;
        public static int item4 = 2131296480;
        public static int item5 = 2131296481;
        public static int item6 = 2131296482;
        public static int item7 = 2131296483;
        public static int item8 = 2131296484;
        public static int item9 = 2131296485;
        public static int key = 2131296489;
        public static int label = 2131296490;
        public static int layout_root = 2131296493;
        public static int line = 2131296497;
        public static int line2 = 2131296499;
        public static int main = 2131296505;
        public static int no_applications_message = 2131296573;
        public static int noaccesswarning = 2131296574;
        public static int noaccesswarningtext = 2131296575;
        public static int noteView = 2131296578;
        public static int orderCheckBox = 2131296584;
        public static int orderTextRow = 2131296585;
        public static int orderstab = 2131296586;
        public static int panel = 2131296590;
        public static int quitLabel = 2131296607;
        public static int relativeLayout1 = 2131296611;
        public static int save = 2131296619;
        public static int scrollView1 = 2131296629;
        public static int second = 2131296655;
        public static int swipe = 2131296691;
        public static int taskbar_layout = 2131296706;
        public static int title = 2131296724;
        public static int title1 = 2131296725;
        public static int up = 2131296743;
        public static int up2 = 2131296744;
        public static int updown = 2131296745;
        public static int widget = 2131296754;
    }

    public static final class layout {
        private layout() {
        }

        public static int accessibility = 2131492892;
        public static int ad_layout = 2131492893;
        public static int anykeydialog = 2131492894;
        public static int appwidget = 2131492895;
        public static int bothside = 2131492896;
        public static int bottom = 2131492897;
        public static int item = 2131492914;
        public static int item_large = 2131492915;
        public static int item_small = 2131492916;
        public static int item_xlarge = 2131492917;
        public static int left = 2131492918;
        public static int main_layout = 2131492924;
        public static int order = 2131492977;
        public static int orderrow = 2131492978;
        public static int overlay = 2131492979;
        public static int preference = 2131492980;
        public static int preference_free = 2131492981;
        public static int quickpanel = 2131492982;
        public static int recent_apps_dialog = 2131492983;
        public static int recent_apps_icon = 2131492984;
        public static int remap = 2131492985;
        public static int right = 2131492986;
        public static int secondswipe = 2131492987;
        public static int swipe_tutorial = 2131492992;
        public static int swipe_tutorial_half = 2131492993;
        public static int swkeypanel = 2131492994;
        public static int swkeypanel2 = 2131492995;
        public static int swkeypanel_b = 2131492996;
        public static int top = 2131492997;
        public static int webkeydialog = 2131492998;
        public static int whatsnew = 2131492999;
    }

    public static final class string {
        private string() {
        }

        public static int PP_summary = 2131689472;
        public static int PP_title = 2131689473;
        public static int accessibility = 2131689501;
        public static int accessibility_summary = 2131689502;
        public static int accessibilitystep = 2131689503;
        public static int action_string = 2131689504;
        public static int adminWarning = 2131689505;
        public static int anykey_hint = 2131689507;
        public static int anykey_text = 2131689508;
        public static int app_name = 2131689509;
        public static int area_desc = 2131689511;
        public static int area_title = 2131689512;
        public static int assign = 2131689513;
        public static int az_summary = 2131689514;
        public static int az_title = 2131689515;
        public static int btn_back = 2131689522;
        public static int btn_createlabel = 2131689523;
        public static int buildactionfailed = 2131689524;
        public static int button_call = 2131689525;
        public static int button_camera = 2131689526;
        public static int button_title = 2131689527;
        public static int buttton_summary = 2131689528;
        public static int cancel = 2131689536;
        public static int clipboard_summary = 2131689541;
        public static int clipboard_title = 2131689542;
        public static int custom_picker = 2131689543;
        public static int device_admin = 2131689544;
        public static int device_admin_description = 2131689545;
        public static int dialog_title_auto_hide = 2131689546;
        public static int dialog_title_panel_ori = 2131689547;
        public static int dialog_title_theme = 2131689548;
        public static int dialog_title_trigger_side = 2131689549;
        public static int disableLock = 2131689550;
        public static int get_theme = 2131689556;
        public static int group_applications = 2131689557;
        public static int hdtheme_summary = 2131689558;
        public static int hdtheme_title = 2131689559;
        public static int header_action = 2131689560;
        public static int header_assignaction = 2131689561;
        public static int header_button = 2131689562;
        public static int header_override = 2131689563;
        public static int ib_summary = 2131689565;
        public static int ib_title = 2131689566;
        public static int invalid_input = 2131689568;
        public static int noAdminWarning = 2131689669;
        public static int no_recent_tasks = 2131689670;
        public static int no_root_msg = 2131689671;
        public static int noaccesswarning = 2131689672;
        public static int noaccesswarningtext = 2131689673;
        public static int nooverlaywarning = 2131689674;
        public static int nooverlaywarningtext = 2131689675;
        public static int noroot = 2131689676;
        public static int ok = 2131689677;
        public static int orderText = 2131689678;
        public static int overlay = 2131689679;
        public static int overlaystep29 = 2131689680;
        public static int overlaystep30 = 2131689681;
        public static int protext = 2131689687;
        public static int qc_androidsetting = 2131689688;
        public static int qc_androidsetting_summary = 2131689689;
        public static int qc_anykey = 2131689690;
        public static int qc_anykey_summary = 2131689691;
        public static int qc_appwidget = 2131689692;
        public static int qc_appwidget_summary = 2131689693;
        public static int qc_back = 2131689694;
        public static int qc_back_summary = 2131689695;
        public static int qc_full = 2131689696;
        public static int qc_full_summary = 2131689697;
        public static int qc_home = 2131689698;
        public static int qc_home_summary = 2131689699;
        public static int qc_immersive = 2131689700;
        public static int qc_immersive_summary = 2131689701;
        public static int qc_menu = 2131689702;
        public static int qc_menu_summary = 2131689703;
        public static int qc_msg = 2131689704;
        public static int qc_msg_summary = 2131689705;
        public static int qc_noti = 2131689706;
        public static int qc_noti_summary = 2131689707;
        public static int qc_now = 2131689708;
        public static int qc_now_summary = 2131689709;
        public static int qc_pause = 2131689710;
        public static int qc_pause_summary = 2131689711;
        public static int qc_play = 2131689712;
        public static int qc_play_summary = 2131689713;
        public static int qc_qc = 2131689714;
        public static int qc_qc_summary = 2131689715;
        public static int qc_scrolldown = 2131689716;
        public static int qc_scrolldown_summary = 2131689717;
        public static int qc_scrollup = 2131689718;
        public static int qc_scrollup_summary = 2131689719;
        public static int qc_search = 2131689720;
        public static int qc_search_summary = 2131689721;
        public static int qc_stop = 2131689722;
        public static int qc_stop_summary = 2131689723;
        public static int qc_task = 2131689724;
        public static int qc_task_summary = 2131689725;
        public static int qc_toggle = 2131689726;
        public static int qc_toggle_summary = 2131689727;
        public static int qc_web = 2131689728;
        public static int qc_web_summary = 2131689729;
        public static int save = 2131689730;
        public static int se_summary = 2131689731;
        public static int se_title = 2131689732;
        public static int setting_about = 2131689737;
        public static int setting_general = 2131689738;
        public static int setting_looknfeel = 2131689739;
        public static int setting_setting = 2131689740;
        public static int ss_summary = 2131689743;
        public static int ss_title = 2131689744;
        public static int st_summary = 2131689745;
        public static int st_title = 2131689746;
        public static int start_crashed = 2131689747;
        public static int summary_androidHome = 2131689749;
        public static int summary_androidHomeL = 2131689750;
        public static int summary_auto_hide = 2131689751;
        public static int summary_bs_size = 2131689752;
        public static int summary_button_alpha = 2131689753;
        public static int summary_button_number = 2131689754;
        public static int summary_button_size = 2131689755;
        public static int summary_button_space = 2131689756;
        public static int summary_changelog = 2131689757;
        public static int summary_clickHide = 2131689758;
        public static int summary_hideClose = 2131689759;
        public static int summary_hoverHide = 2131689760;
        public static int summary_keyboard = 2131689761;
        public static int summary_more = 2131689762;
        public static int summary_no_anim = 2131689763;
        public static int summary_order = 2131689764;
        public static int summary_outsideHide = 2131689765;
        public static int summary_panel_ori = 2131689766;
        public static int summary_panel_pos = 2131689767;
        public static int summary_pro = 2131689768;
        public static int summary_rate = 2131689769;
        public static int summary_remap = 2131689770;
        public static int summary_screenlock = 2131689771;
        public static int summary_screenlock_disable = 2131689772;
        public static int summary_service = 2131689773;
        public static int summary_share = 2131689774;
        public static int summary_swipe_area = 2131689775;
        public static int summary_theme = 2131689776;
        public static int summary_trigger_action = 2131689777;
        public static int summary_trigger_alpha = 2131689778;
        public static int summary_trigger_length = 2131689779;
        public static int summary_trigger_lock = 2131689780;
        public static int summary_trigger_position = 2131689781;
        public static int summary_trigger_side = 2131689782;
        public static int summary_trigger_type = 2131689783;
        public static int summary_usenoti = 2131689784;
        public static int summary_useroot = 2131689785;
        public static int summary_vibration = 2131689786;
        public static int swipe_text = 2131689787;
        public static int swipe_text_half = 2131689788;
        public static int tab1 = 2131689789;
        public static int tab2 = 2131689790;
        public static int tab3 = 2131689791;
        public static int title_action_advanced = 2131689792;
        public static int title_action_button = 2131689793;
        public static int title_androidHome = 2131689794;
        public static int title_androidHomeL = 2131689795;
        public static int title_auto_hide = 2131689796;
        public static int title_bs_size = 2131689797;
        public static int title_button_alpha = 2131689798;
        public static int title_button_number = 2131689799;
        public static int title_button_size = 2131689800;
        public static int title_button_space = 2131689801;
        public static int title_changelog = 2131689802;
        public static int title_clickHide = 2131689803;
        public static int title_hideClose = 2131689804;
        public static int title_hoverHide = 2131689805;
        public static int title_keyboard = 2131689806;
        public static int title_more = 2131689807;
        public static int title_no_anim = 2131689808;
        public static int title_order = 2131689809;
        public static int title_outsideHide = 2131689810;
        public static int title_panel_ori = 2131689811;
        public static int title_panel_pos = 2131689812;
        public static int title_pro = 2131689813;
        public static int title_rate = 2131689814;
        public static int title_remap = 2131689815;
        public static int title_screenlock = 2131689816;
        public static int title_screenlock_disable = 2131689817;
        public static int title_service = 2131689818;
        public static int title_share = 2131689819;
        public static int title_swipe_area = 2131689820;
        public static int title_theme = 2131689821;
        public static int title_trigger_action = 2131689822;
        public static int title_trigger_alpha = 2131689823;
        public static int title_trigger_length = 2131689824;
        public static int title_trigger_lock = 2131689825;
        public static int title_trigger_position = 2131689826;
        public static int title_trigger_side = 2131689827;
        public static int title_trigger_type = 2131689828;
        public static int title_usenoti = 2131689829;
        public static int title_useroot = 2131689830;
        public static int title_vibration = 2131689831;
        public static int wait = 2131689832;
        public static int warning_text = 2131689833;
        public static int warning_title = 2131689834;
        public static int web_hint = 2131689835;
        public static int web_text = 2131689836;
        public static int whatsnew1 = 2131689837;
        public static int whatsnew1_1 = 2131689838;
        public static int whatsnew2_1 = 2131689839;
        public static int whatsnew3_1 = 2131689840;
        public static int whatsnew4_1 = 2131689841;
        public static int whatsnew5_1 = 2131689842;
    }

    public static final class style {
        private style() {
        }

        public static int Animations = 2131755017;
        public static int Animations_GrowFromBottom = 2131755018;
        public static int Animations_GrowFromTop = 2131755019;
        public static int Animations_PopDownMenu = 2131755020;
        public static int Animations_PopDownMenu_Center = 2131755021;
        public static int Animations_PopDownMenu_Left = 2131755022;
        public static int Animations_PopDownMenu_Reflect = 2131755023;
        public static int Animations_PopDownMenu_Right = 2131755024;
        public static int Animations_PopUpMenu = 2131755025;
        public static int Animations_PopUpMenu_Center = 2131755026;
        public static int Animations_PopUpMenu_Left = 2131755027;
        public static int Animations_PopUpMenu_Reflect = 2131755028;
        public static int Animations_PopUpMenu_Right = 2131755029;
        public static int widget = 2131756122;
    }

    public static final class xml {
        private xml() {
        }

        public static int accessibilityservice = 2131886080;
        public static int action = 2131886081;
        public static int admin = 2131886082;
        public static int appwidget_info = 2131886083;
        public static int gettheme = 2131886084;
        public static int more = 2131886085;
        public static int preferences = 2131886086;
        public static int preferencesgeneral = 2131886087;
        public static int preferenceslookandfeel = 2131886088;
    }
}
