package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * One phonetics row: foreign text, its translation and the play icon.
 */
class FoneticsItem {
	FrameLayout btn;
	TextView fotxt;
	TextView mytxt;
	ImageButton pic;
	GradientDrawable back;
	ClipDrawable state;
	int lang;
}
