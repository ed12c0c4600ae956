package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One statistics row: title and a bar whose clip level shows the share.
 */
class StatItem {
	FrameLayout btn;
	TextView title;
	FrameLayout val;
	GradientDrawable valFront;
	GradientDrawable valFill;
	ClipDrawable valBack;
	TextView valText;
}
