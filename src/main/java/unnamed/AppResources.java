/*
 * Holds fixed int constants, grouped by nested holder classes into colors, notification entries,
 * view entries and integer entries, for other code to reference by name. Every field is a static
 * final int with a constant initializer, so the compiler copies its value into each class that
 * uses it. Changing a value here therefore has no effect on already-compiled callers until they
 * are rebuilt. The classes carry no state and no behaviour beyond these constants.
 */
package unnamed;

public final class AppResources {
	
	/**
	 * In this group, as in each nested group, constants are listed in ascending value order and no
	 * value repeats within the group.
	 */
	public static final class ColorResources {
		public static final int notification_action_color_filter = 2131099755;
		public static final int notification_icon_bg_color = 2131099756;
		public static final int notification_material_background_media_default_color = 2131099757;
		public static final int primary_text_default_material_dark = 2131099762;
		public static final int ripple_material_light = 2131099774;
		public static final int secondary_text_default_material_dark = 2131099776;
		public static final int secondary_text_default_material_light = 2131099777;
	}

	/**
	 * The values here form one unbroken run, each exactly one greater than the constant before it,
	 * from the first entry to the last.
	 */
	public static final class NotificationIds {
		public static final int notification_action = 2131427487;
		public static final int notification_action_tombstone = 2131427488;
		public static final int notification_media_action = 2131427489;
		public static final int notification_media_cancel_action = 2131427490;
		public static final int notification_template_big_media = 2131427491;
		public static final int notification_template_big_media_custom = 2131427492;
		public static final int notification_template_big_media_narrow = 2131427493;
		public static final int notification_template_big_media_narrow_custom = 2131427494;
		public static final int notification_template_custom_big = 2131427495;
		public static final int notification_template_icon_group = 2131427496;
		public static final int notification_template_lines_media = 2131427497;
		public static final int notification_template_media = 2131427498;
		public static final int notification_template_media_custom = 2131427499;
		public static final int notification_template_part_chronometer = 2131427500;
		public static final int notification_template_part_time = 2131427501;
	}

	/**
	 * Values in this group rise with uneven gaps, so no constant can be computed from its
	 * neighbour and each must be read by name.
	 */
	public static final class ViewIds {
		public static final int action0 = 2131296276;
		public static final int action_container = 2131296284;
		public static final int action_divider = 2131296289;
		public static final int action_image = 2131296292;
		public static final int action_text = 2131296300;
		public static final int actions = 2131296301;
		public static final int async = 2131296349;
		public static final int blocking = 2131296368;
		public static final int cancel_action = 2131296398;
		public static final int chronometer = 2131296433;
		public static final int end_padder = 2131296603;
		public static final int forever = 2131296619;
		public static final int icon = 2131296720;
		public static final int icon_group = 2131296721;
		public static final int info = 2131296734;
		public static final int italic = 2131296742;
		public static final int line1 = 2131296766;
		public static final int line3 = 2131296767;
		public static final int media_actions = 2131296788;
		public static final int normal = 2131296846;
		public static final int notification_background = 2131296848;
		public static final int notification_main_column = 2131296849;
		public static final int notification_main_column_container = 2131296850;
		public static final int right_icon = 2131296967;
		public static final int right_side = 2131296968;
		public static final int status_bar_latest_event_content = 2131297071;
		public static final int tag_transition_group = 2131297075;
		public static final int text = 2131297080;
		public static final int text2 = 2131297081;
		public static final int time = 2131297099;
		public static final int title = 2131297100;
	}

	/**
	 * Two compile-time constants in ascending order, inlined into callers like every other field
	 * in this class.
	 */
	public static final class IntegerResources {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361808;
	}

	/**
	 * The constructor does nothing, and no member needs an instance because every member is
	 * static.
	 */
	public AppResources() {
	}
}
