package com.jalnerex.ast;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sizes below are used as array bounds in the fields further down, so raising a count without
 * resizing the data it indexes will overflow those arrays.
 */
public class MainActivity extends AppCompatActivity {

	static String log_Tag = "ast-log";

	static int MAX_THEME_ITEM = 10;
	static int MAX_DIALOG_LIST_ITEM = 10;
	static int MAX_DIALOG_TASK = 2;
	static int MAX_ALL_DIALOG_LIST_ITEM = 100;
	static int MAX_ALL_TASK_LIST_ITEM = 50;
	static int MAX_DIALOG_ITEMS = 50;
	static int MAX_TASK_ITEMS = 50;
	static int MAX_FONETICS_ITEM = 100;
	static int MAX_TASK_ANS = 5;
	static int MAX_TASK_CHOICE = 5;
	static int MAX_HELP_ITEM = 5;
	static int MAX_ABOUT_ITEM = 3;
	static int MAX_FIND_ITEM = 100;
	static int MIN_FIND_GLYPH = 1;
	static int STARS_LIMIT = 5;

	static String TIME_KEY = "time";
	static String STARS_SHOWN_KEY = "stars";
	static String TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint";
	static String TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown";
	static String GET_BOOK_PREFERENCES_KEY = "get-book";
	static String GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time";
	/**
	 * In milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an int.
	 */
	static long GET_BOOK_GET_TIME = 1000 * 60 * 60 * 24 * 7;
	static long GET_BOOK_LATER_TIME = 1000 * 60 * 60 * 24 * 3;
	/**
	 * The 1000L forces long arithmetic; 100000 days is 8,640,000,000,000 ms, far past the int
	 * limit of 2,147,483,647.
	 */
	static long GET_BOOK_CLOSE_TIME = 1000L * 60 * 60 * 24 * 100000;

	static final int PLAYMOD_FONETICS = 1;
	static final int PLAYMOD_DIALOG = 2;
	static final int PLAYMOD_TASK = 3;

	static final int FIND_KIND_DIALOG = 1;
	static final int FIND_KIND_TASK = 2;
	static final int FIND_KIND_THEME = 3;

	int sdkVersion = Build.VERSION.SDK_INT;

	Typeface textRegular, textMedium;
	Typeface displayLight, displayRegular, displayBold;

	Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	Bitmap playImg;
	Bitmap pauseImg;
	Bitmap playImgSmall;
	Bitmap pauseImgSmall;

	FrameLayout getBookView;
	FrameLayout getBookBackView;
	FrameLayout getBookLaterBtn, getBookCloseBtn, getBookGetBtn;
	ImageView getBookImage;
	TextView getBookTitle, getBookSubtitle;
	FrameLayout getBookTextBackView;
	String getBookUrl;

	FrameLayout starsView;
	FrameLayout starsBackView;
	TextView starsTitle;
	FrameLayout starsLikeBtn;
	FrameLayout starsLaterBtn;
	FrameLayout[] starsBtn = new FrameLayout[STARS_LIMIT];
	ImageView[] stars = new ImageView[STARS_LIMIT];
	byte curStars;

	Map<String, String> texts;

	FrameLayout translateHintView;
	FrameLayout translateHintBtn;
	TextView translateHintLab;
	TextView translateHintTitle;
	DialogItem translateHintItem;

	int gesturesBlocked;
	byte switching;
	View switchingView;

	int curAnsNum;
	View curView;
	View curList;

	int menuBtnSize;
	int slideBtnSize;

	int taskFin;
	int taskStat;
	int taskNum;

	float fontScale;
	float webTextScale;

	ImageButton menuBtn;
	FrameLayout menuView;
	FrameLayout menuAboutBtn;
	FrameLayout menuFoneticsBtn;
	FrameLayout menuDialogsBtn;
	FrameLayout menuTasksBtn;
	FrameLayout menuHelpBtn;
	FrameLayout menuStarsBtn;
	FrameLayout menuThemesBtn;
	FrameLayout menuFindBtn;
	FrameLayout menuStatBtn;

	FrameLayout themeListContent;
	ScrollView themeList;
	Win themesWin;

	ScrollView foneticsList;
	FrameLayout foneticsListContent;
	Win foneticsWin;

	ScrollView dialogList;
	FrameLayout dialogListContent;
	Win dialogListWin;

	ScrollView taskList;
	FrameLayout taskListContent;
	TextView taskSubTitle;
	Win taskWin;

	ScrollView helpList;
	FrameLayout helpListContent;
	Win helpWin;

	ScrollView aboutList;
	FrameLayout aboutListContent;
	FrameLayout aboutWriteBtn;
	Win aboutWin;

	ScrollView findList;
	FrameLayout findListContent;
	Win findWin;
	int findCount;

	ScrollView statList;
	FrameLayout statListContent;
	FrameLayout statCleanBtn;
	Win statWin;

	Win winTaskWin;
	ImageView winTaskPic;
	FrameLayout winTaskSaveBtn;
	FrameLayout winTaskBeginBtn;
	TextView winTaskText;
	TextView winTaskVal;

	int dialogCount;
	int taskCount;
	int foneticsCount;
	int foneticsTotal;
	int dialogListY;
	int taskListY;
	int taskAnsY;

	FrameLayout backView;

	PointF touchBegin = new PointF();
	PointF cursPos = new PointF();
	Point scrSize = new Point();

	ImageButton findCleanBtn;
	EditText findTextField;

	ArrayList themeNamesMy = new ArrayList<>();
	ArrayList themeNamesFo = new ArrayList<>();

	ArrayList[] dialogNamesMy = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] dialogNamesFo = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] dialogPages = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] taskNames = new ArrayList[MAX_THEME_ITEM];

	Map<String, String> taskPag = new HashMap<>();

	/**
	 * Each of these is sized MAX_THEME_ITEM by MAX_DIALOG_LIST_ITEM by MAX_DIALOG_ITEMS, so all
	 * three indexes must stay below 10, 10 and 50.
	 */
	String[][][] dialogAva = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogName = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	int[][] dialogCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM];

	int[] dlgTheme = new int[MAX_ALL_DIALOG_LIST_ITEM];
	int[] dlgNum = new int[MAX_ALL_DIALOG_LIST_ITEM];

	ArrayList foneticsName = new ArrayList<>();
	ArrayList[] foneticsMy = new ArrayList[MAX_FONETICS_ITEM];
	ArrayList[] foneticsFo = new ArrayList[MAX_FONETICS_ITEM];
	String[] foneticsNames = new String[MAX_FONETICS_ITEM];

	int[][] taskCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];
	/**
	 * The second index is bounded by MAX_DIALOG_TASK, so only indexes 0 and 1 are valid there.
	 */
	String[][][] taskAva = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskName = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];

	ArrayList[][][] taskAns = new ArrayList[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskAnsNums = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	int[][] taskTotalAns = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];

	String convNam;

	int themeCount;

	SharedPreferences stats;
	int statTotalVal, statTotalAns;
	byte themeNum;
	StatItem statTotalItem;
	StatItem[] statItem = new StatItem[MAX_THEME_ITEM];

	ThemeItem[] themeListItem = new ThemeItem[MAX_THEME_ITEM];
	FoneticsItem[] foneticsItem = new FoneticsItem[MAX_FONETICS_ITEM];
	ThemeItem[] dialogListItem = new ThemeItem[MAX_DIALOG_LIST_ITEM];
	ThemeItem[] allDialogListItem = new ThemeItem[MAX_ALL_DIALOG_LIST_ITEM];
	DialogItem[] dialogItems = new DialogItem[MAX_DIALOG_ITEMS];

	FrameLayout[] dialogTaskBtn = new FrameLayout[MAX_DIALOG_TASK];
	ImageView[] dialogTaskPic = new ImageView[MAX_DIALOG_TASK];

	ThemeItem[] allTaskListItem = new ThemeItem[MAX_ALL_TASK_LIST_ITEM];
	TaskItem[] taskItems = new TaskItem[MAX_TASK_ITEMS];
	FrameLayout[] taskAnsBtn = new FrameLayout[MAX_TASK_CHOICE];
	GradientDrawable[] taskAnsBtnBack = new GradientDrawable[MAX_TASK_CHOICE];
	TextView[] taskAnsLab = new TextView[MAX_TASK_CHOICE];

	HelpItem[] helpItem = new HelpItem[MAX_HELP_ITEM];
	HelpItem[] aboutItem = new HelpItem[MAX_ABOUT_ITEM];
	FindItem[] findItem = new FindItem[MAX_FIND_ITEM];

    ImageView shadowView;

	float audioLenTotal;
	static public AssetManager assetMgr;
	MediaPlayer voice = new MediaPlayer();
	int voicePaused;
    int[] audioLen = new int[MAX_DIALOG_ITEMS];
	float slidePos;
	int allTaskTotalAns;
	int slideTouched;
	int onAns;

    FrameLayout taskBackView;
	ImageView taskBackImg, dialogBackImg;

    ImageButton dialogPlayBtn, taskPlayBtn;

	FrameLayout allDialogItemsListContent;
	ScrollView allDialogItemsList;
	Win allDialogListWin;

	FrameLayout allTaskItemsListContent;
	ScrollView allTaskItemsList;
	Win allTaskListWin;

	FrameLayout dialogItemsListContent;
	ScrollView dialogItemsList;
	Win dialogWin;

	FrameLayout taskAnsView;
	ImageButton taskSlideBtn;
	ImageButton dialogSlideBtn;
	FrameLayout taskSlideMin;
	FrameLayout taskSlideMax;
	FrameLayout dialogSlideMin;
	FrameLayout dialogSlideMax;

	TextView dialogTitleMy;
	TextView dialogTitleFo;
	FrameLayout dialogBackView;

	long startTime;

	int delay;
	int playing;
	int playMod;
	int playNum;
	int playOnly;
	Handler handler = new Handler();
    /**
     * Reposts itself every 10 ms, so playTime keeps running until this runnable is removed from
     * handler.
     */
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			playTime();
			handler.postDelayed(this, 10);
		}
	};
	Handler delayHandler = new Handler();
	Runnable delayRunnable = new Runnable() {
		@Override
		public void run() {
			playDelay();
		}
	};

	@Override
	public void onPause() {
	    super.onPause();
		if(voice.isPlaying()) {
			voice.pause();
			voicePaused = 1;
		}
		// Saves the getTime() value so it is kept after the activity is paused.
		SharedPreferences.Editor edit = stats.edit();
		edit.putLong(MainActivity.TIME_KEY, getTime());
		edit.apply();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Restarts the clock each time the activity returns to the foreground.
		startTime = SystemClock.elapsedRealtime();
		// Resuming paused audio skips the get-book prompt for this resume.
		if(voicePaused > 0){
			voice.start();
		} else {
			// With no stored remind time the default 0 is always in the past, so the prompt
			// appears on first run.
			if (new Date().getTime() >= getSharedPreferences(GET_BOOK_PREFERENCES_KEY, MODE_PRIVATE).getLong(GET_BOOK_REMIND_TIME_KEY, 0)) {
				showGetBook();
			}
		}
	}

	/**
	 * Returns 1 or 0 rather than a boolean; null input and an IOException from the listing both
	 * give 0.
	 */
	int assetExists(String filePath) {
		if (filePath == null) {
			return 0;
		}
		try {
			// AssetManager.list works on one directory, so the path is split into folder and file
			// name; a path with no slash is looked up in the asset root "".
			int i = filePath.lastIndexOf("/");
			String s;
			if(i < 0){
				s = "";
			} else {
				s = filePath.substring(0, i);
			}
			String f = filePath.substring(i + 1);
			String[] as = assetMgr.list(s);
			if (Arrays.asList(as).contains(f)) {
				return 1;
			} else {
				return 0;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	void setTextFont(TextView textView, float fontSize, Typeface font, int fontColor) {
		setTextSize(textView, fontSize);
		textView.setTypeface(font);
		textView.setTextColor(fontColor);
	}

	/**
	 * Sizes are treated as raw pixels and multiplied by fontScale, so 20 with fontScale 1.5
	 * becomes 30 px.
	 */
	void setTextSize(TextView TextView, float fontSize) {
		TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * fontScale);
	}

	void setBackgroundDrawable(FrameLayout Button, int fillColor, float cornersRadius){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(cornersRadius);
		drawable.setColor(fillColor);
		Button.setBackground(drawable);
	}

	/**
	 * These helpers read margins, not on-screen coordinates, and only work for views whose parent
	 * gives them FrameLayout.LayoutParams.
	 */
	PointF viewPos(View View){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		return new PointF(p.leftMargin, p.topMargin);
	}

	int getViewY(View View){
		return((FrameLayout.LayoutParams) View.getLayoutParams()).topMargin;
	}

	int getViewHeight(View View){
		return((FrameLayout.LayoutParams) View.getLayoutParams()).height;
	}

	int getViewWidth(View View){
		return((FrameLayout.LayoutParams) View.getLayoutParams()).width;
	}

	int getViewX(View View){
		return((FrameLayout.LayoutParams) View.getLayoutParams()).leftMargin;
	}

	void setViewPos(View View, PointF PointF){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		p.topMargin = (int) PointF.y;
		p.leftMargin = (int) PointF.x;
		View.setLayoutParams(p);
	}

	void setViewPos(View View, int x, int y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		p.topMargin = y;
		p.leftMargin = x;
		View.setLayoutParams(p);
	}

	/**
	 * Float positions are truncated toward zero, so 12.9 becomes 12.
	 */
	void setViewPos(View View, float x, float y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		p.topMargin = (int) y;
		p.leftMargin = (int) x;
		View.setLayoutParams(p);
	}

	void setViewY(View View, float y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		p.topMargin = (int) y;
		View.setLayoutParams(p);
	}

	void setViewX(View View, float x){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) View.getLayoutParams();
		p.leftMargin = (int) x;
		View.setLayoutParams(p);
	}

	/**
	 * Uses ViewGroup.LayoutParams, so this works whatever the parent layout is.
	 */
	void setViewHeight(View View, float height){
		ViewGroup.LayoutParams p = View.getLayoutParams();
		p.height = (int) height;
		View.setLayoutParams(p);
	}

	void setViewWidth(View View, float width){
		ViewGroup.LayoutParams p = View.getLayoutParams();
		p.width = (int) width;
		View.setLayoutParams(p);
	}

	void setViewSize(View View, float width, float height){
		ViewGroup.LayoutParams p = View.getLayoutParams();
		p.height = (int) height;
		p.width = (int) width;
		View.setLayoutParams(p);
	}

	void setAutoHeight(View View){
		ViewGroup.LayoutParams p = View.getLayoutParams();
		p.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		View.setLayoutParams(p);
	}

	/**
	 * Width is a ceiling and height is unbounded; the view is measured but not laid out.
	 */
	public int getTextHeight(TextView view, float width) {
		view.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/**
	 * Breaks greedily by character count with no regard for word boundaries.
	 */
	public static int getLineCount(String Text, float width, float textSize, Typeface typeface){
		TextPaint paint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		int breakIndex;
		int end = Text.length();
		int start = 0;
		int lineCount = 0;

		// Empty or one-character text yields 0 lines.
		while(start < end - 1){
			breakIndex = paint.breakText(Text, start, end, true, width, null);
			start += breakIndex;
			lineCount++;
		}

		return lineCount;
	}

	// Widest wrapped line of the view's text when wrapped at word boundaries within the given width.
	public static int getTextWidth(TextView view, float width) {
		TextPaint paint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(view.getTextSize());
		paint.setTypeface(view.getTypeface());
		int breakIndex;
		int end;
		int start;
		int maxWidth = 0;
		// Each hard line break starts a separate line that is measured on its own.
		String s[] = view.getText().toString().split("\\r\\n|\\r|\\n");

		for(int i = 0; i < s.length; i++){
			start = 0;
			end = s[i].length();
			// Lines shorter than two characters are not measured.
			while(start < end - 1){
				breakIndex = paint.breakText(s[i], start, end, true, width, null);
				// The whole line fits in one piece, so its full width is taken and the line is
				// done.
				if(breakIndex >= end){
					maxWidth = Math.max(maxWidth, (int)Math.ceil(paint.measureText(s[i], 0, end)));
					break;
				} else {
					String s2 = s[i].substring(start, start + breakIndex);
					// Moves the break back to the last space in the chunk so words are not split.
					// For "ab cd" where "ab c" fits, breakIndex 4 becomes 2, the width of "ab" is
					// measured, and start moves to 3, just past the space.
					int w = s2.lastIndexOf(" ");
					if(w >= 0){
						breakIndex = w;
						// This extra step, together with the later start += breakIndex, moves past
						// the space itself.
						start++;
					}
				// A chunk that starts with a space, or one where nothing fits, would not advance
				// start, so the line stops here.
				if(breakIndex < 1) break;
				start += breakIndex;
				maxWidth = Math.max(maxWidth, (int) Math.ceil(paint.measureText(s2, 0, breakIndex)));
				}
			}
		}
		return maxWidth;
	}

	/**
	 * Color.argb takes alpha first; this keeps the r, g, b, a order, so rgba(255, 0, 0, 128) is
	 * half-transparent red.
	 */
	int rgba(int r, int g, int b, int a) {
		return Color.argb(a, r, g, b);
	}

}
