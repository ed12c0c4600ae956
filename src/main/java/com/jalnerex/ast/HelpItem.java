package com.jalnerex.ast;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One help or about item: a header row and the html page under it.
 */
class HelpItem {
	FrameLayout btn;
	ImageView pic;
	TextView title;
	WebView info;
	int open;
}
