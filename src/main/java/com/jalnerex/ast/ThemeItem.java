package com.jalnerex.ast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list row: themes, a theme's dialogues, all dialogues and all tasks.
 */
class ThemeItem {
	FrameLayout btn;
	ImageView pic;
	TextView title;
	TextView subTitle;
	View line;
}
