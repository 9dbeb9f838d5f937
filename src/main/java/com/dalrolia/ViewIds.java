/*
 * Defines one public static final int per name, each a compile-time constant with no behavior
 * behind it. The compiler copies these values into every class that reads them, so a changed value
 * reaches those classes only once they are recompiled. File order is not numeric order and related
 * names are interleaved, so neither a position in the file nor a numeric range should be taken to
 * cover a group.
 */
package com.dalrolia;

/**
 * Only static members, so the class acts as a namespace, though its implicit public constructor
 * still allows an instance.
 */
public final class ViewIds {

	/** background_base */
	public static final int background_base = 2131296426;

	/** normal */
	public static final int normal = 2131296276;
	/** up */
	public static final int up = 2131296258;
	/** down */
	public static final int down = 2131296326;


	/** home */
	public static final int home = 2131296257;
	/** edit_query */
	public static final int edit_query = 2131296361;

	/**
	 * Neighbors in this block can be far apart in value: decor_content_parent is 2131296357 while
	 * action_bar_activity_content is 2131296260.
	 */
	public static final int decor_content_parent = 2131296357;
	public static final int action_bar_activity_content = 2131296260;
	public static final int action_bar_container = 2131296358;
	public static final int split_action_bar = 2131296261;
	public static final int action_bar = 2131296359;
	public static final int action_context_bar = 2131296360;
	public static final int action_mode_bar = 2131296356;
	public static final int action_mode_bar_stub = 2131296355;
	public static final int action_mode_close_button = 2131296329;

	/**
	 * Numerically action_menu_divider, 2131296262, comes just before action_menu_presenter,
	 * 2131296263, the reverse of the file order.
	 */
	public static final int action_menu_presenter = 2131296263;
	public static final int action_menu_divider = 2131296262;

	public static final int title_template = 2131296341;
	public static final int action_bar_spinner = 2131296259;
	public static final int action_bar_title = 2131296327;
	public static final int action_bar_subtitle = 2131296328;
	public static final int cancel_action = 2131296397;

	public static final int action_divider = 2131296400;

	public static final int action_bar_root = 2131296354;
	public static final int progress_circular = 2131296264;
	public static final int progress_horizontal = 2131296265;
	public static final int activity_chooser_view_content = 2131296330;
	public static final int expand_activities_button = 2131296331;
	public static final int image = 2131296332;
	public static final int default_activity_button = 2131296333;
	public static final int list_item = 2131296334;
	public static final int title = 2131296336;
	public static final int icon = 2131296335;
	/**
	 * From here through tabMode the values mostly step by one from 2131296267, except text2 at
	 * 2131296404, while normal, declared above, takes 2131296276 between listMode and tabMode.
	 */
	public static final int twowayview_item_click_support = 2131296267;
	public static final int twowayview_item_selection_support = 2131296268;
	public static final int dgv_wobble_tag = 2131296269;
	public static final int fab_expand_menu_button = 2131296270;
	public static final int fab_label = 2131296271;
	public static final int pager_data_id = 2131296272;
	public static final int item_click_support = 2131296273;
	public static final int wrap_content = 2131296274;
	public static final int listMode = 2131296275;
	public static final int text2 = 2131296404;
	public static final int tabMode = 2131296277;

	/**
	 * disableHome through useLogo run consecutively from 2131296278 to 2131296284, and multiply
	 * through src_over continue the run to 2131296289.
	 */
	public static final int disableHome = 2131296278;
	public static final int homeAsUp = 2131296279;
	public static final int none = 2131296280;
	public static final int showCustom = 2131296281;
	public static final int showHome = 2131296282;
	public static final int showTitle = 2131296283;
	public static final int useLogo = 2131296284;
	public static final int multiply = 2131296285;
	public static final int screen = 2131296286;
	public static final int src_atop = 2131296287;
	public static final int src_in = 2131296288;
	public static final int src_over = 2131296289;
	/**
	 * Listed order differs from numeric order here: always is 2131296290, collapseActionView
	 * 2131296291, ifRoom 2131296292, never 2131296293 and withText 2131296294.
	 */
	public static final int ifRoom = 2131296292;
	public static final int never = 2131296293;
	public static final int always = 2131296290;
	public static final int withText = 2131296294;
	public static final int collapseActionView = 2131296291;


	/**
	 * Numerically, beginning is 2131296295, end 2131296296 and middle 2131296297, so end sorts
	 * before middle; mini follows at 2131296298 and left jumps to 2131296310.
	 */
	public static final int beginning = 2131296295;
	public static final int middle = 2131296297;
	public static final int end = 2131296296;
	public static final int mini = 2131296298;
	public static final int left = 2131296310;
	public static final int right = 2131296311;

	/**
	 * clickRemove, 2131296321, precedes flingRemove, 2131296322, numerically; onDown, onLongPress
	 * and onMove then run from 2131296323 to 2131296325.
	 */
	public static final int flingRemove = 2131296322;
	public static final int clickRemove = 2131296321;
	public static final int onDown = 2131296323;
	public static final int onLongPress = 2131296324;
	public static final int onMove = 2131296325;

	public static final int info = 2131296407;

	/**
	 * This group spans 2131296337 (buttonPanel) to 2131296347 (scrollIndicatorDown), listed out of
	 * numeric order.
	 */
	public static final int alertTitle = 2131296342;
	public static final int topPanel = 2131296340;
	public static final int contentPanel = 2131296343;
	public static final int buttonPanel = 2131296337;
	public static final int parentPanel = 2131296339;
	public static final int scrollIndicatorUp = 2131296344;
	public static final int scrollIndicatorDown = 2131296347;
	public static final int scrollView = 2131296345;
	public static final int spacer = 2131296338;
	public static final int textSpacerNoButtons = 2131296346;

    public static final int custom = 2131296349;
	public static final int customPanel = 2131296348;

	/**
	 * shortcut, 2131296352, lies between checkbox, 2131296351, and radio, 2131296353, in value
	 * though it is listed last.
	 */
	public static final int expanded_menu = 2131296350;
    public static final int checkbox = 2131296351;
    public static final int radio = 2131296353;
    public static final int shortcut = 2131296352;

	public static final int number_picker = 2131296410;

	/**
	 * These run from 2131296396 (action0) to 2131296408 (end_padder), and values in their gaps,
	 * such as cancel_action 2131296397 and text2 2131296404, are declared elsewhere in the class.
	 */
	public static final int action0 = 2131296396;
	public static final int time = 2131296402;
	public static final int chronometer = 2131296403;
	public static final int line1 = 2131296401;
	public static final int line3 = 2131296405;
	public static final int end_padder = 2131296408;
	public static final int text = 2131296406;
	public static final int status_bar_latest_event_content = 2131296398;
	public static final int media_actions = 2131296399;


	/**
	 * seekBarPrefUnitsRight, 2131296411, is the smallest seekBarPref value and seekBarPrefSeekBar,
	 * 2131296415, the largest; text_dialog_message, 2131296409, sits just below them.
	 */
	public static final int seekBarPrefValue = 2131296412;
	public static final int seekBarPrefUnitsLeft = 2131296413;
	public static final int seekBarPrefUnitsRight = 2131296411;
	public static final int text_dialog_message = 2131296409;
	public static final int seekBarPrefSeekBar = 2131296415;
	public static final int seekBarPrefBarContainer = 2131296414;

	/**
	 * The three values are consecutive, so index n from 0 to 2 matches 2131296430 + n, but only
	 * while they stay consecutive.
	 */
	public static final int bg_stroke_shadow_0 = 2131296430;
	public static final int bg_stroke_shadow_1 = 2131296431;
	public static final int bg_stroke_shadow_2 = 2131296432;



	/**
	 * select_dialog_listview, 2131296373, is the largest value in this group, and the search
	 * values start at search_bar, 2131296362.
	 */
	public static final int select_dialog_listview = 2131296373;
	public static final int submit_area = 2131296370;
	public static final int search_go_btn = 2131296371;
	public static final int search_voice_btn = 2131296372;
	public static final int search_badge = 2131296363;
	public static final int search_bar = 2131296362;
	public static final int search_button = 2131296364;
	public static final int search_edit_frame = 2131296365;
	public static final int search_mag_icon = 2131296366;
	public static final int search_plate = 2131296367;
	public static final int search_src_text = 2131296368;
	public static final int search_close_btn = 2131296369;
}
