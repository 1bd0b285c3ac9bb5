/*
 * Keeps one shared rounded-rectangle radial gradient, built once in the static block from three
 * fixed colors with 30-pixel corners. The radius overload rewrites the corners of that same
 * instance before returning it, so every caller shares one drawable and the last radius set
 * applies everywhere.
 */
package com.lanvilor.silu;

import android.graphics.drawable.GradientDrawable;

public class ButtonUtils {

	private static int[] fcolors= new int[] {
		0xFF262626,
		0xFF993149,
		0xFFE1F5B0
	};

	private static GradientDrawable buttonGradient = new GradientDrawable( GradientDrawable.Orientation.TL_BR, fcolors);

	static {
		buttonGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		buttonGradient.setShape(GradientDrawable.RECTANGLE);
		// 70 * sqrt(2) is about 99 pixels.
		buttonGradient.setGradientRadius((float) (70*Math.sqrt(2)));
		setCornerRadii(buttonGradient, 30f, 30f, 30f, 30f);
	}

	static void setCornerRadii(final GradientDrawable drawable, final float r1, final float r2, final float r3, final float r4) {
		// Each corner takes an x and a y radius, so every value is written twice.
		drawable.setCornerRadii(new float[]{r1, r1, r2, r2, r3, r3, r4, r4});
	}

	public static GradientDrawable getButtonGradient(final int radius) {
		setCornerRadii(buttonGradient, radius, radius, radius, radius);
		return buttonGradient;
	}

	public static GradientDrawable getButtonGradient() {
		return buttonGradient;
	}
}
