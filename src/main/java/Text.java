/**
 * Gives each named text or setting its own int id, as compile-time constants declared in ascending
 * order that run without a gap from 0 to 236, which makes 237 ids. The first nine are
 * LOZENGE_STYLE plus 0 through 8. Every later one is a literal, so all ids stay distinct only
 * while LOZENGE_STYLE is 0. Each field is a static final int set by a constant expression, so Java
 * copies its value into every class that reads it when that class is compiled. A renumbered id
 * therefore reaches those classes only after they are recompiled as well.
 */
public class Text
{

	public final static int	LOZENGE_STYLE						= 0;
	/**
	 * Ids 1 through 8 come from adding 1 to 8 to LOZENGE_STYLE. With LOZENGE_STYLE at 0, the
	 * highest of them, ENABLE_SWITCH_QUESTION_LEVEL, is 8.
	 */
	public final static int	LOZENGER_DEFAULT_COLOUR				= LOZENGE_STYLE + 1;
	public final static int	LOZENGER_CORRECT_COLOUR				= LOZENGE_STYLE + 2;
	public final static int	LOZENGER_SELECTED_COLOUR			= LOZENGE_STYLE + 3;
	public final static int	LOZENGER_HIGHLIGHTED_COLOUR			= LOZENGE_STYLE + 4;
	public final static int	LOZENGER_SPLASH_COLOUR				= LOZENGE_STYLE + 5;
	public final static int	USE_4TH_LIFE_LINE					= LOZENGE_STYLE + 6;
	public final static int	FORTH_LIFE_LINE						= LOZENGE_STYLE + 7;
	public final static int	ENABLE_SWITCH_QUESTION_LEVEL		= LOZENGE_STYLE + 8;

	/**
	 * The literal 9 continues the run that ends at LOZENGE_STYLE + 8. If LOZENGE_STYLE were set to
	 * 1, ENABLE_SWITCH_QUESTION_LEVEL would also become 9 and collide with this id.
	 */
	public final static int	BACKGROUND_STYLE					= 9;

	public final static int	ASK_THE_AUDIENCE_STYLE				= 10;

	public final static int	CLOCK_STYLE							= 11;

	public final static int	MONEY_TREE_STYLE					= 12;

	public final static int	LIFELINE_STYLE						= 13;

	/**
	 * From here on, each id is a literal one higher than the one before. Inserting an entry in the
	 * middle means renumbering every id after it to keep the run gapless and free of duplicates.
	 */
	public final static int	MENU_TITLE							= 14;
	public final static int	MENU_HIGHSCORE						= 15;
	public final static int	MENU_ONLINE_HIGHSCORE				= 16;
	public final static int	MENU_SETTINGS						= 17;
	public final static int	MENU_HELP							= 18;
	public final static int	MENU_ABOUT							= 19;
	public final static int	MENU_EXIT							= 20;
	public final static int	MENU_TAKE_MONEY						= 21;
	public final static int	MENU_OK								= 22;
	public final static int	MENU_BONUS_ROUND					= 23;
	public final static int	MENU_CONTINUE_GAME					= 24;
	public final static int	MENU_NEW_GAME						= 25;

	public final static int	MENU_OVERVIEW						= 26;
	public final static int	MENU_CONTROL						= 27;
	public final static int	MENU_LIFELINES						= 28;
	public final static int	MENU_SCORING						= 29;

	public final static int	MENU_MUSIC_OPTION					= 30;
	public final static int	MENU_SOUND_OPTION					= 31;
	public final static int	MENU_VIBRATE_OPTION					= 32;
	public final static int	MENU_FASTEST_FINGER_OPTION			= 33;

	public final static int	SETTING_ON							= 34;
	public final static int	SETTING_OFF							= 35;

	public final static int	NEW_HIGHSCORE_ENTRY					= 36;
	public final static int	GOT_NEW_HIGHSCORE_TITLE				= 37;
	public final static int	GOT_NEW_HIGHSCORE					= 38;
	public final static int	HIGHSCORE_UPLOAD					= 39;
	public final static int	GAMEOVER							= 40;

	public final static int	LOADING								= 41;
	public final static int	SCORE								= 42;

	public final static int	PRESS_ANY_KEY						= 43;

	/**
	 * These three ids are consecutive, so ARE_YOU_SURE_0 + n equals ARE_YOU_SURE_n for n from 0 to
	 * 2. For example, 44 + 2 = 46.
	 */
	public final static int	ARE_YOU_SURE_0						= 44;
	public final static int	ARE_YOU_SURE_1						= 45;
	public final static int	ARE_YOU_SURE_2						= 46;

	public final static int	THINKING							= 47;
	public final static int	CURRENT_WINNING						= 48;
	public final static int	TOTAL_PRIZE_MONEY					= 49;
	public final static int	CONGRATULATIONS						= 50;

	public final static int	NO_GAME_IN_PROGRESS					= 51;

	public final static int	CURRENCY							= 52;

	/**
	 * Item n, for n from 0 to 16, has id 53 + n, giving seventeen ids that end at 69. For example,
	 * MONEY_TREE_ITEM_10 is 53 + 10 = 63.
	 */
	public final static int	MONEY_TREE_ITEM_0					= 53;
	public final static int	MONEY_TREE_ITEM_1					= 54;
	public final static int	MONEY_TREE_ITEM_2					= 55;
	public final static int	MONEY_TREE_ITEM_3					= 56;
	public final static int	MONEY_TREE_ITEM_4					= 57;
	public final static int	MONEY_TREE_ITEM_5					= 58;
	public final static int	MONEY_TREE_ITEM_6					= 59;
	public final static int	MONEY_TREE_ITEM_7					= 60;
	public final static int	MONEY_TREE_ITEM_8					= 61;
	public final static int	MONEY_TREE_ITEM_9					= 62;
	public final static int	MONEY_TREE_ITEM_10					= 63;
	public final static int	MONEY_TREE_ITEM_11					= 64;
	public final static int	MONEY_TREE_ITEM_12					= 65;
	public final static int	MONEY_TREE_ITEM_13					= 66;
	public final static int	MONEY_TREE_ITEM_14					= 67;
	public final static int	MONEY_TREE_ITEM_15					= 68;
	public final static int	MONEY_TREE_ITEM_16					= 69;

	/**
	 * Each value id is exactly 17 above its item id. MONEY_TREE_ITEM_5 is 58 and
	 * MONEY_TREE_ITEM_5_VALUE is 58 + 17 = 75. The gap equals the number of item ids, so adding or
	 * removing an item or value entry changes it.
	 */
	public final static int	MONEY_TREE_ITEM_0_VALUE				= 70;
	public final static int	MONEY_TREE_ITEM_1_VALUE				= 71;
	public final static int	MONEY_TREE_ITEM_2_VALUE				= 72;
	public final static int	MONEY_TREE_ITEM_3_VALUE				= 73;
	public final static int	MONEY_TREE_ITEM_4_VALUE				= 74;
	public final static int	MONEY_TREE_ITEM_5_VALUE				= 75;
	public final static int	MONEY_TREE_ITEM_6_VALUE				= 76;
	public final static int	MONEY_TREE_ITEM_7_VALUE				= 77;
	public final static int	MONEY_TREE_ITEM_8_VALUE				= 78;
	public final static int	MONEY_TREE_ITEM_9_VALUE				= 79;
	public final static int	MONEY_TREE_ITEM_10_VALUE			= 80;
	public final static int	MONEY_TREE_ITEM_11_VALUE			= 81;
	public final static int	MONEY_TREE_ITEM_12_VALUE			= 82;
	public final static int	MONEY_TREE_ITEM_13_VALUE			= 83;
	public final static int	MONEY_TREE_ITEM_14_VALUE			= 84;
	public final static int	MONEY_TREE_ITEM_15_VALUE			= 85;
	public final static int	MONEY_TREE_ITEM_16_VALUE			= 86;

	/**
	 * The three cheque ids are consecutive at 87 to 89, so CHEQUE_1 + 2 equals CHEQUE_3.
	 */
	public final static int	CHEQUE_1							= 87;
	public final static int	CHEQUE_2							= 88;
	public final static int	CHEQUE_3							= 89;

	/**
	 * Like every field here, this holds an id, 90, and not a count. The money-tree item ids above
	 * number 17.
	 */
	public final static int	NUM_MONEY_TREE_STEPS				= 90;

	/**
	 * The three milestone ids are 91 to 93, one per suffix in order.
	 */
	public final static int	NUM_TREE_MILESTONE_1				= 91;
	public final static int	NUM_TREE_MILESTONE_2				= 92;
	public final static int	NUM_TREE_MILESTONE_3				= 93;

	public final static int	ABBREVIATE_YES						= 94;
	public final static int	ABBREVIATE_NO						= 95;

	public final static int	FASTEST_FINGER_HEADER				= 96;
	public final static int	FASTEST_FINGER_WIN_TEXT				= 97;
	public final static int	FASTEST_FINGER_LOSE_TEXT			= 98;

	public final static int	EXIT_CONFIRM						= 99;

	/**
	 * LEFT and RIGHT are adjacent ids, 100 and 101, with RIGHT being LEFT + 1.
	 */
	public final static int	LEFT								= 100;
	public final static int	RIGHT								= 101;

	public final static int	LANG_SHORT_ID						= 102;

	public final static int	EXIT_MAIN_MENU						= 103;
	public final static int	MENU_UPSELL							= 104;
	public final static int	UPSELL_TEXT							= 105;

	public final static int	ABOUT_TEXT							= 106;

	/**
	 * The help ids 107 to 112 form one unbroken block. HELP_TEXT_CONTROL_TOUCHSCREEN sits outside
	 * it at 113, not next to HELP_TEXT_CONTROL at 108.
	 */
	public final static int	HELP_TEXT_OVERVIEW					= 107;
	public final static int	HELP_TEXT_CONTROL					= 108;
	public final static int	HELP_TEXT_LIFELINES					= 109;
	public final static int	HELP_TEXT_LIFELINES_WITH_SWITCH		= 110;
	public final static int	HELP_TEXT_LIFELINES_WITH_PEOPLE_SPEAK	= 111;
	public final static int	HELP_TEXT_SCORING					= 112;

	public final static int	HELP_TEXT_CONTROL_TOUCHSCREEN		= 113;

	/**
	 * The three answer groups are each three consecutive ids: 114 to 116, 117 to 119 and 120 to
	 * 122. A base id plus 0, 1 or 2 selects a member, and each base is 3 above the one before it.
	 */
	public final static int	DEFINITE_ANSWER						= 114;
	public final static int	DEFINITE_ANSWER1					= 115;
	public final static int	DEFINITE_ANSWER2					= 116;

	public final static int	UNSURE_ANSWER						= 117;
	public final static int	UNSURE_ANSWER1						= 118;
	public final static int	UNSURE_ANSWER2						= 119;

	public final static int	NO_ANSWER							= 120;
	public final static int	NO_ANSWER1							= 121;
	public final static int	NO_ANSWER2							= 122;

	public final static int	FREE_TRIAL							= 123;

	public final static int	COMMUNICATING						= 124;

	public final static int	MAIN_MENU							= 125;
	public final static int	INGAME_MENU							= 126;

	/**
	 * The sound, vibrate and yes/no ids, 127 to 136, are separate from SETTING_ON and SETTING_OFF
	 * (34 and 35) and from the menu option ids 30 to 33.
	 */
	public final static int	ENABLE_SOUND						= 127;
	public final static int	SOUND_ON							= 128;
	public final static int	SOUND_OFF							= 129;
	public final static int	VIBRATE_ON							= 130;
	public final static int	VIBRATE_OFF							= 131;
	public final static int	YES									= 132;
	public final static int	NO									= 133;
	public final static int	LOCAL_SCORES						= 134;
	public final static int	ONLINE_SCORES						= 135;
	public final static int	UPLOAD_SCORES						= 136;

	public final static int	UPSELL_TEXT_NO_PUSH					= 137;
	public final static int	UPSELL_MENU_ITEM					= 138;

	public final static int	ABOUT								= 139;
	public final static int	PLAYER								= 140;
	public final static int	YOU_RANK							= 141;

	public final static int	SCORE_ALREADY_UPLOADED				= 142;

	/**
	 * KEY_n is 142 + n for n from 1 to 9, so KEY_5 is 147. No KEY_0 id exists in this run.
	 */
	public final static int	KEY_1								= 143;
	public final static int	KEY_2								= 144;
	public final static int	KEY_3								= 145;
	public final static int	KEY_4								= 146;
	public final static int	KEY_5								= 147;
	public final static int	KEY_6								= 148;
	public final static int	KEY_7								= 149;
	public final static int	KEY_8								= 150;
	public final static int	KEY_9								= 151;

	/**
	 * KEY_n_DISPLAY is 151 + n for n from 1 to 9, and KEY_n_DISPLAY - KEY_n is 9 for each of them.
	 * KEY_0_DISPLAY follows at 161 instead of coming before KEY_1_DISPLAY, so adding a digit to
	 * KEY_1_DISPLAY - 1 gives the right id only for digits 1 through 9. The digit 0 would land on
	 * 151, which is KEY_9.
	 */
	public final static int	KEY_1_DISPLAY						= 152;
	public final static int	KEY_2_DISPLAY						= 153;
	public final static int	KEY_3_DISPLAY						= 154;
	public final static int	KEY_4_DISPLAY						= 155;
	public final static int	KEY_5_DISPLAY						= 156;
	public final static int	KEY_6_DISPLAY						= 157;
	public final static int	KEY_7_DISPLAY						= 158;
	public final static int	KEY_8_DISPLAY						= 159;
	public final static int	KEY_9_DISPLAY						= 160;
	public final static int	KEY_0_DISPLAY						= 161;

	public final static int	USE_BITMAP_FONT						= 162;

	public final static int	GAME_NAME							= 163;
	public final static int	GAME_EDITION						= 164;

	public final static int	ERROR_HEADER						= 165;

	/**
	 * The twelve profile ids run from 166 to 177 in declaration order.
	 */
	public final static int	PROFILE								= 166;
	public final static int	PROFILE_EMPTY						= 167;
	public final static int	SELECT_PROFILE						= 168;
	public final static int	ENTER_PROFILE_NAME					= 169;
	public final static int	PLAY_SAVED_GAME						= 170;
	public final static int	VIEW_PROFILE						= 171;
	public final static int	UPLOAD_PROFILE						= 172;
	public final static int	DOWNLOAD_PROFILE					= 173;
	public final static int	DELETE_PROFILE						= 174;
	public final static int	DELETE_CONFIRM						= 175;
	public final static int	PROFILE_EMPTY_TEXT					= 176;
	public final static int	UPLOAD_PROFILE_TEXT					= 177;

	public final static int	DEFAULT_QUESTION_PACK				= 178;

	/**
	 * These ten ids run without a gap from 179 to 188.
	 */
	public final static int	GAMES_PLAYED						= 179;
	public final static int	TOTAL_WINS							= 180;
	public final static int	TOTAL_CASH							= 181;
	public final static int	CORRECT_QUESTIONS_INROW				= 182;
	public final static int	HIGHEST_SCORE_EARNED				= 183;
	public final static int	TOTAL_SCORE							= 184;
	public final static int	AVERAGE_TIME_PER_QUESTION			= 185;
	public final static int	AVERAGE_CASH_PER_GAME				= 186;
	public final static int	TOTAL_MONEY_FORFEITED				= 187;
	public final static int	HIGHEST_SCORE_FASTEST_FINGER_FIRST_ROUND	= 188;

	public final static int	FRIEND_SELECT						= 189;
	public final static int	PHONE_SELECTED_FRIEND				= 190;
	public final static int	RINGING_FRIEND						= 191;

	/**
	 * PHONE_A_FRIEND_n_PROFILE is 192 + n for n from 0 to 7, which makes eight ids. For example,
	 * PHONE_A_FRIEND_3_PROFILE is 195.
	 */
	public final static int	PHONE_A_FRIEND_0_PROFILE			= 192;
	public final static int	PHONE_A_FRIEND_1_PROFILE			= 193;
	public final static int	PHONE_A_FRIEND_2_PROFILE			= 194;
	public final static int	PHONE_A_FRIEND_3_PROFILE			= 195;
	public final static int	PHONE_A_FRIEND_4_PROFILE			= 196;
	public final static int	PHONE_A_FRIEND_5_PROFILE			= 197;
	public final static int	PHONE_A_FRIEND_6_PROFILE			= 198;
	public final static int	PHONE_A_FRIEND_7_PROFILE			= 199;

	public final static int	SECOND								= 200;
	public final static int	SECONDS								= 201;

	/**
	 * The three demo-end ids are consecutive at 202 to 204. DEMO_OVER follows at 205 as a separate
	 * id.
	 */
	public final static int	DEMO_END_QUESTION					= 202;
	public final static int	DEMO_END_ABSOLUTELY					= 203;
	public final static int	DEMO_END_OFCOURSE					= 204;

	public final static int	DEMO_OVER							= 205;

	public final static int	ERROR_UPLOADING_SCORE				= 206;

	public final static int	WALK_AWAY							= 207;
	public final static int	WALK_AWAY_ASK						= 208;

	public final static int	COMPARE_PROFILES_MENU				= 209;

	public final static int	LEADERBOARD_LOCAL					= 210;

	public final static int	PEOPLE_SPEAK_TITLE					= 211;
	public final static int	PEOPLE_SPEAK_SELECT_AUDIENCE		= 212;
	public final static int	PEOPLE_SPEAK_CHOOSE_PERSON			= 213;

	public final static int	BONUS_ROUND_ENABLE					= 214;

	/**
	 * The bonus-round ids 215 to 218 follow BONUS_ROUND_ENABLE at 214 without a gap.
	 */
	public final static int	BONUS_ROUND_WANT_TO_PLAY			= 215;
	public final static int	BONUS_ROUND_LOSE					= 216;
	public final static int	BONUS_ROUND_WIN						= 217;
	public final static int	BONUS_ROUND_TITLE					= 218;

	public final static int	COMMUNICATION_FAILURE				= 219;
	public final static int	FEATURE_LOCKED						= 220;
	public final static int	FEATURE_UNAVAILABLE					= 221;

	public final static int	SAME_PROFILES_NAME					= 222;
	public final static int	CHEAT_PROFILE_TRIES_TO_UPLOAD		= 223;

	/**
	 * The three try-again ids are consecutive at 224 to 226.
	 */
	public final static int	TRY_AGAIN_MENU_TITLE				= 224;
	public final static int	TRY_AGAIN_OUT_OF_TIME_MESSAGE		= 225;
	public final static int	TRY_AGAIN_MESSAGE					= 226;

	public final static int	TOUCH_SCREEN						= 227;

	/**
	 * This last block runs from 228 to 236.
	 */
	public final static int	DOWNLOAD							= 228;
	public final static int	SECONDS_REMAINING					= 229;
	public final static int	GET_THE_GAME						= 230;
	public final static int	DOWNLOAD_NOW_FROM					= 231;
	public final static int	START_TRIAL							= 232;
	public final static int	GET_IT								= 233;
	public final static int	START								= 234;
	public final static int	MENU								= 235;
	/**
	 * 236 is the highest id, so a new entry added after it that keeps the run gapless takes 237.
	 * EXIT is a different id from MENU_EXIT (20), EXIT_CONFIRM (99) and EXIT_MAIN_MENU (103).
	 */
	public final static int	EXIT								= 236;

}
