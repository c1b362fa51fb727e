package com.dravotro.android;

public final class R {

	public static final class attr {
		/**
		 * Duration of the gallery animation.
		 */
		public static final int dravoTro_animationDuration = 0x7f010204;
		/**
		 * Gravity value of the gallery.
		 */
		public static final int dravoTro_gravity = 0x7f010203;
		/**
		 * Scale specify where will be the scaling pivot.
		 */
		public static final int dravoTro_scalePivot = 0x7f010208;
		/**
		 * The selected scale is the scaling of the item when it is selected.
		 */
		public static final int dravoTro_selectedScale = 0x7f010207;
		/**
		 * The spacing amount between items in the gallery.
		 */
		public static final int dravoTro_spacing = 0x7f010206;
		/**
		 * Alpha value of the unselected items.
		 */
		public static final int dravoTro_unselectedAlpha = 0x7f010205;
	}

	public static final class id {
		public static final int bottom = 0x7f0f0046;
		public static final int center = 0x7f0f0047;
		public static final int top = 0x7f0f0053;
	}


	public static final class styleable {

		public static final int[] DravoTro = { 0x7f010203, 0x7f010204,
				0x7f010205, 0x7f010206, 0x7f010207, 0x7f010208 };

		public static final int DravoTro_dravoTro_gravity = 0;

		public static final int DravoTro_dravoTro_animationDuration = 1;

		public static final int DravoTro_dravoTro_unselectedAlpha = 2;

		public static final int DravoTro_dravoTro_spacing = 3;

		public static final int DravoTro_dravoTro_selectedScale = 4;

		public static final int DravoTro_dravoTro_scalePivot = 5;
	}
}
