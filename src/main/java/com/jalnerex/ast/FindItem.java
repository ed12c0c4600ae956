package com.jalnerex.ast;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One find result: where it was found (kind, theme, item, line) and its texts.
 */
class FindItem {
	FrameLayout btn;
	TextView txt;
	TextView add;
	byte kind;
	byte tnum;
	byte num;
	byte pnum;
}
