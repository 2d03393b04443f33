/*
 * Holds the int view IDs the app compares against and passes to Android's view and menu APIs, one
 * public static final field per ID. Each field carries @IdRes, so Android lint accepts it wherever
 * an ID resource is expected and can flag plain ints passed there instead. Nothing is computed at
 * run time, and the class holds no mutable state and needs no call order. Every field is a
 * compile-time constant, so javac copies its number into each class that reads it. A changed value
 * therefore reaches a caller only when that caller is recompiled. A lookup such as findViewById
 * with one of these constants finds a view only if that view's id equals the number stored here.
 */
package app.ids;

import android.annotation.SuppressLint;

import androidx.annotation.IdRes;

/**
 * Lint's NonConstantResourceId check warns when resource IDs are used as switch case labels,
 * because in some builds such IDs are not final. Here every field is a final int with a literal
 * initializer, so each one is a constant expression and is legal as a case label; the suppression
 * silences the warning for this class. The class is final and declares only static fields, so it
 * is read through the class name and is never extended. The fields are sorted by character code:
 * uppercase names come first, then lowercase ones, and '_' falls between the two.
 */
@SuppressLint("NonConstantResourceId")
public final class ResourceIds
{

    /**
     * BOTTOM_END (2131296257) and the lowercase bottom (2131296397) are two separate IDs. A view
     * tagged with one is not found by a lookup with the other, even though the names differ only
     * in case and suffix. The values in this class start at this number and rise from here. Every
     * one of them is far above 16777215, the largest value View.generateViewId() returns, so an id
     * generated at run time can never equal one of these constants.
     */
    @IdRes
    public static final int BOTTOM_END = 2131296257;

    @IdRes
    public static final int BOTTOM_START = 2131296258;

    /**
     * CropOverlayView and CropProgressBar sort ahead of every lowercase name because uppercase
     * letters have lower character codes. That is why they sit apart from cropImageView and
     * crop_image_menu_crop further down. The field names keep the capitalisation they are given,
     * so a reference must match that case exactly. A lookup through CropOverlayView (2131296260)
     * never returns the view registered under cropImageView (2131296470).
     */
    @IdRes
    public static final int CropOverlayView = 2131296260;

    @IdRes
    public static final int CropProgressBar = 2131296261;

    /**
     * ImageView_image (2131296263) is a separate constant from image (2131297303) and from
     * action_image. Code that finds a view through one of them gets null from findViewById if the
     * view was given a different one of these IDs.
     */
    @IdRes
    public static final int ImageView_image = 2131296263;

    /**
     * NO_DEBUG, SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are plain view IDs like the rest of the
     * class. They are not flags: their values are consecutive integers, not separate bits, so
     * OR-ing them together does not produce a meaningful combined value.
     */
    @IdRes
    public static final int NO_DEBUG = 2131296265;

    @IdRes
    public static final int SHOW_ALL = 2131296267;

    @IdRes
    public static final int SHOW_PATH = 2131296268;

    @IdRes
    public static final int SHOW_PROGRESS = 2131296269;

    @IdRes
    public static final int TOP_END = 2131296271;

    @IdRes
    public static final int TOP_START = 2131296272;

    /**
     * The lowercase names start here. From this field to the end of the class, the declaration
     * order follows character codes, so digits sort before letters and '_' sorts before lowercase
     * letters. A new constant added in that order keeps the list easy to search, although the
     * compiler does not require any order.
     */
    @IdRes
    public static final int accelerate = 2131296273;

    @IdRes
    public static final int accessibility_action_clickable_span = 2131296274;

    /**
     * The accessibility_custom_action_ fields are sorted as text, not as numbers. So _0 and _1 are
     * followed by _10 through _19, and only then by _2, then _20 through _29, _3, _30 and _31.
     * Their numeric values follow the same text order, so the value for _2 (2131296287) is larger
     * than the value for _19 (2131296286). Code must not compute one of these IDs by adding the
     * suffix number to the value of _0.
     */
    @IdRes
    public static final int accessibility_custom_action_0 = 2131296275;

    @IdRes
    public static final int accessibility_custom_action_1 = 2131296276;

    @IdRes
    public static final int accessibility_custom_action_10 = 2131296277;

    @IdRes
    public static final int accessibility_custom_action_11 = 2131296278;

    @IdRes
    public static final int accessibility_custom_action_12 = 2131296279;

    @IdRes
    public static final int accessibility_custom_action_13 = 2131296280;

    @IdRes
    public static final int accessibility_custom_action_14 = 2131296281;

    @IdRes
    public static final int accessibility_custom_action_15 = 2131296282;

    @IdRes
    public static final int accessibility_custom_action_16 = 2131296283;

    @IdRes
    public static final int accessibility_custom_action_17 = 2131296284;

    @IdRes
    public static final int accessibility_custom_action_18 = 2131296285;

    @IdRes
    public static final int accessibility_custom_action_19 = 2131296286;

    /**
     * accessibility_custom_action_2 sits after _19 and before _20, because '2' followed by the end
     * of the name sorts before "20". The value here, 2131296287, is exactly one above _19's
     * 2131296286. A traced example of why arithmetic on the suffix fails: _0 is 2131296275, and
     * 2131296275 + 2 = 2131296277, which is the value of _10, not _2.
     */
    @IdRes
    public static final int accessibility_custom_action_2 = 2131296287;

    @IdRes
    public static final int accessibility_custom_action_20 = 2131296288;

    @IdRes
    public static final int accessibility_custom_action_21 = 2131296289;

    @IdRes
    public static final int accessibility_custom_action_22 = 2131296290;

    @IdRes
    public static final int accessibility_custom_action_23 = 2131296291;

    @IdRes
    public static final int accessibility_custom_action_24 = 2131296292;

    @IdRes
    public static final int accessibility_custom_action_25 = 2131296293;

    @IdRes
    public static final int accessibility_custom_action_26 = 2131296294;

    @IdRes
    public static final int accessibility_custom_action_27 = 2131296295;

    @IdRes
    public static final int accessibility_custom_action_28 = 2131296296;

    @IdRes
    public static final int accessibility_custom_action_29 = 2131296297;

    @IdRes
    public static final int accessibility_custom_action_3 = 2131296298;

    @IdRes
    public static final int accessibility_custom_action_30 = 2131296299;

    @IdRes
    public static final int accessibility_custom_action_31 = 2131296300;

    @IdRes
    public static final int accessibility_custom_action_4 = 2131296301;

    @IdRes
    public static final int accessibility_custom_action_5 = 2131296302;

    @IdRes
    public static final int accessibility_custom_action_6 = 2131296303;

    @IdRes
    public static final int accessibility_custom_action_7 = 2131296304;

    @IdRes
    public static final int accessibility_custom_action_8 = 2131296305;

    @IdRes
    public static final int accessibility_custom_action_9 = 2131296306;

    /**
     * action0 sorts before actionDown because the digit '0' has a lower character code than 'D'.
     * Both are separate from the action_ names that follow, since '_' comes after every uppercase
     * letter.
     */
    @IdRes
    public static final int action0 = 2131296307;

    @IdRes
    public static final int actionDown = 2131296308;

    @IdRes
    public static final int actionDownUp = 2131296309;

    @IdRes
    public static final int actionUp = 2131296310;

    /**
     * The action_bar_ IDs from here through action_bar_title are consecutive (2131296312 to
     * 2131296318). Each is still an independent constant: code that switches on a view id must
     * list each one it handles as its own case.
     */
    @IdRes
    public static final int action_bar = 2131296312;

    @IdRes
    public static final int action_bar_activity_content = 2131296313;

    @IdRes
    public static final int action_bar_container = 2131296314;

    @IdRes
    public static final int action_bar_root = 2131296315;

    @IdRes
    public static final int action_bar_spinner = 2131296316;

    @IdRes
    public static final int action_bar_subtitle = 2131296317;

    @IdRes
    public static final int action_bar_title = 2131296318;

    @IdRes
    public static final int action_container = 2131296321;

    @IdRes
    public static final int action_context_bar = 2131296322;

    /**
     * action_del_all, action_del_log and action_del_web_log are three distinct values (2131296323
     * to 2131296325). A menu handler that switches on the selected item's id sees only the one
     * that matches the tapped item. Adding one of them as a case does not cover the other two.
     */
    @IdRes
    public static final int action_del_all = 2131296323;

    @IdRes
    public static final int action_del_log = 2131296324;

    @IdRes
    public static final int action_del_web_log = 2131296325;

    @IdRes
    public static final int action_divider = 2131296326;

    @IdRes
    public static final int action_image = 2131296328;

    @IdRes
    public static final int action_menu_divider = 2131296331;

    @IdRes
    public static final int action_menu_presenter = 2131296332;

    @IdRes
    public static final int action_mode_bar = 2131296333;

    @IdRes
    public static final int action_mode_bar_stub = 2131296334;

    @IdRes
    public static final int action_mode_close_button = 2131296335;

    /**
     * The action_ fields from action_newfolder to action_unselectall form an alphabetical run used
     * as ordinary ID values. action_selectall (2131296341) and action_unselectall (2131296346) are
     * separate IDs, not one value with a toggle. If both appear as case labels in one switch,
     * their distinct values keep that switch legal.
     */
    @IdRes
    public static final int action_newfolder = 2131296336;

    @IdRes
    public static final int action_paste = 2131296337;

    @IdRes
    public static final int action_properties = 2131296338;

    @IdRes
    public static final int action_rename = 2131296339;

    @IdRes
    public static final int action_search = 2131296340;

    @IdRes
    public static final int action_selectall = 2131296341;

    @IdRes
    public static final int action_settings = 2131296342;

    @IdRes
    public static final int action_share = 2131296343;

    @IdRes
    public static final int action_showfoldersizes = 2131296344;

    @IdRes
    public static final int action_text = 2131296345;

    @IdRes
    public static final int action_unselectall = 2131296346;

    /**
     * actionbar_textview is listed after every action_ name and before actions. The reason is the
     * character codes: '_' (95) is lower than 'b' (98), and "actionb" is a prefix of neither
     * "action_" nor "actions". It is unrelated to action_bar_title despite the similar name:
     * 2131296348 against 2131296318.
     */
    @IdRes
    public static final int actionbar_textview = 2131296348;

    @IdRes
    public static final int actions = 2131296349;

    @IdRes
    public static final int activityArea = 2131296350;

    @IdRes
    public static final int activity_chooser_view_content = 2131296351;

    @IdRes
    public static final int add = 2131296352;

    @IdRes
    public static final int addedText = 2131296353;

    @IdRes
    public static final int address = 2131296354;

    @IdRes
    public static final int adjacent = 2131296355;

    @IdRes
    public static final int adjust_height = 2131296356;

    @IdRes
    public static final int adjust_width = 2131296357;

    /**
     * alertTitle (2131296358) and alert_title (2131296360) look like the same name written two
     * ways, but they are different numbers. A lookup with one does not find a view carrying the
     * other, and a switch can list both as separate cases.
     */
    @IdRes
    public static final int alertTitle = 2131296358;

    @IdRes
    public static final int alert_message = 2131296359;

    @IdRes
    public static final int alert_title = 2131296360;

    @IdRes
    public static final int aligned = 2131296361;

    @IdRes
    public static final int all = 2131296362;

    @IdRes
    public static final int allStates = 2131296363;

    @IdRes
    public static final int always = 2131296364;

    @IdRes
    public static final int animateToEnd = 2131296365;

    @IdRes
    public static final int animateToStart = 2131296366;

    @IdRes
    public static final int antiClockwise = 2131296367;

    @IdRes
    public static final int anticipate = 2131296368;

    @IdRes
    public static final int arc = 2131296369;

    @IdRes
    public static final int asConfigured = 2131296370;

    @IdRes
    public static final int async = 2131296371;

    /**
     * audio_ll, audio_view_container, audioview and audioviewtext are four separate IDs. The names
     * with underscores sort first because '_' is lower than 'v'. A view registered as audioview is
     * not found through audio_view_container.
     */
    @IdRes
    public static final int audio_ll = 2131296372;

    @IdRes
    public static final int audio_view_container = 2131296373;

    @IdRes
    public static final int audioview = 2131296374;

    @IdRes
    public static final int audioviewtext = 2131296375;

    @IdRes
    public static final int auto = 2131296376;

    @IdRes
    public static final int autoComplete = 2131296377;

    @IdRes
    public static final int autoCompleteToEnd = 2131296378;

    @IdRes
    public static final int autoCompleteToStart = 2131296379;

    @IdRes
    public static final int automatic = 2131296380;

    @IdRes
    public static final int backbutton = 2131296381;

    @IdRes
    public static final int barrier = 2131296382;

    @IdRes
    public static final int baseline = 2131296383;

    /**
     * The bb_bottom_bar_ fields run consecutively from 2131296384 to 2131296391. The shared prefix
     * is only part of the name: no code here groups them, so each must be referenced on its own.
     */
    @IdRes
    public static final int bb_bottom_bar_appearance_id = 2131296384;

    @IdRes
    public static final int bb_bottom_bar_background_overlay = 2131296385;

    @IdRes
    public static final int bb_bottom_bar_color_id = 2131296386;

    @IdRes
    public static final int bb_bottom_bar_icon = 2131296387;

    @IdRes
    public static final int bb_bottom_bar_item_container = 2131296388;

    @IdRes
    public static final int bb_bottom_bar_outer_container = 2131296389;

    @IdRes
    public static final int bb_bottom_bar_shadow = 2131296390;

    @IdRes
    public static final int bb_bottom_bar_title = 2131296391;

    @IdRes
    public static final int beginning = 2131296393;

    @IdRes
    public static final int bestChoice = 2131296394;

    @IdRes
    public static final int blink_recording_text = 2131296395;

    @IdRes
    public static final int blocking = 2131296396;

    @IdRes
    public static final int bottom = 2131296397;

    @IdRes
    public static final int bottom_navigation = 2131296398;

    @IdRes
    public static final int bounce = 2131296399;

    @IdRes
    public static final int box_count = 2131296403;

    @IdRes
    public static final int browser_actions_header_text = 2131296404;

    @IdRes
    public static final int browser_actions_menu_item_icon = 2131296405;

    @IdRes
    public static final int browser_actions_menu_item_text = 2131296406;

    @IdRes
    public static final int browser_actions_menu_items = 2131296407;

    @IdRes
    public static final int browser_actions_menu_view = 2131296408;

    /**
     * btn_negative and btn_positive (2131296409, 2131296410) are distinct from dialog_negative and
     * dialog_positive (2131296498, 2131296499) further down, and from okbutton. Code that handles
     * dialog buttons by id must test the exact constants that the views carry.
     */
    @IdRes
    public static final int btn_negative = 2131296409;

    @IdRes
    public static final int btn_positive = 2131296410;

    @IdRes
    public static final int button = 2131296411;

    @IdRes
    public static final int buttonPanel = 2131296412;

    @IdRes
    public static final int buttonsLayout = 2131296413;

    @IdRes
    public static final int callMeasure = 2131296415;

    @IdRes
    public static final int camera_surface = 2131296416;

    /**
     * camera_view (2131296417) and cameraview (2131296419) differ only by an underscore, yet they
     * are different IDs. camera_view also sorts first, because '_' is lower than 'v'. The same
     * split applies to cameracontainer and cameraviewtext, which lie between and after them.
     */
    @IdRes
    public static final int camera_view = 2131296417;

    @IdRes
    public static final int cameracontainer = 2131296418;

    @IdRes
    public static final int cameraview = 2131296419;

    @IdRes
    public static final int cameraviewtext = 2131296420;

    /**
     * cancel_action, cancel_button and cancel_done are three consecutive but independent IDs.
     * Treating a click on any of them as a cancel requires naming all three.
     */
    @IdRes
    public static final int cancel_action = 2131296421;

    @IdRes
    public static final int cancel_button = 2131296422;

    @IdRes
    public static final int cancel_done = 2131296423;

    @IdRes
    public static final int carryVelocity = 2131296424;

    @IdRes
    public static final int center = 2131296425;

    @IdRes
    public static final int centerCrop = 2131296426;

    @IdRes
    public static final int centerInside = 2131296427;

    @IdRes
    public static final int center_horizontal = 2131296428;

    @IdRes
    public static final int center_vertical = 2131296429;

    @IdRes
    public static final int chain = 2131296430;

    /**
     * chain2 follows chain because a longer name that shares a prefix sorts after the shorter one.
     * Its value, 2131296431, is one above chain's 2131296430, but it is a separate constant, not a
     * computed successor.
     */
    @IdRes
    public static final int chain2 = 2131296431;

    @IdRes
    public static final int checkbox = 2131296433;

    @IdRes
    public static final int checked = 2131296434;

    @IdRes
    public static final int chronometer = 2131296435;

    @IdRes
    public static final int circle_center = 2131296436;

    @IdRes
    public static final int clear_text = 2131296437;

    @IdRes
    public static final int clip_horizontal = 2131296438;

    @IdRes
    public static final int clip_vertical = 2131296439;

    @IdRes
    public static final int clockwise = 2131296440;

    /**
     * close_button (2131296441) and closebutton (2131296442) are adjacent and differ only by an
     * underscore. Using the wrong one makes findViewById return null, or makes a switch fall
     * through to its default.
     */
    @IdRes
    public static final int close_button = 2131296441;

    @IdRes
    public static final int closebutton = 2131296442;

    @IdRes
    public static final int closest = 2131296443;

    @IdRes
    public static final int collapseActionView = 2131296444;

    /**
     * The com_facebook_ fields are ordinary ID constants like the rest of this class, with values
     * from 2131296445 to 2131296454. Nothing in this class ties them to any other API.
     * com_facebook_smart_instructions_0 sorts before com_facebook_smart_instructions_or because
     * the digit '0' has a lower code than 'o'.
     */
    @IdRes
    public static final int com_facebook_body_frame = 2131296445;

    @IdRes
    public static final int com_facebook_button_xout = 2131296446;

    @IdRes
    public static final int com_facebook_device_auth_instructions = 2131296447;

    @IdRes
    public static final int com_facebook_fragment_container = 2131296448;

    @IdRes
    public static final int com_facebook_login_fragment_progress_bar = 2131296449;

    @IdRes
    public static final int com_facebook_smart_instructions_0 = 2131296450;

    @IdRes
    public static final int com_facebook_smart_instructions_or = 2131296451;

    @IdRes
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296452;

    @IdRes
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131296453;

    @IdRes
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296454;

    @IdRes
    public static final int compatible = 2131296455;

    @IdRes
    public static final int compress = 2131296456;

    @IdRes
    public static final int confirm_button = 2131296457;

    @IdRes
    public static final int confirmation_code = 2131296458;

    @IdRes
    public static final int constraint = 2131296459;

    @IdRes
    public static final int container = 2131296460;

    @IdRes
    public static final int content = 2131296461;

    @IdRes
    public static final int contentPanel = 2131296462;

    @IdRes
    public static final int contiguous = 2131296463;

    @IdRes
    public static final int continue_btn = 2131296464;

    @IdRes
    public static final int continuousVelocity = 2131296465;

    @IdRes
    public static final int coordinator = 2131296466;

    @IdRes
    public static final int cos = 2131296467;

    @IdRes
    public static final int counterclockwise = 2131296468;

    /**
     * cropImageView (2131296470) sorts here, far from CropOverlayView and CropProgressBar, because
     * its first letter is lowercase. crop_image_menu_crop follows it because '_' is lower than 'I'
     * only after case is taken into account... in fact 'I' (73) is lower than '_' (95), which is
     * why cropImageView comes first.
     */
    @IdRes
    public static final int cropImageView = 2131296470;

    @IdRes
    public static final int crop_image_menu_crop = 2131296471;

    /**
     * currPath_Nav and currentPath are different IDs (2131296472 and 2131296473), even though both
     * names point at a path. currPath_Nav sorts first because 'P' (80) is lower than 'e' (101).
     */
    @IdRes
    public static final int currPath_Nav = 2131296472;

    @IdRes
    public static final int currentPath = 2131296473;

    @IdRes
    public static final int currentState = 2131296474;

    @IdRes
    public static final int custom = 2131296475;

    @IdRes
    public static final int customPanel = 2131296476;

    @IdRes
    public static final int cut = 2131296477;

    @IdRes
    public static final int danger = 2131296478;

    @IdRes
    public static final int dark = 2131296479;

    @IdRes
    public static final int date_picker_actions = 2131296480;

    @IdRes
    public static final int decelerate = 2131296481;

    @IdRes
    public static final int decelerateAndComplete = 2131296482;

    @IdRes
    public static final int decor_content_parent = 2131296483;

    @IdRes
    public static final int default_activity_button = 2131296484;

    @IdRes
    public static final int deltaRelative = 2131296485;

    @IdRes
    public static final int design_bottom_sheet = 2131296487;

    @IdRes
    public static final int design_menu_item_action_area = 2131296488;

    @IdRes
    public static final int design_menu_item_action_area_stub = 2131296489;

    @IdRes
    public static final int design_menu_item_text = 2131296490;

    @IdRes
    public static final int design_navigation_view = 2131296491;

    @IdRes
    public static final int detail = 2131296492;

    @IdRes
    public static final int device_alert_dialog_close_tv = 2131296493;

    @IdRes
    public static final int device_alert_dialog_message_tv = 2131296494;

    /**
     * The dialog_ fields run from dialog_button to dialog_title (2131296495 to 2131296500). Each
     * stands alone, and dialog_title is a separate value from the lowercase title, header_title
     * and title_text further down.
     */
    @IdRes
    public static final int dialog_button = 2131296495;

    @IdRes
    public static final int dialog_hint = 2131296496;

    @IdRes
    public static final int dialog_message = 2131296497;

    @IdRes
    public static final int dialog_negative = 2131296498;

    @IdRes
    public static final int dialog_positive = 2131296499;

    @IdRes
    public static final int dialog_title = 2131296500;

    @IdRes
    public static final int disableHome = 2131296503;

    @IdRes
    public static final int disjoint = 2131296507;

    @IdRes
    public static final int display_always = 2131296508;

    @IdRes
    public static final int down = 2131296509;

    @IdRes
    public static final int dragAnticlockwise = 2131296510;

    @IdRes
    public static final int dragClockwise = 2131296511;

    @IdRes
    public static final int dragDown = 2131296512;

    @IdRes
    public static final int dragEnd = 2131296513;

    @IdRes
    public static final int dragLeft = 2131296514;

    @IdRes
    public static final int dragRight = 2131296515;

    @IdRes
    public static final int dragStart = 2131296516;

    @IdRes
    public static final int dragUp = 2131296517;

    @IdRes
    public static final int draw = 2131296518;

    @IdRes
    public static final int drawing_view = 2131296519;

    @IdRes
    public static final int dropdown_menu = 2131296520;

    @IdRes
    public static final int easeIn = 2131296521;

    @IdRes
    public static final int easeInOut = 2131296522;

    @IdRes
    public static final int easeOut = 2131296523;

    @IdRes
    public static final int east = 2131296524;

    @IdRes
    public static final int edit_query = 2131296526;

    @IdRes
    public static final int elastic = 2131296527;

    @IdRes
    public static final int enablelog = 2131296529;

    @IdRes
    public static final int end = 2131296530;

    @IdRes
    public static final int endToStart = 2131296531;

    @IdRes
    public static final int end_padder = 2131296532;

    @IdRes
    public static final int enterAlways = 2131296533;

    @IdRes
    public static final int enterAlwaysCollapsed = 2131296534;

    @IdRes
    public static final int exitUntilCollapsed = 2131296535;

    @IdRes
    public static final int expand_activities_button = 2131296536;

    @IdRes
    public static final int expanded_menu = 2131296537;

    @IdRes
    public static final int fa_adjust = 2131296538;

    @IdRes
    public static final int fa_adn = 2131296539;

    @IdRes
    public static final int fa_align_center = 2131296540;

    @IdRes
    public static final int fa_align_justify = 2131296541;

    @IdRes
    public static final int fa_align_left = 2131296542;

    @IdRes
    public static final int fa_align_right = 2131296543;

    @IdRes
    public static final int fa_amazon = 2131296544;

    @IdRes
    public static final int fa_ambulance = 2131296545;

    @IdRes
    public static final int fa_anchor = 2131296546;

    @IdRes
    public static final int fa_android = 2131296547;

    @IdRes
    public static final int fa_angellist = 2131296548;

    @IdRes
    public static final int fa_angle_double_down = 2131296549;

    @IdRes
    public static final int fa_angle_double_left = 2131296550;

    @IdRes
    public static final int fa_angle_double_right = 2131296551;

    @IdRes
    public static final int fa_angle_double_up = 2131296552;

    @IdRes
    public static final int fa_angle_down = 2131296553;

    @IdRes
    public static final int fa_angle_left = 2131296554;

    @IdRes
    public static final int fa_angle_right = 2131296555;

    @IdRes
    public static final int fa_angle_up = 2131296556;

    @IdRes
    public static final int fa_apple = 2131296557;

    @IdRes
    public static final int fa_archive = 2131296558;

    @IdRes
    public static final int fa_area_chart = 2131296559;

    @IdRes
    public static final int fa_arrow_circle_down = 2131296560;

    @IdRes
    public static final int fa_arrow_circle_left = 2131296561;

    @IdRes
    public static final int fa_arrow_circle_o_down = 2131296562;

    @IdRes
    public static final int fa_arrow_circle_o_left = 2131296563;

    @IdRes
    public static final int fa_arrow_circle_o_right = 2131296564;

    @IdRes
    public static final int fa_arrow_circle_o_up = 2131296565;

    @IdRes
    public static final int fa_arrow_circle_right = 2131296566;

    @IdRes
    public static final int fa_arrow_circle_up = 2131296567;

    @IdRes
    public static final int fa_arrow_down = 2131296568;

    @IdRes
    public static final int fa_arrow_left = 2131296569;

    @IdRes
    public static final int fa_arrow_right = 2131296570;

    @IdRes
    public static final int fa_arrow_up = 2131296571;

    @IdRes
    public static final int fa_arrows = 2131296572;

    @IdRes
    public static final int fa_arrows_alt = 2131296573;

    @IdRes
    public static final int fa_arrows_h = 2131296574;

    @IdRes
    public static final int fa_arrows_v = 2131296575;

    @IdRes
    public static final int fa_asterisk = 2131296576;

    @IdRes
    public static final int fa_at = 2131296577;

    @IdRes
    public static final int fa_automobile = 2131296578;

    @IdRes
    public static final int fa_backward = 2131296579;

    @IdRes
    public static final int fa_balance_scale = 2131296580;

    @IdRes
    public static final int fa_ban = 2131296581;

    @IdRes
    public static final int fa_bank = 2131296582;

    @IdRes
    public static final int fa_bar_chart = 2131296583;

    @IdRes
    public static final int fa_bar_chart_o = 2131296584;

    @IdRes
    public static final int fa_barcode = 2131296585;

    @IdRes
    public static final int fa_bars = 2131296586;

    /**
     * fa_battery_0 to fa_battery_4 come before fa_battery_empty, fa_battery_full, fa_battery_half,
     * fa_battery_quarter and fa_battery_three_quarters, because digits sort before letters. The
     * numeric fields run from 2131296587 to 2131296591. Code that steps through them by adding the
     * level to fa_battery_0 works only for these five and only while they stay consecutive. Level
     * 5 would land on fa_battery_empty (2131296592).
     */
    @IdRes
    public static final int fa_battery_0 = 2131296587;

    @IdRes
    public static final int fa_battery_1 = 2131296588;

    @IdRes
    public static final int fa_battery_2 = 2131296589;

    @IdRes
    public static final int fa_battery_3 = 2131296590;

    @IdRes
    public static final int fa_battery_4 = 2131296591;

    @IdRes
    public static final int fa_battery_empty = 2131296592;

    @IdRes
    public static final int fa_battery_full = 2131296593;

    @IdRes
    public static final int fa_battery_half = 2131296594;

    @IdRes
    public static final int fa_battery_quarter = 2131296595;

    @IdRes
    public static final int fa_battery_three_quarters = 2131296596;

    @IdRes
    public static final int fa_bed = 2131296597;

    @IdRes
    public static final int fa_beer = 2131296598;

    @IdRes
    public static final int fa_behance = 2131296599;

    @IdRes
    public static final int fa_behance_square = 2131296600;

    @IdRes
    public static final int fa_bell = 2131296601;

    @IdRes
    public static final int fa_bell_o = 2131296602;

    @IdRes
    public static final int fa_bell_slash = 2131296603;

    @IdRes
    public static final int fa_bell_slash_o = 2131296604;

    @IdRes
    public static final int fa_bicycle = 2131296605;

    @IdRes
    public static final int fa_binoculars = 2131296606;

    @IdRes
    public static final int fa_birthday_cake = 2131296607;

    @IdRes
    public static final int fa_bitbucket = 2131296608;

    @IdRes
    public static final int fa_bitbucket_square = 2131296609;

    @IdRes
    public static final int fa_bitcoin = 2131296610;

    @IdRes
    public static final int fa_black_tie = 2131296611;

    @IdRes
    public static final int fa_bluetooth = 2131296612;

    @IdRes
    public static final int fa_bluetooth_b = 2131296613;

    @IdRes
    public static final int fa_bold = 2131296614;

    @IdRes
    public static final int fa_bolt = 2131296615;

    @IdRes
    public static final int fa_bomb = 2131296616;

    @IdRes
    public static final int fa_book = 2131296617;

    @IdRes
    public static final int fa_bookmark = 2131296618;

    @IdRes
    public static final int fa_bookmark_o = 2131296619;

    @IdRes
    public static final int fa_briefcase = 2131296620;

    @IdRes
    public static final int fa_btc = 2131296621;

    @IdRes
    public static final int fa_bug = 2131296622;

    @IdRes
    public static final int fa_building = 2131296623;

    @IdRes
    public static final int fa_building_o = 2131296624;

    @IdRes
    public static final int fa_bullhorn = 2131296625;

    @IdRes
    public static final int fa_bullseye = 2131296626;

    @IdRes
    public static final int fa_bus = 2131296627;

    @IdRes
    public static final int fa_buysellads = 2131296628;

    @IdRes
    public static final int fa_cab = 2131296629;

    @IdRes
    public static final int fa_calculator = 2131296630;

    @IdRes
    public static final int fa_calendar = 2131296631;

    @IdRes
    public static final int fa_calendar_check_o = 2131296632;

    @IdRes
    public static final int fa_calendar_minus_o = 2131296633;

    @IdRes
    public static final int fa_calendar_o = 2131296634;

    @IdRes
    public static final int fa_calendar_plus_o = 2131296635;

    @IdRes
    public static final int fa_calendar_times_o = 2131296636;

    @IdRes
    public static final int fa_camera = 2131296637;

    @IdRes
    public static final int fa_camera_retro = 2131296638;

    @IdRes
    public static final int fa_car = 2131296639;

    @IdRes
    public static final int fa_caret_down = 2131296640;

    @IdRes
    public static final int fa_caret_left = 2131296641;

    @IdRes
    public static final int fa_caret_right = 2131296642;

    @IdRes
    public static final int fa_caret_square_o_down = 2131296643;

    @IdRes
    public static final int fa_caret_square_o_left = 2131296644;

    @IdRes
    public static final int fa_caret_square_o_right = 2131296645;

    @IdRes
    public static final int fa_caret_square_o_up = 2131296646;

    @IdRes
    public static final int fa_caret_up = 2131296647;

    @IdRes
    public static final int fa_cart_arrow_down = 2131296648;

    @IdRes
    public static final int fa_cart_plus = 2131296649;

    @IdRes
    public static final int fa_cc = 2131296650;

    @IdRes
    public static final int fa_cc_amex = 2131296651;

    @IdRes
    public static final int fa_cc_diners_club = 2131296652;

    @IdRes
    public static final int fa_cc_discover = 2131296653;

    @IdRes
    public static final int fa_cc_jcb = 2131296654;

    @IdRes
    public static final int fa_cc_mastercard = 2131296655;

    @IdRes
    public static final int fa_cc_paypal = 2131296656;

    @IdRes
    public static final int fa_cc_stripe = 2131296657;

    @IdRes
    public static final int fa_cc_visa = 2131296658;

    @IdRes
    public static final int fa_certificate = 2131296659;

    @IdRes
    public static final int fa_chain = 2131296660;

    @IdRes
    public static final int fa_chain_broken = 2131296661;

    @IdRes
    public static final int fa_check = 2131296662;

    @IdRes
    public static final int fa_check_circle = 2131296663;

    @IdRes
    public static final int fa_check_circle_o = 2131296664;

    @IdRes
    public static final int fa_check_square = 2131296665;

    @IdRes
    public static final int fa_check_square_o = 2131296666;

    @IdRes
    public static final int fa_chevron_circle_down = 2131296667;

    @IdRes
    public static final int fa_chevron_circle_left = 2131296668;

    @IdRes
    public static final int fa_chevron_circle_right = 2131296669;

    @IdRes
    public static final int fa_chevron_circle_up = 2131296670;

    @IdRes
    public static final int fa_chevron_down = 2131296671;

    @IdRes
    public static final int fa_chevron_left = 2131296672;

    @IdRes
    public static final int fa_chevron_right = 2131296673;

    @IdRes
    public static final int fa_chevron_up = 2131296674;

    @IdRes
    public static final int fa_child = 2131296675;

    @IdRes
    public static final int fa_chrome = 2131296676;

    @IdRes
    public static final int fa_circle = 2131296677;

    @IdRes
    public static final int fa_circle_o = 2131296678;

    @IdRes
    public static final int fa_circle_o_notch = 2131296679;

    @IdRes
    public static final int fa_circle_thin = 2131296680;

    @IdRes
    public static final int fa_clipboard = 2131296681;

    @IdRes
    public static final int fa_clock_o = 2131296682;

    @IdRes
    public static final int fa_clone = 2131296683;

    @IdRes
    public static final int fa_close = 2131296684;

    @IdRes
    public static final int fa_cloud = 2131296685;

    @IdRes
    public static final int fa_cloud_download = 2131296686;

    @IdRes
    public static final int fa_cloud_upload = 2131296687;

    @IdRes
    public static final int fa_cny = 2131296688;

    @IdRes
    public static final int fa_code = 2131296689;

    @IdRes
    public static final int fa_code_fork = 2131296690;

    @IdRes
    public static final int fa_codepen = 2131296691;

    @IdRes
    public static final int fa_codiepie = 2131296692;

    @IdRes
    public static final int fa_coffee = 2131296693;

    @IdRes
    public static final int fa_cog = 2131296694;

    @IdRes
    public static final int fa_cogs = 2131296695;

    @IdRes
    public static final int fa_columns = 2131296696;

    @IdRes
    public static final int fa_comment = 2131296697;

    @IdRes
    public static final int fa_comment_o = 2131296698;

    @IdRes
    public static final int fa_commenting = 2131296699;

    @IdRes
    public static final int fa_commenting_o = 2131296700;

    @IdRes
    public static final int fa_comments = 2131296701;

    @IdRes
    public static final int fa_comments_o = 2131296702;

    @IdRes
    public static final int fa_compass = 2131296703;

    @IdRes
    public static final int fa_compress = 2131296704;

    @IdRes
    public static final int fa_connectdevelop = 2131296705;

    @IdRes
    public static final int fa_contao = 2131296706;

    @IdRes
    public static final int fa_copy = 2131296707;

    @IdRes
    public static final int fa_copyright = 2131296708;

    @IdRes
    public static final int fa_creative_commons = 2131296709;

    @IdRes
    public static final int fa_credit_card = 2131296710;

    @IdRes
    public static final int fa_credit_card_alt = 2131296711;

    @IdRes
    public static final int fa_crop = 2131296712;

    @IdRes
    public static final int fa_crosshairs = 2131296713;

    @IdRes
    public static final int fa_css3 = 2131296714;

    @IdRes
    public static final int fa_cube = 2131296715;

    @IdRes
    public static final int fa_cubes = 2131296716;

    @IdRes
    public static final int fa_cut = 2131296717;

    @IdRes
    public static final int fa_cutlery = 2131296718;

    @IdRes
    public static final int fa_dashboard = 2131296719;

    @IdRes
    public static final int fa_dashcube = 2131296720;

    @IdRes
    public static final int fa_database = 2131296721;

    @IdRes
    public static final int fa_dedent = 2131296722;

    @IdRes
    public static final int fa_delicious = 2131296723;

    @IdRes
    public static final int fa_desktop = 2131296724;

    @IdRes
    public static final int fa_deviantart = 2131296725;

    @IdRes
    public static final int fa_diamond = 2131296726;

    @IdRes
    public static final int fa_digg = 2131296727;

    @IdRes
    public static final int fa_dollar = 2131296728;

    @IdRes
    public static final int fa_dot_circle_o = 2131296729;

    @IdRes
    public static final int fa_download = 2131296730;

    @IdRes
    public static final int fa_dribbble = 2131296731;

    @IdRes
    public static final int fa_dropbox = 2131296732;

    @IdRes
    public static final int fa_drupal = 2131296733;

    @IdRes
    public static final int fa_edge = 2131296734;

    @IdRes
    public static final int fa_edit = 2131296735;

    @IdRes
    public static final int fa_eject = 2131296736;

    @IdRes
    public static final int fa_ellipsis_h = 2131296737;

    @IdRes
    public static final int fa_ellipsis_v = 2131296738;

    @IdRes
    public static final int fa_empire = 2131296739;

    @IdRes
    public static final int fa_envelope = 2131296740;

    @IdRes
    public static final int fa_envelope_o = 2131296741;

    @IdRes
    public static final int fa_envelope_square = 2131296742;

    @IdRes
    public static final int fa_eraser = 2131296743;

    /**
     * fa_eur (2131296744) and fa_euro (2131296745) are two separate IDs despite the near-identical
     * names. The same holds for other pairs in this run, such as fa_rouble, fa_rub and fa_ruble,
     * or fa_shekel and fa_sheqel. Each name in such a pair must be referenced exactly as written.
     */
    @IdRes
    public static final int fa_eur = 2131296744;

    @IdRes
    public static final int fa_euro = 2131296745;

    @IdRes
    public static final int fa_exchange = 2131296746;

    @IdRes
    public static final int fa_exclamation = 2131296747;

    @IdRes
    public static final int fa_exclamation_circle = 2131296748;

    @IdRes
    public static final int fa_exclamation_triangle = 2131296749;

    @IdRes
    public static final int fa_expand = 2131296750;

    @IdRes
    public static final int fa_expeditedssl = 2131296751;

    @IdRes
    public static final int fa_external_link = 2131296752;

    @IdRes
    public static final int fa_external_link_square = 2131296753;

    @IdRes
    public static final int fa_eye = 2131296754;

    @IdRes
    public static final int fa_eye_slash = 2131296755;

    @IdRes
    public static final int fa_eyedropper = 2131296756;

    @IdRes
    public static final int fa_facebook = 2131296757;

    @IdRes
    public static final int fa_facebook_f = 2131296758;

    @IdRes
    public static final int fa_facebook_official = 2131296759;

    @IdRes
    public static final int fa_facebook_square = 2131296760;

    @IdRes
    public static final int fa_fast_backward = 2131296761;

    @IdRes
    public static final int fa_fast_forward = 2131296762;

    @IdRes
    public static final int fa_fax = 2131296763;

    @IdRes
    public static final int fa_feed = 2131296764;

    @IdRes
    public static final int fa_female = 2131296765;

    @IdRes
    public static final int fa_fighter_jet = 2131296766;

    @IdRes
    public static final int fa_file = 2131296767;

    @IdRes
    public static final int fa_file_archive_o = 2131296768;

    @IdRes
    public static final int fa_file_audio_o = 2131296769;

    @IdRes
    public static final int fa_file_code_o = 2131296770;

    @IdRes
    public static final int fa_file_excel_o = 2131296771;

    @IdRes
    public static final int fa_file_image_o = 2131296772;

    @IdRes
    public static final int fa_file_movie_o = 2131296773;

    @IdRes
    public static final int fa_file_o = 2131296774;

    @IdRes
    public static final int fa_file_pdf_o = 2131296775;

    @IdRes
    public static final int fa_file_photo_o = 2131296776;

    @IdRes
    public static final int fa_file_picture_o = 2131296777;

    @IdRes
    public static final int fa_file_powerpoint_o = 2131296778;

    @IdRes
    public static final int fa_file_sound_o = 2131296779;

    @IdRes
    public static final int fa_file_text = 2131296780;

    @IdRes
    public static final int fa_file_text_o = 2131296781;

    @IdRes
    public static final int fa_file_video_o = 2131296782;

    @IdRes
    public static final int fa_file_word_o = 2131296783;

    @IdRes
    public static final int fa_file_zip_o = 2131296784;

    @IdRes
    public static final int fa_files_o = 2131296785;

    @IdRes
    public static final int fa_film = 2131296786;

    @IdRes
    public static final int fa_filter = 2131296787;

    @IdRes
    public static final int fa_fire = 2131296788;

    @IdRes
    public static final int fa_fire_extinguisher = 2131296789;

    @IdRes
    public static final int fa_firefox = 2131296790;

    @IdRes
    public static final int fa_flag = 2131296791;

    @IdRes
    public static final int fa_flag_checkered = 2131296792;

    @IdRes
    public static final int fa_flag_o = 2131296793;

    @IdRes
    public static final int fa_flash = 2131296794;

    @IdRes
    public static final int fa_flask = 2131296795;

    @IdRes
    public static final int fa_flickr = 2131296796;

    @IdRes
    public static final int fa_floppy_o = 2131296797;

    @IdRes
    public static final int fa_folder = 2131296798;

    @IdRes
    public static final int fa_folder_o = 2131296799;

    @IdRes
    public static final int fa_folder_open = 2131296800;

    @IdRes
    public static final int fa_folder_open_o = 2131296801;

    @IdRes
    public static final int fa_font = 2131296802;

    @IdRes
    public static final int fa_fonticons = 2131296803;

    @IdRes
    public static final int fa_fort_awesome = 2131296804;

    @IdRes
    public static final int fa_forumbee = 2131296805;

    @IdRes
    public static final int fa_forward = 2131296806;

    @IdRes
    public static final int fa_foursquare = 2131296807;

    @IdRes
    public static final int fa_frown_o = 2131296808;

    @IdRes
    public static final int fa_futbol_o = 2131296809;

    @IdRes
    public static final int fa_gamepad = 2131296810;

    @IdRes
    public static final int fa_gavel = 2131296811;

    @IdRes
    public static final int fa_gbp = 2131296812;

    @IdRes
    public static final int fa_ge = 2131296813;

    @IdRes
    public static final int fa_gear = 2131296814;

    @IdRes
    public static final int fa_gears = 2131296815;

    @IdRes
    public static final int fa_genderless = 2131296816;

    @IdRes
    public static final int fa_get_pocket = 2131296817;

    @IdRes
    public static final int fa_gg = 2131296818;

    @IdRes
    public static final int fa_gg_circle = 2131296819;

    @IdRes
    public static final int fa_gift = 2131296820;

    @IdRes
    public static final int fa_git = 2131296821;

    @IdRes
    public static final int fa_git_square = 2131296822;

    @IdRes
    public static final int fa_github = 2131296823;

    @IdRes
    public static final int fa_github_alt = 2131296824;

    @IdRes
    public static final int fa_github_square = 2131296825;

    @IdRes
    public static final int fa_gittip = 2131296826;

    @IdRes
    public static final int fa_glass = 2131296827;

    @IdRes
    public static final int fa_globe = 2131296828;

    @IdRes
    public static final int fa_google = 2131296829;

    @IdRes
    public static final int fa_google_plus = 2131296830;

    @IdRes
    public static final int fa_google_plus_square = 2131296831;

    @IdRes
    public static final int fa_google_wallet = 2131296832;

    @IdRes
    public static final int fa_graduation_cap = 2131296833;

    @IdRes
    public static final int fa_gratipay = 2131296834;

    @IdRes
    public static final int fa_group = 2131296835;

    @IdRes
    public static final int fa_h_square = 2131296836;

    @IdRes
    public static final int fa_hacker_news = 2131296837;

    @IdRes
    public static final int fa_hand_grab_o = 2131296838;

    @IdRes
    public static final int fa_hand_lizard_o = 2131296839;

    @IdRes
    public static final int fa_hand_o_down = 2131296840;

    @IdRes
    public static final int fa_hand_o_left = 2131296841;

    @IdRes
    public static final int fa_hand_o_right = 2131296842;

    @IdRes
    public static final int fa_hand_o_up = 2131296843;

    @IdRes
    public static final int fa_hand_paper_o = 2131296844;

    @IdRes
    public static final int fa_hand_peace_o = 2131296845;

    @IdRes
    public static final int fa_hand_pointer_o = 2131296846;

    @IdRes
    public static final int fa_hand_rock_o = 2131296847;

    @IdRes
    public static final int fa_hand_scissors_o = 2131296848;

    @IdRes
    public static final int fa_hand_spock_o = 2131296849;

    @IdRes
    public static final int fa_hand_stop_o = 2131296850;

    @IdRes
    public static final int fa_hashtag = 2131296851;

    @IdRes
    public static final int fa_hdd_o = 2131296852;

    @IdRes
    public static final int fa_header = 2131296853;

    @IdRes
    public static final int fa_headphones = 2131296854;

    @IdRes
    public static final int fa_heart = 2131296855;

    @IdRes
    public static final int fa_heart_o = 2131296856;

    @IdRes
    public static final int fa_heartbeat = 2131296857;

    @IdRes
    public static final int fa_history = 2131296858;

    @IdRes
    public static final int fa_home = 2131296859;

    @IdRes
    public static final int fa_hospital_o = 2131296860;

    @IdRes
    public static final int fa_hotel = 2131296861;

    @IdRes
    public static final int fa_hourglass = 2131296862;

    @IdRes
    public static final int fa_hourglass_1 = 2131296863;

    @IdRes
    public static final int fa_hourglass_2 = 2131296864;

    @IdRes
    public static final int fa_hourglass_3 = 2131296865;

    @IdRes
    public static final int fa_hourglass_end = 2131296866;

    @IdRes
    public static final int fa_hourglass_half = 2131296867;

    @IdRes
    public static final int fa_hourglass_o = 2131296868;

    @IdRes
    public static final int fa_hourglass_start = 2131296869;

    @IdRes
    public static final int fa_houzz = 2131296870;

    @IdRes
    public static final int fa_html5 = 2131296871;

    @IdRes
    public static final int fa_i_cursor = 2131296872;

    @IdRes
    public static final int fa_ils = 2131296873;

    @IdRes
    public static final int fa_image = 2131296874;

    @IdRes
    public static final int fa_inbox = 2131296875;

    @IdRes
    public static final int fa_indent = 2131296876;

    @IdRes
    public static final int fa_industry = 2131296877;

    @IdRes
    public static final int fa_info = 2131296878;

    @IdRes
    public static final int fa_info_circle = 2131296879;

    @IdRes
    public static final int fa_inr = 2131296880;

    @IdRes
    public static final int fa_instagram = 2131296881;

    @IdRes
    public static final int fa_institution = 2131296882;

    @IdRes
    public static final int fa_internet_explorer = 2131296883;

    @IdRes
    public static final int fa_intersex = 2131296884;

    @IdRes
    public static final int fa_ioxhost = 2131296885;

    @IdRes
    public static final int fa_italic = 2131296886;

    @IdRes
    public static final int fa_joomla = 2131296887;

    @IdRes
    public static final int fa_jpy = 2131296888;

    @IdRes
    public static final int fa_jsfiddle = 2131296889;

    @IdRes
    public static final int fa_key = 2131296890;

    @IdRes
    public static final int fa_keyboard_o = 2131296891;

    @IdRes
    public static final int fa_krw = 2131296892;

    @IdRes
    public static final int fa_language = 2131296893;

    @IdRes
    public static final int fa_laptop = 2131296894;

    @IdRes
    public static final int fa_lastfm = 2131296895;

    @IdRes
    public static final int fa_lastfm_square = 2131296896;

    @IdRes
    public static final int fa_leaf = 2131296897;

    @IdRes
    public static final int fa_leanpub = 2131296898;

    @IdRes
    public static final int fa_legal = 2131296899;

    @IdRes
    public static final int fa_lemon_o = 2131296900;

    @IdRes
    public static final int fa_level_down = 2131296901;

    @IdRes
    public static final int fa_level_up = 2131296902;

    /**
     * fa_life_bouy, fa_life_buoy, fa_life_ring and fa_life_saver are four distinct values, from
     * 2131296903 to 2131296906. The spellings are kept as they stand, so a reference must use the
     * exact field name.
     */
    @IdRes
    public static final int fa_life_bouy = 2131296903;

    @IdRes
    public static final int fa_life_buoy = 2131296904;

    @IdRes
    public static final int fa_life_ring = 2131296905;

    @IdRes
    public static final int fa_life_saver = 2131296906;

    @IdRes
    public static final int fa_lightbulb_o = 2131296907;

    @IdRes
    public static final int fa_line_chart = 2131296908;

    @IdRes
    public static final int fa_link = 2131296909;

    @IdRes
    public static final int fa_linkedin = 2131296910;

    @IdRes
    public static final int fa_linkedin_square = 2131296911;

    @IdRes
    public static final int fa_linux = 2131296912;

    @IdRes
    public static final int fa_list = 2131296913;

    @IdRes
    public static final int fa_list_alt = 2131296914;

    @IdRes
    public static final int fa_list_ol = 2131296915;

    @IdRes
    public static final int fa_list_ul = 2131296916;

    @IdRes
    public static final int fa_location_arrow = 2131296917;

    @IdRes
    public static final int fa_lock = 2131296918;

    @IdRes
    public static final int fa_long_arrow_down = 2131296919;

    @IdRes
    public static final int fa_long_arrow_left = 2131296920;

    @IdRes
    public static final int fa_long_arrow_right = 2131296921;

    @IdRes
    public static final int fa_long_arrow_up = 2131296922;

    @IdRes
    public static final int fa_magic = 2131296923;

    @IdRes
    public static final int fa_magnet = 2131296924;

    @IdRes
    public static final int fa_mail_forward = 2131296925;

    @IdRes
    public static final int fa_mail_reply = 2131296926;

    @IdRes
    public static final int fa_mail_reply_all = 2131296927;

    @IdRes
    public static final int fa_male = 2131296928;

    @IdRes
    public static final int fa_map = 2131296929;

    @IdRes
    public static final int fa_map_marker = 2131296930;

    @IdRes
    public static final int fa_map_o = 2131296931;

    @IdRes
    public static final int fa_map_pin = 2131296932;

    @IdRes
    public static final int fa_map_signs = 2131296933;

    @IdRes
    public static final int fa_mars = 2131296934;

    @IdRes
    public static final int fa_mars_double = 2131296935;

    @IdRes
    public static final int fa_mars_stroke = 2131296936;

    @IdRes
    public static final int fa_mars_stroke_h = 2131296937;

    @IdRes
    public static final int fa_mars_stroke_v = 2131296938;

    @IdRes
    public static final int fa_maxcdn = 2131296939;

    @IdRes
    public static final int fa_meanpath = 2131296940;

    @IdRes
    public static final int fa_medium = 2131296941;

    @IdRes
    public static final int fa_medkit = 2131296942;

    @IdRes
    public static final int fa_meh_o = 2131296943;

    @IdRes
    public static final int fa_mercury = 2131296944;

    @IdRes
    public static final int fa_microphone = 2131296945;

    @IdRes
    public static final int fa_microphone_slash = 2131296946;

    @IdRes
    public static final int fa_minus = 2131296947;

    @IdRes
    public static final int fa_minus_circle = 2131296948;

    @IdRes
    public static final int fa_minus_square = 2131296949;

    @IdRes
    public static final int fa_minus_square_o = 2131296950;

    @IdRes
    public static final int fa_mixcloud = 2131296951;

    @IdRes
    public static final int fa_mobile = 2131296952;

    @IdRes
    public static final int fa_mobile_phone = 2131296953;

    @IdRes
    public static final int fa_modx = 2131296954;

    @IdRes
    public static final int fa_money = 2131296955;

    @IdRes
    public static final int fa_moon_o = 2131296956;

    @IdRes
    public static final int fa_mortar_board = 2131296957;

    @IdRes
    public static final int fa_motorcycle = 2131296958;

    @IdRes
    public static final int fa_mouse_pointer = 2131296959;

    @IdRes
    public static final int fa_music = 2131296960;

    @IdRes
    public static final int fa_navicon = 2131296961;

    @IdRes
    public static final int fa_neuter = 2131296962;

    @IdRes
    public static final int fa_newspaper_o = 2131296963;

    @IdRes
    public static final int fa_object_group = 2131296964;

    @IdRes
    public static final int fa_object_ungroup = 2131296965;

    @IdRes
    public static final int fa_odnoklassniki = 2131296966;

    @IdRes
    public static final int fa_odnoklassniki_square = 2131296967;

    @IdRes
    public static final int fa_opencart = 2131296968;

    @IdRes
    public static final int fa_openid = 2131296969;

    @IdRes
    public static final int fa_opera = 2131296970;

    @IdRes
    public static final int fa_optin_monster = 2131296971;

    @IdRes
    public static final int fa_outdent = 2131296972;

    @IdRes
    public static final int fa_pagelines = 2131296973;

    @IdRes
    public static final int fa_paint_brush = 2131296974;

    @IdRes
    public static final int fa_paper_plane = 2131296975;

    @IdRes
    public static final int fa_paper_plane_o = 2131296976;

    @IdRes
    public static final int fa_paperclip = 2131296977;

    @IdRes
    public static final int fa_paragraph = 2131296978;

    @IdRes
    public static final int fa_paste = 2131296979;

    @IdRes
    public static final int fa_pause = 2131296980;

    @IdRes
    public static final int fa_pause_circle = 2131296981;

    @IdRes
    public static final int fa_pause_circle_o = 2131296982;

    @IdRes
    public static final int fa_paw = 2131296983;

    @IdRes
    public static final int fa_paypal = 2131296984;

    @IdRes
    public static final int fa_pencil = 2131296985;

    @IdRes
    public static final int fa_pencil_square = 2131296986;

    @IdRes
    public static final int fa_pencil_square_o = 2131296987;

    @IdRes
    public static final int fa_percent = 2131296988;

    @IdRes
    public static final int fa_phone = 2131296989;

    @IdRes
    public static final int fa_phone_square = 2131296990;

    @IdRes
    public static final int fa_photo = 2131296991;

    @IdRes
    public static final int fa_picture_o = 2131296992;

    @IdRes
    public static final int fa_pie_chart = 2131296993;

    @IdRes
    public static final int fa_pied_piper = 2131296994;

    @IdRes
    public static final int fa_pied_piper_alt = 2131296995;

    @IdRes
    public static final int fa_pinterest = 2131296996;

    @IdRes
    public static final int fa_pinterest_p = 2131296997;

    @IdRes
    public static final int fa_pinterest_square = 2131296998;

    @IdRes
    public static final int fa_plane = 2131296999;

    @IdRes
    public static final int fa_play = 2131297000;

    @IdRes
    public static final int fa_play_circle = 2131297001;

    @IdRes
    public static final int fa_play_circle_o = 2131297002;

    @IdRes
    public static final int fa_plug = 2131297003;

    @IdRes
    public static final int fa_plus = 2131297004;

    @IdRes
    public static final int fa_plus_circle = 2131297005;

    @IdRes
    public static final int fa_plus_square = 2131297006;

    @IdRes
    public static final int fa_plus_square_o = 2131297007;

    @IdRes
    public static final int fa_power_off = 2131297008;

    @IdRes
    public static final int fa_print = 2131297009;

    @IdRes
    public static final int fa_product_hunt = 2131297010;

    @IdRes
    public static final int fa_puzzle_piece = 2131297011;

    @IdRes
    public static final int fa_qq = 2131297012;

    @IdRes
    public static final int fa_qrcode = 2131297013;

    @IdRes
    public static final int fa_question = 2131297014;

    @IdRes
    public static final int fa_question_circle = 2131297015;

    @IdRes
    public static final int fa_quote_left = 2131297016;

    @IdRes
    public static final int fa_quote_right = 2131297017;

    @IdRes
    public static final int fa_ra = 2131297018;

    @IdRes
    public static final int fa_random = 2131297019;

    @IdRes
    public static final int fa_rebel = 2131297020;

    @IdRes
    public static final int fa_recycle = 2131297021;

    @IdRes
    public static final int fa_reddit = 2131297022;

    @IdRes
    public static final int fa_reddit_alien = 2131297023;

    @IdRes
    public static final int fa_reddit_square = 2131297024;

    @IdRes
    public static final int fa_refresh = 2131297025;

    @IdRes
    public static final int fa_registered = 2131297026;

    @IdRes
    public static final int fa_remove = 2131297027;

    @IdRes
    public static final int fa_renren = 2131297028;

    @IdRes
    public static final int fa_reorder = 2131297029;

    @IdRes
    public static final int fa_repeat = 2131297030;

    @IdRes
    public static final int fa_reply = 2131297031;

    @IdRes
    public static final int fa_reply_all = 2131297032;

    @IdRes
    public static final int fa_retweet = 2131297033;

    @IdRes
    public static final int fa_rmb = 2131297034;

    @IdRes
    public static final int fa_road = 2131297035;

    @IdRes
    public static final int fa_rocket = 2131297036;

    @IdRes
    public static final int fa_rotate_left = 2131297037;

    @IdRes
    public static final int fa_rotate_right = 2131297038;

    @IdRes
    public static final int fa_rouble = 2131297039;

    @IdRes
    public static final int fa_rss = 2131297040;

    @IdRes
    public static final int fa_rss_square = 2131297041;

    @IdRes
    public static final int fa_rub = 2131297042;

    @IdRes
    public static final int fa_ruble = 2131297043;

    @IdRes
    public static final int fa_rupee = 2131297044;

    @IdRes
    public static final int fa_safari = 2131297045;

    @IdRes
    public static final int fa_save = 2131297046;

    @IdRes
    public static final int fa_scissors = 2131297047;

    @IdRes
    public static final int fa_scribd = 2131297048;

    @IdRes
    public static final int fa_search = 2131297049;

    @IdRes
    public static final int fa_search_minus = 2131297050;

    @IdRes
    public static final int fa_search_plus = 2131297051;

    @IdRes
    public static final int fa_sellsy = 2131297052;

    @IdRes
    public static final int fa_send = 2131297053;

    @IdRes
    public static final int fa_send_o = 2131297054;

    @IdRes
    public static final int fa_server = 2131297055;

    @IdRes
    public static final int fa_share = 2131297056;

    @IdRes
    public static final int fa_share_alt = 2131297057;

    @IdRes
    public static final int fa_share_alt_square = 2131297058;

    @IdRes
    public static final int fa_share_square = 2131297059;

    @IdRes
    public static final int fa_share_square_o = 2131297060;

    @IdRes
    public static final int fa_shekel = 2131297061;

    @IdRes
    public static final int fa_sheqel = 2131297062;

    @IdRes
    public static final int fa_shield = 2131297063;

    @IdRes
    public static final int fa_ship = 2131297064;

    @IdRes
    public static final int fa_shirtsinbulk = 2131297065;

    @IdRes
    public static final int fa_shopping_bag = 2131297066;

    @IdRes
    public static final int fa_shopping_basket = 2131297067;

    @IdRes
    public static final int fa_shopping_cart = 2131297068;

    @IdRes
    public static final int fa_sign_in = 2131297069;

    @IdRes
    public static final int fa_sign_out = 2131297070;

    @IdRes
    public static final int fa_signal = 2131297071;

    @IdRes
    public static final int fa_simplybuilt = 2131297072;

    @IdRes
    public static final int fa_sitemap = 2131297073;

    @IdRes
    public static final int fa_skyatlas = 2131297074;

    @IdRes
    public static final int fa_skype = 2131297075;

    @IdRes
    public static final int fa_slack = 2131297076;

    @IdRes
    public static final int fa_sliders = 2131297077;

    @IdRes
    public static final int fa_slideshare = 2131297078;

    @IdRes
    public static final int fa_smile_o = 2131297079;

    @IdRes
    public static final int fa_soccer_ball_o = 2131297080;

    @IdRes
    public static final int fa_sort = 2131297081;

    @IdRes
    public static final int fa_sort_alpha_asc = 2131297082;

    @IdRes
    public static final int fa_sort_alpha_desc = 2131297083;

    @IdRes
    public static final int fa_sort_amount_asc = 2131297084;

    @IdRes
    public static final int fa_sort_amount_desc = 2131297085;

    @IdRes
    public static final int fa_sort_asc = 2131297086;

    @IdRes
    public static final int fa_sort_desc = 2131297087;

    @IdRes
    public static final int fa_sort_down = 2131297088;

    @IdRes
    public static final int fa_sort_numeric_asc = 2131297089;

    @IdRes
    public static final int fa_sort_numeric_desc = 2131297090;

    @IdRes
    public static final int fa_sort_up = 2131297091;

    @IdRes
    public static final int fa_soundcloud = 2131297092;

    @IdRes
    public static final int fa_space_shuttle = 2131297093;

    @IdRes
    public static final int fa_spinner = 2131297094;

    @IdRes
    public static final int fa_spoon = 2131297095;

    @IdRes
    public static final int fa_spotify = 2131297096;

    @IdRes
    public static final int fa_square = 2131297097;

    @IdRes
    public static final int fa_square_o = 2131297098;

    @IdRes
    public static final int fa_stack_exchange = 2131297099;

    @IdRes
    public static final int fa_stack_overflow = 2131297100;

    @IdRes
    public static final int fa_star = 2131297101;

    @IdRes
    public static final int fa_star_half = 2131297102;

    @IdRes
    public static final int fa_star_half_empty = 2131297103;

    @IdRes
    public static final int fa_star_half_full = 2131297104;

    @IdRes
    public static final int fa_star_half_o = 2131297105;

    @IdRes
    public static final int fa_star_o = 2131297106;

    @IdRes
    public static final int fa_steam = 2131297107;

    @IdRes
    public static final int fa_steam_square = 2131297108;

    @IdRes
    public static final int fa_step_backward = 2131297109;

    @IdRes
    public static final int fa_step_forward = 2131297110;

    @IdRes
    public static final int fa_stethoscope = 2131297111;

    @IdRes
    public static final int fa_sticky_note = 2131297112;

    @IdRes
    public static final int fa_sticky_note_o = 2131297113;

    @IdRes
    public static final int fa_stop = 2131297114;

    @IdRes
    public static final int fa_stop_circle = 2131297115;

    @IdRes
    public static final int fa_stop_circle_o = 2131297116;

    @IdRes
    public static final int fa_street_view = 2131297117;

    @IdRes
    public static final int fa_strikethrough = 2131297118;

    @IdRes
    public static final int fa_stumbleupon = 2131297119;

    @IdRes
    public static final int fa_stumbleupon_circle = 2131297120;

    @IdRes
    public static final int fa_subscript = 2131297121;

    @IdRes
    public static final int fa_subway = 2131297122;

    @IdRes
    public static final int fa_suitcase = 2131297123;

    @IdRes
    public static final int fa_sun_o = 2131297124;

    @IdRes
    public static final int fa_superscript = 2131297125;

    @IdRes
    public static final int fa_support = 2131297126;

    @IdRes
    public static final int fa_table = 2131297127;

    @IdRes
    public static final int fa_tablet = 2131297128;

    @IdRes
    public static final int fa_tachometer = 2131297129;

    @IdRes
    public static final int fa_tag = 2131297130;

    @IdRes
    public static final int fa_tags = 2131297131;

    @IdRes
    public static final int fa_tasks = 2131297132;

    @IdRes
    public static final int fa_taxi = 2131297133;

    @IdRes
    public static final int fa_television = 2131297134;

    @IdRes
    public static final int fa_tencent_weibo = 2131297135;

    @IdRes
    public static final int fa_terminal = 2131297136;

    @IdRes
    public static final int fa_text_height = 2131297137;

    @IdRes
    public static final int fa_text_width = 2131297138;

    @IdRes
    public static final int fa_th = 2131297139;

    @IdRes
    public static final int fa_th_large = 2131297140;

    @IdRes
    public static final int fa_th_list = 2131297141;

    @IdRes
    public static final int fa_thumb_tack = 2131297142;

    @IdRes
    public static final int fa_thumbs_down = 2131297143;

    @IdRes
    public static final int fa_thumbs_o_down = 2131297144;

    @IdRes
    public static final int fa_thumbs_o_up = 2131297145;

    @IdRes
    public static final int fa_thumbs_up = 2131297146;

    @IdRes
    public static final int fa_ticket = 2131297147;

    @IdRes
    public static final int fa_times = 2131297148;

    @IdRes
    public static final int fa_times_circle = 2131297149;

    @IdRes
    public static final int fa_times_circle_o = 2131297150;

    @IdRes
    public static final int fa_tint = 2131297151;

    @IdRes
    public static final int fa_toggle_down = 2131297152;

    @IdRes
    public static final int fa_toggle_left = 2131297153;

    @IdRes
    public static final int fa_toggle_off = 2131297154;

    @IdRes
    public static final int fa_toggle_on = 2131297155;

    @IdRes
    public static final int fa_toggle_right = 2131297156;

    @IdRes
    public static final int fa_toggle_up = 2131297157;

    @IdRes
    public static final int fa_trademark = 2131297158;

    @IdRes
    public static final int fa_train = 2131297159;

    @IdRes
    public static final int fa_transgender = 2131297160;

    @IdRes
    public static final int fa_transgender_alt = 2131297161;

    @IdRes
    public static final int fa_trash = 2131297162;

    @IdRes
    public static final int fa_trash_o = 2131297163;

    @IdRes
    public static final int fa_tree = 2131297164;

    @IdRes
    public static final int fa_trello = 2131297165;

    @IdRes
    public static final int fa_tripadvisor = 2131297166;

    @IdRes
    public static final int fa_trophy = 2131297167;

    @IdRes
    public static final int fa_truck = 2131297168;

    @IdRes
    public static final int fa_try = 2131297169;

    @IdRes
    public static final int fa_tty = 2131297170;

    @IdRes
    public static final int fa_tumblr = 2131297171;

    @IdRes
    public static final int fa_tumblr_square = 2131297172;

    @IdRes
    public static final int fa_turkish_lira = 2131297173;

    @IdRes
    public static final int fa_tv = 2131297174;

    @IdRes
    public static final int fa_twitch = 2131297175;

    @IdRes
    public static final int fa_twitter = 2131297176;

    @IdRes
    public static final int fa_twitter_square = 2131297177;

    @IdRes
    public static final int fa_umbrella = 2131297178;

    @IdRes
    public static final int fa_underline = 2131297179;

    @IdRes
    public static final int fa_undo = 2131297180;

    @IdRes
    public static final int fa_university = 2131297181;

    @IdRes
    public static final int fa_unlink = 2131297182;

    @IdRes
    public static final int fa_unlock = 2131297183;

    @IdRes
    public static final int fa_unlock_alt = 2131297184;

    @IdRes
    public static final int fa_unsorted = 2131297185;

    @IdRes
    public static final int fa_upload = 2131297186;

    @IdRes
    public static final int fa_usb = 2131297187;

    @IdRes
    public static final int fa_usd = 2131297188;

    @IdRes
    public static final int fa_user = 2131297189;

    @IdRes
    public static final int fa_user_md = 2131297190;

    @IdRes
    public static final int fa_user_plus = 2131297191;

    @IdRes
    public static final int fa_user_secret = 2131297192;

    @IdRes
    public static final int fa_user_times = 2131297193;

    @IdRes
    public static final int fa_users = 2131297194;

    @IdRes
    public static final int fa_venus = 2131297195;

    @IdRes
    public static final int fa_venus_double = 2131297196;

    @IdRes
    public static final int fa_venus_mars = 2131297197;

    @IdRes
    public static final int fa_viacoin = 2131297198;

    @IdRes
    public static final int fa_video_camera = 2131297199;

    @IdRes
    public static final int fa_vimeo = 2131297200;

    @IdRes
    public static final int fa_vimeo_square = 2131297201;

    @IdRes
    public static final int fa_vine = 2131297202;

    @IdRes
    public static final int fa_vk = 2131297203;

    @IdRes
    public static final int fa_volume_down = 2131297204;

    @IdRes
    public static final int fa_volume_off = 2131297205;

    @IdRes
    public static final int fa_volume_up = 2131297206;

    @IdRes
    public static final int fa_warning = 2131297207;

    @IdRes
    public static final int fa_wechat = 2131297208;

    @IdRes
    public static final int fa_weibo = 2131297209;

    @IdRes
    public static final int fa_weixin = 2131297210;

    @IdRes
    public static final int fa_whatsapp = 2131297211;

    @IdRes
    public static final int fa_wheelchair = 2131297212;

    @IdRes
    public static final int fa_wifi = 2131297213;

    @IdRes
    public static final int fa_wikipedia_w = 2131297214;

    @IdRes
    public static final int fa_windows = 2131297215;

    @IdRes
    public static final int fa_won = 2131297216;

    @IdRes
    public static final int fa_wordpress = 2131297217;

    @IdRes
    public static final int fa_wrench = 2131297218;

    @IdRes
    public static final int fa_xing = 2131297219;

    @IdRes
    public static final int fa_xing_square = 2131297220;

    /**
     * fa_y_combinator and fa_y_combinator_square come before fa_yahoo, because '_' (95) is lower
     * than 'a' (97). fa_yc and fa_yc_square come after fa_yahoo. Despite the similar names,
     * fa_y_combinator (2131297221) and fa_yc (2131297224) are different values.
     */
    @IdRes
    public static final int fa_y_combinator = 2131297221;

    @IdRes
    public static final int fa_y_combinator_square = 2131297222;

    @IdRes
    public static final int fa_yahoo = 2131297223;

    @IdRes
    public static final int fa_yc = 2131297224;

    @IdRes
    public static final int fa_yc_square = 2131297225;

    @IdRes
    public static final int fa_yelp = 2131297226;

    @IdRes
    public static final int fa_yen = 2131297227;

    @IdRes
    public static final int fa_youtube = 2131297228;

    @IdRes
    public static final int fa_youtube_play = 2131297229;

    @IdRes
    public static final int fa_youtube_square = 2131297230;

    /**
     * fade follows every fa_ name, because 'd' (100) is higher than '_' (95). That places it right
     * after fa_youtube_square, with the next value, 2131297231.
     */
    @IdRes
    public static final int fade = 2131297231;

    @IdRes
    public static final int file_icon = 2131297232;

    @IdRes
    public static final int filebrowser_tool_bar = 2131297233;

    /**
     * fileexplorer_view_container (2131297234) and fileexplorerview (2131297235) are different
     * IDs. The underscore form sorts first because '_' is lower than 'v'.
     */
    @IdRes
    public static final int fileexplorer_view_container = 2131297234;

    @IdRes
    public static final int fileexplorerview = 2131297235;

    @IdRes
    public static final int filemodifiedinfo = 2131297236;

    @IdRes
    public static final int filename = 2131297237;

    @IdRes
    public static final int fill = 2131297238;

    @IdRes
    public static final int fillCenter = 2131297239;

    @IdRes
    public static final int fillEnd = 2131297240;

    @IdRes
    public static final int fillStart = 2131297241;

    @IdRes
    public static final int fill_horizontal = 2131297242;

    @IdRes
    public static final int fill_vertical = 2131297243;

    @IdRes
    public static final int filled = 2131297244;

    @IdRes
    public static final int filter_group = 2131297245;

    @IdRes
    public static final int fitCenter = 2131297246;

    @IdRes
    public static final int fitEnd = 2131297247;

    @IdRes
    public static final int fitStart = 2131297248;

    /**
     * fitXY sorts after fitCenter, fitEnd and fitStart, because 'X' (88) is higher than 'C', 'E'
     * and 'S'. Its value, 2131297250, is independent of those three.
     */
    @IdRes
    public static final int fitXY = 2131297250;

    @IdRes
    public static final int fixed = 2131297251;

    @IdRes
    public static final int flip = 2131297252;

    @IdRes
    public static final int floating = 2131297253;

    @IdRes
    public static final int forever = 2131297254;

    @IdRes
    public static final int fragment_container_view_tag = 2131297255;

    @IdRes
    public static final int fragment_webview = 2131297256;

    @IdRes
    public static final int fragment_webview_container = 2131297257;

    @IdRes
    public static final int framelayout = 2131297258;

    @IdRes
    public static final int frost = 2131297259;

    @IdRes
    public static final int fullscreen_header = 2131297260;

    @IdRes
    public static final int gallery_view_container = 2131297261;

    @IdRes
    public static final int galleryview = 2131297262;

    @IdRes
    public static final int getting_ready_text = 2131297263;

    @IdRes
    public static final int ghost_view = 2131297264;

    @IdRes
    public static final int ghost_view_holder = 2131297265;

    @IdRes
    public static final int glide_custom_view_target_tag = 2131297266;

    @IdRes
    public static final int gone = 2131297267;

    @IdRes
    public static final int google_icon = 2131297268;

    @IdRes
    public static final int group_divider = 2131297271;

    @IdRes
    public static final int group_sync_dialog_image_view = 2131297272;

    /**
     * h1 to h6 are consecutive values from 2131297275 to 2131297280. Mapping a level n to an ID as
     * h1 + (n - 1) relies on that run staying unbroken. For n = 4 it gives 2131297275 + 3 =
     * 2131297278, which is h4 here. A direct reference to each constant does not depend on the
     * order.
     */
    @IdRes
    public static final int h1 = 2131297275;

    @IdRes
    public static final int h2 = 2131297276;

    @IdRes
    public static final int h3 = 2131297277;

    @IdRes
    public static final int h4 = 2131297278;

    @IdRes
    public static final int h5 = 2131297279;

    @IdRes
    public static final int h6 = 2131297280;

    @IdRes
    public static final int headerLayout = 2131297281;

    @IdRes
    public static final int header_title = 2131297282;

    @IdRes
    public static final int home = 2131297284;

    @IdRes
    public static final int homeAsUp = 2131297285;

    @IdRes
    public static final int honorRequest = 2131297286;

    @IdRes
    public static final int horizontal_only = 2131297287;

    @IdRes
    public static final int ic_flip_24 = 2131297288;

    @IdRes
    public static final int ic_flip_24_horizontally = 2131297289;

    @IdRes
    public static final int ic_flip_24_vertically = 2131297290;

    @IdRes
    public static final int ic_rotate_left_24 = 2131297291;

    @IdRes
    public static final int ic_rotate_right_24 = 2131297292;

    @IdRes
    public static final int icon = 2131297293;

    @IdRes
    public static final int icon_group = 2131297294;

    @IdRes
    public static final int icon_only = 2131297295;

    @IdRes
    public static final int iconsOnly = 2131297296;

    @IdRes
    public static final int id_qr_code = 2131297297;

    @IdRes
    public static final int id_settings_version = 2131297298;

    @IdRes
    public static final int id_usersettings_text = 2131297299;

    @IdRes
    public static final int ifRoom = 2131297300;

    @IdRes
    public static final int ignore = 2131297301;

    @IdRes
    public static final int ignoreRequest = 2131297302;

    @IdRes
    public static final int image = 2131297303;

    @IdRes
    public static final int image_dialog_close_btn = 2131297304;

    @IdRes
    public static final int image_dialog_touch_image_view = 2131297305;

    @IdRes
    public static final int image_dialog_view_holder = 2131297306;

    /**
     * img_clear_cache, img_force_sync and img_mail_db are separate from text_clear_cache,
     * text_force_sync and text_mail_database further down. The two sets share no values, so a
     * click handler keyed on one set does not react to the other.
     */
    @IdRes
    public static final int img_clear_cache = 2131297307;

    @IdRes
    public static final int img_force_sync = 2131297308;

    @IdRes
    public static final int img_icon = 2131297309;

    @IdRes
    public static final int img_mail_db = 2131297310;

    @IdRes
    public static final int img_sdcard = 2131297311;

    @IdRes
    public static final int img_text = 2131297312;

    @IdRes
    public static final int immediateStop = 2131297313;

    @IdRes
    public static final int included = 2131297314;

    @IdRes
    public static final int info = 2131297316;

    @IdRes
    public static final int inline = 2131297317;

    @IdRes
    public static final int invisible = 2131297318;

    @IdRes
    public static final int inward = 2131297319;

    @IdRes
    public static final int italic = 2131297320;

    @IdRes
    public static final int item_touch_helper_previous_elevation = 2131297321;

    @IdRes
    public static final int iv_mic = 2131297322;

    @IdRes
    public static final int jumpToEnd = 2131297323;

    @IdRes
    public static final int jumpToStart = 2131297324;

    @IdRes
    public static final int labeled = 2131297325;

    @IdRes
    public static final int large = 2131297326;

    @IdRes
    public static final int layout = 2131297327;

    @IdRes
    public static final int left = 2131297328;

    @IdRes
    public static final int leftToRight = 2131297329;

    @IdRes
    public static final int lg = 2131297331;

    @IdRes
    public static final int light = 2131297332;

    @IdRes
    public static final int line1 = 2131297333;

    @IdRes
    public static final int line3 = 2131297334;

    @IdRes
    public static final int linear = 2131297335;

    @IdRes
    public static final int linearLayout = 2131297336;

    @IdRes
    public static final int listMode = 2131297337;

    @IdRes
    public static final int list_item = 2131297338;

    @IdRes
    public static final int login_button = 2131297340;

    /**
     * mainLayout (2131297342) and main_layout (2131297343) are two IDs that differ only in
     * spelling style. A lookup with one never finds a view carrying the other, and both can appear
     * as separate case labels.
     */
    @IdRes
    public static final int mainLayout = 2131297342;

    @IdRes
    public static final int main_layout = 2131297343;

    @IdRes
    public static final int masked = 2131297345;

    @IdRes
    public static final int match_constraint = 2131297346;

    @IdRes
    public static final int match_parent = 2131297347;

    @IdRes
    public static final int material_clock_display = 2131297348;

    @IdRes
    public static final int material_clock_face = 2131297350;

    @IdRes
    public static final int material_clock_hand = 2131297351;

    @IdRes
    public static final int material_clock_period_am_button = 2131297353;

    @IdRes
    public static final int material_clock_period_pm_button = 2131297354;

    @IdRes
    public static final int material_clock_period_toggle = 2131297355;

    @IdRes
    public static final int material_hour_text_input = 2131297356;

    @IdRes
    public static final int material_hour_tv = 2131297357;

    @IdRes
    public static final int material_label = 2131297358;

    @IdRes
    public static final int material_minute_text_input = 2131297359;

    @IdRes
    public static final int material_minute_tv = 2131297360;

    @IdRes
    public static final int material_textinput_timepicker = 2131297361;

    @IdRes
    public static final int material_timepicker_cancel_button = 2131297362;

    @IdRes
    public static final int material_timepicker_container = 2131297363;

    @IdRes
    public static final int material_timepicker_mode_button = 2131297364;

    @IdRes
    public static final int material_timepicker_ok_button = 2131297365;

    @IdRes
    public static final int material_timepicker_view = 2131297366;

    @IdRes
    public static final int material_value_index = 2131297367;

    @IdRes
    public static final int matrix = 2131297368;

    /**
     * md (2131297369) comes before the md_ run, because a name that ends sorts before any longer
     * name that extends it. md_3d_rotation then opens the run, since the digit '3' sorts before
     * every letter. The run continues to md_zoom_out_map.
     */
    @IdRes
    public static final int md = 2131297369;

    @IdRes
    public static final int md_3d_rotation = 2131297370;

    @IdRes
    public static final int md_ac_unit = 2131297371;

    @IdRes
    public static final int md_access_alarm = 2131297372;

    @IdRes
    public static final int md_access_alarms = 2131297373;

    @IdRes
    public static final int md_access_time = 2131297374;

    @IdRes
    public static final int md_accessibility = 2131297375;

    @IdRes
    public static final int md_accessible = 2131297376;

    @IdRes
    public static final int md_account_balance = 2131297377;

    @IdRes
    public static final int md_account_balance_wallet = 2131297378;

    @IdRes
    public static final int md_account_box = 2131297379;

    @IdRes
    public static final int md_account_circle = 2131297380;

    @IdRes
    public static final int md_adb = 2131297381;

    @IdRes
    public static final int md_add = 2131297382;

    @IdRes
    public static final int md_add_a_photo = 2131297383;

    @IdRes
    public static final int md_add_alarm = 2131297384;

    @IdRes
    public static final int md_add_alert = 2131297385;

    @IdRes
    public static final int md_add_box = 2131297386;

    @IdRes
    public static final int md_add_circle = 2131297387;

    @IdRes
    public static final int md_add_circle_outline = 2131297388;

    @IdRes
    public static final int md_add_location = 2131297389;

    @IdRes
    public static final int md_add_shopping_cart = 2131297390;

    @IdRes
    public static final int md_add_to_photos = 2131297391;

    @IdRes
    public static final int md_add_to_queue = 2131297392;

    @IdRes
    public static final int md_adjust = 2131297393;

    @IdRes
    public static final int md_airline_seat_flat = 2131297394;

    @IdRes
    public static final int md_airline_seat_flat_angled = 2131297395;

    @IdRes
    public static final int md_airline_seat_individual_suite = 2131297396;

    @IdRes
    public static final int md_airline_seat_legroom_extra = 2131297397;

    @IdRes
    public static final int md_airline_seat_legroom_normal = 2131297398;

    @IdRes
    public static final int md_airline_seat_legroom_reduced = 2131297399;

    @IdRes
    public static final int md_airline_seat_recline_extra = 2131297400;

    @IdRes
    public static final int md_airline_seat_recline_normal = 2131297401;

    @IdRes
    public static final int md_airplanemode_active = 2131297402;

    @IdRes
    public static final int md_airplanemode_inactive = 2131297403;

    @IdRes
    public static final int md_airplay = 2131297404;

    @IdRes
    public static final int md_airport_shuttle = 2131297405;

    @IdRes
    public static final int md_alarm = 2131297406;

    @IdRes
    public static final int md_alarm_add = 2131297407;

    @IdRes
    public static final int md_alarm_off = 2131297408;

    @IdRes
    public static final int md_alarm_on = 2131297409;

    @IdRes
    public static final int md_album = 2131297410;

    @IdRes
    public static final int md_all_inclusive = 2131297411;

    @IdRes
    public static final int md_all_out = 2131297412;

    @IdRes
    public static final int md_android = 2131297413;

    @IdRes
    public static final int md_announcement = 2131297414;

    @IdRes
    public static final int md_apps = 2131297415;

    @IdRes
    public static final int md_archive = 2131297416;

    @IdRes
    public static final int md_arrow_back = 2131297417;

    @IdRes
    public static final int md_arrow_downward = 2131297418;

    @IdRes
    public static final int md_arrow_drop_down = 2131297419;

    @IdRes
    public static final int md_arrow_drop_down_circle = 2131297420;

    @IdRes
    public static final int md_arrow_drop_up = 2131297421;

    @IdRes
    public static final int md_arrow_forward = 2131297422;

    @IdRes
    public static final int md_arrow_upward = 2131297423;

    @IdRes
    public static final int md_art_track = 2131297424;

    @IdRes
    public static final int md_aspect_ratio = 2131297425;

    @IdRes
    public static final int md_assessment = 2131297426;

    @IdRes
    public static final int md_assignment = 2131297427;

    @IdRes
    public static final int md_assignment_ind = 2131297428;

    @IdRes
    public static final int md_assignment_late = 2131297429;

    @IdRes
    public static final int md_assignment_return = 2131297430;

    @IdRes
    public static final int md_assignment_returned = 2131297431;

    @IdRes
    public static final int md_assignment_turned_in = 2131297432;

    @IdRes
    public static final int md_assistant = 2131297433;

    @IdRes
    public static final int md_assistant_photo = 2131297434;

    @IdRes
    public static final int md_attach_file = 2131297435;

    @IdRes
    public static final int md_attach_money = 2131297436;

    @IdRes
    public static final int md_attachment = 2131297437;

    @IdRes
    public static final int md_audiotrack = 2131297438;

    @IdRes
    public static final int md_autorenew = 2131297439;

    @IdRes
    public static final int md_av_timer = 2131297440;

    @IdRes
    public static final int md_backspace = 2131297441;

    @IdRes
    public static final int md_backup = 2131297442;

    @IdRes
    public static final int md_battery_alert = 2131297443;

    @IdRes
    public static final int md_battery_charging_full = 2131297444;

    @IdRes
    public static final int md_battery_full = 2131297445;

    @IdRes
    public static final int md_battery_std = 2131297446;

    @IdRes
    public static final int md_battery_unknown = 2131297447;

    @IdRes
    public static final int md_beach_access = 2131297448;

    @IdRes
    public static final int md_beenhere = 2131297449;

    @IdRes
    public static final int md_block = 2131297450;

    @IdRes
    public static final int md_bluetooth = 2131297451;

    @IdRes
    public static final int md_bluetooth_audio = 2131297452;

    @IdRes
    public static final int md_bluetooth_connected = 2131297453;

    @IdRes
    public static final int md_bluetooth_disabled = 2131297454;

    @IdRes
    public static final int md_bluetooth_searching = 2131297455;

    @IdRes
    public static final int md_blur_circular = 2131297456;

    @IdRes
    public static final int md_blur_linear = 2131297457;

    @IdRes
    public static final int md_blur_off = 2131297458;

    @IdRes
    public static final int md_blur_on = 2131297459;

    @IdRes
    public static final int md_book = 2131297460;

    @IdRes
    public static final int md_bookmark = 2131297461;

    @IdRes
    public static final int md_bookmark_border = 2131297462;

    @IdRes
    public static final int md_border_all = 2131297463;

    @IdRes
    public static final int md_border_bottom = 2131297464;

    @IdRes
    public static final int md_border_clear = 2131297465;

    @IdRes
    public static final int md_border_color = 2131297466;

    @IdRes
    public static final int md_border_horizontal = 2131297467;

    @IdRes
    public static final int md_border_inner = 2131297468;

    @IdRes
    public static final int md_border_left = 2131297469;

    @IdRes
    public static final int md_border_outer = 2131297470;

    @IdRes
    public static final int md_border_right = 2131297471;

    @IdRes
    public static final int md_border_style = 2131297472;

    @IdRes
    public static final int md_border_top = 2131297473;

    @IdRes
    public static final int md_border_vertical = 2131297474;

    @IdRes
    public static final int md_branding_watermark = 2131297475;

    @IdRes
    public static final int md_brightness_1 = 2131297476;

    @IdRes
    public static final int md_brightness_2 = 2131297477;

    @IdRes
    public static final int md_brightness_3 = 2131297478;

    @IdRes
    public static final int md_brightness_4 = 2131297479;

    @IdRes
    public static final int md_brightness_5 = 2131297480;

    @IdRes
    public static final int md_brightness_6 = 2131297481;

    @IdRes
    public static final int md_brightness_7 = 2131297482;

    @IdRes
    public static final int md_brightness_auto = 2131297483;

    @IdRes
    public static final int md_brightness_high = 2131297484;

    @IdRes
    public static final int md_brightness_low = 2131297485;

    @IdRes
    public static final int md_brightness_medium = 2131297486;

    @IdRes
    public static final int md_broken_image = 2131297487;

    @IdRes
    public static final int md_brush = 2131297488;

    @IdRes
    public static final int md_bubble_chart = 2131297489;

    @IdRes
    public static final int md_bug_report = 2131297490;

    @IdRes
    public static final int md_build = 2131297491;

    @IdRes
    public static final int md_burst_mode = 2131297492;

    @IdRes
    public static final int md_business = 2131297493;

    @IdRes
    public static final int md_business_center = 2131297494;

    @IdRes
    public static final int md_cached = 2131297495;

    @IdRes
    public static final int md_cake = 2131297496;

    @IdRes
    public static final int md_call = 2131297497;

    @IdRes
    public static final int md_call_end = 2131297498;

    @IdRes
    public static final int md_call_made = 2131297499;

    @IdRes
    public static final int md_call_merge = 2131297500;

    @IdRes
    public static final int md_call_missed = 2131297501;

    @IdRes
    public static final int md_call_missed_outgoing = 2131297502;

    @IdRes
    public static final int md_call_received = 2131297503;

    @IdRes
    public static final int md_call_split = 2131297504;

    @IdRes
    public static final int md_call_to_action = 2131297505;

    @IdRes
    public static final int md_camera = 2131297506;

    @IdRes
    public static final int md_camera_alt = 2131297507;

    @IdRes
    public static final int md_camera_enhance = 2131297508;

    @IdRes
    public static final int md_camera_front = 2131297509;

    @IdRes
    public static final int md_camera_rear = 2131297510;

    @IdRes
    public static final int md_camera_roll = 2131297511;

    @IdRes
    public static final int md_cancel = 2131297512;

    @IdRes
    public static final int md_card_giftcard = 2131297513;

    @IdRes
    public static final int md_card_membership = 2131297514;

    @IdRes
    public static final int md_card_travel = 2131297515;

    @IdRes
    public static final int md_casino = 2131297516;

    @IdRes
    public static final int md_cast = 2131297517;

    @IdRes
    public static final int md_cast_connected = 2131297518;

    @IdRes
    public static final int md_center_focus_strong = 2131297519;

    @IdRes
    public static final int md_center_focus_weak = 2131297520;

    @IdRes
    public static final int md_change_history = 2131297521;

    @IdRes
    public static final int md_chat = 2131297522;

    @IdRes
    public static final int md_chat_bubble = 2131297523;

    @IdRes
    public static final int md_chat_bubble_outline = 2131297524;

    @IdRes
    public static final int md_check = 2131297525;

    @IdRes
    public static final int md_check_box = 2131297526;

    @IdRes
    public static final int md_check_box_outline_blank = 2131297527;

    @IdRes
    public static final int md_check_circle = 2131297528;

    @IdRes
    public static final int md_chevron_left = 2131297529;

    @IdRes
    public static final int md_chevron_right = 2131297530;

    @IdRes
    public static final int md_child_care = 2131297531;

    @IdRes
    public static final int md_child_friendly = 2131297532;

    @IdRes
    public static final int md_chrome_reader_mode = 2131297533;

    @IdRes
    public static final int md_class = 2131297534;

    @IdRes
    public static final int md_clear = 2131297535;

    @IdRes
    public static final int md_clear_all = 2131297536;

    @IdRes
    public static final int md_close = 2131297537;

    @IdRes
    public static final int md_closed_caption = 2131297538;

    @IdRes
    public static final int md_cloud = 2131297539;

    @IdRes
    public static final int md_cloud_circle = 2131297540;

    @IdRes
    public static final int md_cloud_done = 2131297541;

    @IdRes
    public static final int md_cloud_download = 2131297542;

    @IdRes
    public static final int md_cloud_off = 2131297543;

    @IdRes
    public static final int md_cloud_queue = 2131297544;

    @IdRes
    public static final int md_cloud_upload = 2131297545;

    @IdRes
    public static final int md_code = 2131297546;

    @IdRes
    public static final int md_collections = 2131297547;

    @IdRes
    public static final int md_collections_bookmark = 2131297548;

    @IdRes
    public static final int md_color_lens = 2131297549;

    @IdRes
    public static final int md_colorize = 2131297550;

    @IdRes
    public static final int md_comment = 2131297551;

    @IdRes
    public static final int md_compare = 2131297552;

    @IdRes
    public static final int md_compare_arrows = 2131297553;

    @IdRes
    public static final int md_computer = 2131297554;

    @IdRes
    public static final int md_confirmation_number = 2131297555;

    @IdRes
    public static final int md_contact_mail = 2131297556;

    @IdRes
    public static final int md_contact_phone = 2131297557;

    @IdRes
    public static final int md_contacts = 2131297558;

    @IdRes
    public static final int md_content_copy = 2131297559;

    @IdRes
    public static final int md_content_cut = 2131297560;

    @IdRes
    public static final int md_content_paste = 2131297561;

    @IdRes
    public static final int md_control_point = 2131297562;

    @IdRes
    public static final int md_control_point_duplicate = 2131297563;

    @IdRes
    public static final int md_copyright = 2131297564;

    @IdRes
    public static final int md_create = 2131297565;

    @IdRes
    public static final int md_create_new_folder = 2131297566;

    @IdRes
    public static final int md_credit_card = 2131297567;

    @IdRes
    public static final int md_crop = 2131297568;

    @IdRes
    public static final int md_crop_16_9 = 2131297569;

    @IdRes
    public static final int md_crop_3_2 = 2131297570;

    @IdRes
    public static final int md_crop_5_4 = 2131297571;

    @IdRes
    public static final int md_crop_7_5 = 2131297572;

    @IdRes
    public static final int md_crop_din = 2131297573;

    @IdRes
    public static final int md_crop_free = 2131297574;

    @IdRes
    public static final int md_crop_landscape = 2131297575;

    @IdRes
    public static final int md_crop_original = 2131297576;

    @IdRes
    public static final int md_crop_portrait = 2131297577;

    @IdRes
    public static final int md_crop_rotate = 2131297578;

    @IdRes
    public static final int md_crop_square = 2131297579;

    @IdRes
    public static final int md_dashboard = 2131297580;

    @IdRes
    public static final int md_data_usage = 2131297581;

    @IdRes
    public static final int md_date_range = 2131297582;

    @IdRes
    public static final int md_dehaze = 2131297583;

    @IdRes
    public static final int md_delete = 2131297584;

    @IdRes
    public static final int md_delete_forever = 2131297585;

    @IdRes
    public static final int md_delete_sweep = 2131297586;

    @IdRes
    public static final int md_description = 2131297587;

    @IdRes
    public static final int md_desktop_mac = 2131297588;

    @IdRes
    public static final int md_desktop_windows = 2131297589;

    @IdRes
    public static final int md_details = 2131297590;

    @IdRes
    public static final int md_developer_board = 2131297591;

    @IdRes
    public static final int md_developer_mode = 2131297592;

    @IdRes
    public static final int md_device_hub = 2131297593;

    @IdRes
    public static final int md_devices = 2131297594;

    @IdRes
    public static final int md_devices_other = 2131297595;

    @IdRes
    public static final int md_dialer_sip = 2131297596;

    @IdRes
    public static final int md_dialpad = 2131297597;

    @IdRes
    public static final int md_directions = 2131297598;

    @IdRes
    public static final int md_directions_bike = 2131297599;

    @IdRes
    public static final int md_directions_boat = 2131297600;

    @IdRes
    public static final int md_directions_bus = 2131297601;

    @IdRes
    public static final int md_directions_car = 2131297602;

    @IdRes
    public static final int md_directions_railway = 2131297603;

    @IdRes
    public static final int md_directions_run = 2131297604;

    @IdRes
    public static final int md_directions_subway = 2131297605;

    @IdRes
    public static final int md_directions_transit = 2131297606;

    @IdRes
    public static final int md_directions_walk = 2131297607;

    @IdRes
    public static final int md_disc_full = 2131297608;

    @IdRes
    public static final int md_dns = 2131297609;

    @IdRes
    public static final int md_do_not_disturb = 2131297610;

    @IdRes
    public static final int md_do_not_disturb_alt = 2131297611;

    @IdRes
    public static final int md_do_not_disturb_off = 2131297612;

    @IdRes
    public static final int md_do_not_disturb_on = 2131297613;

    @IdRes
    public static final int md_dock = 2131297614;

    @IdRes
    public static final int md_domain = 2131297615;

    @IdRes
    public static final int md_done = 2131297616;

    @IdRes
    public static final int md_done_all = 2131297617;

    @IdRes
    public static final int md_donut_large = 2131297618;

    @IdRes
    public static final int md_donut_small = 2131297619;

    @IdRes
    public static final int md_drafts = 2131297620;

    @IdRes
    public static final int md_drag_handle = 2131297621;

    @IdRes
    public static final int md_drive_eta = 2131297622;

    @IdRes
    public static final int md_dvr = 2131297623;

    @IdRes
    public static final int md_edit = 2131297624;

    @IdRes
    public static final int md_edit_location = 2131297625;

    @IdRes
    public static final int md_eject = 2131297626;

    @IdRes
    public static final int md_email = 2131297627;

    @IdRes
    public static final int md_enhanced_encryption = 2131297628;

    @IdRes
    public static final int md_equalizer = 2131297629;

    @IdRes
    public static final int md_error = 2131297630;

    @IdRes
    public static final int md_error_outline = 2131297631;

    @IdRes
    public static final int md_euro_symbol = 2131297632;

    @IdRes
    public static final int md_ev_station = 2131297633;

    @IdRes
    public static final int md_event = 2131297634;

    @IdRes
    public static final int md_event_available = 2131297635;

    @IdRes
    public static final int md_event_busy = 2131297636;

    @IdRes
    public static final int md_event_note = 2131297637;

    @IdRes
    public static final int md_event_seat = 2131297638;

    @IdRes
    public static final int md_exit_to_app = 2131297639;

    @IdRes
    public static final int md_expand_less = 2131297640;

    @IdRes
    public static final int md_expand_more = 2131297641;

    @IdRes
    public static final int md_explicit = 2131297642;

    @IdRes
    public static final int md_explore = 2131297643;

    @IdRes
    public static final int md_exposure = 2131297644;

    @IdRes
    public static final int md_exposure_neg_1 = 2131297645;

    @IdRes
    public static final int md_exposure_neg_2 = 2131297646;

    @IdRes
    public static final int md_exposure_plus_1 = 2131297647;

    @IdRes
    public static final int md_exposure_plus_2 = 2131297648;

    @IdRes
    public static final int md_exposure_zero = 2131297649;

    @IdRes
    public static final int md_extension = 2131297650;

    @IdRes
    public static final int md_face = 2131297651;

    @IdRes
    public static final int md_fast_forward = 2131297652;

    @IdRes
    public static final int md_fast_rewind = 2131297653;

    @IdRes
    public static final int md_favorite = 2131297654;

    @IdRes
    public static final int md_favorite_border = 2131297655;

    @IdRes
    public static final int md_featured_play_list = 2131297656;

    @IdRes
    public static final int md_featured_video = 2131297657;

    @IdRes
    public static final int md_feedback = 2131297658;

    @IdRes
    public static final int md_fiber_dvr = 2131297659;

    @IdRes
    public static final int md_fiber_manual_record = 2131297660;

    @IdRes
    public static final int md_fiber_new = 2131297661;

    @IdRes
    public static final int md_fiber_pin = 2131297662;

    @IdRes
    public static final int md_fiber_smart_record = 2131297663;

    @IdRes
    public static final int md_file_download = 2131297664;

    @IdRes
    public static final int md_file_upload = 2131297665;

    @IdRes
    public static final int md_filter = 2131297666;

    @IdRes
    public static final int md_filter_1 = 2131297667;

    @IdRes
    public static final int md_filter_2 = 2131297668;

    @IdRes
    public static final int md_filter_3 = 2131297669;

    @IdRes
    public static final int md_filter_4 = 2131297670;

    @IdRes
    public static final int md_filter_5 = 2131297671;

    @IdRes
    public static final int md_filter_6 = 2131297672;

    @IdRes
    public static final int md_filter_7 = 2131297673;

    @IdRes
    public static final int md_filter_8 = 2131297674;

    /**
     * md_filter_9 (2131297675) and md_filter_9_plus (2131297676) are separate values. md_filter_1
     * to md_filter_9 run consecutively from 2131297667, so md_filter_1 + 8 gives md_filter_9.
     * Adding 9 gives md_filter_9_plus instead of any tenth entry.
     */
    @IdRes
    public static final int md_filter_9 = 2131297675;

    @IdRes
    public static final int md_filter_9_plus = 2131297676;

    @IdRes
    public static final int md_filter_b_and_w = 2131297677;

    @IdRes
    public static final int md_filter_center_focus = 2131297678;

    @IdRes
    public static final int md_filter_drama = 2131297679;

    @IdRes
    public static final int md_filter_frames = 2131297680;

    @IdRes
    public static final int md_filter_hdr = 2131297681;

    @IdRes
    public static final int md_filter_list = 2131297682;

    @IdRes
    public static final int md_filter_none = 2131297683;

    @IdRes
    public static final int md_filter_tilt_shift = 2131297684;

    @IdRes
    public static final int md_filter_vintage = 2131297685;

    @IdRes
    public static final int md_find_in_page = 2131297686;

    @IdRes
    public static final int md_find_replace = 2131297687;

    @IdRes
    public static final int md_fingerprint = 2131297688;

    @IdRes
    public static final int md_first_page = 2131297689;

    @IdRes
    public static final int md_fitness_center = 2131297690;

    @IdRes
    public static final int md_flag = 2131297691;

    @IdRes
    public static final int md_flare = 2131297692;

    @IdRes
    public static final int md_flash_auto = 2131297693;

    @IdRes
    public static final int md_flash_off = 2131297694;

    @IdRes
    public static final int md_flash_on = 2131297695;

    @IdRes
    public static final int md_flight = 2131297696;

    @IdRes
    public static final int md_flight_land = 2131297697;

    @IdRes
    public static final int md_flight_takeoff = 2131297698;

    @IdRes
    public static final int md_flip = 2131297699;

    @IdRes
    public static final int md_flip_to_back = 2131297700;

    @IdRes
    public static final int md_flip_to_front = 2131297701;

    @IdRes
    public static final int md_folder = 2131297702;

    @IdRes
    public static final int md_folder_open = 2131297703;

    @IdRes
    public static final int md_folder_shared = 2131297704;

    @IdRes
    public static final int md_folder_special = 2131297705;

    @IdRes
    public static final int md_font_download = 2131297706;

    @IdRes
    public static final int md_format_align_center = 2131297707;

    @IdRes
    public static final int md_format_align_justify = 2131297708;

    @IdRes
    public static final int md_format_align_left = 2131297709;

    @IdRes
    public static final int md_format_align_right = 2131297710;

    @IdRes
    public static final int md_format_bold = 2131297711;

    @IdRes
    public static final int md_format_clear = 2131297712;

    @IdRes
    public static final int md_format_color_fill = 2131297713;

    @IdRes
    public static final int md_format_color_reset = 2131297714;

    @IdRes
    public static final int md_format_color_text = 2131297715;

    @IdRes
    public static final int md_format_indent_decrease = 2131297716;

    @IdRes
    public static final int md_format_indent_increase = 2131297717;

    @IdRes
    public static final int md_format_italic = 2131297718;

    @IdRes
    public static final int md_format_line_spacing = 2131297719;

    @IdRes
    public static final int md_format_list_bulleted = 2131297720;

    @IdRes
    public static final int md_format_list_numbered = 2131297721;

    @IdRes
    public static final int md_format_paint = 2131297722;

    @IdRes
    public static final int md_format_quote = 2131297723;

    @IdRes
    public static final int md_format_shapes = 2131297724;

    @IdRes
    public static final int md_format_size = 2131297725;

    @IdRes
    public static final int md_format_strikethrough = 2131297726;

    @IdRes
    public static final int md_format_textdirection_l_to_r = 2131297727;

    @IdRes
    public static final int md_format_textdirection_r_to_l = 2131297728;

    @IdRes
    public static final int md_format_underlined = 2131297729;

    @IdRes
    public static final int md_forum = 2131297730;

    @IdRes
    public static final int md_forward = 2131297731;

    /**
     * md_forward_10, md_forward_30 and md_forward_5 appear in text order, so _5 is last with the
     * largest value (2131297734). The numbers in these names give no ordering of the values. The
     * same pattern recurs in md_replay_10, _30 and _5, and in md_timer_10 and md_timer_3.
     */
    @IdRes
    public static final int md_forward_10 = 2131297732;

    @IdRes
    public static final int md_forward_30 = 2131297733;

    @IdRes
    public static final int md_forward_5 = 2131297734;

    @IdRes
    public static final int md_free_breakfast = 2131297735;

    @IdRes
    public static final int md_fullscreen = 2131297736;

    @IdRes
    public static final int md_fullscreen_exit = 2131297737;

    @IdRes
    public static final int md_functions = 2131297738;

    @IdRes
    public static final int md_g_translate = 2131297739;

    @IdRes
    public static final int md_gamepad = 2131297740;

    @IdRes
    public static final int md_games = 2131297741;

    @IdRes
    public static final int md_gavel = 2131297742;

    @IdRes
    public static final int md_gesture = 2131297743;

    @IdRes
    public static final int md_get_app = 2131297744;

    @IdRes
    public static final int md_gif = 2131297745;

    @IdRes
    public static final int md_golf_course = 2131297746;

    @IdRes
    public static final int md_gps_fixed = 2131297747;

    @IdRes
    public static final int md_gps_not_fixed = 2131297748;

    @IdRes
    public static final int md_gps_off = 2131297749;

    @IdRes
    public static final int md_grade = 2131297750;

    @IdRes
    public static final int md_gradient = 2131297751;

    @IdRes
    public static final int md_grain = 2131297752;

    @IdRes
    public static final int md_graphic_eq = 2131297753;

    @IdRes
    public static final int md_grid_off = 2131297754;

    @IdRes
    public static final int md_grid_on = 2131297755;

    @IdRes
    public static final int md_group = 2131297756;

    @IdRes
    public static final int md_group_add = 2131297757;

    @IdRes
    public static final int md_group_work = 2131297758;

    @IdRes
    public static final int md_hd = 2131297759;

    @IdRes
    public static final int md_hdr_off = 2131297760;

    @IdRes
    public static final int md_hdr_on = 2131297761;

    @IdRes
    public static final int md_hdr_strong = 2131297762;

    @IdRes
    public static final int md_hdr_weak = 2131297763;

    @IdRes
    public static final int md_headset = 2131297764;

    @IdRes
    public static final int md_headset_mic = 2131297765;

    @IdRes
    public static final int md_healing = 2131297766;

    @IdRes
    public static final int md_hearing = 2131297767;

    @IdRes
    public static final int md_help = 2131297768;

    @IdRes
    public static final int md_help_outline = 2131297769;

    @IdRes
    public static final int md_high_quality = 2131297770;

    @IdRes
    public static final int md_highlight = 2131297771;

    @IdRes
    public static final int md_highlight_off = 2131297772;

    @IdRes
    public static final int md_history = 2131297773;

    @IdRes
    public static final int md_home = 2131297774;

    @IdRes
    public static final int md_hot_tub = 2131297775;

    @IdRes
    public static final int md_hotel = 2131297776;

    @IdRes
    public static final int md_hourglass_empty = 2131297777;

    @IdRes
    public static final int md_hourglass_full = 2131297778;

    @IdRes
    public static final int md_http = 2131297779;

    @IdRes
    public static final int md_https = 2131297780;

    @IdRes
    public static final int md_image = 2131297781;

    @IdRes
    public static final int md_image_aspect_ratio = 2131297782;

    @IdRes
    public static final int md_import_contacts = 2131297783;

    @IdRes
    public static final int md_import_export = 2131297784;

    @IdRes
    public static final int md_important_devices = 2131297785;

    @IdRes
    public static final int md_inbox = 2131297786;

    @IdRes
    public static final int md_indeterminate_check_box = 2131297787;

    @IdRes
    public static final int md_info = 2131297788;

    @IdRes
    public static final int md_info_outline = 2131297789;

    @IdRes
    public static final int md_input = 2131297790;

    @IdRes
    public static final int md_insert_chart = 2131297791;

    @IdRes
    public static final int md_insert_comment = 2131297792;

    @IdRes
    public static final int md_insert_drive_file = 2131297793;

    @IdRes
    public static final int md_insert_emoticon = 2131297794;

    @IdRes
    public static final int md_insert_invitation = 2131297795;

    @IdRes
    public static final int md_insert_link = 2131297796;

    @IdRes
    public static final int md_insert_photo = 2131297797;

    @IdRes
    public static final int md_invert_colors = 2131297798;

    @IdRes
    public static final int md_invert_colors_off = 2131297799;

    @IdRes
    public static final int md_iso = 2131297800;

    @IdRes
    public static final int md_keyboard = 2131297801;

    @IdRes
    public static final int md_keyboard_arrow_down = 2131297802;

    @IdRes
    public static final int md_keyboard_arrow_left = 2131297803;

    @IdRes
    public static final int md_keyboard_arrow_right = 2131297804;

    @IdRes
    public static final int md_keyboard_arrow_up = 2131297805;

    @IdRes
    public static final int md_keyboard_backspace = 2131297806;

    @IdRes
    public static final int md_keyboard_capslock = 2131297807;

    @IdRes
    public static final int md_keyboard_hide = 2131297808;

    @IdRes
    public static final int md_keyboard_return = 2131297809;

    @IdRes
    public static final int md_keyboard_tab = 2131297810;

    @IdRes
    public static final int md_keyboard_voice = 2131297811;

    @IdRes
    public static final int md_kitchen = 2131297812;

    @IdRes
    public static final int md_label = 2131297813;

    @IdRes
    public static final int md_label_outline = 2131297814;

    @IdRes
    public static final int md_landscape = 2131297815;

    @IdRes
    public static final int md_language = 2131297816;

    @IdRes
    public static final int md_laptop = 2131297817;

    @IdRes
    public static final int md_laptop_chromebook = 2131297818;

    @IdRes
    public static final int md_laptop_mac = 2131297819;

    @IdRes
    public static final int md_laptop_windows = 2131297820;

    @IdRes
    public static final int md_last_page = 2131297821;

    @IdRes
    public static final int md_launch = 2131297822;

    @IdRes
    public static final int md_layers = 2131297823;

    @IdRes
    public static final int md_layers_clear = 2131297824;

    @IdRes
    public static final int md_leak_add = 2131297825;

    @IdRes
    public static final int md_leak_remove = 2131297826;

    @IdRes
    public static final int md_lens = 2131297827;

    @IdRes
    public static final int md_library_add = 2131297828;

    @IdRes
    public static final int md_library_books = 2131297829;

    @IdRes
    public static final int md_library_music = 2131297830;

    @IdRes
    public static final int md_lightbulb_outline = 2131297831;

    @IdRes
    public static final int md_line_style = 2131297832;

    @IdRes
    public static final int md_line_weight = 2131297833;

    @IdRes
    public static final int md_linear_scale = 2131297834;

    @IdRes
    public static final int md_link = 2131297835;

    @IdRes
    public static final int md_linked_camera = 2131297836;

    @IdRes
    public static final int md_list = 2131297837;

    @IdRes
    public static final int md_live_help = 2131297838;

    @IdRes
    public static final int md_live_tv = 2131297839;

    @IdRes
    public static final int md_local_activity = 2131297840;

    @IdRes
    public static final int md_local_airport = 2131297841;

    @IdRes
    public static final int md_local_atm = 2131297842;

    @IdRes
    public static final int md_local_bar = 2131297843;

    @IdRes
    public static final int md_local_cafe = 2131297844;

    @IdRes
    public static final int md_local_car_wash = 2131297845;

    @IdRes
    public static final int md_local_convenience_store = 2131297846;

    @IdRes
    public static final int md_local_dining = 2131297847;

    @IdRes
    public static final int md_local_drink = 2131297848;

    @IdRes
    public static final int md_local_florist = 2131297849;

    @IdRes
    public static final int md_local_gas_station = 2131297850;

    @IdRes
    public static final int md_local_grocery_store = 2131297851;

    @IdRes
    public static final int md_local_hospital = 2131297852;

    @IdRes
    public static final int md_local_hotel = 2131297853;

    @IdRes
    public static final int md_local_laundry_service = 2131297854;

    @IdRes
    public static final int md_local_library = 2131297855;

    @IdRes
    public static final int md_local_mall = 2131297856;

    @IdRes
    public static final int md_local_movies = 2131297857;

    @IdRes
    public static final int md_local_offer = 2131297858;

    @IdRes
    public static final int md_local_parking = 2131297859;

    @IdRes
    public static final int md_local_pharmacy = 2131297860;

    @IdRes
    public static final int md_local_phone = 2131297861;

    @IdRes
    public static final int md_local_pizza = 2131297862;

    @IdRes
    public static final int md_local_play = 2131297863;

    @IdRes
    public static final int md_local_post_office = 2131297864;

    @IdRes
    public static final int md_local_printshop = 2131297865;

    @IdRes
    public static final int md_local_see = 2131297866;

    @IdRes
    public static final int md_local_shipping = 2131297867;

    @IdRes
    public static final int md_local_taxi = 2131297868;

    @IdRes
    public static final int md_location_city = 2131297869;

    @IdRes
    public static final int md_location_disabled = 2131297870;

    @IdRes
    public static final int md_location_off = 2131297871;

    @IdRes
    public static final int md_location_on = 2131297872;

    @IdRes
    public static final int md_location_searching = 2131297873;

    @IdRes
    public static final int md_lock = 2131297874;

    @IdRes
    public static final int md_lock_open = 2131297875;

    @IdRes
    public static final int md_lock_outline = 2131297876;

    @IdRes
    public static final int md_looks = 2131297877;

    /**
     * md_looks_3 to md_looks_6 come before md_looks_one and md_looks_two, because digits sort
     * before letters. The value of md_looks_one (2131297882) therefore follows md_looks_6
     * (2131297881). An index-based computation from md_looks_3 does not reach the spelled-out
     * names.
     */
    @IdRes
    public static final int md_looks_3 = 2131297878;

    @IdRes
    public static final int md_looks_4 = 2131297879;

    @IdRes
    public static final int md_looks_5 = 2131297880;

    @IdRes
    public static final int md_looks_6 = 2131297881;

    @IdRes
    public static final int md_looks_one = 2131297882;

    @IdRes
    public static final int md_looks_two = 2131297883;

    @IdRes
    public static final int md_loop = 2131297884;

    @IdRes
    public static final int md_loupe = 2131297885;

    @IdRes
    public static final int md_low_priority = 2131297886;

    @IdRes
    public static final int md_loyalty = 2131297887;

    @IdRes
    public static final int md_mail = 2131297888;

    @IdRes
    public static final int md_mail_outline = 2131297889;

    @IdRes
    public static final int md_map = 2131297890;

    @IdRes
    public static final int md_markunread = 2131297891;

    @IdRes
    public static final int md_markunread_mailbox = 2131297892;

    @IdRes
    public static final int md_memory = 2131297893;

    @IdRes
    public static final int md_menu = 2131297894;

    @IdRes
    public static final int md_merge_type = 2131297895;

    @IdRes
    public static final int md_message = 2131297896;

    @IdRes
    public static final int md_mic = 2131297897;

    @IdRes
    public static final int md_mic_none = 2131297898;

    @IdRes
    public static final int md_mic_off = 2131297899;

    @IdRes
    public static final int md_mms = 2131297900;

    @IdRes
    public static final int md_mode_comment = 2131297901;

    @IdRes
    public static final int md_mode_edit = 2131297902;

    @IdRes
    public static final int md_monetization_on = 2131297903;

    @IdRes
    public static final int md_money_off = 2131297904;

    @IdRes
    public static final int md_monochrome_photos = 2131297905;

    @IdRes
    public static final int md_mood = 2131297906;

    @IdRes
    public static final int md_mood_bad = 2131297907;

    @IdRes
    public static final int md_more = 2131297908;

    @IdRes
    public static final int md_more_horiz = 2131297909;

    @IdRes
    public static final int md_more_vert = 2131297910;

    @IdRes
    public static final int md_motorcycle = 2131297911;

    @IdRes
    public static final int md_mouse = 2131297912;

    @IdRes
    public static final int md_move_to_inbox = 2131297913;

    @IdRes
    public static final int md_movie = 2131297914;

    @IdRes
    public static final int md_movie_creation = 2131297915;

    @IdRes
    public static final int md_movie_filter = 2131297916;

    @IdRes
    public static final int md_multiline_chart = 2131297917;

    @IdRes
    public static final int md_music_note = 2131297918;

    @IdRes
    public static final int md_music_video = 2131297919;

    @IdRes
    public static final int md_my_location = 2131297920;

    @IdRes
    public static final int md_nature = 2131297921;

    @IdRes
    public static final int md_nature_people = 2131297922;

    @IdRes
    public static final int md_navigate_before = 2131297923;

    @IdRes
    public static final int md_navigate_next = 2131297924;

    @IdRes
    public static final int md_navigation = 2131297925;

    @IdRes
    public static final int md_near_me = 2131297926;

    @IdRes
    public static final int md_network_cell = 2131297927;

    @IdRes
    public static final int md_network_check = 2131297928;

    @IdRes
    public static final int md_network_locked = 2131297929;

    @IdRes
    public static final int md_network_wifi = 2131297930;

    @IdRes
    public static final int md_new_releases = 2131297931;

    @IdRes
    public static final int md_next_week = 2131297932;

    @IdRes
    public static final int md_nfc = 2131297933;

    @IdRes
    public static final int md_no_encryption = 2131297934;

    @IdRes
    public static final int md_no_sim = 2131297935;

    @IdRes
    public static final int md_not_interested = 2131297936;

    @IdRes
    public static final int md_note = 2131297937;

    @IdRes
    public static final int md_note_add = 2131297938;

    @IdRes
    public static final int md_notifications = 2131297939;

    @IdRes
    public static final int md_notifications_active = 2131297940;

    @IdRes
    public static final int md_notifications_none = 2131297941;

    @IdRes
    public static final int md_notifications_off = 2131297942;

    @IdRes
    public static final int md_notifications_paused = 2131297943;

    @IdRes
    public static final int md_offline_pin = 2131297944;

    @IdRes
    public static final int md_ondemand_video = 2131297945;

    @IdRes
    public static final int md_opacity = 2131297946;

    @IdRes
    public static final int md_open_in_browser = 2131297947;

    @IdRes
    public static final int md_open_in_new = 2131297948;

    @IdRes
    public static final int md_open_with = 2131297949;

    @IdRes
    public static final int md_pages = 2131297950;

    @IdRes
    public static final int md_pageview = 2131297951;

    @IdRes
    public static final int md_palette = 2131297952;

    @IdRes
    public static final int md_pan_tool = 2131297953;

    @IdRes
    public static final int md_panorama = 2131297954;

    @IdRes
    public static final int md_panorama_fish_eye = 2131297955;

    @IdRes
    public static final int md_panorama_horizontal = 2131297956;

    @IdRes
    public static final int md_panorama_vertical = 2131297957;

    @IdRes
    public static final int md_panorama_wide_angle = 2131297958;

    @IdRes
    public static final int md_party_mode = 2131297959;

    @IdRes
    public static final int md_pause = 2131297960;

    @IdRes
    public static final int md_pause_circle_filled = 2131297961;

    @IdRes
    public static final int md_pause_circle_outline = 2131297962;

    @IdRes
    public static final int md_payment = 2131297963;

    @IdRes
    public static final int md_people = 2131297964;

    @IdRes
    public static final int md_people_outline = 2131297965;

    @IdRes
    public static final int md_perm_camera_mic = 2131297966;

    @IdRes
    public static final int md_perm_contact_calendar = 2131297967;

    @IdRes
    public static final int md_perm_data_setting = 2131297968;

    @IdRes
    public static final int md_perm_device_information = 2131297969;

    @IdRes
    public static final int md_perm_identity = 2131297970;

    @IdRes
    public static final int md_perm_media = 2131297971;

    @IdRes
    public static final int md_perm_phone_msg = 2131297972;

    @IdRes
    public static final int md_perm_scan_wifi = 2131297973;

    @IdRes
    public static final int md_person = 2131297974;

    @IdRes
    public static final int md_person_add = 2131297975;

    @IdRes
    public static final int md_person_outline = 2131297976;

    @IdRes
    public static final int md_person_pin = 2131297977;

    @IdRes
    public static final int md_person_pin_circle = 2131297978;

    @IdRes
    public static final int md_personal_video = 2131297979;

    @IdRes
    public static final int md_pets = 2131297980;

    @IdRes
    public static final int md_phone = 2131297981;

    @IdRes
    public static final int md_phone_android = 2131297982;

    @IdRes
    public static final int md_phone_bluetooth_speaker = 2131297983;

    @IdRes
    public static final int md_phone_forwarded = 2131297984;

    @IdRes
    public static final int md_phone_in_talk = 2131297985;

    @IdRes
    public static final int md_phone_iphone = 2131297986;

    @IdRes
    public static final int md_phone_locked = 2131297987;

    @IdRes
    public static final int md_phone_missed = 2131297988;

    @IdRes
    public static final int md_phone_paused = 2131297989;

    @IdRes
    public static final int md_phonelink = 2131297990;

    @IdRes
    public static final int md_phonelink_erase = 2131297991;

    @IdRes
    public static final int md_phonelink_lock = 2131297992;

    @IdRes
    public static final int md_phonelink_off = 2131297993;

    @IdRes
    public static final int md_phonelink_ring = 2131297994;

    @IdRes
    public static final int md_phonelink_setup = 2131297995;

    @IdRes
    public static final int md_photo = 2131297996;

    @IdRes
    public static final int md_photo_album = 2131297997;

    @IdRes
    public static final int md_photo_camera = 2131297998;

    @IdRes
    public static final int md_photo_filter = 2131297999;

    @IdRes
    public static final int md_photo_library = 2131298000;

    @IdRes
    public static final int md_photo_size_select_actual = 2131298001;

    @IdRes
    public static final int md_photo_size_select_large = 2131298002;

    @IdRes
    public static final int md_photo_size_select_small = 2131298003;

    @IdRes
    public static final int md_picture_as_pdf = 2131298004;

    @IdRes
    public static final int md_picture_in_picture = 2131298005;

    @IdRes
    public static final int md_picture_in_picture_alt = 2131298006;

    @IdRes
    public static final int md_pie_chart = 2131298007;

    @IdRes
    public static final int md_pie_chart_outlined = 2131298008;

    @IdRes
    public static final int md_pin_drop = 2131298009;

    @IdRes
    public static final int md_place = 2131298010;

    @IdRes
    public static final int md_play_arrow = 2131298011;

    @IdRes
    public static final int md_play_circle_filled = 2131298012;

    @IdRes
    public static final int md_play_circle_outline = 2131298013;

    @IdRes
    public static final int md_play_for_work = 2131298014;

    @IdRes
    public static final int md_playlist_add = 2131298015;

    @IdRes
    public static final int md_playlist_add_check = 2131298016;

    @IdRes
    public static final int md_playlist_play = 2131298017;

    @IdRes
    public static final int md_plus_one = 2131298018;

    @IdRes
    public static final int md_poll = 2131298019;

    @IdRes
    public static final int md_polymer = 2131298020;

    @IdRes
    public static final int md_pool = 2131298021;

    @IdRes
    public static final int md_portable_wifi_off = 2131298022;

    @IdRes
    public static final int md_portrait = 2131298023;

    @IdRes
    public static final int md_power = 2131298024;

    @IdRes
    public static final int md_power_input = 2131298025;

    @IdRes
    public static final int md_power_settings_new = 2131298026;

    @IdRes
    public static final int md_pregnant_woman = 2131298027;

    @IdRes
    public static final int md_present_to_all = 2131298028;

    @IdRes
    public static final int md_print = 2131298029;

    @IdRes
    public static final int md_priority_high = 2131298030;

    @IdRes
    public static final int md_public = 2131298031;

    @IdRes
    public static final int md_publish = 2131298032;

    @IdRes
    public static final int md_query_builder = 2131298033;

    @IdRes
    public static final int md_question_answer = 2131298034;

    @IdRes
    public static final int md_queue = 2131298035;

    @IdRes
    public static final int md_queue_music = 2131298036;

    @IdRes
    public static final int md_queue_play_next = 2131298037;

    @IdRes
    public static final int md_radio = 2131298038;

    @IdRes
    public static final int md_radio_button_checked = 2131298039;

    @IdRes
    public static final int md_radio_button_unchecked = 2131298040;

    @IdRes
    public static final int md_rate_review = 2131298041;

    @IdRes
    public static final int md_receipt = 2131298042;

    @IdRes
    public static final int md_recent_actors = 2131298043;

    @IdRes
    public static final int md_record_voice_over = 2131298044;

    @IdRes
    public static final int md_redeem = 2131298045;

    @IdRes
    public static final int md_redo = 2131298046;

    @IdRes
    public static final int md_refresh = 2131298047;

    @IdRes
    public static final int md_remove = 2131298048;

    @IdRes
    public static final int md_remove_circle = 2131298049;

    @IdRes
    public static final int md_remove_circle_outline = 2131298050;

    @IdRes
    public static final int md_remove_from_queue = 2131298051;

    @IdRes
    public static final int md_remove_red_eye = 2131298052;

    @IdRes
    public static final int md_remove_shopping_cart = 2131298053;

    @IdRes
    public static final int md_reorder = 2131298054;

    @IdRes
    public static final int md_repeat = 2131298055;

    @IdRes
    public static final int md_repeat_one = 2131298056;

    @IdRes
    public static final int md_replay = 2131298057;

    /**
     * md_replay_10, md_replay_30 and md_replay_5 follow the same text order, so the suffix numbers
     * do not predict the values. md_replay_5 is 2131298060, the largest of the three.
     */
    @IdRes
    public static final int md_replay_10 = 2131298058;

    @IdRes
    public static final int md_replay_30 = 2131298059;

    @IdRes
    public static final int md_replay_5 = 2131298060;

    @IdRes
    public static final int md_reply = 2131298061;

    @IdRes
    public static final int md_reply_all = 2131298062;

    @IdRes
    public static final int md_report = 2131298063;

    @IdRes
    public static final int md_report_problem = 2131298064;

    @IdRes
    public static final int md_restaurant = 2131298065;

    @IdRes
    public static final int md_restaurant_menu = 2131298066;

    @IdRes
    public static final int md_restore = 2131298067;

    @IdRes
    public static final int md_restore_page = 2131298068;

    @IdRes
    public static final int md_ring_volume = 2131298069;

    @IdRes
    public static final int md_room = 2131298070;

    @IdRes
    public static final int md_room_service = 2131298071;

    @IdRes
    public static final int md_rotate_90_degrees_ccw = 2131298072;

    @IdRes
    public static final int md_rotate_left = 2131298073;

    @IdRes
    public static final int md_rotate_right = 2131298074;

    @IdRes
    public static final int md_rounded_corner = 2131298075;

    @IdRes
    public static final int md_router = 2131298076;

    @IdRes
    public static final int md_rowing = 2131298077;

    @IdRes
    public static final int md_rss_feed = 2131298078;

    @IdRes
    public static final int md_rv_hookup = 2131298079;

    @IdRes
    public static final int md_satellite = 2131298080;

    @IdRes
    public static final int md_save = 2131298081;

    @IdRes
    public static final int md_scanner = 2131298082;

    @IdRes
    public static final int md_schedule = 2131298083;

    @IdRes
    public static final int md_school = 2131298084;

    @IdRes
    public static final int md_screen_lock_landscape = 2131298085;

    @IdRes
    public static final int md_screen_lock_portrait = 2131298086;

    @IdRes
    public static final int md_screen_lock_rotation = 2131298087;

    @IdRes
    public static final int md_screen_rotation = 2131298088;

    @IdRes
    public static final int md_screen_share = 2131298089;

    @IdRes
    public static final int md_sd_card = 2131298090;

    @IdRes
    public static final int md_sd_storage = 2131298091;

    @IdRes
    public static final int md_search = 2131298092;

    @IdRes
    public static final int md_security = 2131298093;

    @IdRes
    public static final int md_select_all = 2131298094;

    @IdRes
    public static final int md_send = 2131298095;

    @IdRes
    public static final int md_sentiment_dissatisfied = 2131298096;

    @IdRes
    public static final int md_sentiment_neutral = 2131298097;

    @IdRes
    public static final int md_sentiment_satisfied = 2131298098;

    @IdRes
    public static final int md_sentiment_very_dissatisfied = 2131298099;

    @IdRes
    public static final int md_sentiment_very_satisfied = 2131298100;

    @IdRes
    public static final int md_settings = 2131298101;

    @IdRes
    public static final int md_settings_applications = 2131298102;

    @IdRes
    public static final int md_settings_backup_restore = 2131298103;

    @IdRes
    public static final int md_settings_bluetooth = 2131298104;

    @IdRes
    public static final int md_settings_brightness = 2131298105;

    @IdRes
    public static final int md_settings_cell = 2131298106;

    @IdRes
    public static final int md_settings_ethernet = 2131298107;

    @IdRes
    public static final int md_settings_input_antenna = 2131298108;

    @IdRes
    public static final int md_settings_input_component = 2131298109;

    @IdRes
    public static final int md_settings_input_composite = 2131298110;

    @IdRes
    public static final int md_settings_input_hdmi = 2131298111;

    @IdRes
    public static final int md_settings_input_svideo = 2131298112;

    @IdRes
    public static final int md_settings_overscan = 2131298113;

    @IdRes
    public static final int md_settings_phone = 2131298114;

    @IdRes
    public static final int md_settings_power = 2131298115;

    @IdRes
    public static final int md_settings_remote = 2131298116;

    @IdRes
    public static final int md_settings_system_daydream = 2131298117;

    @IdRes
    public static final int md_settings_voice = 2131298118;

    @IdRes
    public static final int md_share = 2131298119;

    @IdRes
    public static final int md_shop = 2131298120;

    @IdRes
    public static final int md_shop_two = 2131298121;

    @IdRes
    public static final int md_shopping_basket = 2131298122;

    @IdRes
    public static final int md_shopping_cart = 2131298123;

    @IdRes
    public static final int md_short_text = 2131298124;

    @IdRes
    public static final int md_show_chart = 2131298125;

    @IdRes
    public static final int md_shuffle = 2131298126;

    @IdRes
    public static final int md_signal_cellular_4_bar = 2131298127;

    @IdRes
    public static final int md_signal_cellular_connected_no_internet_4_bar = 2131298128;

    @IdRes
    public static final int md_signal_cellular_no_sim = 2131298129;

    @IdRes
    public static final int md_signal_cellular_null = 2131298130;

    @IdRes
    public static final int md_signal_cellular_off = 2131298131;

    @IdRes
    public static final int md_signal_wifi_4_bar = 2131298132;

    @IdRes
    public static final int md_signal_wifi_4_bar_lock = 2131298133;

    @IdRes
    public static final int md_signal_wifi_off = 2131298134;

    @IdRes
    public static final int md_sim_card = 2131298135;

    @IdRes
    public static final int md_sim_card_alert = 2131298136;

    @IdRes
    public static final int md_skip_next = 2131298137;

    @IdRes
    public static final int md_skip_previous = 2131298138;

    @IdRes
    public static final int md_slideshow = 2131298139;

    @IdRes
    public static final int md_slow_motion_video = 2131298140;

    @IdRes
    public static final int md_smartphone = 2131298141;

    @IdRes
    public static final int md_smoke_free = 2131298142;

    @IdRes
    public static final int md_smoking_rooms = 2131298143;

    @IdRes
    public static final int md_sms = 2131298144;

    @IdRes
    public static final int md_sms_failed = 2131298145;

    @IdRes
    public static final int md_snooze = 2131298146;

    @IdRes
    public static final int md_sort = 2131298147;

    @IdRes
    public static final int md_sort_by_alpha = 2131298148;

    @IdRes
    public static final int md_spa = 2131298149;

    @IdRes
    public static final int md_space_bar = 2131298150;

    @IdRes
    public static final int md_speaker = 2131298151;

    @IdRes
    public static final int md_speaker_group = 2131298152;

    @IdRes
    public static final int md_speaker_notes = 2131298153;

    @IdRes
    public static final int md_speaker_notes_off = 2131298154;

    @IdRes
    public static final int md_speaker_phone = 2131298155;

    @IdRes
    public static final int md_spellcheck = 2131298156;

    @IdRes
    public static final int md_star = 2131298157;

    @IdRes
    public static final int md_star_border = 2131298158;

    @IdRes
    public static final int md_star_half = 2131298159;

    @IdRes
    public static final int md_stars = 2131298160;

    @IdRes
    public static final int md_stay_current_landscape = 2131298161;

    @IdRes
    public static final int md_stay_current_portrait = 2131298162;

    @IdRes
    public static final int md_stay_primary_landscape = 2131298163;

    @IdRes
    public static final int md_stay_primary_portrait = 2131298164;

    @IdRes
    public static final int md_stop = 2131298165;

    @IdRes
    public static final int md_stop_screen_share = 2131298166;

    @IdRes
    public static final int md_storage = 2131298167;

    @IdRes
    public static final int md_store = 2131298168;

    @IdRes
    public static final int md_store_mall_directory = 2131298169;

    @IdRes
    public static final int md_straighten = 2131298170;

    @IdRes
    public static final int md_streetview = 2131298171;

    @IdRes
    public static final int md_strikethrough_s = 2131298172;

    @IdRes
    public static final int md_style = 2131298173;

    @IdRes
    public static final int md_subdirectory_arrow_left = 2131298174;

    @IdRes
    public static final int md_subdirectory_arrow_right = 2131298175;

    @IdRes
    public static final int md_subject = 2131298176;

    @IdRes
    public static final int md_subscriptions = 2131298177;

    @IdRes
    public static final int md_subtitles = 2131298178;

    @IdRes
    public static final int md_subway = 2131298179;

    @IdRes
    public static final int md_supervisor_account = 2131298180;

    @IdRes
    public static final int md_surround_sound = 2131298181;

    @IdRes
    public static final int md_swap_calls = 2131298182;

    @IdRes
    public static final int md_swap_horiz = 2131298183;

    @IdRes
    public static final int md_swap_vert = 2131298184;

    @IdRes
    public static final int md_swap_vertical_circle = 2131298185;

    @IdRes
    public static final int md_switch_camera = 2131298186;

    @IdRes
    public static final int md_switch_video = 2131298187;

    @IdRes
    public static final int md_sync = 2131298188;

    @IdRes
    public static final int md_sync_disabled = 2131298189;

    @IdRes
    public static final int md_sync_problem = 2131298190;

    @IdRes
    public static final int md_system_update = 2131298191;

    @IdRes
    public static final int md_system_update_alt = 2131298192;

    @IdRes
    public static final int md_tab = 2131298193;

    @IdRes
    public static final int md_tab_unselected = 2131298194;

    @IdRes
    public static final int md_tablet = 2131298195;

    @IdRes
    public static final int md_tablet_android = 2131298196;

    @IdRes
    public static final int md_tablet_mac = 2131298197;

    @IdRes
    public static final int md_tag_faces = 2131298198;

    @IdRes
    public static final int md_tap_and_play = 2131298199;

    @IdRes
    public static final int md_terrain = 2131298200;

    @IdRes
    public static final int md_text_fields = 2131298201;

    @IdRes
    public static final int md_text_format = 2131298202;

    @IdRes
    public static final int md_textsms = 2131298203;

    @IdRes
    public static final int md_texture = 2131298204;

    @IdRes
    public static final int md_theaters = 2131298205;

    @IdRes
    public static final int md_thumb_down = 2131298206;

    @IdRes
    public static final int md_thumb_up = 2131298207;

    @IdRes
    public static final int md_thumbs_up_down = 2131298208;

    @IdRes
    public static final int md_time_to_leave = 2131298209;

    @IdRes
    public static final int md_timelapse = 2131298210;

    @IdRes
    public static final int md_timeline = 2131298211;

    @IdRes
    public static final int md_timer = 2131298212;

    /**
     * md_timer_10 (2131298213) precedes md_timer_3 (2131298214), because '1' is lower than '3'.
     * md_timer_off follows both, since digits sort before letters.
     */
    @IdRes
    public static final int md_timer_10 = 2131298213;

    @IdRes
    public static final int md_timer_3 = 2131298214;

    @IdRes
    public static final int md_timer_off = 2131298215;

    @IdRes
    public static final int md_title = 2131298216;

    @IdRes
    public static final int md_toc = 2131298217;

    @IdRes
    public static final int md_today = 2131298218;

    @IdRes
    public static final int md_toll = 2131298219;

    @IdRes
    public static final int md_tonality = 2131298220;

    @IdRes
    public static final int md_touch_app = 2131298221;

    @IdRes
    public static final int md_toys = 2131298222;

    @IdRes
    public static final int md_track_changes = 2131298223;

    @IdRes
    public static final int md_traffic = 2131298224;

    @IdRes
    public static final int md_train = 2131298225;

    @IdRes
    public static final int md_tram = 2131298226;

    @IdRes
    public static final int md_transfer_within_a_station = 2131298227;

    @IdRes
    public static final int md_transform = 2131298228;

    @IdRes
    public static final int md_translate = 2131298229;

    @IdRes
    public static final int md_trending_down = 2131298230;

    @IdRes
    public static final int md_trending_flat = 2131298231;

    @IdRes
    public static final int md_trending_up = 2131298232;

    @IdRes
    public static final int md_tune = 2131298233;

    @IdRes
    public static final int md_turned_in = 2131298234;

    @IdRes
    public static final int md_turned_in_not = 2131298235;

    @IdRes
    public static final int md_tv = 2131298236;

    @IdRes
    public static final int md_unarchive = 2131298237;

    @IdRes
    public static final int md_undo = 2131298238;

    @IdRes
    public static final int md_unfold_less = 2131298239;

    @IdRes
    public static final int md_unfold_more = 2131298240;

    @IdRes
    public static final int md_update = 2131298241;

    @IdRes
    public static final int md_usb = 2131298242;

    @IdRes
    public static final int md_verified_user = 2131298243;

    @IdRes
    public static final int md_vertical_align_bottom = 2131298244;

    @IdRes
    public static final int md_vertical_align_center = 2131298245;

    @IdRes
    public static final int md_vertical_align_top = 2131298246;

    @IdRes
    public static final int md_vibration = 2131298247;

    @IdRes
    public static final int md_video_call = 2131298248;

    @IdRes
    public static final int md_video_label = 2131298249;

    @IdRes
    public static final int md_video_library = 2131298250;

    @IdRes
    public static final int md_videocam = 2131298251;

    @IdRes
    public static final int md_videocam_off = 2131298252;

    @IdRes
    public static final int md_videogame_asset = 2131298253;

    @IdRes
    public static final int md_view_agenda = 2131298254;

    @IdRes
    public static final int md_view_array = 2131298255;

    @IdRes
    public static final int md_view_carousel = 2131298256;

    @IdRes
    public static final int md_view_column = 2131298257;

    @IdRes
    public static final int md_view_comfy = 2131298258;

    @IdRes
    public static final int md_view_compact = 2131298259;

    @IdRes
    public static final int md_view_day = 2131298260;

    @IdRes
    public static final int md_view_headline = 2131298261;

    @IdRes
    public static final int md_view_list = 2131298262;

    @IdRes
    public static final int md_view_module = 2131298263;

    @IdRes
    public static final int md_view_quilt = 2131298264;

    @IdRes
    public static final int md_view_stream = 2131298265;

    @IdRes
    public static final int md_view_week = 2131298266;

    @IdRes
    public static final int md_vignette = 2131298267;

    @IdRes
    public static final int md_visibility = 2131298268;

    @IdRes
    public static final int md_visibility_off = 2131298269;

    @IdRes
    public static final int md_voice_chat = 2131298270;

    @IdRes
    public static final int md_voicemail = 2131298271;

    @IdRes
    public static final int md_volume_down = 2131298272;

    @IdRes
    public static final int md_volume_mute = 2131298273;

    @IdRes
    public static final int md_volume_off = 2131298274;

    @IdRes
    public static final int md_volume_up = 2131298275;

    @IdRes
    public static final int md_vpn_key = 2131298276;

    @IdRes
    public static final int md_vpn_lock = 2131298277;

    @IdRes
    public static final int md_wallpaper = 2131298278;

    @IdRes
    public static final int md_warning = 2131298279;

    @IdRes
    public static final int md_watch = 2131298280;

    @IdRes
    public static final int md_watch_later = 2131298281;

    @IdRes
    public static final int md_wb_auto = 2131298282;

    @IdRes
    public static final int md_wb_cloudy = 2131298283;

    @IdRes
    public static final int md_wb_incandescent = 2131298284;

    @IdRes
    public static final int md_wb_iridescent = 2131298285;

    @IdRes
    public static final int md_wb_sunny = 2131298286;

    @IdRes
    public static final int md_wc = 2131298287;

    @IdRes
    public static final int md_web = 2131298288;

    @IdRes
    public static final int md_web_asset = 2131298289;

    @IdRes
    public static final int md_weekend = 2131298290;

    @IdRes
    public static final int md_whatshot = 2131298291;

    @IdRes
    public static final int md_widgets = 2131298292;

    @IdRes
    public static final int md_wifi = 2131298293;

    @IdRes
    public static final int md_wifi_lock = 2131298294;

    @IdRes
    public static final int md_wifi_tethering = 2131298295;

    @IdRes
    public static final int md_work = 2131298296;

    @IdRes
    public static final int md_wrap_text = 2131298297;

    @IdRes
    public static final int md_youtube_searched_for = 2131298298;

    @IdRes
    public static final int md_zoom_in = 2131298299;

    @IdRes
    public static final int md_zoom_out = 2131298300;

    @IdRes
    public static final int md_zoom_out_map = 2131298301;

    @IdRes
    public static final int media_actions = 2131298302;

    @IdRes
    public static final int media_controller_compat_view_tag = 2131298303;

    @IdRes
    public static final int menu_back = 2131298304;

    @IdRes
    public static final int menu_chooseitems = 2131298305;

    @IdRes
    public static final int menu_copy = 2131298306;

    @IdRes
    public static final int menu_cut = 2131298307;

    @IdRes
    public static final int menu_delete = 2131298308;

    @IdRes
    public static final int menu_external_storage = 2131298309;

    @IdRes
    public static final int menu_filter = 2131298310;

    @IdRes
    public static final int menu_internal_storage = 2131298311;

    /**
     * menu_none, menu_none1 and menu_none2 are three distinct values (2131298312 to 2131298314). A
     * handler meant to ignore all three must name each one; testing only menu_none leaves the
     * other two unhandled.
     */
    @IdRes
    public static final int menu_none = 2131298312;

    @IdRes
    public static final int menu_none1 = 2131298313;

    @IdRes
    public static final int menu_none2 = 2131298314;

    @IdRes
    public static final int menu_refresh = 2131298315;

    @IdRes
    public static final int menu_select = 2131298316;

    @IdRes
    public static final int menu_sort = 2131298317;

    @IdRes
    public static final int message = 2131298318;

    @IdRes
    public static final int messenger_send_button = 2131298319;

    @IdRes
    public static final int mic_image = 2131298320;

    @IdRes
    public static final int middle = 2131298321;

    @IdRes
    public static final int mini = 2131298322;

    @IdRes
    public static final int month_grid = 2131298323;

    @IdRes
    public static final int month_navigation_bar = 2131298324;

    @IdRes
    public static final int month_navigation_fragment_toggle = 2131298325;

    @IdRes
    public static final int month_navigation_next = 2131298326;

    @IdRes
    public static final int month_navigation_previous = 2131298327;

    @IdRes
    public static final int month_title = 2131298328;

    @IdRes
    public static final int motion_base = 2131298329;

    /**
     * The mr_ fields, from mr_art to mr_volume_slider, are plain constants with consecutive
     * values. mr_cast_close_button, mr_picker_close_button and mr_close are three different IDs,
     * even though all three name a close control.
     */
    @IdRes
    public static final int mr_art = 2131298330;

    @IdRes
    public static final int mr_cast_checkbox = 2131298331;

    @IdRes
    public static final int mr_cast_close_button = 2131298332;

    @IdRes
    public static final int mr_cast_divider = 2131298333;

    @IdRes
    public static final int mr_cast_group_icon = 2131298334;

    @IdRes
    public static final int mr_cast_group_name = 2131298335;

    @IdRes
    public static final int mr_cast_group_progress_bar = 2131298336;

    @IdRes
    public static final int mr_cast_header_name = 2131298337;

    @IdRes
    public static final int mr_cast_list = 2131298338;

    @IdRes
    public static final int mr_cast_meta_art = 2131298339;

    @IdRes
    public static final int mr_cast_meta_background = 2131298340;

    @IdRes
    public static final int mr_cast_meta_black_scrim = 2131298341;

    @IdRes
    public static final int mr_cast_meta_subtitle = 2131298342;

    @IdRes
    public static final int mr_cast_meta_title = 2131298343;

    @IdRes
    public static final int mr_cast_mute_button = 2131298344;

    @IdRes
    public static final int mr_cast_route_icon = 2131298345;

    @IdRes
    public static final int mr_cast_route_name = 2131298346;

    @IdRes
    public static final int mr_cast_route_progress_bar = 2131298347;

    @IdRes
    public static final int mr_cast_stop_button = 2131298348;

    @IdRes
    public static final int mr_cast_volume_layout = 2131298349;

    @IdRes
    public static final int mr_cast_volume_slider = 2131298350;

    @IdRes
    public static final int mr_chooser_list = 2131298351;

    @IdRes
    public static final int mr_chooser_route_desc = 2131298352;

    @IdRes
    public static final int mr_chooser_route_icon = 2131298353;

    @IdRes
    public static final int mr_chooser_route_name = 2131298354;

    @IdRes
    public static final int mr_chooser_route_progress_bar = 2131298355;

    @IdRes
    public static final int mr_chooser_title = 2131298356;

    @IdRes
    public static final int mr_close = 2131298357;

    @IdRes
    public static final int mr_control_divider = 2131298358;

    @IdRes
    public static final int mr_control_playback_ctrl = 2131298359;

    @IdRes
    public static final int mr_control_subtitle = 2131298360;

    @IdRes
    public static final int mr_control_title = 2131298361;

    @IdRes
    public static final int mr_control_title_container = 2131298362;

    @IdRes
    public static final int mr_custom_control = 2131298363;

    @IdRes
    public static final int mr_default_control = 2131298364;

    @IdRes
    public static final int mr_dialog_area = 2131298365;

    @IdRes
    public static final int mr_expandable_area = 2131298366;

    @IdRes
    public static final int mr_group_expand_collapse = 2131298367;

    @IdRes
    public static final int mr_group_volume_route_name = 2131298368;

    @IdRes
    public static final int mr_media_main_control = 2131298369;

    @IdRes
    public static final int mr_name = 2131298370;

    @IdRes
    public static final int mr_picker_close_button = 2131298371;

    @IdRes
    public static final int mr_picker_header_name = 2131298372;

    @IdRes
    public static final int mr_picker_list = 2131298373;

    @IdRes
    public static final int mr_picker_route_icon = 2131298374;

    @IdRes
    public static final int mr_picker_route_name = 2131298375;

    @IdRes
    public static final int mr_picker_route_progress_bar = 2131298376;

    @IdRes
    public static final int mr_playback_control = 2131298377;

    @IdRes
    public static final int mr_title_bar = 2131298378;

    @IdRes
    public static final int mr_volume_control = 2131298379;

    @IdRes
    public static final int mr_volume_group_list = 2131298380;

    @IdRes
    public static final int mr_volume_item_icon = 2131298381;

    @IdRes
    public static final int mr_volume_slider = 2131298382;

    /**
     * The mtrl_ fields run from 2131298383 to 2131298405. Each is a separate ID; for instance
     * mtrl_picker_header and mtrl_picker_header_toggle differ by one and are not interchangeable.
     */
    @IdRes
    public static final int mtrl_anchor_parent = 2131298383;

    @IdRes
    public static final int mtrl_calendar_day_selector_frame = 2131298384;

    @IdRes
    public static final int mtrl_calendar_days_of_week = 2131298385;

    @IdRes
    public static final int mtrl_calendar_frame = 2131298386;

    @IdRes
    public static final int mtrl_calendar_main_pane = 2131298387;

    @IdRes
    public static final int mtrl_calendar_months = 2131298388;

    @IdRes
    public static final int mtrl_calendar_selection_frame = 2131298389;

    @IdRes
    public static final int mtrl_calendar_text_input_frame = 2131298390;

    @IdRes
    public static final int mtrl_calendar_year_selector_frame = 2131298391;

    @IdRes
    public static final int mtrl_card_checked_layer_id = 2131298392;

    @IdRes
    public static final int mtrl_child_content_container = 2131298393;

    @IdRes
    public static final int mtrl_internal_children_alpha_tag = 2131298394;

    @IdRes
    public static final int mtrl_motion_snapshot_view = 2131298395;

    @IdRes
    public static final int mtrl_picker_fullscreen = 2131298396;

    @IdRes
    public static final int mtrl_picker_header = 2131298397;

    @IdRes
    public static final int mtrl_picker_header_selection_text = 2131298398;

    @IdRes
    public static final int mtrl_picker_header_title_and_selection = 2131298399;

    @IdRes
    public static final int mtrl_picker_header_toggle = 2131298400;

    @IdRes
    public static final int mtrl_picker_text_input_date = 2131298401;

    @IdRes
    public static final int mtrl_picker_text_input_range_end = 2131298402;

    @IdRes
    public static final int mtrl_picker_text_input_range_start = 2131298403;

    @IdRes
    public static final int mtrl_picker_title_text = 2131298404;

    @IdRes
    public static final int mtrl_view_tag_bottom_padding = 2131298405;

    @IdRes
    public static final int multiply = 2131298406;

    /**
     * The navigation_bar_item_ fields are consecutive, from 2131298407 to 2131298412.
     * navigation_bar_item_large_label_view and navigation_bar_item_small_label_view are two IDs,
     * so code that updates a label by id must pick the one it targets.
     */
    @IdRes
    public static final int navigation_bar_item_active_indicator_view = 2131298407;

    @IdRes
    public static final int navigation_bar_item_icon_container = 2131298408;

    @IdRes
    public static final int navigation_bar_item_icon_view = 2131298409;

    @IdRes
    public static final int navigation_bar_item_labels_group = 2131298410;

    @IdRes
    public static final int navigation_bar_item_large_label_view = 2131298411;

    @IdRes
    public static final int navigation_bar_item_small_label_view = 2131298412;

    @IdRes
    public static final int navigation_header_container = 2131298413;

    @IdRes
    public static final int never = 2131298414;

    @IdRes
    public static final int neverCompleteToEnd = 2131298415;

    @IdRes
    public static final int neverCompleteToStart = 2131298416;

    @IdRes
    public static final int never_display = 2131298417;

    @IdRes
    public static final int noState = 2131298419;

    @IdRes
    public static final int none = 2131298420;

    @IdRes
    public static final int normal = 2131298421;

    @IdRes
    public static final int north = 2131298422;

    @IdRes
    public static final int notification_background = 2131298423;

    @IdRes
    public static final int notification_context_text = 2131298424;

    @IdRes
    public static final int notification_main_column = 2131298425;

    @IdRes
    public static final int notification_main_column_container = 2131298426;

    @IdRes
    public static final int notification_title_image = 2131298427;

    @IdRes
    public static final int notification_title_text = 2131298428;

    @IdRes
    public static final int off = 2131298429;

    /**
     * okbutton (2131298430) is unrelated to btn_positive, dialog_positive and confirm_button. Each
     * confirmation-style control has its own value.
     */
    @IdRes
    public static final int okbutton = 2131298430;

    @IdRes
    public static final int on = 2131298431;

    @IdRes
    public static final int onTouch = 2131298433;

    @IdRes
    public static final int open_graph = 2131298434;

    @IdRes
    public static final int outline = 2131298435;

    @IdRes
    public static final int outward = 2131298436;

    @IdRes
    public static final int oval = 2131298437;

    @IdRes
    public static final int overshoot = 2131298438;

    @IdRes
    public static final int packed = 2131298439;

    @IdRes
    public static final int page = 2131298440;

    @IdRes
    public static final int parallax = 2131298441;

    @IdRes
    public static final int parent = 2131298442;

    @IdRes
    public static final int parentPanel = 2131298443;

    @IdRes
    public static final int parentRelative = 2131298444;

    @IdRes
    public static final int parent_matrix = 2131298445;

    @IdRes
    public static final int password_toggle = 2131298446;

    @IdRes
    public static final int path = 2131298447;

    @IdRes
    public static final int pathRelative = 2131298448;

    @IdRes
    public static final int percent = 2131298450;

    @IdRes
    public static final int performance = 2131298451;

    @IdRes
    public static final int permission_dialog_accept = 2131298452;

    @IdRes
    public static final int permission_dialog_image = 2131298453;

    @IdRes
    public static final int permission_dialog_notnow = 2131298454;

    @IdRes
    public static final int permission_dialog_text = 2131298455;

    @IdRes
    public static final int permission_dialog_title = 2131298456;

    @IdRes
    public static final int picture = 2131298457;

    @IdRes
    public static final int pin = 2131298458;

    @IdRes
    public static final int pinch = 2131298459;

    @IdRes
    public static final int play_stop = 2131298460;

    @IdRes
    public static final int position = 2131298462;

    @IdRes
    public static final int postLayout = 2131298463;

    @IdRes
    public static final int primary = 2131298465;

    @IdRes
    public static final int progress_bar = 2131298466;

    @IdRes
    public static final int progress_circular = 2131298467;

    /**
     * progress_dialog_layout_gifview (2131298468) and skeleton_dialog_layout_gifview (2131298554)
     * share a suffix but are different IDs. Code written against one layout's view does not find
     * the other's.
     */
    @IdRes
    public static final int progress_dialog_layout_gifview = 2131298468;

    @IdRes
    public static final int progress_horizontal = 2131298469;

    @IdRes
    public static final int qr_code_dialog_layout = 2131298470;

    @IdRes
    public static final int radio = 2131298471;

    @IdRes
    public static final int record_stop = 2131298473;

    @IdRes
    public static final int recordingText = 2131298474;

    @IdRes
    public static final int rectangle = 2131298475;

    @IdRes
    public static final int rectangleHorizontalOnly = 2131298476;

    @IdRes
    public static final int rectangleVerticalOnly = 2131298477;

    @IdRes
    public static final int rectangles = 2131298478;

    @IdRes
    public static final int recycler_view = 2131298479;

    @IdRes
    public static final int regular = 2131298480;

    @IdRes
    public static final int reverseSawtooth = 2131298482;

    @IdRes
    public static final int right = 2131298483;

    @IdRes
    public static final int rightToLeft = 2131298484;

    @IdRes
    public static final int right_button = 2131298485;

    @IdRes
    public static final int right_icon = 2131298486;

    @IdRes
    public static final int right_side = 2131298487;

    @IdRes
    public static final int rounded = 2131298488;

    @IdRes
    public static final int row_index_key = 2131298489;

    @IdRes
    public static final int run_in_background = 2131298490;

    @IdRes
    public static final int sampleimage = 2131298491;

    @IdRes
    public static final int save_non_transition_alpha = 2131298492;

    @IdRes
    public static final int save_overlay_view = 2131298493;

    @IdRes
    public static final int sawtooth = 2131298494;

    @IdRes
    public static final int scale = 2131298495;

    @IdRes
    public static final int screen = 2131298496;

    @IdRes
    public static final int scroll = 2131298497;

    @IdRes
    public static final int scrollIndicatorDown = 2131298498;

    @IdRes
    public static final int scrollIndicatorUp = 2131298499;

    @IdRes
    public static final int scrollView = 2131298500;

    @IdRes
    public static final int scrollable = 2131298501;

    @IdRes
    public static final int search_badge = 2131298502;

    @IdRes
    public static final int search_bar = 2131298503;

    @IdRes
    public static final int search_button = 2131298505;

    @IdRes
    public static final int search_close_btn = 2131298506;

    @IdRes
    public static final int search_edit_frame = 2131298507;

    @IdRes
    public static final int search_go_btn = 2131298508;

    @IdRes
    public static final int search_mag_icon = 2131298509;

    @IdRes
    public static final int search_plate = 2131298510;

    @IdRes
    public static final int search_src_text = 2131298511;

    /**
     * search_voice_btn follows search_src_text, because 'v' is higher than 's'. Its value,
     * 2131298525, is not one above search_src_text's 2131298511. IDs of nearby names cannot be
     * derived from one another.
     */
    @IdRes
    public static final int search_voice_btn = 2131298525;

    @IdRes
    public static final int secondary = 2131298526;

    @IdRes
    public static final int selectFile = 2131298527;

    @IdRes
    public static final int select_dialog_listview = 2131298528;

    @IdRes
    public static final int selected = 2131298529;

    @IdRes
    public static final int selection_type = 2131298530;

    @IdRes
    public static final int set_max_threads = 2131298531;

    /**
     * setting (2131298532) and settings (2131298537) are distinct, as are setting_name and
     * setting_icon. settingsView_password_input and the other settingsView_ fields come after
     * settings but before settings_items, because 'V' (86) is lower than '_' (95).
     */
    @IdRes
    public static final int setting = 2131298532;

    @IdRes
    public static final int setting_dialog_accept = 2131298533;

    @IdRes
    public static final int setting_dialog_cancel = 2131298534;

    @IdRes
    public static final int setting_icon = 2131298535;

    @IdRes
    public static final int setting_name = 2131298536;

    @IdRes
    public static final int settings = 2131298537;

    @IdRes
    public static final int settingsView_password_input = 2131298538;

    @IdRes
    public static final int settingsView_systemsettings_layout = 2131298539;

    @IdRes
    public static final int settingsView_systemsettings_recyclerview = 2131298540;

    @IdRes
    public static final int settingsView_usersettings_recyclerview = 2131298541;

    @IdRes
    public static final int settings_items = 2131298542;

    @IdRes
    public static final int shareButton = 2131298543;

    @IdRes
    public static final int sharedValueSet = 2131298544;

    @IdRes
    public static final int sharedValueUnset = 2131298545;

    @IdRes
    public static final int shifting = 2131298546;

    @IdRes
    public static final int shortcut = 2131298547;

    @IdRes
    public static final int showCustom = 2131298548;

    @IdRes
    public static final int showHome = 2131298549;

    @IdRes
    public static final int showTitle = 2131298550;

    @IdRes
    public static final int shy = 2131298551;

    @IdRes
    public static final int sign_in_button = 2131298552;

    @IdRes
    public static final int sin = 2131298553;

    @IdRes
    public static final int skeleton_dialog_layout_gifview = 2131298554;

    @IdRes
    public static final int skipped = 2131298556;

    @IdRes
    public static final int slide = 2131298557;

    @IdRes
    public static final int sm = 2131298558;

    @IdRes
    public static final int small = 2131298559;

    @IdRes
    public static final int snackbar_action = 2131298560;

    @IdRes
    public static final int snackbar_text = 2131298561;

    @IdRes
    public static final int snap = 2131298562;

    @IdRes
    public static final int south = 2131298564;

    @IdRes
    public static final int spacer = 2131298565;

    @IdRes
    public static final int special_effects_controller_view_tag = 2131298566;

    @IdRes
    public static final int spline = 2131298567;

    @IdRes
    public static final int split_action_bar = 2131298568;

    @IdRes
    public static final int spread = 2131298569;

    @IdRes
    public static final int spread_inside = 2131298570;

    @IdRes
    public static final int spring = 2131298571;

    @IdRes
    public static final int square = 2131298572;

    @IdRes
    public static final int src_atop = 2131298573;

    @IdRes
    public static final int src_in = 2131298574;

    @IdRes
    public static final int src_over = 2131298575;

    @IdRes
    public static final int standard = 2131298576;

    @IdRes
    public static final int start = 2131298577;

    @IdRes
    public static final int startHorizontal = 2131298578;

    @IdRes
    public static final int startToEnd = 2131298579;

    @IdRes
    public static final int startVertical = 2131298580;

    @IdRes
    public static final int staticLayout = 2131298581;

    @IdRes
    public static final int staticPostLayout = 2131298582;

    @IdRes
    public static final int status_bar_latest_event_content = 2131298583;

    @IdRes
    public static final int stop = 2131298584;

    @IdRes
    public static final int stretch = 2131298585;

    @IdRes
    public static final int submenuarrow = 2131298586;

    @IdRes
    public static final int submit_area = 2131298587;

    @IdRes
    public static final int success = 2131298588;

    @IdRes
    public static final int surface = 2131298590;

    @IdRes
    public static final int surface_view = 2131298591;

    @IdRes
    public static final int sync_complete_count = 2131298592;

    @IdRes
    public static final int sync_dialog_group_sync_status = 2131298593;

    @IdRes
    public static final int sync_dialog_list_view = 2131298594;

    @IdRes
    public static final int sync_dialog_ok = 2131298595;

    @IdRes
    public static final int sync_dialog_title = 2131298596;

    @IdRes
    public static final int sync_item_view_count = 2131298597;

    @IdRes
    public static final int sync_item_view_name = 2131298598;

    @IdRes
    public static final int tabMode = 2131298599;

    @IdRes
    public static final int tag_accessibility_actions = 2131298601;

    @IdRes
    public static final int tag_accessibility_clickable_spans = 2131298602;

    @IdRes
    public static final int tag_accessibility_heading = 2131298603;

    @IdRes
    public static final int tag_accessibility_pane_title = 2131298604;

    @IdRes
    public static final int tag_on_apply_window_listener = 2131298605;

    @IdRes
    public static final int tag_on_receive_content_listener = 2131298606;

    @IdRes
    public static final int tag_on_receive_content_mime_types = 2131298607;

    @IdRes
    public static final int tag_screen_reader_focusable = 2131298608;

    @IdRes
    public static final int tag_state_description = 2131298609;

    @IdRes
    public static final int tag_transition_group = 2131298610;

    @IdRes
    public static final int tag_unhandled_key_event_manager = 2131298611;

    @IdRes
    public static final int tag_unhandled_key_listeners = 2131298612;

    @IdRes
    public static final int tag_window_insets_animation_callback = 2131298613;

    /**
     * text (2131298614) and text2 (2131298615) are separate values, and text2 sorts after text
     * because a longer name extends the shorter. text_ names come after textSpacerNoButtons and
     * textSpacerNoTitle, because 'S' is lower than '_'.
     */
    @IdRes
    public static final int text = 2131298614;

    @IdRes
    public static final int text2 = 2131298615;

    @IdRes
    public static final int textSpacerNoButtons = 2131298617;

    @IdRes
    public static final int textSpacerNoTitle = 2131298618;

    @IdRes
    public static final int text_clear_cache = 2131298621;

    @IdRes
    public static final int text_enable_log = 2131298622;

    @IdRes
    public static final int text_force_sync = 2131298623;

    @IdRes
    public static final int text_input_end_icon = 2131298624;

    @IdRes
    public static final int text_input_error_icon = 2131298625;

    @IdRes
    public static final int text_input_start_icon = 2131298626;

    @IdRes
    public static final int text_layout = 2131298627;

    @IdRes
    public static final int text_mail_database = 2131298628;

    @IdRes
    public static final int text_set_sdcard_path = 2131298629;

    @IdRes
    public static final int textinput_counter = 2131298630;

    @IdRes
    public static final int textinput_error = 2131298631;

    @IdRes
    public static final int textinput_helper_text = 2131298632;

    @IdRes
    public static final int textinput_placeholder = 2131298633;

    @IdRes
    public static final int textinput_prefix_text = 2131298634;

    @IdRes
    public static final int textinput_suffix_text = 2131298635;

    @IdRes
    public static final int time = 2131298636;

    @IdRes
    public static final int title = 2131298637;

    @IdRes
    public static final int titleDividerNoCustom = 2131298638;

    @IdRes
    public static final int title_template = 2131298639;

    @IdRes
    public static final int title_text = 2131298640;

    @IdRes
    public static final int toggle = 2131298641;

    @IdRes
    public static final int top = 2131298642;

    @IdRes
    public static final int topPanel = 2131298643;

    @IdRes
    public static final int touch_outside = 2131298644;

    @IdRes
    public static final int transition_current_scene = 2131298647;

    @IdRes
    public static final int transition_layout_save = 2131298648;

    @IdRes
    public static final int transition_position = 2131298649;

    @IdRes
    public static final int transition_scene_layoutid_cache = 2131298650;

    @IdRes
    public static final int transition_transform = 2131298651;

    @IdRes
    public static final int triangle = 2131298652;

    @IdRes
    public static final int tv_speech_to_text = 2131298653;

    @IdRes
    public static final int txt_name = 2131298654;

    /**
     * The ty_ run starts here and ends at ty_zoom_outline. ty_adjust_brightness and
     * ty_adjust_contrast are its first two values (2131298655, 2131298656). Like the fa_ and md_
     * runs, these fields are only numbers; nothing in this class gives them any other meaning.
     */
    @IdRes
    public static final int ty_adjust_brightness = 2131298655;

    @IdRes
    public static final int ty_adjust_contrast = 2131298656;

    @IdRes
    public static final int ty_anchor = 2131298657;

    @IdRes
    public static final int ty_anchor_outline = 2131298658;

    @IdRes
    public static final int ty_archive = 2131298659;

    @IdRes
    public static final int ty_arrow_back = 2131298660;

    @IdRes
    public static final int ty_arrow_back_outline = 2131298661;

    @IdRes
    public static final int ty_arrow_down = 2131298662;

    @IdRes
    public static final int ty_arrow_down_outline = 2131298663;

    @IdRes
    public static final int ty_arrow_down_thick = 2131298664;

    @IdRes
    public static final int ty_arrow_forward = 2131298665;

    @IdRes
    public static final int ty_arrow_forward_outline = 2131298666;

    @IdRes
    public static final int ty_arrow_left = 2131298667;

    @IdRes
    public static final int ty_arrow_left_outline = 2131298668;

    @IdRes
    public static final int ty_arrow_left_thick = 2131298669;

    @IdRes
    public static final int ty_arrow_loop = 2131298670;

    @IdRes
    public static final int ty_arrow_loop_outline = 2131298671;

    @IdRes
    public static final int ty_arrow_maximise = 2131298672;

    @IdRes
    public static final int ty_arrow_maximise_outline = 2131298673;

    @IdRes
    public static final int ty_arrow_minimise = 2131298674;

    @IdRes
    public static final int ty_arrow_minimise_outline = 2131298675;

    @IdRes
    public static final int ty_arrow_move = 2131298676;

    @IdRes
    public static final int ty_arrow_move_outline = 2131298677;

    @IdRes
    public static final int ty_arrow_repeat = 2131298678;

    @IdRes
    public static final int ty_arrow_repeat_outline = 2131298679;

    @IdRes
    public static final int ty_arrow_right = 2131298680;

    @IdRes
    public static final int ty_arrow_right_outline = 2131298681;

    @IdRes
    public static final int ty_arrow_right_thick = 2131298682;

    @IdRes
    public static final int ty_arrow_shuffle = 2131298683;

    @IdRes
    public static final int ty_arrow_sorted_down = 2131298684;

    @IdRes
    public static final int ty_arrow_sorted_up = 2131298685;

    @IdRes
    public static final int ty_arrow_sync = 2131298686;

    @IdRes
    public static final int ty_arrow_sync_outline = 2131298687;

    @IdRes
    public static final int ty_arrow_unsorted = 2131298688;

    @IdRes
    public static final int ty_arrow_up = 2131298689;

    @IdRes
    public static final int ty_arrow_up_outline = 2131298690;

    @IdRes
    public static final int ty_arrow_up_thick = 2131298691;

    @IdRes
    public static final int ty_at = 2131298692;

    @IdRes
    public static final int ty_attachment = 2131298693;

    @IdRes
    public static final int ty_attachment_outline = 2131298694;

    @IdRes
    public static final int ty_backspace = 2131298695;

    @IdRes
    public static final int ty_backspace_outline = 2131298696;

    @IdRes
    public static final int ty_battery_charge = 2131298697;

    @IdRes
    public static final int ty_battery_full = 2131298698;

    @IdRes
    public static final int ty_battery_high = 2131298699;

    @IdRes
    public static final int ty_battery_low = 2131298700;

    @IdRes
    public static final int ty_battery_mid = 2131298701;

    @IdRes
    public static final int ty_beaker = 2131298702;

    @IdRes
    public static final int ty_beer = 2131298703;

    @IdRes
    public static final int ty_bell = 2131298704;

    @IdRes
    public static final int ty_book = 2131298705;

    @IdRes
    public static final int ty_bookmark = 2131298706;

    @IdRes
    public static final int ty_briefcase = 2131298707;

    @IdRes
    public static final int ty_brush = 2131298708;

    @IdRes
    public static final int ty_business_card = 2131298709;

    @IdRes
    public static final int ty_calculator = 2131298710;

    @IdRes
    public static final int ty_calendar = 2131298711;

    @IdRes
    public static final int ty_calendar_outline = 2131298712;

    @IdRes
    public static final int ty_camera = 2131298713;

    @IdRes
    public static final int ty_camera_outline = 2131298714;

    @IdRes
    public static final int ty_cancel = 2131298715;

    @IdRes
    public static final int ty_cancel_outline = 2131298716;

    @IdRes
    public static final int ty_chart_area = 2131298717;

    @IdRes
    public static final int ty_chart_area_outline = 2131298718;

    @IdRes
    public static final int ty_chart_bar = 2131298719;

    @IdRes
    public static final int ty_chart_bar_outline = 2131298720;

    @IdRes
    public static final int ty_chart_line = 2131298721;

    @IdRes
    public static final int ty_chart_line_outline = 2131298722;

    @IdRes
    public static final int ty_chart_pie = 2131298723;

    @IdRes
    public static final int ty_chart_pie_outline = 2131298724;

    @IdRes
    public static final int ty_chevron_left = 2131298725;

    @IdRes
    public static final int ty_chevron_left_outline = 2131298726;

    @IdRes
    public static final int ty_chevron_right = 2131298727;

    @IdRes
    public static final int ty_chevron_right_outline = 2131298728;

    @IdRes
    public static final int ty_clipboard = 2131298729;

    @IdRes
    public static final int ty_cloud_storage = 2131298730;

    @IdRes
    public static final int ty_cloud_storage_outline = 2131298731;

    @IdRes
    public static final int ty_code = 2131298732;

    @IdRes
    public static final int ty_code_outline = 2131298733;

    @IdRes
    public static final int ty_coffee = 2131298734;

    @IdRes
    public static final int ty_cog = 2131298735;

    @IdRes
    public static final int ty_cog_outline = 2131298736;

    @IdRes
    public static final int ty_compass = 2131298737;

    @IdRes
    public static final int ty_contacts = 2131298738;

    @IdRes
    public static final int ty_credit_card = 2131298739;

    @IdRes
    public static final int ty_css3 = 2131298740;

    @IdRes
    public static final int ty_database = 2131298741;

    @IdRes
    public static final int ty_delete = 2131298742;

    @IdRes
    public static final int ty_delete_outline = 2131298743;

    @IdRes
    public static final int ty_device_desktop = 2131298744;

    @IdRes
    public static final int ty_device_laptop = 2131298745;

    @IdRes
    public static final int ty_device_phone = 2131298746;

    @IdRes
    public static final int ty_device_tablet = 2131298747;

    @IdRes
    public static final int ty_directions = 2131298748;

    @IdRes
    public static final int ty_divide = 2131298749;

    @IdRes
    public static final int ty_divide_outline = 2131298750;

    @IdRes
    public static final int ty_document = 2131298751;

    @IdRes
    public static final int ty_document_add = 2131298752;

    @IdRes
    public static final int ty_document_delete = 2131298753;

    @IdRes
    public static final int ty_document_text = 2131298754;

    @IdRes
    public static final int ty_download = 2131298755;

    @IdRes
    public static final int ty_download_outline = 2131298756;

    @IdRes
    public static final int ty_dropbox = 2131298757;

    @IdRes
    public static final int ty_edit = 2131298758;

    @IdRes
    public static final int ty_eject = 2131298759;

    @IdRes
    public static final int ty_eject_outline = 2131298760;

    @IdRes
    public static final int ty_equals = 2131298761;

    @IdRes
    public static final int ty_equals_outline = 2131298762;

    @IdRes
    public static final int ty_export = 2131298763;

    @IdRes
    public static final int ty_export_outline = 2131298764;

    @IdRes
    public static final int ty_eye = 2131298765;

    @IdRes
    public static final int ty_eye_outline = 2131298766;

    @IdRes
    public static final int ty_feather = 2131298767;

    @IdRes
    public static final int ty_film = 2131298768;

    @IdRes
    public static final int ty_filter = 2131298769;

    @IdRes
    public static final int ty_flag = 2131298770;

    @IdRes
    public static final int ty_flag_outline = 2131298771;

    @IdRes
    public static final int ty_flash = 2131298772;

    @IdRes
    public static final int ty_flash_outline = 2131298773;

    @IdRes
    public static final int ty_flow_children = 2131298774;

    @IdRes
    public static final int ty_flow_merge = 2131298775;

    @IdRes
    public static final int ty_flow_parallel = 2131298776;

    @IdRes
    public static final int ty_flow_switch = 2131298777;

    @IdRes
    public static final int ty_folder = 2131298778;

    @IdRes
    public static final int ty_folder_add = 2131298779;

    @IdRes
    public static final int ty_folder_delete = 2131298780;

    @IdRes
    public static final int ty_folder_open = 2131298781;

    @IdRes
    public static final int ty_gift = 2131298782;

    @IdRes
    public static final int ty_globe = 2131298783;

    @IdRes
    public static final int ty_globe_outline = 2131298784;

    @IdRes
    public static final int ty_group = 2131298785;

    @IdRes
    public static final int ty_group_outline = 2131298786;

    @IdRes
    public static final int ty_headphones = 2131298787;

    @IdRes
    public static final int ty_heart = 2131298788;

    @IdRes
    public static final int ty_heart_full_outline = 2131298789;

    @IdRes
    public static final int ty_heart_half_outline = 2131298790;

    @IdRes
    public static final int ty_heart_outline = 2131298791;

    @IdRes
    public static final int ty_home = 2131298792;

    @IdRes
    public static final int ty_home_outline = 2131298793;

    @IdRes
    public static final int ty_html5 = 2131298794;

    @IdRes
    public static final int ty_image = 2131298795;

    @IdRes
    public static final int ty_image_outline = 2131298796;

    @IdRes
    public static final int ty_infinity = 2131298797;

    @IdRes
    public static final int ty_infinity_outline = 2131298798;

    @IdRes
    public static final int ty_info = 2131298799;

    @IdRes
    public static final int ty_info_large = 2131298800;

    @IdRes
    public static final int ty_info_large_outline = 2131298801;

    @IdRes
    public static final int ty_info_outline = 2131298802;

    @IdRes
    public static final int ty_input_checked = 2131298803;

    @IdRes
    public static final int ty_input_checked_outline = 2131298804;

    @IdRes
    public static final int ty_key = 2131298805;

    @IdRes
    public static final int ty_key_outline = 2131298806;

    @IdRes
    public static final int ty_keyboard = 2131298807;

    @IdRes
    public static final int ty_leaf = 2131298808;

    @IdRes
    public static final int ty_lightbulb = 2131298809;

    @IdRes
    public static final int ty_link = 2131298810;

    @IdRes
    public static final int ty_link_outline = 2131298811;

    @IdRes
    public static final int ty_location = 2131298812;

    @IdRes
    public static final int ty_location_arrow = 2131298813;

    @IdRes
    public static final int ty_location_arrow_outline = 2131298814;

    @IdRes
    public static final int ty_location_outline = 2131298815;

    @IdRes
    public static final int ty_lock_closed = 2131298816;

    @IdRes
    public static final int ty_lock_closed_outline = 2131298817;

    @IdRes
    public static final int ty_lock_open = 2131298818;

    @IdRes
    public static final int ty_lock_open_outline = 2131298819;

    @IdRes
    public static final int ty_mail = 2131298820;

    @IdRes
    public static final int ty_map = 2131298821;

    @IdRes
    public static final int ty_media_eject = 2131298822;

    @IdRes
    public static final int ty_media_eject_outline = 2131298823;

    @IdRes
    public static final int ty_media_fast_forward = 2131298824;

    @IdRes
    public static final int ty_media_fast_forward_outline = 2131298825;

    @IdRes
    public static final int ty_media_pause = 2131298826;

    @IdRes
    public static final int ty_media_pause_outline = 2131298827;

    @IdRes
    public static final int ty_media_play = 2131298828;

    @IdRes
    public static final int ty_media_play_outline = 2131298829;

    @IdRes
    public static final int ty_media_play_reverse = 2131298830;

    @IdRes
    public static final int ty_media_play_reverse_outline = 2131298831;

    @IdRes
    public static final int ty_media_record = 2131298832;

    @IdRes
    public static final int ty_media_record_outline = 2131298833;

    @IdRes
    public static final int ty_media_rewind = 2131298834;

    @IdRes
    public static final int ty_media_rewind_outline = 2131298835;

    @IdRes
    public static final int ty_media_stop = 2131298836;

    @IdRes
    public static final int ty_media_stop_outline = 2131298837;

    @IdRes
    public static final int ty_message = 2131298838;

    @IdRes
    public static final int ty_message_typing = 2131298839;

    @IdRes
    public static final int ty_messages = 2131298840;

    @IdRes
    public static final int ty_microphone = 2131298841;

    @IdRes
    public static final int ty_microphone_outline = 2131298842;

    @IdRes
    public static final int ty_minus = 2131298843;

    @IdRes
    public static final int ty_minus_outline = 2131298844;

    @IdRes
    public static final int ty_mortar_board = 2131298845;

    @IdRes
    public static final int ty_news = 2131298846;

    @IdRes
    public static final int ty_notes = 2131298847;

    @IdRes
    public static final int ty_notes_outline = 2131298848;

    @IdRes
    public static final int ty_pen = 2131298849;

    @IdRes
    public static final int ty_pencil = 2131298850;

    @IdRes
    public static final int ty_phone = 2131298851;

    @IdRes
    public static final int ty_phone_outline = 2131298852;

    @IdRes
    public static final int ty_pi = 2131298853;

    @IdRes
    public static final int ty_pi_outline = 2131298854;

    @IdRes
    public static final int ty_pin = 2131298855;

    @IdRes
    public static final int ty_pin_outline = 2131298856;

    @IdRes
    public static final int ty_pipette = 2131298857;

    @IdRes
    public static final int ty_plane = 2131298858;

    @IdRes
    public static final int ty_plane_outline = 2131298859;

    @IdRes
    public static final int ty_plug = 2131298860;

    @IdRes
    public static final int ty_plus = 2131298861;

    @IdRes
    public static final int ty_plus_outline = 2131298862;

    @IdRes
    public static final int ty_point_of_interest = 2131298863;

    @IdRes
    public static final int ty_point_of_interest_outline = 2131298864;

    @IdRes
    public static final int ty_power = 2131298865;

    @IdRes
    public static final int ty_power_outline = 2131298866;

    @IdRes
    public static final int ty_printer = 2131298867;

    @IdRes
    public static final int ty_puzzle = 2131298868;

    @IdRes
    public static final int ty_puzzle_outline = 2131298869;

    @IdRes
    public static final int ty_radar = 2131298870;

    @IdRes
    public static final int ty_radar_outline = 2131298871;

    @IdRes
    public static final int ty_refresh = 2131298872;

    @IdRes
    public static final int ty_refresh_outline = 2131298873;

    @IdRes
    public static final int ty_rss = 2131298874;

    @IdRes
    public static final int ty_rss_outline = 2131298875;

    @IdRes
    public static final int ty_scissors = 2131298876;

    @IdRes
    public static final int ty_scissors_outline = 2131298877;

    @IdRes
    public static final int ty_shopping_bag = 2131298878;

    @IdRes
    public static final int ty_shopping_cart = 2131298879;

    @IdRes
    public static final int ty_social_at_circular = 2131298880;

    @IdRes
    public static final int ty_social_dribbble = 2131298881;

    @IdRes
    public static final int ty_social_dribbble_circular = 2131298882;

    @IdRes
    public static final int ty_social_facebook = 2131298883;

    @IdRes
    public static final int ty_social_facebook_circular = 2131298884;

    @IdRes
    public static final int ty_social_flickr = 2131298885;

    @IdRes
    public static final int ty_social_flickr_circular = 2131298886;

    @IdRes
    public static final int ty_social_github = 2131298887;

    @IdRes
    public static final int ty_social_github_circular = 2131298888;

    @IdRes
    public static final int ty_social_google_plus = 2131298889;

    @IdRes
    public static final int ty_social_google_plus_circular = 2131298890;

    @IdRes
    public static final int ty_social_instagram = 2131298891;

    @IdRes
    public static final int ty_social_instagram_circular = 2131298892;

    @IdRes
    public static final int ty_social_last_fm = 2131298893;

    @IdRes
    public static final int ty_social_last_fm_circular = 2131298894;

    @IdRes
    public static final int ty_social_linkedin = 2131298895;

    @IdRes
    public static final int ty_social_linkedin_circular = 2131298896;

    @IdRes
    public static final int ty_social_pinterest = 2131298897;

    @IdRes
    public static final int ty_social_pinterest_circular = 2131298898;

    @IdRes
    public static final int ty_social_skype = 2131298899;

    @IdRes
    public static final int ty_social_skype_outline = 2131298900;

    @IdRes
    public static final int ty_social_tumbler = 2131298901;

    @IdRes
    public static final int ty_social_tumbler_circular = 2131298902;

    @IdRes
    public static final int ty_social_twitter = 2131298903;

    @IdRes
    public static final int ty_social_twitter_circular = 2131298904;

    @IdRes
    public static final int ty_social_vimeo = 2131298905;

    @IdRes
    public static final int ty_social_vimeo_circular = 2131298906;

    @IdRes
    public static final int ty_social_youtube = 2131298907;

    @IdRes
    public static final int ty_social_youtube_circular = 2131298908;

    @IdRes
    public static final int ty_sort_alphabetically = 2131298909;

    @IdRes
    public static final int ty_sort_alphabetically_outline = 2131298910;

    @IdRes
    public static final int ty_sort_numerically = 2131298911;

    @IdRes
    public static final int ty_sort_numerically_outline = 2131298912;

    @IdRes
    public static final int ty_spanner = 2131298913;

    @IdRes
    public static final int ty_spanner_outline = 2131298914;

    @IdRes
    public static final int ty_spiral = 2131298915;

    @IdRes
    public static final int ty_star = 2131298916;

    @IdRes
    public static final int ty_star_full_outline = 2131298917;

    @IdRes
    public static final int ty_star_half = 2131298918;

    @IdRes
    public static final int ty_star_half_outline = 2131298919;

    @IdRes
    public static final int ty_star_outline = 2131298920;

    @IdRes
    public static final int ty_starburst = 2131298921;

    @IdRes
    public static final int ty_starburst_outline = 2131298922;

    @IdRes
    public static final int ty_stopwatch = 2131298923;

    @IdRes
    public static final int ty_support = 2131298924;

    @IdRes
    public static final int ty_tabs_outline = 2131298925;

    @IdRes
    public static final int ty_tag = 2131298926;

    @IdRes
    public static final int ty_tags = 2131298927;

    @IdRes
    public static final int ty_th_large = 2131298928;

    @IdRes
    public static final int ty_th_large_outline = 2131298929;

    @IdRes
    public static final int ty_th_list = 2131298930;

    @IdRes
    public static final int ty_th_list_outline = 2131298931;

    @IdRes
    public static final int ty_th_menu = 2131298932;

    @IdRes
    public static final int ty_th_menu_outline = 2131298933;

    @IdRes
    public static final int ty_th_small = 2131298934;

    @IdRes
    public static final int ty_th_small_outline = 2131298935;

    @IdRes
    public static final int ty_thermometer = 2131298936;

    @IdRes
    public static final int ty_thumbs_down = 2131298937;

    @IdRes
    public static final int ty_thumbs_ok = 2131298938;

    @IdRes
    public static final int ty_thumbs_up = 2131298939;

    @IdRes
    public static final int ty_tick = 2131298940;

    @IdRes
    public static final int ty_tick_outline = 2131298941;

    @IdRes
    public static final int ty_ticket = 2131298942;

    @IdRes
    public static final int ty_time = 2131298943;

    @IdRes
    public static final int ty_times = 2131298944;

    @IdRes
    public static final int ty_times_outline = 2131298945;

    @IdRes
    public static final int ty_trash = 2131298946;

    @IdRes
    public static final int ty_tree = 2131298947;

    @IdRes
    public static final int ty_upload = 2131298948;

    @IdRes
    public static final int ty_upload_outline = 2131298949;

    @IdRes
    public static final int ty_user = 2131298950;

    @IdRes
    public static final int ty_user_add = 2131298951;

    @IdRes
    public static final int ty_user_add_outline = 2131298952;

    @IdRes
    public static final int ty_user_delete = 2131298953;

    @IdRes
    public static final int ty_user_delete_outline = 2131298954;

    @IdRes
    public static final int ty_user_outline = 2131298955;

    @IdRes
    public static final int ty_vendor_android = 2131298956;

    @IdRes
    public static final int ty_vendor_apple = 2131298957;

    @IdRes
    public static final int ty_vendor_microsoft = 2131298958;

    @IdRes
    public static final int ty_video = 2131298959;

    @IdRes
    public static final int ty_video_outline = 2131298960;

    @IdRes
    public static final int ty_volume = 2131298961;

    @IdRes
    public static final int ty_volume_down = 2131298962;

    @IdRes
    public static final int ty_volume_mute = 2131298963;

    @IdRes
    public static final int ty_volume_up = 2131298964;

    @IdRes
    public static final int ty_warning = 2131298965;

    @IdRes
    public static final int ty_warning_outline = 2131298966;

    @IdRes
    public static final int ty_watch = 2131298967;

    @IdRes
    public static final int ty_waves = 2131298968;

    @IdRes
    public static final int ty_waves_outline = 2131298969;

    @IdRes
    public static final int ty_weather_cloudy = 2131298970;

    @IdRes
    public static final int ty_weather_downpour = 2131298971;

    @IdRes
    public static final int ty_weather_night = 2131298972;

    @IdRes
    public static final int ty_weather_partly_sunny = 2131298973;

    @IdRes
    public static final int ty_weather_shower = 2131298974;

    @IdRes
    public static final int ty_weather_snow = 2131298975;

    @IdRes
    public static final int ty_weather_stormy = 2131298976;

    @IdRes
    public static final int ty_weather_sunny = 2131298977;

    @IdRes
    public static final int ty_weather_windy = 2131298978;

    @IdRes
    public static final int ty_weather_windy_cloudy = 2131298979;

    @IdRes
    public static final int ty_wi_fi = 2131298980;

    @IdRes
    public static final int ty_wi_fi_outline = 2131298981;

    @IdRes
    public static final int ty_wine = 2131298982;

    @IdRes
    public static final int ty_world = 2131298983;

    @IdRes
    public static final int ty_world_outline = 2131298984;

    /**
     * ty_zoom, ty_zoom_in, ty_zoom_in_outline, ty_zoom_out, ty_zoom_out_outline and
     * ty_zoom_outline are six distinct values. ty_zoom_outline comes last because "out_" sorts
     * before "outl": '_' (95) is lower than 'l' (108). Its value, 2131298990, is the highest in
     * the ty_ run.
     */
    @IdRes
    public static final int ty_zoom = 2131298985;

    @IdRes
    public static final int ty_zoom_in = 2131298986;

    @IdRes
    public static final int ty_zoom_in_outline = 2131298987;

    @IdRes
    public static final int ty_zoom_out = 2131298988;

    @IdRes
    public static final int ty_zoom_out_outline = 2131298989;

    @IdRes
    public static final int ty_zoom_outline = 2131298990;

    /**
     * ui_text opens the names after the ty_ run, because 'u' is higher than 't'. Its value,
     * 2131298991, is one above ty_zoom_outline.
     */
    @IdRes
    public static final int ui_text = 2131298991;

    @IdRes
    public static final int unchecked = 2131298992;

    @IdRes
    public static final int underNavbar = 2131298993;

    @IdRes
    public static final int undo = 2131298994;

    @IdRes
    public static final int uniform = 2131298995;

    @IdRes
    public static final int unknown = 2131298996;

    @IdRes
    public static final int unlabeled = 2131298997;

    @IdRes
    public static final int up = 2131298998;

    @IdRes
    public static final int useLogo = 2131298999;

    @IdRes
    public static final int vertical_only = 2131299000;

    @IdRes
    public static final int video_play = 2131299001;

    @IdRes
    public static final int video_surface_view = 2131299002;

    /**
     * video_view_container (2131299003) and videoview (2131299005) are different IDs, as are
     * video_surface_view and surface_view earlier. The underscore forms sort first because '_' is
     * lower than 'v'.
     */
    @IdRes
    public static final int video_view_container = 2131299003;

    @IdRes
    public static final int video_webview = 2131299004;

    @IdRes
    public static final int videoview = 2131299005;

    @IdRes
    public static final int videoviewtext = 2131299006;

    @IdRes
    public static final int viewFinder = 2131299007;

    @IdRes
    public static final int view_offset_helper = 2131299008;

    @IdRes
    public static final int view_transition = 2131299009;

    /**
     * The view_tree_ fields are four consecutive values (2131299010 to 2131299013). As with the
     * tag_ fields, each can serve as a separate View.setTag(int, Object) key without overwriting
     * the others.
     */
    @IdRes
    public static final int view_tree_lifecycle_owner = 2131299010;

    @IdRes
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131299011;

    @IdRes
    public static final int view_tree_saved_state_registry_owner = 2131299012;

    @IdRes
    public static final int view_tree_view_model_store_owner = 2131299013;

    @IdRes
    public static final int visible = 2131299014;

    @IdRes
    public static final int visible_removing_fragment_view_tag = 2131299015;

    @IdRes
    public static final int volume_item_container = 2131299016;

    @IdRes
    public static final int warning = 2131299017;

    /**
     * webview (2131299018), webview_activity_webview, webview_fragment and fragment_webview are
     * four different IDs. A lookup must use the exact constant that the target view was given.
     */
    @IdRes
    public static final int webview = 2131299018;

    @IdRes
    public static final int webview_activity_webview = 2131299019;

    @IdRes
    public static final int webview_fragment = 2131299020;

    @IdRes
    public static final int west = 2131299021;

    @IdRes
    public static final int wide = 2131299022;

    @IdRes
    public static final int withText = 2131299023;

    /**
     * withinBounds sorts after withText, because 'i' (105) is higher than 'T' (84). Its value,
     * 2131299025, is not one above withText's 2131299023.
     */
    @IdRes
    public static final int withinBounds = 2131299025;

    @IdRes
    public static final int wrap = 2131299026;

    @IdRes
    public static final int wrap_content = 2131299027;

    @IdRes
    public static final int wrap_content_constrained = 2131299028;

    @IdRes
    public static final int x_left = 2131299029;

    @IdRes
    public static final int x_right = 2131299030;

    /**
     * xl and xs are the last two fields, and xs (2131299032) holds the largest value in the class.
     * That value is still below Integer.MAX_VALUE (2147483647), so, like every value here, it fits
     * in an int. A new ID added at the end must also stay at or below that limit, or the int
     * literal will not compile.
     */
    @IdRes
    public static final int xl = 2131299031;

    @IdRes
    public static final int xs = 2131299032;
}
