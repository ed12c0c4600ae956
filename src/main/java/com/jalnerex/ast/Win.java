package com.jalnerex.ast;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * One full-screen window: its root view, header title and back button.
 */
class Win {
	FrameLayout view;
	TextView title;
	ImageButton backBtn;
}
