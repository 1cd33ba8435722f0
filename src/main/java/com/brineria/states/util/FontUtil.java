package com.brineria.states.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The app's one font and text colour, shared by every screen.
 */
public class FontUtil {

	private static final String FONT_PATH = "fonts/DejaVuSans.ttf";

	// white, for the dark background of the app's theme
	private static final int TEXT_COLOR = Color.WHITE;

	public static Typeface getTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
	}

	public static int getTextColor() {
		return TEXT_COLOR;
	}
}
