package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One line of a task: a dialogue bubble plus its blanks and their choices.
 */
class TaskItem {
	FrameLayout btn;
	TextView mytxt;
	TextView fotxt;
	TextView nam;
	ImageButton pic;
	ImageButton viewBtn;
	ImageView ava;
	GradientDrawable back;
	ClipDrawable state;
	int lang;
	int hid;
	int y;
	int h;
	int py;
	String ftext;
	int ansNumsCount;
	int[] ansCount;
	String[][] ans;
	int[] ans_Num;
	int[] ans_Fin;
}
