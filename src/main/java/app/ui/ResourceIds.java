/*
 * Holds a flat table of named int constants with no methods. Most values are written inline as
 * constant expressions, so a class that reads them has the number built in when it is compiled and
 * must be rebuilt to see a change. The nine fields assigned in the static block are blank finals
 * instead and are read from this class at run time. Only the inline ones may serve as switch case
 * labels or annotation values.
 */
package app.ui;

public final class ResourceIds {
    /**
     * Inline constant; a new value here reaches reading classes only after they are recompiled
     * too.
     */
    public static final int action0 = 2131296307;
    public static final int action_bar = 2131296312;
    public static final int action_bar_activity_content = 2131296313;
    public static final int action_bar_container = 2131296314;
    public static final int action_bar_root = 2131296315;
    public static final int action_bar_spinner = 2131296316;
    public static final int action_bar_subtitle = 2131296317;
    public static final int action_bar_title = 2131296318;
    public static final int action_container = 2131296321;
    public static final int action_context_bar = 2131296322;
    public static final int action_divider = 2131296326;
    public static final int action_image = 2131296328;
    public static final int action_menu_divider = 2131296331;
    public static final int action_menu_presenter = 2131296332;
    public static final int action_mode_bar = 2131296333;
    public static final int action_mode_bar_stub = 2131296334;
    public static final int action_mode_close_button = 2131296335;
    public static final int action_text = 2131296345;
    public static final int actions = 2131296349;
    public static final int activity_chooser_view_content = 2131296351;
    public static final int add = 2131296352;
    public static final int alertTitle = 2131296358;
    public static final int all = 2131296362;
    public static final int always = 2131296364;
    public static final int auto = 2131296376;
    /**
     * Declared without a value, like the seven fields below it and spacer; the static block
     * supplies the number.
     */
    public static final int bb_bottom_bar_appearance_id;
    public static final int bb_bottom_bar_background_overlay;
    public static final int bb_bottom_bar_color_id;
    public static final int bb_bottom_bar_icon;
    public static final int bb_bottom_bar_item_container;
    public static final int bb_bottom_bar_outer_container;
    public static final int bb_bottom_bar_shadow;
    public static final int bb_bottom_bar_title;
    public static final int beginning = 2131296393;
    public static final int bottom = 2131296397;
    public static final int buttonPanel = 2131296412;
    public static final int cancel_action = 2131296421;
    public static final int center = 2131296425;
    public static final int center_horizontal = 2131296428;
    public static final int center_vertical = 2131296429;
    public static final int checkbox = 2131296433;
    public static final int chronometer = 2131296435;
    public static final int clip_horizontal = 2131296438;
    public static final int clip_vertical = 2131296439;
    public static final int collapseActionView = 2131296444;
    public static final int contentPanel = 2131296462;
    public static final int custom = 2131296475;
    public static final int customPanel = 2131296476;
    public static final int decor_content_parent = 2131296483;
    public static final int default_activity_button = 2131296484;
    public static final int design_bottom_sheet = 2131296487;
    public static final int design_menu_item_action_area = 2131296488;
    public static final int design_menu_item_action_area_stub = 2131296489;
    public static final int design_menu_item_text = 2131296490;
    public static final int design_navigation_view = 2131296491;
    public static final int disableHome = 2131296503;
    public static final int edit_query = 2131296526;
    public static final int end = 2131296530;
    public static final int end_padder = 2131296532;
    public static final int enterAlways = 2131296533;
    public static final int enterAlwaysCollapsed = 2131296534;
    public static final int exitUntilCollapsed = 2131296535;
    public static final int expand_activities_button = 2131296536;
    public static final int expanded_menu = 2131296537;
    public static final int fill = 2131297238;
    public static final int fill_horizontal = 2131297242;
    public static final int fill_vertical = 2131297243;
    public static final int fixed = 2131297251;
    public static final int home = 2131297284;
    public static final int homeAsUp = 2131297285;
    public static final int icon = 2131297293;
    public static final int icon_group = 2131297294;
    public static final int iconsOnly = 2131297296;
    public static final int ifRoom = 2131297300;
    public static final int image = 2131297303;
    public static final int info = 2131297316;
    public static final int item_touch_helper_previous_elevation = 2131297321;
    public static final int left = 2131297328;
    public static final int line1 = 2131297333;
    public static final int line3 = 2131297334;
    public static final int listMode = 2131297337;
    public static final int list_item = 2131297338;
    public static final int masked = 2131297345;
    public static final int media_actions = 2131298302;
    public static final int middle = 2131298321;
    public static final int mini = 2131298322;
    public static final int multiply = 2131298406;
    public static final int navigation_header_container = 2131298413;
    public static final int never = 2131298414;
    public static final int none = 2131298420;
    public static final int normal = 2131298421;
    public static final int notification_background = 2131298423;
    public static final int notification_main_column = 2131298425;
    public static final int notification_main_column_container = 2131298426;
    public static final int parallax = 2131298441;
    public static final int parentPanel = 2131298443;
    public static final int pin = 2131298458;
    public static final int progress_circular = 2131298467;
    public static final int progress_horizontal = 2131298469;
    public static final int radio = 2131298471;
    public static final int right = 2131298483;
    public static final int right_icon = 2131298486;
    public static final int right_side = 2131298487;
    public static final int screen = 2131298496;
    public static final int scroll = 2131298497;
    public static final int scrollIndicatorDown = 2131298498;
    public static final int scrollIndicatorUp = 2131298499;
    public static final int scrollView = 2131298500;
    public static final int scrollable = 2131298501;
    public static final int search_badge = 2131298502;
    public static final int search_bar = 2131298503;
    public static final int search_button = 2131298505;
    public static final int search_close_btn = 2131298506;
    public static final int search_edit_frame = 2131298507;
    public static final int search_go_btn = 2131298508;
    public static final int search_mag_icon = 2131298509;
    public static final int search_plate = 2131298510;
    public static final int search_src_text = 2131298511;
    public static final int search_voice_btn = 2131298525;
    public static final int select_dialog_listview = 2131298528;
    public static final int shifting = 2131298546;
    public static final int shortcut = 2131298547;
    public static final int showCustom = 2131298548;
    public static final int showHome = 2131298549;
    public static final int showTitle = 2131298550;
    public static final int shy = 2131298551;
    public static final int snackbar_action = 2131298560;
    public static final int snackbar_text = 2131298561;
    public static final int snap = 2131298562;
    /**
     * Another blank final, assigned in the static block along with the bb_bottom_bar fields.
     */
    public static final int spacer;
    public static final int split_action_bar = 2131298568;
    public static final int src_atop = 2131298573;
    public static final int src_in = 2131298574;
    public static final int src_over = 2131298575;
    public static final int start = 2131298577;
    public static final int status_bar_latest_event_content = 2131298583;
    public static final int submenuarrow = 2131298586;
    public static final int submit_area = 2131298587;
    public static final int tabMode = 2131298599;
    public static final int text = 2131298614;
    public static final int text2 = 2131298615;
    public static final int textSpacerNoButtons = 2131298617;
    public static final int textSpacerNoTitle = 2131298618;
    public static final int textinput_counter = 2131298630;
    public static final int textinput_error = 2131298631;
    public static final int time = 2131298636;
    public static final int title = 2131298637;
    public static final int titleDividerNoCustom = 2131298638;
    public static final int title_template = 2131298639;
    public static final int top = 2131298642;
    public static final int topPanel = 2131298643;
    public static final int touch_outside = 2131298644;
    public static final int transition_current_scene = 2131298647;
    public static final int transition_scene_layoutid_cache = 2131298650;
    public static final int underNavbar = 2131298993;
    public static final int up = 2131298998;
    public static final int useLogo = 2131298999;
    public static final int view_offset_helper = 2131299008;
    public static final int visible = 2131299014;
    public static final int withText = 2131299023;
    public static final int wrap_content = 2131299027;

    static {
        // Runs once during class initialization; code that reads these nine fields while that
        // initialization is still in progress sees 0.
        bb_bottom_bar_appearance_id = 2131296384;
        bb_bottom_bar_background_overlay = 2131296385;
        bb_bottom_bar_color_id = 2131296386;
        bb_bottom_bar_icon = 2131296387;
        bb_bottom_bar_item_container = 2131296388;
        bb_bottom_bar_outer_container = 2131296389;
        bb_bottom_bar_shadow = 2131296390;
        bb_bottom_bar_title = 2131296391;
        spacer = 2131298565;
    }
}
