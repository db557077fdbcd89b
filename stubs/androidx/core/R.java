// Stand-in for androidx.core's R, which its AAR does not ship and Debian's aapt cannot build:
// the view ids that ViewCompat reads, its 32 accessibility action ids (read when it loads) and
// the two tags that setOnApplyWindowInsetsListener sets.
package androidx.core;

public final class R
{
	public static final class id
	{
		public static final int accessibility_custom_action_0 = 0x7f0a0000;
		public static final int accessibility_custom_action_1 = 0x7f0a0001;
		public static final int accessibility_custom_action_2 = 0x7f0a0002;
		public static final int accessibility_custom_action_3 = 0x7f0a0003;
		public static final int accessibility_custom_action_4 = 0x7f0a0004;
		public static final int accessibility_custom_action_5 = 0x7f0a0005;
		public static final int accessibility_custom_action_6 = 0x7f0a0006;
		public static final int accessibility_custom_action_7 = 0x7f0a0007;
		public static final int accessibility_custom_action_8 = 0x7f0a0008;
		public static final int accessibility_custom_action_9 = 0x7f0a0009;
		public static final int accessibility_custom_action_10 = 0x7f0a000a;
		public static final int accessibility_custom_action_11 = 0x7f0a000b;
		public static final int accessibility_custom_action_12 = 0x7f0a000c;
		public static final int accessibility_custom_action_13 = 0x7f0a000d;
		public static final int accessibility_custom_action_14 = 0x7f0a000e;
		public static final int accessibility_custom_action_15 = 0x7f0a000f;
		public static final int accessibility_custom_action_16 = 0x7f0a0010;
		public static final int accessibility_custom_action_17 = 0x7f0a0011;
		public static final int accessibility_custom_action_18 = 0x7f0a0012;
		public static final int accessibility_custom_action_19 = 0x7f0a0013;
		public static final int accessibility_custom_action_20 = 0x7f0a0014;
		public static final int accessibility_custom_action_21 = 0x7f0a0015;
		public static final int accessibility_custom_action_22 = 0x7f0a0016;
		public static final int accessibility_custom_action_23 = 0x7f0a0017;
		public static final int accessibility_custom_action_24 = 0x7f0a0018;
		public static final int accessibility_custom_action_25 = 0x7f0a0019;
		public static final int accessibility_custom_action_26 = 0x7f0a001a;
		public static final int accessibility_custom_action_27 = 0x7f0a001b;
		public static final int accessibility_custom_action_28 = 0x7f0a001c;
		public static final int accessibility_custom_action_29 = 0x7f0a001d;
		public static final int accessibility_custom_action_30 = 0x7f0a001e;
		public static final int accessibility_custom_action_31 = 0x7f0a001f;
		public static final int tag_on_apply_window_listener = 0x7f0a0020;
		public static final int tag_window_insets_animation_callback = 0x7f0a0021;
	}
}
