package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One line of a dialogue: its bubble, texts, speaker, avatar and play icon.
 */
class DialogItem {
	FrameLayout btn;
	TextView mytxt;
	TextView fotxt;
	TextView nam;
	ImageButton pic;
	ImageView ava;
	GradientDrawable back;
	ClipDrawable state;
	int lang;
	int y;
	int h;
}
