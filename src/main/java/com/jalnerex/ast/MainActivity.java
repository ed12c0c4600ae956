/*
 * Runs an app of themed bilingual dialogs, listening tasks with multiple-choice blanks, a
 * phonetics list, search, scores and prompt overlays, all in one activity. initialize() reads a
 * string dictionary and a themes plist from assets into arrays indexed by theme, dialog or task,
 * and part. It then builds each window as a Win inside backView, which slides aside to reveal the
 * menu. switchWin and switchWinBack change windows, and curView with curList decides where back
 * leads. One MediaPlayer serves all playback; playMod, playNum, playing and delay are shared by
 * the play methods, the 10 ms playTime clock and the completion listener. Scores, use time and
 * prompt states persist in SharedPreferences.
 */
package com.jalnerex.ast;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Single activity that builds every screen in code at initialize(). Sizes and positions are
 * fractions of the screen width, so the layout scales with the device.
 *
 * Sizes below are used as array bounds in the fields further down, so raising a count without
 * resizing the data it indexes will overflow those arrays.
 */
public class MainActivity extends AppCompatActivity {

	static String log_Tag = "ast-log";

	/**
	 * Bounds the theme index in every per-theme array below. loadThemes also recognises
	 * "dialogs-N" and "tasks-N" keys only for N below this value, and getTaskNameFind treats a
	 * page above it as the all-tasks summary.
	 */
	static int MAX_THEME_ITEM = 10;
	static int MAX_DIALOG_LIST_ITEM = 10;
	/**
	 * Sets how many task files are loaded per theme ("t-T-1.plist", "t-T-2.plist") and the factor
	 * packed into all-tasks row tags. Changing it changes both how many task files must exist and
	 * how allTasksItemBtnClick decodes tags.
	 */
	static int MAX_DIALOG_TASK = 2;
	/**
	 * Capacity of the flattened all-dialogs list. fillAllDialogsList writes one entry per dialog
	 * across every theme, so the total number of dialogs must stay below this.
	 */
	static int MAX_ALL_DIALOG_LIST_ITEM = 100;
	static int MAX_ALL_TASK_LIST_ITEM = 50;
	static int MAX_DIALOG_ITEMS = 50;
	static int MAX_TASK_ITEMS = 50;
	/**
	 * Used twice: as the number of phonetics groups that can be read from the themes plist, and as
	 * the number of flattened phonetics rows fillFoneticsList can create across all groups.
	 */
	static int MAX_FONETICS_ITEM = 100;
	/**
	 * A task part may have up to MAX_TASK_ANS blanks, each with up to MAX_TASK_CHOICE shuffled
	 * choices. MAX_TASK_CHOICE is also the number of answer buttons built once in initialize and
	 * reused by showAns.
	 */
	static int MAX_TASK_ANS = 5;
	static int MAX_TASK_CHOICE = 5;
	static int MAX_HELP_ITEM = 5;
	static int MAX_ABOUT_ITEM = 3;
	/**
	 * Search keeps at most MAX_FIND_ITEM result rows, all created up front by fillFindList. A
	 * query needs at least MIN_FIND_GLYPH characters, so with 1 any non-empty text is searched.
	 */
	static int MAX_FIND_ITEM = 100;
	static int MIN_FIND_GLYPH = 1;
	static int STARS_LIMIT = 5;

	/**
	 * TIME_KEY and STARS_SHOWN_KEY are keys in the "statistics" preferences. The other four name
	 * two separate preference files, with their keys, for the one-time translation hint and the
	 * book-offer reminder. Clearing statistics clears the first two as well.
	 */
	static String TIME_KEY = "time";
	static String STARS_SHOWN_KEY = "stars";
	static String TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint";
	static String TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown";
	static String GET_BOOK_PREFERENCES_KEY = "get-book";
	static String GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time";
	/**
	 * In milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an int.
	 */
	// Следующий раз через неделю
	static long GET_BOOK_GET_TIME = 1000 * 60 * 60 * 24 * 7;
	// Отложить на 3 дня
	static long GET_BOOK_LATER_TIME = 1000 * 60 * 60 * 24 * 3;
	/**
	 * The 1000L forces long arithmetic; 100000 days is 8,640,000,000,000 ms, far past the int
	 * limit of 2,147,483,647.
	 */
	// Следующий раз через 100000 дней
	static long GET_BOOK_CLOSE_TIME = 1000L * 60 * 60 * 24 * 100000;

	/**
	 * Values of playMod, which says which list the shared player and slider logic currently serve.
	 * playMod stays 0 until something plays, and the completion listener ignores that case.
	 */
	static final int PLAYMOD_FONETICS = 1;
	static final int PLAYMOD_DIALOG = 2;
	static final int PLAYMOD_TASK = 3;

	/**
	 * Stored in FindItem.kind to choose both the label shown under a result and what tapping the
	 * result opens.
	 */
	static final int FIND_KIND_DIALOG = 1;
	static final int FIND_KIND_TASK = 2;
	static final int FIND_KIND_THEME = 3;

	int sdkVersion = Build.VERSION.SDK_INT;

	Typeface textRegular, textMedium;
	Typeface displayLight, displayRegular, displayBold;

	/**
	 * Bitmap cache filled by imageNamed and keyed by asset path. Nothing in this class removes
	 * entries, so each picture is decoded once per activity instance.
	 */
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
	/**
	 * One button and one star image per rating step. curStars is the number of lit stars:
	 * showStars sets it to STARS_LIMIT, a star tap sets it to the tapped position plus one, and
	 * opening the about window sets it to 0.
	 */
	FrameLayout[] starsBtn = new FrameLayout[STARS_LIMIT];
	ImageView[] stars = new ImageView[STARS_LIMIT];
	byte curStars;

	/**
	 * String dictionary read from the app texts plist. It is null if that file failed to load, and
	 * getText then returns an empty string for every key.
	 */
	Map<String, String> texts;

	FrameLayout translateHintView;
	FrameLayout translateHintBtn;
	TextView translateHintLab;
	TextView translateHintTitle;
	/**
	 * A separate DialogItem used only inside the translation-hint overlay; refreshDialogItem lays
	 * it out as a copy of a real dialog row.
	 */
	DialogItem translateHintItem;

	/**
	 * Set to 1 while an overlay (translation hint, book offer or rating stars) is shown.
	 * dispatchTouchEvent then skips the swipe gestures that open and close the menu.
	 */
	int gesturesBlocked;
	/**
	 * Non-zero while a window slide animation runs; switchWin and switchWinBack drop any request
	 * made during that time. switchingView is the window sliding in.
	 */
	byte switching;
	View switchingView;

	/**
	 * Index of the blank being played or answered within the current task part. The value 0 covers
	 * the question clip, and answer clip "-pK" plays while curAnsNum is K-1.
	 */
	int curAnsNum;
	/**
	 * curView is the window now on screen. curList remembers the list window the user came from;
	 * backBtnClick and winTaskSaveBtnClick use it to pick where to return.
	 */
	View curView;
	View curList;

	/**
	 * Set in initialize to 17% and 10% of the screen width: the square size of the title-bar
	 * buttons and of the draggable slider knob.
	 */
	int menuBtnSize;
	int slideBtnSize;

	/**
	 * taskFin becomes 1 when every blank of the loaded task has an answer. taskStat holds the
	 * count answered right on the first try, for saving. taskNum is the task index within the
	 * theme, used by loadTaskAns and by the save key.
	 */
	int taskFin;
	int taskStat;
	int taskNum;

	/**
	 * fontScale turns the nominal sizes passed to setTextSize into pixels, and webTextScale is the
	 * WebView text zoom percentage. Both are computed in initialize from the screen size.
	 */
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
	/**
	 * A Win groups a window's root view with its title label and back button, as built by
	 * makeStandardWin.
	 */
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
	/**
	 * Number of search result rows filled by the current query; checkFindText uses it as the next
	 * free row.
	 */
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

	/**
	 * Counts for what is loaded now: parts of the open dialog and task, phonetics groups, and
	 * flattened phonetics rows. dialogListY and taskListY are the window y of each scroll list's
	 * top. taskAnsY is the open answer panel's content height plus a margin.
	 */
	int dialogCount;
	int taskCount;
	int foneticsCount;
	int foneticsTotal;
	int dialogListY;
	int taskListY;
	int taskAnsY;

	/**
	 * Twice the screen width wide and normally placed at x = minus one screen width, so only its
	 * right half shows. Windows live in that half, and the menu sits underneath in menuView,
	 * revealed when backView slides right by 70% of the width.
	 */
	FrameLayout backView;

	/**
	 * touchBegin holds where the current gesture started and cursPos the latest point, both in
	 * window coordinates, for swipe and slider handling.
	 */
	PointF touchBegin = new PointF();
	PointF cursPos = new PointF();
	/**
	 * Screen size in pixels with the status bar height removed from y, filled in initialize before
	 * any layout.
	 */
	Point scrSize = new Point();

	ImageButton findCleanBtn;
	EditText findTextField;

	// theme names in mother and foreign language
	ArrayList themeNamesMy = new ArrayList<>();
	/**
	 * Theme names in the foreign language, in the same order as themeNamesMy; themeCount comes
	 * from the size of themeNamesMy.
	 */
	ArrayList themeNamesFo = new ArrayList<>();

	/**
	 * Per-theme lists created by loadThemes: dialog titles in both languages, the page label of
	 * each dialog, and task names. A theme's dialog lists exist only if its "dialogs-N" key was
	 * present, and code that reads a theme assumes they do.
	 */
	ArrayList[] dialogNamesMy = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] dialogNamesFo = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] dialogPages = new ArrayList[MAX_THEME_ITEM];
	ArrayList[] taskNames = new ArrayList[MAX_THEME_ITEM];

	/**
	 * Labels from the "task-pag" dictionary, keyed by the plist key as written. They are looked up
	 * as "theme-task" with zero-based numbers such as "2-0".
	 */
	Map<String, String> taskPag = new HashMap<>();

	/**
	 * The per-part arrays are indexed as [theme][dialog or task][part].
	 * Each of these is sized MAX_THEME_ITEM by MAX_DIALOG_LIST_ITEM by MAX_DIALOG_ITEMS, so all
	 * three indexes must stay below 10, 10 and 50.
	 */
	String[][][] dialogAva = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	String[][][] dialogName = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
	/**
	 * Number of parts read for each dialog file; loops over dialog parts stop at this count.
	 */
	int[][] dialogCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM];

	//All dialog list
	int[] dlgTheme = new int[MAX_ALL_DIALOG_LIST_ITEM];
	int[] dlgNum = new int[MAX_ALL_DIALOG_LIST_ITEM];

	/**
	 * Phonetics data: one title and two parallel text lists per group. Each flattened row also
	 * gets an audio base name, "0-G_I", with one-based group and item numbers.
	 */
	ArrayList foneticsName = new ArrayList<>();
	ArrayList[] foneticsMy = new ArrayList[MAX_FONETICS_ITEM];
	ArrayList[] foneticsFo = new ArrayList[MAX_FONETICS_ITEM];
	String[] foneticsNames = new String[MAX_FONETICS_ITEM];

	/**
	 * Task data indexed [theme][task][part]. taskAns holds every choice of every blank of a part
	 * in one list. taskAnsNums holds the comma-separated choice count per blank, and taskTotalAns
	 * the number of blanks that have at least one choice.
	 */
	int[][] taskCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];
	String[][][] taskAva = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskName = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];

	ArrayList[][][] taskAns = new ArrayList[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	String[][][] taskAnsNums = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
	int[][] taskTotalAns = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];

	/**
	 * Base name of the voice clips for the loaded dialog ("T-D") or task ("t-T-K"). Clips are
	 * "voice/<base>_<part>.mp3" with one-based part numbers, and answer clips add "-pK".
	 */
	String convNam;

	int themeCount;

	// statistics
	SharedPreferences stats;
	/**
	 * statTotalVal is the total percentage and statTotalAns the summed saved right answers, both
	 * set by countStatTotal. themeNum is the theme being viewed, stored as a byte.
	 */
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

	/**
	 * Total length in milliseconds of all clips of the loaded dialog or task; the slider maps its
	 * whole track onto this.
	 */
	float audioLenTotal;
	static public AssetManager assetMgr;
	/**
	 * The one player used for phonetics, dialogs and tasks; every playVoiceVol call stops and
	 * resets it first.
	 */
	MediaPlayer voice = new MediaPlayer();
	/**
	 * Set when onPause interrupted playback, so onResume restarts the same clip instead of doing
	 * its normal checks.
	 */
	int voicePaused;
    /**
     * Length in milliseconds of each part's audio; for task parts it includes the part's answer
     * clips.
     */
    int[] audioLen = new int[MAX_DIALOG_ITEMS];
	/**
	 * The slider knob's x in pixels, from 0 to the screen width minus slideBtnSize.
	 */
	float slidePos;
	/**
	 * Number of blanks over all tasks of all themes, the denominator of the total score.
	 */
	int allTaskTotalAns;
	/**
	 * slideTouched is 1 while the knob is being dragged, which pauses the clock's slider updates.
	 * onAns is 1 while the answer choice panel is open.
	 */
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

	/**
	 * Elapsed-realtime mark of the last resume; getTime adds the time since then to the stored
	 * total.
	 */
	long startTime;

	/**
	 * delay is 1 during the half-second pause between clips, and playing is 1 while playback
	 * should run. playNum is the part or row being played. playOnly is 1 when a single part was
	 * started from its own button, so completion stops instead of moving on.
	 */
	int delay;
	int playing;
	int playMod;
	int playNum;
	int playOnly;
	/**
	 * Clock that calls playTime every 10 ms for the rest of the activity's life once initialize
	 * starts it.
	 */
	Handler handler = new Handler();
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			playTime();
			handler.postDelayed(this, 10);
		}
	};
	/**
	 * Runs playDelay once, posted 500 ms after a clip ends so the next part starts after a short
	 * gap.
	 */
	Handler delayHandler = new Handler();
	Runnable delayRunnable = new Runnable() {
		@Override
		public void run() {
			playDelay();
		}
	};

	/**
	 * Pauses a running clip and marks it for resume, then saves the total use time. getTime adds
	 * the time since startTime to the stored value, and onResume resets startTime, so the stored
	 * total grows by each foreground session. For example, 90000 ms stored plus 30000 ms since
	 * resume saves 120000.
	 */
	@Override
	public void onPause() {
	    super.onPause();
		if(voice.isPlaying()) {
			voice.pause();
			voicePaused = 1;
		}
		SharedPreferences.Editor edit = stats.edit();
		edit.putLong(MainActivity.TIME_KEY, getTime());
		edit.apply();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The clock and a pending line would use the player after its release.
		handler.removeCallbacks(runnable);
		delayHandler.removeCallbacks(delayRunnable);
		voice.release();
	}

	/**
	 * Restarts a clip paused by onPause. Otherwise it shows the book offer once the saved reminder
	 * time, in wall-clock milliseconds, has passed. With no saved value the default 0 has passed,
	 * so the first resume shows the offer.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		startTime = SystemClock.elapsedRealtime();
		if(voicePaused > 0){
			voice.start();
			voicePaused = 0;
		} else {
			if (new Date().getTime() >= getSharedPreferences(GET_BOOK_PREFERENCES_KEY, MODE_PRIVATE).getLong(GET_BOOK_REMIND_TIME_KEY, 0)) {
				showGetBook();
			}
		}
	}

	/**
	 * Returns 1 when the asset exists, by listing its folder and looking for the file name.
	 * "voice/a_1-p2.mp3" lists "voice" and looks for "a_1-p2.mp3"; a path without a slash lists
	 * the asset root. A null path or a listing error returns 0.
	 */
	int assetExists(String filePath) {
		if (filePath == null) {
			return 0;
		}
		try {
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
	 * Applies the size in pixels after scaling by fontScale, so 17 on a 1080-wide screen becomes
	 * about 58.3 px.
	 */
	void setTextSize(TextView textView, float fontSize) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * fontScale);
	}

	void setBackgroundDrawable(FrameLayout button, int fillColor, float cornersRadius){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(cornersRadius);
		drawable.setColor(fillColor);
		button.setBackground(drawable);
	}

	/**
	 * Reads layout margins rather than on-screen coordinates, so it works for any view whose
	 * parent is a FrameLayout, including views not yet drawn. The getters below read the same
	 * parameters.
	 */
	PointF viewPos(View view){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		return new PointF(p.leftMargin, p.topMargin);
	}

	int getViewY(View view){
		return((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
	}

	int getViewHeight(View view){
		return((FrameLayout.LayoutParams) view.getLayoutParams()).height;
	}

	int getViewWidth(View view){
		return((FrameLayout.LayoutParams) view.getLayoutParams()).width;
	}

	int getViewX(View view){
		return((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	/**
	 * The setters below write margins or sizes into the view's existing layout parameters and
	 * reassign them to request a new layout; float values are truncated toward zero.
	 */
	void setViewPos(View view, PointF point){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.topMargin = (int) point.y;
		p.leftMargin = (int) point.x;
		view.setLayoutParams(p);
	}

	void setViewPos(View view, int x, int y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.topMargin = y;
		p.leftMargin = x;
		view.setLayoutParams(p);
	}

	void setViewPos(View view, float x, float y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.topMargin = (int) y;
		p.leftMargin = (int) x;
		view.setLayoutParams(p);
	}

	void setViewY(View view, float y){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.topMargin = (int) y;
		view.setLayoutParams(p);
	}

	void setViewX(View view, float x){
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.leftMargin = (int) x;
		view.setLayoutParams(p);
	}

	void setViewHeight(View view, float height){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.height = (int) height;
		view.setLayoutParams(p);
	}

	void setViewWidth(View view, float width){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.width = (int) width;
		view.setLayoutParams(p);
	}

	void setViewSize(View view, float width, float height){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.height = (int) height;
		p.width = (int) width;
		view.setLayoutParams(p);
	}

	/**
	 * Lets the view take its content height on the next layout.
	 */
	void setAutoHeight(View view){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(p);
	}

	/**
	 * Measures the view with its current text and font, at most width pixels wide and with
	 * unbounded height. Callers set text and font first, then use the result to size the view.
	 */
	public int getTextHeight(TextView view, float width) {
		view.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/**
	 * Counts lines by repeatedly asking the paint how many characters fit in width from the
	 * current start; each call counts as one line. Breaks fall wherever the width runs out, not at
	 * spaces.
	 */
	public static int getLineCount(String text, float width, float textSize, Typeface typeface){
		TextPaint paint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		int breakIndex;
		int end = text.length();
		int start = 0;
		int lineCount = 0;

		while(start < end - 1){
			breakIndex = paint.breakText(text, start, end, true, width, null);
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
		// Each hard line, split at any line-break form, is measured separately.
		String s[] = view.getText().toString().split("\\r\\n|\\r|\\n");

		for(int i = 0; i < s.length; i++){
			start = 0;
			end = s[i].length();
			while(start < end - 1){
				breakIndex = paint.breakText(s[i], start, end, true, width, null);
				// breakIndex counts characters from start, so only a chunk starting at index 0 can
				// reach end. This branch therefore handles a hard line that fits whole: its full
				// width is taken and the line is done.
				if(breakIndex >= end){
					maxWidth = Math.max(maxWidth, (int)Math.ceil(paint.measureText(s[i], 0, end)));
					break;
				} else {
					// Otherwise the chunk is cut back to its last space so lines wrap at words.
					// With room for five characters, "aa bb cc" gives chunks "aa", "bb" and "cc":
					// "aa bb" is cut at its space, start skips the space, and the chunk is
					// measured without it.
					String s2 = s[i].substring(start, start + breakIndex);
					int w = s2.lastIndexOf(" ");
					if(w >= 0){
						breakIndex = w;
						start++;
					}
				// A chunk of length 0 would not advance start, so the loop stops there instead.
				if(breakIndex < 1) break;
				start += breakIndex;
				maxWidth = Math.max(maxWidth, (int) Math.ceil(paint.measureText(s2, 0, breakIndex)));
				}
			}
		}
		return maxWidth;
	}

	/**
	 * Takes components in r, g, b, a order and passes them to Color.argb, which expects alpha
	 * first.
	 */
	int rgba(int r, int g, int b, int a) {
		return Color.argb(a, r, g, b);
	}

    /**
     * Color for a score ratio. Zero, negative and NaN give grey, since the negated test also
     * catches NaN. Below 0.25 is orange, below 0.75 yellow, and 0.75 or more green: 0.5 gives
     * yellow, and 6 of 8 gives green.
     */
    int getStatCol(float _value) {
        int col;

        if (!(_value > 0))
            col = Color.argb(255, 235, 235, 235);
        else if (_value < 0.25f)
            col = Color.argb(255, 255, 80, 0);
        else if (_value < 0.75f)
            col = Color.argb(255, 255, 205, 0);
        else
            col = Color.argb(255, 0, 235, 50);

        return col;
    }

    /**
     * Builds a white window with a centred title over the middle 70% of the width and a back
     * button in the top-right square; the title key is looked up in texts. The view is not
     * attached here; switchWin inserts it.
     */
    Win makeStandardWin(String _title) {
        Win res = new Win();

        res.view = new FrameLayout(this);
        res.view.setBackgroundColor(Color.WHITE);
        res.title = new TextView(this);
        res.title.setText(getText(_title));
        setTextFont(res.title, 17, displayBold, Color.BLACK);
        res.title.setGravity(Gravity.CENTER);
        addSubview(res.view, res.title, scrSize.x * 0.15f, 0, scrSize.x * 0.7f, menuBtnSize);
        res.backBtn = new ImageButton(this);
        res.backBtn.setBackgroundColor(Color.TRANSPARENT);
        res.backBtn.setImageBitmap(imageNamed("app-pic/back-btn.png"));
        res.backBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        res.backBtn.setPadding(0, 0, 0, 0);
        res.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        addSubview(res.view, res.backBtn, scrSize.x - menuBtnSize, 0, menuBtnSize, menuBtnSize);

        return res;
    }

    /**
     * Builds one theme row. An _align of 1 puts the picture on the right with a teal background
     * and white text; 0 puts it on the left with a light background and black text. The row's tag
     * is the theme index used on tap, and its picture is "pic/N.jpg" with N one-based. The caller
     * places the row and sets its texts.
     */
    ThemeItem makeThemeItem(float _x, float _y, float _w, float _size, int _list, int _align) {
        int textCol;
        float ppi;
        ThemeItem res = new ThemeItem();

        // ppi is a gap of 1.8% of the width kept between each text block and the row's middle
        // line.
        ppi = scrSize.x * 0.018f;

        res.btn = new FrameLayout(this);
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        res.btn.setTag(_list);
        res.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ind = (int) v.getTag();
                themeListBtnClick(ind);
            }
        });
        res.pic = new ImageView(this);
        res.pic.setImageBitmap(imageNamed(String.format("pic/%d.jpg", _list + 1)));
        addSubview(res.btn, res.pic, _align > 0 ? _w - _size + ppi * 0f : ppi * 0f, 0, _size, _size);
        textCol = _align < 1 ? Color.BLACK : Color.WHITE;

        // Text starts 5% of the width in, plus the picture width when the picture is on the left.
        final float _txt_x = _align < 1 ? _size + scrSize.x * 0.05f : scrSize.x * 0.05f;
        res.title = new TextView(this);
        res.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.title.setSingleLine(false);
        setTextFont(res.title, 17, textMedium, textCol);
        addSubview(res.btn, res.title, _txt_x, 0, _w - _size - scrSize.x * 0.05f, _size * 0.5f - ppi);
        res.subTitle = new TextView(this);
        res.subTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.subTitle.setSingleLine(false);
        setTextFont(res.subTitle, 17, textRegular, textCol);
        addSubview(res.btn, res.subTitle, _txt_x, _size * 0.5f + ppi, _w - _size - scrSize.x * 0.05f, _size * 0.5f - ppi);
        res.line = new View(this);
        res.line.setBackgroundColor(_align < 1 ? Color.BLACK : Color.WHITE);
        // The divider starts at the text and sits just below the row's middle; callers later set
        // its width to the wider of the two texts.
        addSubview(res.btn, res.line, _txt_x, _size * 0.49f, _size, _size * 0.0133f);

        return res;
    }

    /**
     * Same layout as makeThemeItem, for one dialog of the current theme. The picture name
     * "pic/T-D.jpg" uses the themeNum field and the zero-based dialog number, so themeNum must
     * already be set. Taps pass the dialog number to dialogListBtnClick.
     */
    ThemeItem makeDialogListItem(float _x, float _y, float _w, float _size, int _num, byte _align) {
        int textCol, ppi;
        float _txt_x;
        ThemeItem res = new ThemeItem();

        ppi = (int) (scrSize.x * 0.018f);

        res.btn = new FrameLayout(this);
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        res.btn.setTag(_num);
        res.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ind = (int) v.getTag();
                dialogListBtnClick(ind);
            }
        });

        res.pic = new ImageView(this);
        res.pic.setImageBitmap(imageNamed(String.format("pic/%d-%d.jpg", themeNum, _num)));
        addSubview(res.btn, res.pic, _align > 0 ? _w - _size + ppi * 0f : ppi * 0f, 0, _size, _size);
        textCol = _align < 1 ? Color.BLACK : Color.WHITE;

        _txt_x = scrSize.x * 0.05f;
        if (_align < 1)
            _txt_x += _size;

        res.title = new TextView(this);
        res.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.title.setSingleLine(false);
        setTextFont(res.title, 17, textMedium, textCol);
        addSubview(res.btn, res.title, _txt_x, 0, _w - _size - scrSize.x * 0.1f, _size * 0.5f - ppi);
        res.subTitle = new TextView(this);
        res.subTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.subTitle.setSingleLine(false);
        setTextFont(res.subTitle, 17, textRegular, textCol);
        addSubview(res.btn, res.subTitle, _txt_x, _size * 0.5f + ppi, _w - _size - scrSize.x * 0.1f, _size * 0.5f - ppi);
        res.line = new View(this);
        res.line.setBackgroundColor(_align < 1 ? Color.BLACK : Color.WHITE);
        addSubview(res.btn, res.line, _txt_x, _size * 0.49f, _size, _size * 0.0133f);

        return res;
    }

    /**
     * Row for the flattened dialogs list. Text is black at size 14 on both backgrounds, the tag is
     * the flattened row number, and the picture comes from the theme and dialog indexes passed in.
     */
    ThemeItem makeAllDialogsListItem(float _x, float _y, float _w, float _size, int _t, int _dlg, int _num, byte _align) {
        float _txt_x;
        ThemeItem res = new ThemeItem();

        res.btn = new FrameLayout(this);
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        res.btn.setTag(_num);
        res.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ind = (int) v.getTag();
                allDialogsItemBtnClick(ind);
            }
        });

        res.pic = new ImageView(this);
        res.pic.setImageBitmap(imageNamed(String.format("pic/%d-%d.jpg", _t, _dlg)));
        addSubview(res.btn, res.pic, _align > 0 ? _w - _size + 0f : 0f, 0, _size, _size);

        _txt_x = scrSize.x * 0.05f;
        if (_align < 1)
            _txt_x += _size;

        res.title = new TextView(this);
        res.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.title.setSingleLine(false);
        setTextFont(res.title, 14, textMedium, Color.BLACK);
        addSubview(res.btn, res.title, _txt_x, 0, _w - _size - scrSize.x * 0.1f, _size * 0.5f);
        res.subTitle = new TextView(this);
        res.subTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        res.subTitle.setSingleLine(false);
        setTextFont(res.subTitle, 14, textRegular, Color.BLACK);
        addSubview(res.btn, res.subTitle, _txt_x, _size * 0.5f, _w - _size - scrSize.x * 0.1f, _size * 0.5f);
        res.line = new View(this);
        res.line.setBackgroundColor(Color.BLACK);
        addSubview(res.btn, res.line, _txt_x, _size * 0.49f, _size, _size * 0.0133f);

        return res;
    }

    /**
     * Row of the all-tasks list: alternating blue shades by task index, a centred task name, and a
     * task icon near the left.
     */
    ThemeItem makeAllTasksListItem(int _x, int _y, int _w, int _h, int _col, int _row, String _str) {
        ThemeItem res = new ThemeItem();

        res.btn = new FrameLayout(this);
        if ((_row % 2) > 0)
            res.btn.setBackgroundColor(Color.argb(255, 180, 216, 220));
        else
            res.btn.setBackgroundColor(Color.argb(255, 113, 180, 188));
        // The tag packs column and row as col * MAX_DIALOG_TASK + row, unique while row stays
        // below MAX_DIALOG_TASK; e.g. col 3, row 1 gives 7.
        res.btn.setTag(_col * MAX_DIALOG_TASK + _row);
        res.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ind = (int) v.getTag();
                allTasksItemBtnClick(ind);
            }
        });
        TextView title = new TextView(this);
        setTextFont(title, 16, displayBold, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setText(_str);
        addSubview(res.btn, title, 0, 0, _w, _h);
        res.pic = new ImageView(this);
        res.pic.setImageBitmap(imageNamed("app-pic/btn-tasks.png"));
        addSubview(res.btn, res.pic, _h * 0.5f, _h * 0.25f, _h * 0.5f, _h * 0.5f);

        return res;
    }

    /**
     * Builds a dialog row template with placeholder positions; refreshDialogItem later sets its
     * real text, sizes and positions. It is used for the translation-hint copy.
     */
    DialogItem makeDialogItem() {
        DialogItem res = new DialogItem();

        res.btn = new FrameLayout(this);
        res.mytxt = new TextView(this);
        setTextFont(res.mytxt, 14, displayRegular, Color.BLACK);
        res.mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addSubview(res.btn, res.mytxt, scrSize.x, scrSize.x * 0.05f, scrSize.x * 0.05f, scrSize.x * 0.05f);
        res.fotxt = new TextView(this);
        setTextFont(res.fotxt, 14, displayRegular, Color.BLACK);
        res.fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addSubview(res.btn, res.fotxt, scrSize.x, scrSize.x * 0.05f, scrSize.x * 0.05f, scrSize.x * 0.05f);
        res.pic = new ImageButton(this);
        res.pic.setBackgroundColor(Color.TRANSPARENT);
        res.pic.setImageBitmap(playImgSmall);
        res.pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        res.pic.setPadding(0, 0, 0, 0);
        addSubview(res.btn, res.pic, 0, 0, scrSize.x * 0.18f, scrSize.x * 0.18f);
        res.nam = new TextView(this);
        setTextFont(res.nam, 12, displayRegular, Color.GRAY);
        addSubview(res.btn, res.nam, scrSize.x, scrSize.x * 0.01f, scrSize.x * 0.15f, scrSize.x * 0.05f);

        res.back = new GradientDrawable();
        res.back.setCornerRadius(scrSize.x * 0.037f);
        res.btn.setBackground(res.back);
        res.ava = new ImageView(this);

        return res;
    }

    /**
     * Builds a score row: a title, a rounded outlined bar and a centred value label. The title is
     * the first task name of theme _stat, or the all-tasks label when _stat is above
     * MAX_THEME_ITEM, as 1000 is. The bar fill is a ClipDrawable whose level, from 0 to 10000,
     * updateStatList sets.
     */
    StatItem makeStatItem(int _x, int _y, int _w, int _h, int _stat) {
        StatItem res = new StatItem();

        res.btn = new FrameLayout(this);
        res.btn.setTag(_stat);
        res.title = new TextView(this);
        res.title.setGravity(Gravity.CENTER);
        setTextFont(res.title, 17, textMedium, Color.BLACK);
        res.title.setText(getTaskNameFind(_stat, 0));
        addSubview(res.btn, res.title, 0, 0, scrSize.x, scrSize.x * 0.08f);
        res.val = new FrameLayout(this);
        res.valFront = new GradientDrawable();
        res.valFront.setCornerRadius(scrSize.x * 0.016f);
        res.valFront.setColor(Color.argb(0, 0, 0, 0));
        res.valFront.setStroke((int) (scrSize.x * 0.0037f), Color.BLACK);
        res.val.setForeground(res.valFront);
        res.valFill = new GradientDrawable();
        res.valFill.setCornerRadius(scrSize.x * 0.016f);
        // the clip level of this drawable shows the filled part of the bar
        res.valBack = new ClipDrawable(res.valFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        res.val.setBackground(res.valBack);
        addSubview(res.btn, res.val, scrSize.x * 0.15f, scrSize.x * 0.08f, scrSize.x * 0.7f, scrSize.x * 0.07f);
        res.valText = new TextView(this);
        res.valText.setGravity(Gravity.CENTER);
        setTextFont(res.valText, 14, displayRegular, Color.BLACK);
        addSubview(res.btn, res.valText, scrSize.x * 0.15f, scrSize.x * 0.08f, scrSize.x * 0.7f, scrSize.x * 0.07f);

        return res;
    }

    /**
     * Builds a collapsible help or about entry: a header row of height _size with picture and
     * title, and below it a WebView that loads "texts/<name>.htm" from the assets. Entries start
     * closed, and the click handlers animate the row height to reveal the page. With _align 0 the
     * picture is on the right.
     */
    HelpItem makeHelpItem(int _x, int _y, int _w, int _size, String _title, String _imgname, int _num, byte _align) {
        int textCol, _txt_x;
        HelpItem res = new HelpItem();

        res.open = 0;
        res.btn = new FrameLayout(this);
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        res.btn.setTag(_num);
        res.pic = new ImageView(MainActivity.this);
        res.pic.setImageBitmap(imageNamed(String.format("pic/%s.jpg", _imgname)));
        addSubview(res.btn, res.pic, _align < 1 ? scrSize.x - _size : 0, 0, _size, _size);
        res.title = new TextView(this);
        res.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textCol = _align < 1 ? Color.BLACK : Color.WHITE;
        setTextFont(res.title, 17, textMedium, textCol);
        _txt_x = (int) (scrSize.x * 0.05f);
        if (_align > 0)
            _txt_x += _size;
        res.title.setText(getText(_title));
        addSubview(res.btn, res.title, _txt_x, _size * 0.25f, _w - _size, _size * 0.5f);
        // Zoom is turned off, and the text zoom percentage comes from webTextScale so page text
        // scales with the screen.
        res.info = new WebView(this);
        res.info.getSettings().setSupportZoom(false);
        res.info.getSettings().setBuiltInZoomControls(false);
        res.info.getSettings().setTextZoom((int) webTextScale);
        res.info.getSettings().setDefaultTextEncodingName("utf-8");
        res.info.loadUrl(String.format("file:///android_asset/texts/%s.htm", _imgname));
        addSubview(res.btn, res.info, 0, _size, _w, _size);

        return res;
    }

    /**
     * Menu entry with an icon in a square of _size at the left and a label to its right. The label
     * key is "win-title-<id>" and the icon "app-pic/btn-<id>.png".
     */
    FrameLayout makeMenuBtn(float _w, float _size, String _id) {
        FrameLayout res = new FrameLayout(MainActivity.this);
        final TextView title = new TextView(MainActivity.this);
        title.setText(getText(String.format("win-title-%s", _id)));
        setTextFont(title, 16, displayBold, Color.BLACK);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addSubview(res, title, _size, 0, _w - _size, _size);
        ImageView pic = new ImageView(MainActivity.this);
        pic.setImageBitmap(imageNamed(String.format("app-pic/btn-%s.png", _id)));
        addSubview(res, pic, 0, _size * 0.1f, _size * 0.8f, _size * 0.8f);

        return res;
    }

    /**
     * Rounded blue button whose label, looked up in texts, fills _w by _h. The button's own
     * position comes from the caller's addSubview.
     */
    FrameLayout makeSimpleBtn(int _x, int _y, int _w, int _h, String _text) {
        FrameLayout res = new FrameLayout(this);
        setBackgroundDrawable(res, Color.argb(255, 111, 175, 255), scrSize.x * 0.057f);
        TextView btnTxt = new TextView(this);
        btnTxt.setGravity(Gravity.CENTER);
        setTextFont(btnTxt, 16, displayBold, Color.WHITE);
        btnTxt.setText(getText(_text));
        addSubview(res, btnTxt, 0, 0, _w, _h);
        return res;
    }

    // decoded bitmaps are cached by asset path
    Bitmap imageNamed(String _name) {
        InputStream stream;

        // A key present with a null value counts as cached, so a picture that decoded to null is
        // returned as null without another attempt. After an IOException nothing is cached and
        // null is returned.
        if (bitmaps.containsKey(_name))
            return bitmaps.get(_name);
        try {
            stream = assetMgr.open(_name);
            BitmapFactory.Options optionsBmp = new BitmapFactory.Options();
            optionsBmp.inPurgeable = true;
            optionsBmp.inInputShareable = true;
            Bitmap pic = BitmapFactory.decodeStream(stream, new Rect(), optionsBmp);
            bitmaps.put(_name, pic);
            stream.close();
            return pic;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Slides from the current window to _new. The new view is inserted just beneath the menu
     * button, one screen width to the right, and both views move left by one width over 250 ms.
     * The old one is then removed and the new one pinned in the visible half. Asking for the
     * current window only closes the menu, and a request during another slide is dropped.
     */
    void switchWin(Win _new) {
        TranslateAnimation anim;

        if (curView == _new.view) {
            hideMenu();
            return;
        }
        if (switching > 0)
            return;
        switching = 1;
        switchingView = _new.view;
        // The outgoing window is disabled so taps during the slide reach nothing; the new one is
        // enabled when the slide ends.
        setViewAndChildrenEnabled(curView, false);
        // insertSubview adds one width to x, so the new view's margin is two widths inside
        // backView, one width to the right of the visible half.
        insertSubview(_new.view, scrSize.x, 0, scrSize.x, scrSize.y);
        hideMenu();

        anim = new TranslateAnimation(0, -scrSize.x, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                curView.clearAnimation();
                backView.removeView(curView);
                switchingView.clearAnimation();
                // A TranslateAnimation moves only the drawing, so after clearing it the real
                // margin is set to one width into backView, the visible half.
                setViewPos(switchingView, scrSize.x, 0);
                curView = switchingView;
                setViewAndChildrenEnabled(curView, true);
                switching = 0;
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        curView.startAnimation(anim);
        switchingView.startAnimation(anim);
    }

    /**
     * Mirror of switchWin for going back: the new window starts one width to the left and both
     * views slide right.
     */
    void switchWinBack(Win _new) {
        TranslateAnimation anim;

        if (curView == _new.view) {
            hideMenu();
            return;
        }
        if (switching > 0)
            return;
        switching = 1;
        switchingView = _new.view;
        setViewAndChildrenEnabled(curView, false);
        insertSubview(_new.view, -scrSize.x, 0, scrSize.x, scrSize.y);
        hideMenu();

        anim = new TranslateAnimation(0, scrSize.x, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                curView.clearAnimation();
                backView.removeView(curView);
                switchingView.clearAnimation();
                setViewPos(switchingView, scrSize.x, 0);
                curView = switchingView;
                setViewAndChildrenEnabled(curView, true);
                switching = 0;
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        curView.startAnimation(anim);
        switchingView.startAnimation(anim);
    }

    void stopVoice() {
        if (voice.isPlaying())
            voice.stop();
    }

    void playVoice(String _file) {
        playVoiceVol(_file, 1, 0);
    }

    /**
     * Stops the player and resets it so it accepts a new data source, then reads the clip through
     * its asset descriptor, prepares it, sets the volume and seeks before starting.
     */
    void playVoiceVol(String _file, float _vol, float _time) {
        AssetFileDescriptor afd = null;

        if (voice.isPlaying())
            voice.stop();
        voice.reset();
        try {
            // An asset opened as a file descriptor gives a start offset and a length into the
            // packed asset file, which setDataSource needs.
            afd = assetMgr.openFd(_file);
        } catch (IOException e) {
            e.printStackTrace();
            afd = null;
        }
        if (afd == null)
            return;
        // A clip that cannot be read or prepared is not started, like one that cannot be opened.
        try {
            voice.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            voice.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // _time is the point in the clip, in milliseconds, where playback starts.
        voice.setVolume(_vol, _vol);
        voice.seekTo((int) _time);
        voice.start();
    }

    /**
     * Returns a clip's duration in milliseconds, read from its metadata; an asset that cannot be
     * opened gives 0. Callers sum these to place the slider.
     */
    int getAudioLen(String _file) {
        MediaMetadataRetriever meta;
        AssetFileDescriptor afd = null;

        try {
            afd = assetMgr.openFd(_file);
        } catch (IOException e) {
            e.printStackTrace();
            afd = null;
        }
        if (afd == null)
            return 0;
        meta = new MediaMetadataRetriever();
        meta.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        String duration = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            meta.release();
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(duration);
    }

    /**
     * Stops phonetics playback: every built row gets its play icon back and its progress fill
     * cleared.
     */
    void stopFonetics() {
        playing = 0;
        for (int i = 0; i < foneticsTotal; i++) {
            if (foneticsItem[i].pic != null) {
                foneticsItem[i].pic.setImageBitmap(playImgSmall);
                foneticsItem[i].state.setLevel(0);
            }
        }
        stopVoice();
    }

    /**
     * The layout resource is set first; initialize then adds every screen on top of it through
     * addContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

    /**
     * Sees every touch before any view does. It records the gesture start, drags the slider knob
     * while slideTouched is set, and otherwise turns a mostly horizontal drag into a menu gesture.
     * That needs drift under 10% of the height and travel over 14% of the width, over 151.2 px on
     * a 1080-wide screen. Left closes the menu and right opens it when closed. Returning false
     * then keeps the move from the views below.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchBegin.y = event.getY();
                touchBegin.x = event.getX();

                cursPos.y = event.getY();
                cursPos.x = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                cursPos.y = event.getY();
                cursPos.x = event.getX();
                if (slideTouched > 0) {
                    // Centres the knob under the finger and clamps it to the track. On a 1080 px
                    // screen with a 108 px knob, a finger at x 1070 gives 1016, clamped to 972.
                    float pos = cursPos.x - slideBtnSize * 0.5f;
                    pos = Math.min(pos, scrSize.x - slideBtnSize);
                    pos = Math.max(0,pos);
                    slidePos = pos;
                    if (playMod == PLAYMOD_DIALOG) {
                        setViewX(dialogSlideBtn, pos);
                        updateDialogSlide(1);
                    } else {
                        setViewX(taskSlideBtn, pos);
                        updateTaskSlide(1);
                    }
                } else {
                    if (gesturesBlocked < 1 && Math.abs(cursPos.y - touchBegin.y) < scrSize.y * 0.1) {
                        double ds = cursPos.x - touchBegin.x;
                        if (ds < scrSize.x * -0.14) {
                            hideMenu();
                            return false;
                        }
                        // viewPos(backView).x at minus one width or less means the menu is closed.
                        if (ds > scrSize.x *  0.14 && viewPos(backView).x <= -scrSize.x) {
                            menuBtnClick();
                            return false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                cursPos.y = event.getY();
                cursPos.x = event.getX();
                if (slideTouched > 0) {
                    slideTouched = 0;
                    if (playMod == PLAYMOD_DIALOG) {
                        // On release the current clip restarts at the point the slider position
                        // gives. playNum is zero-based and the files are numbered from 1.
                        float voiceTime = updateDialogSlide(1);
                        if (playing > 0)
                            playVoiceVol( String.format("voice/%s_%d.mp3", convNam, playNum + 1), 1.0f, voiceTime);
                        // After the jump the list scrolls so the part now playing is on screen.
                        moveDialogList();
                    } else {
                        float voiceTime = updateTaskSlide(1);
                        if (playing > 0)
                            playVoiceVol( String.format("voice/%s_%d.mp3", convNam, playNum + 1), 1.0f, voiceTime);
                        moveTaskList();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Adds to the activity's content root with margins; used for menuView and backView.
     */
    void addContentSubview(View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        param.leftMargin = (int)x;
        addContentView(sub, param);
    }

    void addSubview(FrameLayout parent, View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        param.leftMargin = (int)x;
        parent.addView(sub, param);
    }

    /**
     * Adds to backView with x shifted by one screen width, so x is measured from the visible half.
     * Overlays and the first window are placed this way.
     */
    void addSubview(View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        param.leftMargin = (int)(x + scrSize.x);
        backView.addView(sub, param);
    }

    /**
     * Like addSubview, but inserts at the menu button's index, so the view lies beneath the menu
     * button and any overlay added after it. If the menu button is not a child, the index is -1
     * and the view is appended.
     */
    void insertSubview(View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        param.leftMargin = (int)(x + scrSize.x);
        int menpos = backView.indexOfChild(menuBtn);
        backView.addView(sub, menpos, param);
    }

    /**
     * A missing dictionary or key gives an empty string, so String.format on a missing template
     * yields an empty string.
     */
    String getText(String nam) {
        if (texts == null)
            return "";
        String str = texts.get(nam);
        if (str == null)
            return "";
        return str;
    }

    /**
     * Replaces every character, line breaks included through (?s), with an underscore, so "cat"
     * becomes "___". Null gives an empty string.
     */
    String hiddenText(String str) {
        if (str == null)
            return "";
        return str.replaceAll("(?s).", "_");
    }


    /**
     * Fills the "theme-nam" template with the native theme name. Templates use %s because
     * loadTextDict turned each %@ into %s.
     */
    String getThemeName(int page) {
        String nam = getText("theme-nam");
        nam = String.format(nam, themeNamesMy.get(page).toString());
        return nam;
    }

    /**
     * Fills the "dialog" template with the dialog's page label from the themes plist.
     */
    String getDialogName(int page, int item) {
        String nam = dialogPages[page].get(item).toString();
        String txt = getText("dialog");
        txt = String.format(txt, nam);
        return txt;
    }

    /**
     * Label for a dialog search result, with one-based theme and dialog numbers: page 2, item 0
     * print 3 and 1.
     */
    String getDialogNameFind(int page, int item) {
        String txt = getText("dialog-find");
        txt = String.format(txt, page + 1, item + 1);
        return txt;
    }

    /**
     * Looks up the page label under the key "page-item", such as "1-0"; a missing key reaches
     * String.format as null.
     */
    String getTaskName(int page, int item) {
        String txt = getText("task");
        txt = String.format(txt, taskPag.get(String.format("%d-%d", page, item)));
        return txt;
    }

    /**
     * Pages above MAX_THEME_ITEM, such as the 1000 used for the total row, get the all-tasks
     * label. Other pages read that theme's task name list.
     */
    String getTaskNameFind(int page, int item) {
        String nam;
        if (page > MAX_THEME_ITEM)
            return getText("stat-all-tasks");
        nam = taskNames[page].get(item).toString();
        return nam;
    }

    /**
     * Picks a result picture by rounding the ratio to a multiple of 5 percent. 7 right of 9 gives
     * 7/9*20 = 15.56, which rounds to 16, so "80.png"; a score of 0 gives "0.png".
     */
    String getWinPicName(int num, int score) {
        int pct = 0;
        if (score > 0)
            pct = 5 * Math.round((float) num / score * 20f);
        Log.v(log_Tag, String.format("pic val: %d", pct));
        return String.format("%d.png", pct);
    }

    /**
     * Wraps loadTextDict and returns null on any read or parse error.
     */
    static Map<String, String> loadTexts(String name) {
        try {
            return loadTextDict(name);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a plist of alternating key and string elements into a map. Text counts only between an
     * element's start and end tags. A key sets the pending key, and a string stores its value
     * under it with %@ turned into %s, so "<key>a</key><string>x %@</string>" maps "a" to "x %s".
     */
    static Map<String, String> loadTextDict(String name) throws IOException, XmlPullParserException {
        Map<String, String> result = new HashMap<String, String>();
        int event;
        String tag = "";
        boolean inValue = false;
        InputStream is = assetMgr.open(name);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, null);
        String key = "";
        // true once the current key has received its string value
        boolean gotValue = true;
        event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    inValue = true;
                    break;
                case XmlPullParser.TEXT:
                    String txt = parser.getText();
                    if (inValue) {
                        if (tag.equals("key")) {
                            // A key with no string before the next key is stored with an empty
                            // value; an empty string element produces no text event, so its key
                            // ends up this way too. A key still pending at the end of the file is
                            // not stored.
                            if (!gotValue) {
                                result.put(key, "");
                            }
                            key = txt;
                            gotValue = false;
                        } else if (tag.equals("string")) {
                            txt = txt.replace("%@", "%s");
                            result.put(key, txt);
                            gotValue = true;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    inValue = false;
                    break;
            }
            event = parser.next();
        }
        is.close();
        return result;
    }

    /**
     * Runs every 10 ms and moves the slider to the playback point; nothing moves while the knob is
     * dragged. For phonetics only the playing row's fill is updated. For dialogs and tasks the
     * point is the sum of all earlier parts' lengths plus the player position, or the earlier
     * parts alone during the gap between clips. That point is mapped onto the track: 3000 of 12000
     * ms on a 972 px track puts the knob at 243.
     */
    void playTime() {
        switch (playMod) {
            case PLAYMOD_FONETICS:
                if (playing < 1) return;
                if (!voice.isPlaying()) return;
                updateFoneticsSlide();
                break;
            case PLAYMOD_DIALOG:
                if (playing < 1) return;
                if (audioLenTotal <= 0) return;
                if (slideTouched > 0) return;
                int curvpos = 0;
                if (delay < 1) {
                    if (!voice.isPlaying()) {
                        return;
                    }
                    curvpos = voice.getCurrentPosition();
                }
                for (int i = 0; i < playNum; i++)
                    curvpos += audioLen[i];
                slidePos = (scrSize.x - slideBtnSize) *
                        curvpos / audioLenTotal;
                setViewX(dialogSlideBtn, slidePos);
                updateDialogSlide(0);
                break;
            case PLAYMOD_TASK:
                if (playing < 1) return;
                if (audioLenTotal <= 0) return;
                if (slideTouched > 0) return;
                curvpos = 0;
                if (delay < 1) {
                    if (!voice.isPlaying()) {
                        return;
                    }
                    curvpos = voice.getCurrentPosition();
                }
                for (int i = 0; i < playNum; i++)
                    curvpos += audioLen[i];
                // For a task part, the clips already finished within it are added too: at
                // curAnsNum 2 the question clip and the "-p2" clip, while "-p3" plays. These
                // lengths are read from clip metadata again on each tick.
                for (int i = 0; i < curAnsNum; i++) {
                    if (i < 1)
                        curvpos += getAudioLen(String.format("voice/%s_%d.mp3", convNam, playNum + 1));
                    else curvpos += getAudioLen(String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, i + 1));
                }
                slidePos = (scrSize.x - slideBtnSize) *
                        curvpos / audioLenTotal;
                setViewX(taskSlideBtn, slidePos);
                updateTaskSlide(0);
                break;
        }
    }

    /**
     * Starts the part chosen by the completion listener once the 500 ms gap ends, unless playback
     * was stopped meanwhile, then scrolls the matching list. Each move method returns at once
     * unless playMod is its own mode.
     */
    void playDelay() {
        if (playing > 0) {
            playVoice( String.format("voice/%s_%d.mp3", convNam, playNum + 1));
            delay = 0;
            moveDialogList();
            moveTaskList();
        }
    }

    /**
     * Parses the themes plist with a state machine in thpart. State 0 is top level; 1 and 2 are
     * the theme name arrays, 3 a dialogs array, 4 the phonetics array and 5 one phonetics entry.
     * State 7 is a tasks array, 8 the task-pag dictionary and 10 the book link. A top-level key
     * picks the state, and the closing array or dict returns to 0. Afterwards each theme's dialog
     * files and both task files are read into the arrays indexed by theme.
     */
    void loadThemes(String path) throws IOException, XmlPullParserException {
        InputStream inp = assetMgr.open(path);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inp, null);
        int eventType = parser.getEventType();
        int itemInd, dialogInd, taskInd, opened = 0;
        int thpart = 0;
        String value = "", tag = "", name = "";

        itemInd = dialogInd = taskInd = 0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag= parser.getName();
                    // opened marks text as inside an element, so text after a closing tag, such as
                    // whitespace between elements, is skipped.
                    opened=1;
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    opened=0;
                    switch (thpart) {
                        case 1:
                        case 2:
                            if (tag.equals("array"))
                                thpart = 0;
                            break;
                        // Dialog groups are numbered by the order their arrays appear, not by the
                        // N in "dialogs-N"; dialogInd moves on when each group's array closes.
                        case 3:
                            if (tag.equals("array")) {
                                dialogInd++;
                                thpart = 0;
                            }
                            break;
                        case 4:
                            if (tag.equals("array"))
                                thpart = 0;
                            break;
                        // The end of each phonetics entry's dict moves to the next entry and back
                        // to state 4. There the next "name" opens another entry, and the array's
                        // end returns to state 0.
                        case 5:
                            if (tag.equals("dict")) {
                                itemInd++;
                                thpart = 4;
                            }
                            break;
                        case 7:
                            if (tag.equals("array"))
                                thpart = 0;
                            break;
                        case 8:
                            if (tag.equals("dict"))
                                thpart = 0;
                            break;
                        case 10:
                            if (tag.equals("string"))
                                thpart = 0;
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (opened==0) break;
                    value = parser.getText();
                    switch (thpart) {
                        case 1:
                            if (tag.equals("string"))
                                themeNamesMy.add(value);
                            break;
                        case 2:
                            if (tag.equals("string"))
                                themeNamesFo.add(value);
                            break;
                        case 3:
                            if (tag.equals("key")) {
                                // The parser is advanced here and the loop continues, so the
                                // shared advance at the bottom is skipped for this event. The
                                // key's text becomes the field name for the strings that follow.
                                eventType = parser.next();
                                name=value;
                                continue;
                            } else if (tag.equals("string")) {
                                if (name.equals("my"))
                                    dialogNamesMy[dialogInd].add(value);
                                if (name.equals("fo"))
                                    dialogNamesFo[dialogInd].add(value);
                                if (name.equals("pag"))
                                    dialogPages[dialogInd].add(value);
                            }
                            break;
                        case 4:
                            if (tag.equals("key")) {
                                eventType = parser.next();
                                name=value;
                                continue;
                            } else if (tag.equals("string")) {
                                if (name.equals("name")) {
                                    foneticsName.add(value);
                                    foneticsMy[itemInd] = new ArrayList();
                                    foneticsFo[itemInd] = new ArrayList();
                                    thpart=5;
                                }
                            }
                            break;
                        case 5:
                            if (tag.equals("key")) {
                                eventType = parser.next();
                                name=value;
                                continue;
                            } else if (tag.equals("string")) {
                                if (name.equals("items-my"))
                                    foneticsMy[itemInd].add(value);
                                if (name.equals("items-fo"))
                                    foneticsFo[itemInd].add(value);
                            }
                            break;
                        case 7:
                            if (tag.equals("string"))
                                taskNames[taskInd].add(value);
                            break;
                        case 8:
                            if (tag.equals("key")) {
                                eventType = parser.next();
                                name=value;
                                continue;
                            } else if (tag.equals("string")) {
                                // Each key in the task-pag dict maps directly to the string that
                                // follows it.
                                taskPag.put(name, value);
                            }
                            break;
                        case 10:
                            if (tag.equals("string")) {
                                getBookUrl = value;
                            }
                        // Case 10 has no break, so after the link is stored the default case also
                        // runs; with a string tag it matches nothing there.
                        default:
                            if (tag.equals("key")) {
                                if (value.equals("theme-names-my")) {
                                    eventType = parser.next();
                                    name=value;
                                    thpart = 1;
                                    continue;
                                } else if (value.equals("theme-names-fo")) {
                                    eventType = parser.next();
                                    name=value;
                                    thpart = 2;
                                    continue;
                                } else if (value.equals("fonetics")) {
                                    eventType = parser.next();
                                    name=value;
                                    thpart = 4;
                                    continue;
                                } else if (value.equals("task-pag")) {
                                    eventType = parser.next();
                                    thpart = 8;
                                    name=value;
                                    continue;
                                } else if (value.equals("get-book-link")) {
                                    eventType = parser.next();
                                    thpart = 10;
                                    name=value;
                                    continue;
                                } else {
                                    // Other keys are checked against "dialogs-N" and "tasks-N" for
                                    // each N below MAX_THEME_ITEM. A dialogs key allocates lists
                                    // at the next dialog group index, and a tasks key allocates at
                                    // its own N. Any other key only becomes the pending name.
                                    for (int i = 0; i < MAX_THEME_ITEM; i++) {
                                        if (value.equals(String.format("dialogs-%d", i))) {
                                            dialogNamesMy[dialogInd] = new ArrayList();
                                            dialogNamesFo[dialogInd] = new ArrayList();
                                            dialogPages[dialogInd] = new ArrayList();
                                            thpart = 3;
                                            break;
                                        }
                                        if (value.equals(String.format("tasks-%d", i))) {
                                            taskNames[i] = new ArrayList();
                                            taskInd = i;
                                            thpart = 7;
                                            break;
                                        }
                                    }
                                    if (thpart>0) {
                                        eventType = parser.next();
                                        name=value;
                                        continue;
                                    }
                                    name=value;
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        inp.close();

        // fonetics
        foneticsCount = foneticsName.size();

        // load themes textes...
        themeCount = themeNamesMy.size();
        // The theme count comes from the native-language names, and each theme index here must
        // have dialog lists. Its dialog files are "texts/T-D.plist" and its task files
        // "texts/t-T-K.plist", with one-based numbers.
        for (int eachTheme = 0; eachTheme < themeCount; eachTheme++) {
            int totalDialogCount = dialogNamesMy[eachTheme].size();

            // load dialogs
            for (int eachDialog = 0; eachDialog < totalDialogCount; eachDialog++) {

                dialogCounts[eachTheme][eachDialog] = 0;
                InputStream in_s = assetMgr.open(String.format("texts/%d-%d.plist", eachTheme + 1,
                eachDialog + 1));
                XmlPullParserFactory factoryt = XmlPullParserFactory.newInstance();
                factoryt.setNamespaceAware(true);
                XmlPullParser parsert = factoryt.newPullParser();
                parsert.setInput(in_s, null);
                int eventTypet = parsert.getEventType();
                int dialogSection=0,partInd=0, topened = 0;
                String keyValue = "", valTag = "",valValue;

                while (eventTypet != XmlPullParser.END_DOCUMENT) {
                    switch (eventTypet) {
                        case XmlPullParser.START_TAG:
                            valTag = parsert.getName();
                            topened=1;
                            break;
                        case XmlPullParser.END_TAG:
                            valTag = parsert.getName();
                            topened=0;
                            // Inside the "dialog" array each closing dict ends one part, so
                            // partInd and the stored count both advance; the array's end leaves
                            // the section.
                            if (valTag.equals("dict") && dialogSection==1) {
                                partInd++;
                                dialogCounts[eachTheme][eachDialog]++;
                            }
                            if (valTag.equals("array"))
                                dialogSection = 0;
                            break;
                        case XmlPullParser.TEXT:
                            if (topened==0) break;
                             valValue = parsert.getText();
                            switch (dialogSection) {
                                case 1:
                                    if (valTag.equals("key")) {
                                        eventTypet = parsert.next();
                                        keyValue = valValue;
                                        continue;
                                    } else if (valTag.equals("string")) {
                                        if (keyValue.equals("ava"))
                                            dialogAva[eachTheme][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("fo"))
                                            dialogTextsFo[eachTheme][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("my"))
                                            dialogTextsMy[eachTheme][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("name")) {
                                            dialogName[eachTheme][eachDialog][partInd] = valValue;
                                        }
                                    }
                                    break;
                                default:
                                    if (valTag.equals("key")) {
                                        if (valValue.equals("dialog")) {
                                            eventTypet = parsert.next();
                                            keyValue = valValue;
                                            dialogSection = 1;
                                            continue;
                                        }
                                        keyValue = valValue;
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    eventTypet = parsert.next();
                }
                in_s.close();
                Log.v(log_Tag, String.format("loaded dialog %d-%d (%d)", eachTheme + 1, eachDialog + 1, partInd));
            }

            // load tasks
            for (int i = 0; i < MAX_DIALOG_TASK; i++) {
                taskCounts[eachTheme][i] = 0;
                InputStream inpT = assetMgr.open(String.format("texts/t-%d-%d.plist", eachTheme + 1, i + 1));
                XmlPullParserFactory factoryt = XmlPullParserFactory.newInstance();
                factoryt.setNamespaceAware(true);
                XmlPullParser parsert = factoryt.newPullParser();
                parsert.setInput(inpT, null);
                int eventTypet = parsert.getEventType();
                String keyValue = "", valTag = "",valValue;
                int taskSection=0, partInd=0, topened = 0;

                while (eventTypet != XmlPullParser.END_DOCUMENT) {
                    switch (eventTypet) {
                        case XmlPullParser.START_TAG:
                            valTag = parsert.getName();
                            topened=1;
                            // In a task file, section 1 is inside the "task" array and section 2
                            // inside one part's dict; closing the dict counts the part and returns
                            // to section 1.
                            if (valTag.equals("dict") && taskSection==1) {
                                taskSection = 2;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            valTag = parsert.getName();
                            topened=0;
                            if (valTag.equals("dict") && taskSection==2) {
                                partInd++;
                                taskCounts[eachTheme][i]++;
                                taskSection = 1;
                            }
                            // The "ans" array inside a part must not end the section, so an array
                            // end resets it only when the last key was not "ans".
                            if (valTag.equals("array") && !keyValue.equals("ans"))
                                taskSection = 0;
                            break;
                        case XmlPullParser.TEXT:
                            if (topened==0) break;
                            valValue = parsert.getText();
                            switch (taskSection) {
                                case 2:
                                    if (valTag.equals("key")) {
                                        eventTypet = parsert.next();
                                        keyValue = valValue;
                                        continue;
                                    } else if (valTag.equals("string")) {
                                        if (keyValue.equals("ava"))
                                            taskAva[eachTheme][i][partInd] = valValue;
                                        // %@ placeholders in the foreign text become %s so
                                        // String.format can later fill the blanks.
                                        if (keyValue.equals("fo"))
                                            taskTextsFo[eachTheme][i][partInd] = valValue.replace("%@","%s");
                                        if (keyValue.equals("my"))
                                            taskTextsMy[eachTheme][i][partInd] = valValue;
                                        if (keyValue.equals("name"))
                                            taskName[eachTheme][i][partInd] = valValue;
                                        if (keyValue.equals("ans")) {
                                            if (taskAns[eachTheme][i][partInd]==null) taskAns[eachTheme][i][partInd] = new ArrayList();
                                            taskAns[eachTheme][i][partInd].add(valValue);
                                        }
                                        if (keyValue.equals("ans-num"))
                                            taskAnsNums[eachTheme][i][partInd] = valValue;
                                    }
                                    break;
                                default:
                                    if (valTag.equals("key")) {
                                        if (valValue.equals("task")) {
                                            eventTypet = parsert.next();
                                            keyValue = valValue;
                                            taskSection = 1;
                                            continue;
                                        }
                                        keyValue = valValue;
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    eventTypet = parsert.next();
                }
                // Counts the blanks that have choices: an "ans-num" of "3,0,2" adds 2 to the
                // task's total. Each task's total is then added to allTaskTotalAns.
                for (int ind=0; ind<partInd; ind++) {
                    String answers = taskAnsNums[eachTheme][i][ind];
                    if (answers!=null) {
                        String[] each = answers.split(",");
                        for (int v = 0; v < each.length; v++) {
                            if (Integer.parseInt(each[v]) > 0)
                                taskTotalAns[eachTheme][i]++;
                        }
                    }
                }
                allTaskTotalAns += taskTotalAns[eachTheme][i];
                inpT.close();
                Log.v(log_Tag, String.format("loaded task %d-%d (%d), total ans: %d",
                        eachTheme + 1, i + 1, partInd, taskTotalAns[eachTheme][i]));
            }
        }
    }

    /**
     * Returns unless the menu is open, that is, unless backView's x is at least 70% of the width
     * minus one width. Otherwise it slides backView left by 70% of the width, pins it at minus one
     * width, and moves input from the menu back to the window.
     */
    void hideMenu() {
        if (viewPos(backView).x < scrSize.x * 0.7f - scrSize.x) return;
        TranslateAnimation anim = new TranslateAnimation(0, -scrSize.x * 0.7f, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                backView.clearAnimation();
                setViewPos(backView, -scrSize.x, 0);
                setViewAndChildrenEnabled(menuView, false);
                setViewAndChildrenEnabled(curView, true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        backView.startAnimation(anim);
    }

    /**
     * Lays out one row per theme, each 37% of the width tall. The foreign name sits above the
     * middle, its bottom edge a gap above it, and the native name below. The divider's width is
     * the wider of the two measured texts.
     */
    void fillThemeList() {
        int yPos = 0;
        int w = (int) (scrSize.x * 0.370f);
        int ofs = (int) (scrSize.x * 0.018f);
        int tw = scrSize.x - w - (int) (scrSize.x * 0.050f);
        int themesCount = themeNamesMy.size();

        for (int i = 0; i < themesCount; i++) {
            themeListItem[i] = makeThemeItem(0, yPos, scrSize.x, w, i, i % 2);

            // setup title
            themeListItem[i].title.setText(themeNamesFo.get(i).toString());
            int h = getTextHeight(themeListItem[i].title, tw);
            setViewHeight(themeListItem[i].title, h);
            setViewY(themeListItem[i].title, w * 0.5f - h - ofs);

            // setup subTitle
            themeListItem[i].subTitle.setText(themeNamesMy.get(i).toString());
            h = getTextHeight(themeListItem[i].subTitle, tw);
            setViewHeight(themeListItem[i].subTitle, h);
            setViewY(themeListItem[i].subTitle, w * 0.5f + ofs);

            // setup line
            setViewWidth(themeListItem[i].line,
                    getTextWidth(themeListItem[i].subTitle, tw)>getTextWidth(themeListItem[i].title,tw)?
                    getTextWidth(themeListItem[i].subTitle, tw):getTextWidth(themeListItem[i].title,tw));

            addSubview(themeListContent, themeListItem[i].btn, 0, yPos, scrSize.x, w);
            yPos += w;
        }
    }

    /**
     * Creates every search result row once, with a grey border. checkFindText fills, tags and
     * attaches one row per match, and findText detaches them all.
     */
    void fillFindList() {
        for (int i = 0; i < MAX_FIND_ITEM; i++) {
            findItem[i] = new FindItem();

            findItem[i].btn = new FrameLayout(this);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1,Color.GRAY);
            findItem[i].btn.setForeground(border);
            findItem[i].btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int id = (int) view.getTag();
                    findItemBtnClick(id);
                }});

            findItem[i].txt = new TextView(this);
            findItem[i].txt.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            setTextFont(findItem[i].txt,14,displayRegular, Color.BLACK);
            addSubview(findItem[i].btn, findItem[i].txt,
                    scrSize.x * 0.025f,scrSize.x * 0.100f,
                    scrSize.x * 0.950f,scrSize.x);

            findItem[i].add = new TextView(this);
            findItem[i].add.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            setTextFont(findItem[i].add,14,displayRegular, Color.GRAY);
            addSubview(findItem[i].btn, findItem[i].add,
                    scrSize.x * 0.025f,scrSize.x * 0.017f,
                    scrSize.x * 0.950f,scrSize.x * 0.050f);
        }
    }

    /**
     * Stacks a score row per theme, a total row tagged 1000 and a centred clear button below them,
     * then fills in the values.
     */
    void fillStatList() {
        int yPos = 0;
        int h = (int) (scrSize.x * 0.190f);
        int themesCount=themeCount;

        for (int i = 0; i < themesCount; i++) {
            statItem[i] = makeStatItem(0, yPos, scrSize.x, h, i);
            addSubview(statListContent, statItem[i].btn, 0, yPos, scrSize.x, h);
            yPos += h;
        }

        statTotalItem = makeStatItem(0, yPos, scrSize.x, h, 1000);
        addSubview(statListContent, statTotalItem.btn, 0, yPos, scrSize.x, h);
        yPos += h + (int) (scrSize.x * 0.050f);
        h = (int) (scrSize.x * 0.140f);

        int buttonW = (int) (scrSize.x * 0.55f);
        int x = (int) ((scrSize.x - buttonW) * 0.5f);

        statCleanBtn = makeSimpleBtn(x, yPos, buttonW, h, "stat-clean-btn");
        statCleanBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                statCleanBtnClick();
            }
        });
        addSubview(statListContent, statCleanBtn, x, yPos, buttonW, h);
        yPos += h + (int) (scrSize.x * 0.0500f);
        addSubview(statListContent, new FrameLayout(this), 0, yPos, 0, 0);

        updateStatList();
    }

    /**
     * Refreshes the score bars. A theme's row shows the saved right-answer count of its first task
     * against that task's number of blanks. The bar level is the ratio times 10000, and the
     * outline is the fill color at 70% per channel: 6 of 8 gives level 7500, green. The total row
     * uses countStatTotal.
     */
    void updateStatList() {
        int statVal, cl;
        float val;

        countStatTotal();

        for (int i = 0; i < themeCount; i++) {
            statVal = stats.getInt(String.format("task-%d-0", i), 0);
            val = (float) statVal / (float) taskTotalAns[i][0];
            cl = getStatCol(val);
            statItem[i].valBack.setLevel((int) (val * 10000));
            statItem[i].valFill.setColor(cl);
            statItem[i].valFront.setStroke((int) (scrSize.x * 0.0037f),
                    Color.argb(Color.alpha(cl),
                            (int) (Color.red(cl)*0.7f),(int) (Color.green(cl)*0.7f),(int) (Color.blue(cl)*0.7f)));
            statItem[i].valText.setText(String.format("%d / %d", statVal, taskTotalAns[i][0]));
        }
        val = (float) statTotalAns / (float)allTaskTotalAns;
        cl = getStatCol(val);
        statTotalItem.valBack.setLevel((int) (val * 10000));
        statTotalItem.valFill.setColor(cl);
        statTotalItem.valFront.setStroke((int) (scrSize.x * 0.0037f),
                Color.argb(Color.alpha(cl),
                        (int) (Color.red(cl)*0.7f),(int) (Color.green(cl)*0.7f),(int) (Color.blue(cl)*0.7f)));
        statTotalItem.valText.setText(String.format("%d%%", statTotalVal));
    }

    /**
     * Use time in milliseconds: the stored total plus the time since the last resume.
     */
    long getTime() {
        return SystemClock.elapsedRealtime() - startTime + stats.getLong(TIME_KEY, 0);
    }

    /**
     * Sums the saved right answers of both tasks of every theme and turns them into a truncated
     * percent of all blanks: 17 of 40 gives 42. When there are no blanks, the previous percent is
     * kept.
     */
    void countStatTotal() {
        statTotalAns = 0;
        for (int t = 0; t < themeCount; t++) {
            for (int k = 0; k < MAX_DIALOG_TASK; k++)
                statTotalAns += stats.getInt(String.format("task-%d-%d",t,k),0);
        }
        if (allTaskTotalAns>0)
            statTotalVal=(int)((float)statTotalAns / (float)allTaskTotalAns*100);
        Log.v(log_Tag, String.format("all task total ans: %d of %d (%d%%)",statTotalAns,allTaskTotalAns,statTotalVal));
    }

    /**
     * Builds the flattened list of every dialog in every theme and records each row's theme and
     * dialog in dlgTheme and dlgNum. Rows are 31.9% of the width tall, with the picture square on
     * alternating sides.
     */
    void fillAllDialogsList(){
        int q, u, is = 0, p, w, y = 0;

        w = (int)(scrSize.x * 0.31937f);
        u = scrSize.x;
        p = (int)(scrSize.x * 0.018f);

        for(q = 0; q < themeCount; q++) {
            for (int j = 0, page = dialogNamesMy[q].size(); j < page; j++) {
                allDialogListItem[is] = makeAllDialogsListItem(0, y, u, w, q, j, is, (byte)(is % 2));

                allDialogListItem[is].title.setText(dialogNamesFo[q].get(j).toString());
                int h1 = getTextHeight(allDialogListItem[is].title, u-w - scrSize.x * 0.1f);
                int w1 = getTextWidth(allDialogListItem[is].title, u-w - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[is].title, h1 + scrSize.x * 0.01f);

                allDialogListItem[is].subTitle.setText(dialogNamesMy[q].get(j).toString());
                int h2 = getTextHeight(allDialogListItem[is].subTitle, u-w - scrSize.x * 0.1f);
                int w2 = getTextWidth(allDialogListItem[is].subTitle, u-w - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[is].subTitle, h2 + scrSize.x * 0.01f);

                // Centres the block of title, gap and subtitle in the row. With a row 345 tall,
                // texts 60 and 50 high and a gap of 19, the title starts at 108, and the divider
                // sits half a gap below it.
                float f = (w - (h2 + h1 + p)) * 0.5f;
                setViewY(allDialogListItem[is].title, f);
                setViewY(allDialogListItem[is].subTitle, f + h1 + p * 0.7f);
                setViewY(allDialogListItem[is].line, f + h1 + p * 0.5f);
                setViewWidth(allDialogListItem[is].line, Math.max(w2, w1));

                addSubview(allDialogItemsListContent, allDialogListItem[is].btn, 0, y, u, w);

                dlgTheme[is] = q;
                dlgNum[is] = j;

                is++;
                y+= w;
            }
        }
    }

    /**
     * One row per task of each theme; the tag packs theme and task for allTasksItemBtnClick.
     */
    void fillAllTasksList(){
        int q, u, is = 0, h = 0, w;

        w = (int)(scrSize.x * 0.18f);
        u = scrSize.x;

        for(q = 0; q < themeCount; q++) {
            for (int j = 0, page = taskNames[q].size(); j < page; j++) {
                allTaskListItem[is] = makeAllTasksListItem(0, h, u, w, q, j, getTaskNameFind(q, j));
                addSubview(allTaskItemsListContent, allTaskListItem[is].btn, 0, h, u, w);

                is++;
                h+= w;
            }
        }
    }

    //for dialogs and tasks
    void setDialogPlayPosBegin(){
        // Puts the knob at the start; with slidePos 0, updateDialogSlide selects part 0 and clears
        // every part's fill.
        slidePos = 0;
        setViewX(dialogSlideBtn, 0);
        updateDialogSlide(1);
        dialogPlayBtn.setImageBitmap(playImg);

        for(int i = 0; i < dialogCount; i++){
            dialogItems[i].state.setLevel(0);
        }
    }
    void setTaskPlayPosBegin(){
        // Same reset for the task slider and task parts.
        slidePos = 0;
        setViewX(taskSlideBtn, 0);
        updateTaskSlide(1);
        taskPlayBtn.setImageBitmap(playImg);

        for(int i = 0; i < taskCount; i++){
            taskItems[i].state.setLevel(0);
        }
    }

    //SLIDERS
    float updateDialogSlide(int doVoice){
        // Maps the knob to a time and marks progress on each part. Parts ending before that time
        // get a full fill and are counted. The part containing it gets a proportional fill times
        // 1.07, and ret is the offset into it; later parts get none. With parts of 4000, 3000 and
        // 5000 ms and the knob halfway, part 1 is chosen with offset 2000 and fill 7133. doVoice
        // makes the chosen part playNum. At the track's end playNum resets to 0 and the fills stay
        // as they were.
        float ret = 0;
        int posX = (int)(slidePos + slideBtnSize * 0.5f);
        setViewWidth(dialogSlideMin, posX);
        setViewX(dialogSlideMax, posX);
        setViewWidth(dialogSlideMax, scrSize.x - posX);

        float pct = slidePos / (scrSize.x - slideBtnSize);

        if(pct >= 1){ //end
            if(doVoice > 0){
                playNum = 0;
            }
            return ret;
        }

        float len = pct * audioLenTotal;

        int i, num = 0;
        float tim = 0f;
        for(i = 0; i < dialogCount; i++){
            float a = 10000f;
            if(tim + audioLen[i] < len){
                num += 1;
            }
            else if(tim < len){
                ret = len - tim;
                a = ret * 10000f * 1.07f / audioLen[i];
            }
            else {
                a = 0f;
            }
            int b = (int)a;
            dialogItems[i].state.setLevel(b);

            dialogItems[i].pic.setImageBitmap(playImgSmall);

            tim += audioLen[i];
        }

        if(doVoice > 0){
            playNum = num;
        }

        // While playing, the current part's icon shows pause; every icon was set to play in the
        // loop above.
        if(playing > 0)
            dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

        curView.invalidate();
        return ret;
    }

    /**
     * Fills only the phonetics row being played, by its clip position over its duration, scaled by
     * 1.07 into the 0 to 10000 level range.
     */
    void updateFoneticsSlide(){
        int i;

        for(i = 0; i < foneticsTotal; i++){
            if(playNum == i){
                int a = (int)(voice.getCurrentPosition() / (float)voice.getDuration() * 1.07f * 10000f);
                foneticsItem[i].state.setLevel(a);
            }
            else {
                foneticsItem[i].state.setLevel(0);
            }
        }

        curView.invalidate();
    }

    /**
     * Same as updateDialogSlide for task parts, whose lengths in audioLen include the answer
     * clips.
     */
    float updateTaskSlide(int doVoice){
        float ret = 0;
        int posX = (int)(slidePos + slideBtnSize * 0.5f);
        setViewWidth(taskSlideMin, posX);
        setViewX(taskSlideMax, posX);
        setViewWidth(taskSlideMax, scrSize.x - posX);

        float pct = slidePos / (scrSize.x - slideBtnSize);

        if(pct >= 1){ //end
            if(doVoice > 0){
                playNum = 0;
            }
            return ret;
        }

        float len = pct * audioLenTotal;

        int i, num = 0;
        float tim = 0f;
        for(i = 0; i < taskCount; i++){
            float a = 10000f;
            if(tim + audioLen[i] < len){
                num += 1;
            }
            else if(tim < len){
                ret = len - tim;
                a = ret * 10000f * 1.07f / audioLen[i];
            }
            else {
                a = 0f;
            }
            int b = (int)a;
            taskItems[i].state.setLevel(b);

            taskItems[i].pic.setImageBitmap(playImgSmall);

            tim += audioLen[i];
        }

        if(doVoice > 0){
            playNum = num;
        }

        if(playing > 0)
            taskItems[playNum].pic.setImageBitmap(pauseImgSmall);

        curView.invalidate();
        return ret;
    }

    /**
     * Tapping the row already playing stops it. Any other row stops everything, marks itself and
     * plays "voice/<name>.mp3" from the start.
     */
    void playFonetics(int num){
        playMod = PLAYMOD_FONETICS;
        if(num == playNum && voice.isPlaying()){//pause/play
            stopFonetics();
        }
        else{//play
            playNum = num;
            stopFonetics();
            playing = 1;
            foneticsItem[num].pic.setImageBitmap(pauseImgSmall);

            playVoice(String.format("voice/%s.mp3", foneticsNames[num]));
        }
    }

    /**
     * Rows with a translation swap texts on tap: the native text slides in from the right and the
     * background turns yellow, or the reverse. Rows without one play their clip instead.
     */
    void foneticsItemClick(final int tag){
        if(foneticsItem[tag].mytxt.getText() != null && foneticsItem[tag].mytxt.getText().length() > 0) {
            foneticsItem[tag].lang = 1 - foneticsItem[tag].lang;
            if (foneticsItem[tag].lang > 0) {
                ObjectAnimator posAnimMy = ObjectAnimator.ofFloat(foneticsItem[tag].mytxt, "x", scrSize.x * 0.05f);
                ObjectAnimator posAnimFo = ObjectAnimator.ofFloat(foneticsItem[tag].fotxt, "x", -scrSize.x);
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        Color.argb(255, 241, 241, 241),
                        Color.argb(255, 255, 199, 0));
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        foneticsItem[tag].back.setColor((int) animator.getAnimatedValue());
                    }
                });
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.setDuration(250);
                animationSet.playTogether(colorAnim, posAnimMy, posAnimFo);
                animationSet.start();
            } else {
                ObjectAnimator posAnimMy = ObjectAnimator.ofFloat(foneticsItem[tag].mytxt, "x", scrSize.x);
                ObjectAnimator posAnimFo = ObjectAnimator.ofFloat(foneticsItem[tag].fotxt, "x", scrSize.x * 0.05f);
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        Color.argb(255, 255, 199, 0),
                        Color.argb(255, 241, 241, 241));
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        foneticsItem[tag].back.setColor((int) animator.getAnimatedValue());
                    }
                });
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.setDuration(250);
                animationSet.playTogether(colorAnim, posAnimMy, posAnimFo);
                animationSet.start();
            }
        }
        else{
            playFonetics(tag);
        }
    }

    void foneticsItemPicClick(int tag){
        playFonetics(tag);
    }

    /**
     * Clears the whole statistics file, which also resets the saved use time and the flag that the
     * rating prompt was shown, then redraws the bars.
     */
    void cleanAllStat(){
        SharedPreferences.Editor ed = stats.edit();
        ed.clear();
        ed.apply();

        updateStatList();
    }

    /**
     * Rebuilds the results for txt. Every theme name, dialog part and task part in both languages
     * is checked in order, and each match appends a row below the previous one; h is the next
     * row's y.
     */
    void findText(String txt){
        findCount = 0;
        findCleanBtn.setVisibility(View.INVISIBLE);
        findListContent.removeAllViews();

        if(txt == null)return;
        if(txt.length() < MIN_FIND_GLYPH)return;

        findCleanBtn.setVisibility(View.VISIBLE);

        int h = 0;
        int q, i, j, k, t;

        for(q = 0; q < themeCount; q++){
            // Both theme names are checked first, then that theme's dialog parts, then its task
            // parts.
            t = checkFindText(txt, themeNamesMy.get(q).toString(), h, (byte)FIND_KIND_THEME, (byte)q, (byte)0, (byte)0);h += t;
            t = checkFindText(txt, themeNamesFo.get(q).toString(), h, (byte)FIND_KIND_THEME, (byte)q, (byte)0, (byte)0);h += t;

            //dialogs text
            for(j = 0; j < dialogNamesMy[q].size(); j++){
                for(i = 0; i < dialogCounts[q][j]; i++){
                    t = checkFindText(txt, dialogTextsMy[q][j][i], h, (byte)FIND_KIND_DIALOG, (byte)q, (byte)j, (byte)i);h += t;
                    t = checkFindText(txt, dialogTextsFo[q][j][i], h, (byte)FIND_KIND_DIALOG, (byte)q, (byte)j, (byte)i);h += t;
                }
            }

            //tasks text
            for(j = 0; j < MAX_DIALOG_TASK; j++){
                for(i = 0; i < taskCounts[q][j]; i++){
                    t = checkFindText(txt, taskTextsMy[q][j][i], h, (byte)FIND_KIND_TASK, (byte)q, (byte)j, (byte)i);h += t;
                    // Foreign task texts hold %s blanks, which are filled with "___" before
                    // matching; String.format ignores extra arguments when a text has fewer than
                    // three.
                    t = checkFindText(txt, String.format(taskTextsFo[q][j][i], "___", "___", "___"), h, (byte)FIND_KIND_TASK, (byte)q, (byte)j, (byte)i);h += t;
                }
            }

        }
    }

    /**
     * Checks one text case-insensitively and, on a match, fills the next free row. The first
     * occurrence is highlighted, the label names the theme, task or dialog, and the row is tagged
     * with its index for findItemBtnClick. Returns the row height used, or 0 when nothing matched
     * or all rows are taken.
     */
    int checkFindText(String fndTxt, String txt, int y, byte kind, byte lessNum, byte item, byte part){
        int h, ret = 0, n = txt.toLowerCase().indexOf(fndTxt.toLowerCase());
        if(n < 0) return ret;

        int w = scrSize.x;

        if(findCount >= MAX_FIND_ITEM)return ret;
        int row = findCount;
        findCount += 1;

        final Spannable wordToSpan = new SpannableString(txt);
        // The highlight covers the query's length, starting at the index found in the lowercased
        // text.
        wordToSpan.setSpan(new BackgroundColorSpan(Color.argb(255, 255, 205, 0)), n, n + fndTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        findItem[row].kind = kind;
        findItem[row].tnum = lessNum;
        findItem[row].num = item;
        findItem[row].pnum = part;
        switch (kind){
            case FIND_KIND_THEME:
                findItem[row].add.setText(getThemeName(lessNum));
                break;
            case FIND_KIND_TASK:
                findItem[row].add.setText(getTaskNameFind(lessNum, item));
                break;
            case FIND_KIND_DIALOG:
                findItem[row].add.setText(getDialogNameFind(lessNum, item));
                break;
        }
        findItem[row].txt.setText(wordToSpan);
        h = (int)(getTextHeight(findItem[row].txt, scrSize.x * 0.90f) + scrSize.x * 0.01f);
        setViewHeight(findItem[row].txt, h + scrSize.x * 0.05f);

        // Row height is the wrapped text height plus padding and a band for the label. With
        // scrSize.x 1000 and text 60 high, h is 70, the text view 120 and the row 210.
        h += scrSize.x * 0.14f;
        ret = h;

        findItem[row].btn.setTag(row);
        addSubview(findListContent, findItem[row].btn, 0, y, w, h);

        return ret;
    }

    /**
     * Accordion for the help entries: the tapped entry toggles, every other one closes, and all
     * are restacked from the top. An open entry grows by its page's content height times the
     * WebView scale. Positions and heights animate over 250 ms, and the list scrolls to an opened
     * entry unless it is the first, at y 0.
     */
    void helpItemBtnClick(int tag){
        int h = (int)(scrSize.x * 0.37f);
        int y = 0, y_ = 0, sh;

        for(int i = 0; i < MAX_HELP_ITEM; i++){
            if(i == tag){
                helpItem[i].open = 1 - helpItem[i].open;
                if(helpItem[i].open > 0) {
                    sh = (int)(helpItem[i].info.getContentHeight() * helpItem[i].info.getScale());
                    y_ = y;
                }
                else{
                    sh = 0;
                }
            }
            else{
                helpItem[i].open = 0;
                sh = 0;
            }

            final HelpItem item = helpItem[i];
            ValueAnimator animator1;
            animator1 = ValueAnimator.ofInt(getViewY(item.btn), y);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, value);
                }
            });
            animator1.start();

            animator1 = ValueAnimator.ofInt(getViewHeight(item.btn), h + sh);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.btn, value);
                }
            });
            animator1.start();

            animator1 = ValueAnimator.ofInt(getViewHeight(item.info), sh);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.info, value);
                }
            });
            animator1.start();

            if(y_ > 0){
                ValueAnimator animator;
                animator = ValueAnimator.ofInt(helpList.getScrollY(), y_);
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int mScrollY = (Integer) animation.getAnimatedValue();
                        helpList.setScrollY(mScrollY);
                    }
                });
                animator.start();
            }

            // Each entry's next y includes its open height, so entries below an opened one move
            // down by that much.
            y += h + sh;
        }
    }

    /**
     * Same accordion for the about entries. Afterwards the write button moves to 10% of the width
     * below the last entry.
     */
    void aboutItemBtnClick(int tag){
        int h = (int)(scrSize.x * 0.37f);
        int y = 0, y_ = 0, sh;

        for(int i = 0; i < MAX_ABOUT_ITEM; i++){
            if(i == tag){
                aboutItem[i].open = 1 - aboutItem[i].open;
                if(aboutItem[i].open > 0) {
                    sh = (int)(aboutItem[i].info.getContentHeight() * aboutItem[i].info.getScale());
                    y_ = y;
                }
                else{
                    sh = 0;
                }
            }
            else{
                aboutItem[i].open = 0;
                sh = 0;
            }

            final HelpItem item = aboutItem[i];
            ValueAnimator animator1;
            animator1 = ValueAnimator.ofInt(getViewY(item.btn), y);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, value);
                }
            });
            animator1.start();

            animator1 = ValueAnimator.ofInt(getViewHeight(item.btn), h + sh);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.btn, value);
                }
            });
            animator1.start();

            animator1 = ValueAnimator.ofInt(getViewHeight(item.info), sh);
            animator1.setDuration(250);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.info, value);
                }
            });
            animator1.start();

            if(y_ > 0){
                ValueAnimator animator;
                animator = ValueAnimator.ofInt(aboutList.getScrollY(), y_);
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int mScrollY = (Integer) animation.getAnimatedValue();
                        aboutList.setScrollY(mScrollY);
                    }
                });
                animator.start();
            }

            y += h + sh;
        }

        // After the loop y is the bottom of the last entry, open height included.
        y += scrSize.x * 0.1;
        ValueAnimator animator1;

        animator1 = ValueAnimator.ofInt(getViewY(aboutWriteBtn), y);
        animator1.setDuration(250);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setViewY(aboutWriteBtn, value);
            }
        });
        animator1.start();
    }

    /**
     * Restores gestures at once and removes the overlay after it has faded out.
     */
    void translateHintCloseBtnClick(){
        gesturesBlocked = 0;

        ValueAnimator alphaAnImator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnImator.setDuration(250);
        alphaAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                translateHintView.setAlpha(value);
            }
        });
        alphaAnImator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backView.removeView(translateHintView);
            }
        });
        alphaAnImator.start();
    }

    /**
     * Starts task part number from pos milliseconds, marks it on both play buttons and resets
     * curAnsNum. Only the question clip and the first answer clip are considered when placing pos.
     */
    void playTask(int number, float pos, int only){
        playMod = PLAYMOD_TASK;
        playNum = number;
        playOnly = only;
        curAnsNum = 0;

        taskPlayBtn.setImageBitmap(pauseImg);
        taskItems[playNum].pic.setImageBitmap(pauseImgSmall);

        String voicefile = String.format("voice/%s_%d.mp3", convNam, number+1);
        // Past the end of the question audio: continue with the first answer part, at the point
        // past its start
        int questionLen = getAudioLen(voicefile);
        // A question 4000 ms long with pos 5500 sets curAnsNum to 1 and plays "-p2" from 1500.
        if (pos > questionLen && taskItems[number].ansNumsCount > 0) {
            curAnsNum = 1;
            pos -= questionLen;
            voicefile = String.format("voice/%s_%d-p%d.mp3", convNam, playNum+1, curAnsNum+1);
        }

        playVoiceVol(voicefile, 1.0f, pos);
    }

    /**
     * Starts dialog part number from pos milliseconds and marks it on both play buttons.
     */
    void playDialog(int number, float pos, int only){
        playMod = PLAYMOD_DIALOG;
        playNum = number;
        playOnly = only;

        dialogPlayBtn.setImageBitmap(pauseImg);
        dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

        String voicefile = String.format("voice/%s_%d.mp3", convNam, number+1);
        playVoiceVol(voicefile, 1.0f, pos);
    }

    /**
     * Keeps the playing part visible in dialog mode; its bottom in window terms is its list y plus
     * its height plus the list's top. If that bottom is at or below the screen bottom after
     * scrolling, the list scrolls until it sits 5% of the width above the screen bottom. If the
     * part's top is within 5% of the width of the scroll offset, the list scrolls up to show it
     * with that margin.
     */
    void moveDialogList(){
        if (playMod != PLAYMOD_DIALOG) return;
        int dialogBottom = (dialogItems[playNum].y + dialogItems[playNum].h + dialogListY);
        int scrollPos = dialogList.getScrollY();
        if (dialogBottom - scrollPos >= scrSize.y){
            ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos,
                    dialogBottom - scrSize.y + (int)(scrSize.x * 0.05f));
            posAnImator.setDuration(250);
            posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    dialogList.setScrollY(value);
                }
            });
            posAnImator.start();
        } else if (dialogItems[playNum].y - scrollPos <= scrSize.x * 0.05f) {
            ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos,
                    dialogItems[playNum].y - (int)(scrSize.x * 0.05f));
            posAnImator.setDuration(250);
            posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    dialogList.setScrollY(value);
                }
            });
            posAnImator.start();
        }
    }

    /**
     * Builds the phonetics screen: a centred, underlined heading per group, then a rounded row per
     * item. Each row has the foreign text, the native text waiting off to the right and a play
     * button. Rows are 10% of the width taller than their text and 5% apart. They are numbered
     * across all groups; that number is the row tag and the index into foneticsItem and
     * foneticsNames.
     */
    void fillFoneticsList(){

        int count = 0;
        int pos = 0;

        for (int i=0; i<foneticsCount; ++i) {

            int ansCount = foneticsFo[i].size();

            String foneticsTitle = foneticsName.get(i).toString();
            if (foneticsTitle != null && foneticsTitle.length() > 0) {
                TextView title = new TextView(this);
                setTextFont(title, 17, textMedium, Color.BLACK);
                title.setText(foneticsTitle);
                title.setGravity(Gravity.CENTER);
                int heightHead = (int)(getTextHeight(title, scrSize.x * 0.9f) + scrSize.x * 0.01f);
                int widthHead = (int)(getTextWidth(title, scrSize.x * 0.9f) + scrSize.x * 0.01f);
                addSubview(foneticsListContent, title,
                        (int)(scrSize.x * 0.5f - widthHead * 0.5f),
                        pos,
                        widthHead,
                        heightHead);
                FrameLayout line = new FrameLayout(this);
                line.setBackgroundColor(Color.BLACK);
                addSubview(foneticsListContent, line,
                        (int)(scrSize.x * 0.5f - widthHead * 0.5f),
                        pos + heightHead,
                        widthHead,
                        scrSize.x * 0.007f);
                pos = (int)(pos + heightHead + scrSize.x * 0.05f);
            }

            for (int j = 0; j < ansCount; ++j) {

                int txtWidth = (int) (scrSize.x * 0.7f);

                foneticsItem[count] = new FoneticsItem();

                foneticsItem[count].btn = new FrameLayout(this);
                foneticsItem[count].btn.setTag(count);
                foneticsItem[count].btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();
                        foneticsItemClick(pos);
                    }
                });

                foneticsNames[count] = String.format("0-%d_%d", i+1, j+1);

                foneticsItem[count].back = new GradientDrawable();
                foneticsItem[count].back.setCornerRadius(scrSize.x * 0.037f);
                foneticsItem[count].back.setColor(Color.argb(255, 241,241,241));
                foneticsItem[count].btn.setBackground(foneticsItem[count].back);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(scrSize.x * 0.037f);
                shape.setColor(Color.argb(25, 0,0,0));

                foneticsItem[count].state = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                foneticsItem[count].btn.setForeground(foneticsItem[count].state);

                int txtHeight;
                int titleHeight;

                foneticsItem[count].fotxt = new TextView(this);
                setTextFont(foneticsItem[count].fotxt, 14, displayRegular, Color.BLACK);
                foneticsItem[count].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                foneticsItem[count].fotxt.setText(foneticsFo[i].get(j).toString());
                titleHeight = getTextHeight(foneticsItem[count].fotxt, txtWidth);
                txtHeight = titleHeight;

                foneticsItem[count].mytxt = new TextView(this);
                // A group may have fewer native texts than foreign ones. Rows past them keep an
                // empty native text, which makes a tap play the clip.
                if (foneticsMy[i].size() > j) {
                    String myTxt = foneticsMy[i].get(j).toString();
                    setTextFont(foneticsItem[count].mytxt, 14, displayRegular, Color.BLACK);
                    foneticsItem[count].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    foneticsItem[count].mytxt.setText(myTxt);
                    txtHeight = Math.max(getTextHeight(foneticsItem[count].mytxt, txtWidth), txtHeight);
                }

                int heightAns = (int)(txtHeight + scrSize.x * 0.1f);

                int picSize = (int)(scrSize.x * 0.97f);

                // The translation starts off-screen to the right of the item
                addSubview(foneticsItem[count].btn, foneticsItem[count].mytxt,
                        scrSize.x, 0,
                        txtWidth, heightAns);
                addSubview(foneticsItem[count].btn, foneticsItem[count].fotxt,
                        scrSize.x * 0.05f, 0,
                        txtWidth, heightAns);

                foneticsItem[count].pic = new ImageButton(this);
                foneticsItem[count].pic.setBackgroundColor(Color.TRANSPARENT);
                foneticsItem[count].pic.setImageBitmap(playImgSmall);
                foneticsItem[count].pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                foneticsItem[count].pic.setPadding(0,0,0,0);
                foneticsItem[count].pic.setTag(count);
                foneticsItem[count].pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        foneticsItemPicClick(pos);
                    }
                });
                addSubview(foneticsItem[count].btn, foneticsItem[count].pic,
                        picSize - scrSize.x * 0.18f,
                        heightAns * 0.5f - scrSize.x * 0.09f,
                        scrSize.x * 0.18f,
                        scrSize.x * 0.18f);

                addSubview(foneticsListContent, foneticsItem[count].btn,
                        scrSize.x * 0.015f,
                        pos,
                        picSize,
                        heightAns);

                pos = (int) (pos + heightAns + scrSize.x * 0.05f);
                ++count;
            }
        }
        foneticsTotal = count;

        addSubview(foneticsListContent, new FrameLayout(this), 0,
                pos, 0,0);
    }

    /**
     * Same scrolling as moveDialogList for the playing task part. While the answer panel is open,
     * it also keeps the panel's bottom on screen.
     */
    void moveTaskList(){
        if (playMod != PLAYMOD_TASK) return;
        int taskBottom = (taskItems[playNum].y + taskItems[playNum].h + taskListY);
        int scrollPos = taskList.getScrollY();
        if (taskBottom - scrollPos >= scrSize.y){
            ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos, taskBottom - scrSize.y + (int)(scrSize.x * 0.05f));
            posAnImator.setDuration(250);
            posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    taskList.setScrollY(value);
                }
            });
            posAnImator.start();
        } else if (taskItems[playNum].y - scrollPos <= scrSize.x * 0.05f) {
            ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos, taskItems[playNum].y - (int)(scrSize.x * 0.05f));
            posAnImator.setDuration(250);
            posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    taskList.setScrollY(value);
                }
            });
            posAnImator.start();
        }

        if (onAns > 0){
            taskBottom = (getViewY(taskAnsView) + getViewHeight(taskAnsView) + taskAnsY);
            if (taskBottom - scrollPos >= scrSize.y){
                ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos, taskBottom - scrSize.y + (int)(scrSize.x * 0.05f));
                posAnImator.setDuration(250);
                posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        taskList.setScrollY(value);
                    }
                });
                posAnImator.start();
            } else if (getViewY(taskAnsView) - scrollPos <= scrSize.x * 0.05f) {
                ValueAnimator posAnImator = ValueAnimator.ofInt(scrollPos, taskItems[playNum].y - (int)(scrSize.x * 0.05f));
                posAnImator.setDuration(250);
                posAnImator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        taskList.setScrollY(value);
                    }
                });
                posAnImator.start();
            }
        }
    }

    /**
     * Rebuilds the dialog list for theme num, dialog sub. Each part gets a bubble with the foreign
     * text shown, the native text off to the right, the speaker name, a play button and an avatar,
     * on alternating sides. Clip lengths are read per part to build audioLenTotal, and the slider
     * returns to the start.
     */
    void loadDialog(int num, int sub){

        convNam = String.format("%d-%d", num + 1, sub + 1);
        dialogCount = dialogCounts[num][sub];
        Log.v(log_Tag, String.format("Loaded dialog %d-%d: %d items", num+1, sub+1, dialogCount));
        audioLenTotal = 0;

        dialogListContent.removeAllViews();
        int pos = (int)(scrSize.x * 0.05f);
        // Text wraps at 51.7% of the width; each bubble is then sized to the wider of its two
        // measured texts.
        int textWidth = (int)(scrSize.x * 0.517f);

        for (int i = 0; i < dialogCount; ++i) {
            String ava;

            dialogItems[i] = new DialogItem();
            dialogItems[i].btn = new FrameLayout(this);

            dialogItems[i].mytxt = new TextView(this);
            dialogItems[i].mytxt.setText(dialogTextsMy[num][sub][i]);
            setTextFont(dialogItems[i].mytxt, 14, displayRegular, Color.BLACK);
            dialogItems[i].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            dialogItems[i].fotxt = new TextView(this);
            dialogItems[i].fotxt.setText(dialogTextsFo[num][sub][i]);
            setTextFont(dialogItems[i].fotxt, 14, displayRegular, Color.BLACK);
            dialogItems[i].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            int txtHeight = Math.max(getTextHeight(dialogItems[i].mytxt, textWidth),
                    getTextHeight(dialogItems[i].fotxt, textWidth));

            int wid = Math.max(getTextWidth(dialogItems[i].mytxt, textWidth),
                    getTextWidth(dialogItems[i].fotxt, textWidth));

            // Odd items sit on the left, even ones on the right
            int txtX;
            // The play button sits right of the text on odd parts and just off the left edge on
            // even parts, centred on the bubble's height.
            if (i % 2 > 0){
                txtX = (int)(wid + scrSize.x * 0.12f);
            } else {
                txtX = (int)(-scrSize.x * 0.025f);
            }

            dialogItems[i].pic = new ImageButton(this);
            dialogItems[i].pic.setBackgroundColor(Color.TRANSPARENT);
            dialogItems[i].pic.setImageBitmap(playImgSmall);
            dialogItems[i].pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dialogItems[i].pic.setPadding(0,0,0,0);
            dialogItems[i].pic.setTag(i);
            dialogItems[i].pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    dialogItemPicClick(pos);
                }
            });
            addSubview(dialogItems[i].btn, dialogItems[i].pic,
                    txtX,
                    (txtHeight + scrSize.x * 0.1f) * 0.5f - scrSize.x * 0.09f,
                    scrSize.x * 0.18f,
                    scrSize.x * 0.18f);

            // The native text starts one width to the right, outside the bubble, until
            // translateDialogItem slides it in.
            txtX = (int) ((i%2 > 0) ? scrSize.x * 0.1f : scrSize.x * 0.12f);
            addSubview(dialogItems[i].btn, dialogItems[i].mytxt,
                    scrSize.x + txtX,
                    scrSize.x * 0.05f,
                    wid + scrSize.x * 0.05f,
                    txtHeight + scrSize.x * 0.05f);
            addSubview(dialogItems[i].btn, dialogItems[i].fotxt,
                    txtX,
                    scrSize.x * 0.05f,
                    wid + scrSize.x * 0.05f,
                    txtHeight + scrSize.x * 0.05f);

            String name = dialogName[num][sub][i];
            if (name == null) name = "";
            dialogItems[i].nam = new TextView(this);
            dialogItems[i].nam.setText(name);
            setTextFont(dialogItems[i].nam, 12, displayRegular, Color.GRAY);
            addSubview(dialogItems[i].btn, dialogItems[i].nam,
                    txtX,
                    scrSize.x * 0.01f,
                    wid + scrSize.x * 0.15f,
                    scrSize.x * 0.05f);

            dialogItems[i].back = new GradientDrawable();
            dialogItems[i].back.setCornerRadius(scrSize.x * 0.037f);
            dialogItems[i].back.setColor(Color.argb(255, 241,241,241));
            dialogItems[i].btn.setBackground(dialogItems[i].back);

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(scrSize.x * 0.037f);
            shape.setColor(Color.argb(25, 0,0,0));

            dialogItems[i].state = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            dialogItems[i].btn.setForeground(dialogItems[i].state);

            dialogItems[i].btn.setTag(i);
            dialogItems[i].btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    dialogItemBtnClick(pos);
                }
            });

            dialogItems[i].y = pos;
            dialogItems[i].h = (int) (txtHeight + scrSize.x * 0.1f);

            // Odd bubbles start 9.5% of the width from the left. Even ones end 9.5% from the
            // right, since their x is width minus wid minus 35% and they are wid plus 25.5% wide.
            addSubview(dialogListContent, dialogItems[i].btn,
                    (int) ((i % 2 > 0) ? scrSize.x * 0.095f : scrSize.x - wid - scrSize.x * 0.35f),
                    dialogItems[i].y,
                    wid + scrSize.x * 0.255f,
                    dialogItems[i].h);

            // Without an explicit avatar, derive it from the speaker's name
            ava = dialogAva[num][sub][i];
            if (ava == null && name != null && name.length() > 0){
                ava = name.toLowerCase().replace(" ","-");
            }
            float picPxSize = scrSize.x * 0.17f;
            dialogItems[i].ava = new ImageView(this);
            addSubview(dialogListContent, dialogItems[i].ava,
                    (int) ((i%2 > 0) ? scrSize.x * 0.0125f : scrSize.x - scrSize.x * 0.18f),
                    pos + txtHeight * 0.5f - scrSize.x * 0.085f + scrSize.x * 0.05f,
                    picPxSize,
                    picPxSize);
            // imageNamed returns null for an avatar file it cannot open, which leaves the image
            // empty but visible.
            if (ava != null) {
                dialogItems[i].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
                dialogItems[i].ava.setVisibility(View.VISIBLE);
            } else {
                dialogItems[i].ava.setVisibility(View.INVISIBLE);
            }
            // Each part takes its text height plus 15% of the width: 10% inside the bubble and 5%
            // of gap.
            pos = (int) (pos + txtHeight + scrSize.x * 0.15f);

            // Only parts with a speaker name have their clip length read and added to the total.
            if (name.length() > 0) {
                audioLen[i] = getAudioLen(String.format("voice/%s_%d.mp3", convNam, i + 1));
                audioLenTotal += audioLen[i];
            }
        }

        addSubview(dialogListContent, new FrameLayout(this), 0,
                pos, 0,0);

        dialogList.scrollTo(0, 0);

        setDialogPlayPosBegin();
    }

    /**
     * Sets the header with both dialog titles sized to their text, the foreign one bottom-aligned
     * at 17% of the width. It then loads the dialog, slides to it, and offers the translation hint
     * on part 0, which reads dialogItems[0] as loadDialog just built it.
     */
    void showDialog(int num, int sub){
        dialogWin.title.setText(getDialogName(num,sub));
        dialogBackImg.setImageBitmap(imageNamed(String.format("pic/%d-%d-back.jpg", num, sub)));

        dialogTitleMy.setText(dialogNamesMy[num].get(sub).toString());
        setViewHeight(dialogTitleMy, getTextHeight(dialogTitleMy, scrSize.x * 0.597f));
        setViewWidth(dialogTitleMy, getTextWidth(dialogTitleMy, scrSize.x * 0.597f) + scrSize.x * 0.1f);

        dialogTitleFo.setText(dialogNamesFo[num].get(sub).toString());
        int height = getTextHeight(dialogTitleFo, scrSize.x * 0.597f);
        setViewHeight(dialogTitleFo, height);
        setViewWidth(dialogTitleFo, (getTextWidth(dialogTitleFo, scrSize.x * 0.597f)));
        setViewY(dialogTitleFo, scrSize.x * 0.17f - height);

        loadDialog(num,sub);
        switchWin(dialogWin);

        showTranslateHint(num, sub, 0);
    }

    /**
     * Lays out a reused DialogItem as a copy of part i at y, with the same geometry as loadDialog.
     * It resets the item to the foreign side and makes both its button and its play icon toggle
     * translation. Returns 15% of the width, the spacing loadDialog leaves per part.
     */
    float refreshDialogItem(final DialogItem item, int n, int m, int y, final int i) {
        int w=(int)(scrSize.x*0.517);
        item.lang=0;
        item.back.setColor(Color.argb(255,241,241, 241));
        item.mytxt.setText(dialogTextsMy[n][m][i]);
        item.fotxt.setText(dialogTextsFo[n][m][i]);
        int h = Math.max(getTextHeight(item.mytxt, w), getTextHeight(item.fotxt, w));
        w = Math.max(getTextWidth(item.mytxt, w), getTextWidth(item.fotxt, w));
        int sx=(int)(i%2>0 ? scrSize.x*0.1 : scrSize.x*0.12);
        setViewPos(item.mytxt, scrSize.x+sx, scrSize.x*0.05f);
        setViewSize(item.mytxt, w+scrSize.x*0.05f, h+scrSize.x*0.05f);
        setViewPos(item.fotxt, sx, scrSize.x*0.05f);
        setViewSize(item.fotxt, w+scrSize.x*0.05f, h+scrSize.x*0.05f);
        String s = dialogName[n][m][i];
        item.nam.setText(s);
        setViewPos(item.nam, sx, scrSize.x*0.01f);
        setViewSize(item.nam, w+scrSize.x*0.15f, scrSize.x*0.05f);
        sx=(int)(i%2>0 ? w+scrSize.x*0.12 : -scrSize.x*0.025);
        setViewPos(item.pic, sx, (h+scrSize.x*0.1f)*0.5f-scrSize.x*0.09f);
        item.pic.setTag(i);
        item.pic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i=(int)v.getTag();
                translateDialogItem(item, i);
            }
        });
        sx=(int)(i%2>0 ? scrSize.x*0.095 : (scrSize.x-w-scrSize.x*.35));
        item.back.setColor(Color.argb(255,241,241, 241));
        item.btn.setTag(i);
        item.btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i=(int)v.getTag();
                translateDialogItem(item, i);
            }
        });
        item.y=y;
        item.h=(int)(h+scrSize.x*0.1f);
        setViewPos(item.btn, sx, item.y);
        setViewSize(item.btn, w+scrSize.x*.255f, item.h);
        String ava=dialogAva[n][m][i];
        if(ava==null && s!=null)
            ava=s.toLowerCase().replace(" ", "-");
        if(ava != null) {
            item.ava.setVisibility(View.VISIBLE);
            item.ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
        } else
            item.ava.setVisibility(View.INVISIBLE);
        sx=(int)(i%2>0 ? scrSize.x*0.0125 : (scrSize.x-scrSize.x*0.18));
        setViewPos(item.ava, sx, y+h*0.5f-scrSize.x*0.085f+scrSize.x*0.05f);
        return scrSize.x*0.15f;
    }

    /**
     * Toggles the item's side. Switching to native slides the native text into the text column,
     * the foreign text one width to the left, and the background to yellow; switching back
     * reverses it. The animators change the views' x property over 250 ms and leave their layout
     * margins untouched.
     */
    void translateDialogItem(final DialogItem item, int i) {
        item.lang = 1-item.lang;
        float sx = i%2>0 ? scrSize.x*0.1f : scrSize.x*0.12f;
        ValueAnimator backColorAnim;
        ObjectAnimator posAnimMy, posAnimFo;
        if(item.lang > 0) {
            posAnimMy = ObjectAnimator.ofFloat(item.mytxt, "x", sx);
            posAnimFo = ObjectAnimator.ofFloat(item.fotxt, "x", sx-scrSize.x);
            backColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    Color.argb(255,241,241, 241), Color.argb(255,255,199,0));
            backColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    item.back.setColor((int)valueAnimator.getAnimatedValue());
                }
            });
        } else {
            posAnimMy = ObjectAnimator.ofFloat(item.mytxt, "x", scrSize.x+sx);
            posAnimFo = ObjectAnimator.ofFloat(item.fotxt, "x", sx);
            backColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    Color.argb(255,255,199,0), Color.argb(255,241,241, 241));
            backColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    item.back.setColor((int)valueAnimator.getAnimatedValue());
                }
            });
        }
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(250);
        anim.playTogether(backColorAnim, posAnimMy, posAnimFo);
        anim.start();
    }


    /**
     * Rebuilds the task list for theme ch, task ta, like loadDialog, with answer data from
     * loadTaskAns and blanks shown as underscores. With hid set, both texts start invisible and an
     * eye button beside each part toggles them. audioLen per part sums the question and its answer
     * clips: two blanks read "_i", "_i-p2" and "_i-p3".
     */
    void loadTask(int ch, int ta, byte hid){
        convNam=String.format("t-%d-%d", ch+1, ta+1);
        taskCount=taskCounts[ch][ta];
        Log.v(log_Tag, String.format("Loaded task %d-%d: %d items", ch+1, ta+1, taskCount));
        int y = (int)(scrSize.x*0.05), sx, w, h, cw = (int)(scrSize.x*0.517);
        taskFin=0;
        onAns=0;
        curAnsNum=0;
        audioLenTotal=0f;
        int pn;
        FrameLayout itemBtn;
        ImageButton itemPic;
        TextView itemMy, itemFo;
        CharSequence s;
        taskListContent.removeAllViews();
        // The answer panel is re-added first after clearing, so it lies beneath the parts and
        // showAns only needs to size and move it.
        addSubview(taskListContent, taskAnsView, 0, 0, 0, 0);
        for(int i=0; i<taskCount; ++i) {
            taskItems[i] = new TaskItem();
            itemBtn = taskItems[i].btn = new FrameLayout(this);
            // loadTaskAns reads themeNum and taskNum rather than ch and ta, so callers set those
            // fields to the same theme and task first.
            loadTaskAns(i);
            itemMy = taskItems[i].mytxt = new TextView(this);
            itemMy.setText(taskTextsMy[ch][ta][i]);
            setTextFont(itemMy,14, displayRegular, Color.BLACK);
            itemMy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemFo = taskItems[i].fotxt = new TextView(this);
            s = taskItems[i].ftext = taskTextsFo[ch][ta][i];
            itemFo.setText(s);
            setTextFont(itemFo,14, displayRegular, Color.BLACK);
            itemFo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            h = Math.max(getTextHeight(itemMy, cw), getTextHeight(itemFo, cw));
            w = Math.max(getTextWidth(itemMy, cw), getTextWidth(itemFo, cw));
            sx = (int)(i%2>0 ? w+scrSize.x*0.12 : -scrSize.x*0.025);
            itemPic = taskItems[i].pic = new ImageButton(this);
            itemPic.setBackgroundColor(Color.TRANSPARENT);
            itemPic.setImageBitmap(playImgSmall);
            itemPic.setScaleType(ImageView.ScaleType.FIT_CENTER );
            itemPic.setPadding(0, 0, 0, 0);
            itemPic.setTag(i);
            itemPic.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    int i=(int)v.getTag();
                    taskItemPicClick(i);
                }
            });
            addSubview(itemBtn, itemPic, sx, (h+scrSize.x*0.1f)*0.5f-scrSize.x*0.09f, scrSize.x*0.18f, scrSize.x*0.18f);
            if(hid > 0) {
                itemMy.setAlpha(0f);
                itemFo.setAlpha(0f);
                taskItems[i].hid=1;
                taskItems[i].viewBtn = new ImageButton(this);
                taskItems[i].viewBtn.setBackgroundColor(Color.TRANSPARENT);
                taskItems[i].viewBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                taskItems[i].viewBtn.setPadding(0, 0, 0, 0);
                taskItems[i].viewBtn.setImageBitmap(imageNamed("app-pic/view.png"));
                taskItems[i].viewBtn.setTag(i);
                taskItems[i].viewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i=(int)v.getTag();
                        taskViewBtnClick(i);
                    }
                });
                sx=(int)(w+scrSize.x*0.255);
                sx=(i%2>0 ? sx+(int)(scrSize.x*0.1) : scrSize.x-sx-(int)(scrSize.x*0.23));
                addSubview(taskListContent, taskItems[i].viewBtn, sx, (y+h*0.5f-scrSize.x*0.07f)+scrSize.x*0.05f,
                        scrSize.x*0.13f, scrSize.x*0.13f);
            }
            sx = (int)(i%2>0 ? scrSize.x*0.1 : scrSize.x*0.12);
            addSubview(itemBtn, itemMy, scrSize.x+sx, scrSize.x*0.05f, w+scrSize.x*0.05f, h+scrSize.x*0.05f);
            addSubview(itemBtn, itemFo, sx, scrSize.x*0.05f, w+scrSize.x*0.05f, h+scrSize.x*0.05f);
            setTaskTextHid(i);
            String snam = taskName[ch][ta][i];
            taskItems[i].nam = new TextView(this);
            taskItems[i].nam.setText(snam);
            setTextFont(taskItems[i].nam, 12, displayRegular, Color.GRAY);
            addSubview(taskItems[i].btn, taskItems[i].nam, sx, scrSize.x*0.01f, w+scrSize.x*0.15f, scrSize.x*0.05f);
            sx=(int)(i%2>0 ? scrSize.x*0.095 : (scrSize.x-w-scrSize.x*.35));
            taskItems[i].back = new GradientDrawable();// create new object
            taskItems[i].back.setCornerRadius(scrSize.x*0.037f);
            taskItems[i].back.setColor(Color.argb(255,241,241, 241));
            taskItems[i].btn.setBackground(taskItems[i].back);
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setCornerRadius(scrSize.x*0.037f);
            colorDrawable.setColor(Color.argb(25,0,0,0));
            taskItems[i].state = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            taskItems[i].btn.setForeground(taskItems[i].state);
            taskItems[i].btn.setTag(i);
            taskItems[i].btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int i=(int)v.getTag();
                    taskItemBtnClick(i);
                }
            });
            taskItems[i].y=y;
            taskItems[i].h=(int)(h+scrSize.x*0.1f);
            addSubview(taskListContent, taskItems[i].btn, sx, taskItems[i].y, w+scrSize.x*.255f, taskItems[i].h);
            s=taskAva[ch][ta][i];
            if(s==null && snam!=null)
                s = snam.toLowerCase().replace(" ", "-");
            // py keeps the avatar's y so showAns and hideAns can shift the avatar with its bubble.
            taskItems[i].py=(int)(y+h*0.5f-scrSize.x*0.085f+scrSize.x*0.05f);
            taskItems[i].ava = new ImageView(this);
            sx=(int)(i%2>0 ? scrSize.x*0.0125 : (scrSize.x-scrSize.x*0.18));
            addSubview(taskListContent, taskItems[i].ava, sx, taskItems[i].py, scrSize.x*0.17f, scrSize.x*0.17f);
            if(s != null) {
                taskItems[i].ava.setVisibility(View.VISIBLE);
                taskItems[i].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", s)));
            } else
                taskItems[i].ava.setVisibility(View.INVISIBLE);
            y+=(int)(h+scrSize.x*0.15f);
            audioLen[i]=getAudioLen(String.format("voice/%s_%d.mp3", convNam, i+1));
            if(taskItems[i].ansNumsCount>0) {
                for(pn=1; pn<taskItems[i].ansNumsCount+1; ++pn)
                    audioLen[i]+=getAudioLen(String.format("voice/%s_%d-p%d.mp3", convNam, i+1, pn+1));
            }
            audioLenTotal+=audioLen[i];
        }
        addSubview(taskListContent, new FrameLayout(this), 0, y, 0, 0);
        taskList.scrollTo(0, 0);
        setTaskPlayPosBegin();
    }

    /**
     * Prepares part n's choices. ansNumsCount is the number of blanks in the comma list, and each
     * blank with choices takes the next ansCount entries of the stored list. These are shuffled
     * with a Fisher-Yates pass. The entry listed first for a blank is the right one, and ans_Num
     * records where it landed. For "3,2", blank 0 uses entries 0 to 2 and blank 1 entries 3 and 4;
     * a shuffle of [2,0,1] shows e2, e0, e1 with ans_Num 1.
     */
    void loadTaskAns(int n) {
        if(taskAns[themeNum][taskNum][n] != null) {
            String as[] = taskAnsNums[themeNum][taskNum][n].split(",");
            taskItems[n].ansNumsCount = as.length;
            taskItems[n].ansCount = new int[MAX_TASK_ANS];
            taskItems[n].ans = new String[MAX_TASK_ANS][MAX_TASK_CHOICE];
            taskItems[n].ans_Num = new int[MAX_TASK_ANS];
            taskItems[n].ans_Fin = new int[MAX_TASK_ANS];
            int an = 0;
            for(int i=0; i<taskItems[n].ansNumsCount; ++i) {
                taskItems[n].ansCount[i] = Integer.parseInt(as[i]);
                if(taskItems[n].ansCount[i]>=1) {
                    // shuffle answers:
                    int[] ri = new int[taskItems[n].ansCount[i]];
                    for (int ix = 0; ix < taskItems[n].ansCount[i]; ++ix) {
                        ri[ix] = ix;
                    }
                    Random rnd = new Random();
                    for (int ix = ri.length - 1; ix > 0; --ix) {
                        int index = rnd.nextInt(ix + 1);
                        int a = ri[index];
                        ri[index] = ri[ix];
                        ri[ix] = a;
                    }
                    for (int ix = 0; ix < taskItems[n].ansCount[i]; ++ix) {
                        taskItems[n].ans[i][ix] = taskAns[themeNum][taskNum][n].get(ri[ix] + an).toString();
                        if (ri[ix] == 0)
                            taskItems[n].ans_Num[i] = ix;
                    }
                    an += taskItems[n].ansCount[i];
                }
            }
        }
    }

    /**
     * Fills the foreign text's one to three %s blanks with underscores, each as long as the first
     * shown choice of its blank. Other counts leave the text as it was set.
     */
    void setTaskTextHid(int i) {
        switch (taskItems[i].ansNumsCount) {
            case 3:
                taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                        hiddenText(taskItems[i].ans[0][0]),
                        hiddenText(taskItems[i].ans[1][0]),
                        hiddenText(taskItems[i].ans[2][0])));
                break;
            case 2:
                taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            hiddenText(taskItems[i].ans[0][0]),
                            hiddenText(taskItems[i].ans[1][0])));
                break;
            case 1:
                taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            hiddenText(taskItems[i].ans[0][0])));
                break;
            default:
                break;
        }
    }

    /**
     * Reveals answers as blanks are finished. With three blanks, the first shows until the second
     * is done, then the first two until the third is done, then all. With two, a finished second
     * blank beside an unfinished first shows only the second. ans_Fin is 0 until answered, 1 when
     * right first time and 2 after a wrong pick.
     */
    void setTaskTextShow(int i) {
        switch (taskItems[i].ansNumsCount) {
            case 3:
                if(taskItems[i].ans_Fin[1]<1)
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            taskItems[i].ans[0][taskItems[i].ans_Num[0]],
                            hiddenText(taskItems[i].ans[1][0]),
                            hiddenText(taskItems[i].ans[2][0])));
                else if(taskItems[i].ans_Fin[2]<1)
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            taskItems[i].ans[0][taskItems[i].ans_Num[0]],
                            taskItems[i].ans[1][taskItems[i].ans_Num[1]],
                            hiddenText(taskItems[i].ans[2][0])));
                else
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            taskItems[i].ans[0][taskItems[i].ans_Num[0]],
                            taskItems[i].ans[1][taskItems[i].ans_Num[1]],
                            taskItems[i].ans[2][taskItems[i].ans_Num[2]]));
                break;
            case 2:
                if(taskItems[i].ans_Fin[1]<1) {
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            taskItems[i].ans[0][taskItems[i].ans_Num[0]],
                            hiddenText(taskItems[i].ans[1][0])));
                }
                else if(taskItems[i].ans_Fin[0]<1)
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            hiddenText(taskItems[i].ans[0][0]),
                            taskItems[i].ans[1][taskItems[i].ans_Num[1]]));
                else
                    taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                            taskItems[i].ans[0][taskItems[i].ans_Num[0]],
                            taskItems[i].ans[1][taskItems[i].ans_Num[1]]));
                break;
            case 1:
                taskItems[i].fotxt.setText(String.format(taskItems[i].ftext,
                        taskItems[i].ans[0][taskItems[i].ans_Num[0]]));
                break;
            default:
                break;
        }
    }

    /**
     * Opens a task: sets taskNum, the header picture, title and subtitle, and hides the answer
     * panel. It loads the task with texts hidden for the second task only, since Math.min(1, task)
     * is 0 for task 0 and 1 for task 1. themeNum must already equal ch for loadTaskAns.
     */
    void showTask(int ch, int task) {
        taskNum=task;
        taskWin.title.setText(getTaskName(ch, task));
        taskBackImg.setImageBitmap(imageNamed(String.format("pic/%d-back.jpg", ch+1)));
        taskBackImg.setAlpha(0.5f);
        // The subtitle template "task-subtitle-N", with N one-based, is filled with the page label
        // for this theme and task.
        taskSubTitle.setText(String.format(getText(String.format("task-subtitle-%d", task+1)), taskPag.get(String.format("%d-%d", ch, task))));
        taskAnsView.setVisibility(View.GONE);
        loadTask(ch, task, (byte)Math.min(1, task));
        switchWin(taskWin);
    }

    /**
     * Opens the choice panel for the current blank under the playing part; a second call while the
     * panel is open returns. A button per choice is sized to its text and stacked. The panel grows
     * to the stack's height over 250 ms, later parts and avatars move down by the same amount, and
     * the list keeps scrolling to show it.
     */
    void showAns() {
        Log.v(log_Tag, String.format("Answer %d of %d", curAnsNum + 1,
                taskItems[playNum].ansNumsCount));

        if (onAns > 0)
            return;
        onAns = 1;

        int edgeOff = (int)(scrSize.x * 0.05f);
        int elemOff = (int)(scrSize.x * 0.025f);
        int y = edgeOff;
        int lab_w = 0;
        int lab_h = 0;

        for (int e = 0; e < MAX_TASK_CHOICE; e++)
            if (e < taskItems[playNum].ansCount[curAnsNum]) {
                taskAnsBtnBack[e].setColor(Color.argb(255, 239, 239, 255));

                taskAnsBtn[e].setVisibility(View.VISIBLE);
                taskAnsLab[e].setText(taskItems[playNum].ans[curAnsNum][e]);
                // Labels span the part's width minus the inner margins: with a part 700 wide and a
                // 27 px margin, lab_w is 646 and labels are 592 wide.
                lab_w = getViewWidth(taskItems[playNum].btn) - elemOff * 2;
                lab_h = getTextHeight(taskAnsLab[e], lab_w - elemOff * 2) + (int)(scrSize.x * 0.05f);
                setViewSize(taskAnsLab[e], lab_w - elemOff * 2, lab_h);
                setViewPos(taskAnsBtn[e], elemOff, y);
                setViewSize(taskAnsBtn[e], lab_w - elemOff, lab_h);

                y += lab_h + elemOff;
            }
            else
                taskAnsBtn[e].setVisibility(View.GONE);

        float loop_h = y;
        int x = getViewX(taskItems[playNum].btn) + elemOff;
        // The panel starts elemOff above the task button's bottom edge.
        int ansViewY = getViewY(taskItems[playNum].btn) + getViewHeight(taskItems[playNum].btn) - elemOff;
        setViewPos(taskAnsView, x, ansViewY);
        setViewSize(taskAnsView, lab_w + elemOff, 0);
        taskAnsView.setVisibility(View.VISIBLE);
        // taskAnsY is used by moveTaskList as the panel's extent when checking that it is on
        // screen.
        taskAnsY = (int)(scrSize.x * 0.05f) + y;

        // Expand the answer panel and push the following tasks down by the same amount
        ValueAnimator anim = ValueAnimator.ofInt(0, (int)loop_h);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setViewHeight(taskAnsView, value);
                moveTaskList();
            }
        });
        anim.start();


        for (int i = playNum + 1; i < taskCount; i++) {
            final TaskItem item = taskItems[i];
            ValueAnimator anim_loop = ValueAnimator.ofInt(0, (int)loop_h);
            anim_loop.setDuration(250);
            anim_loop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, item.y + value);
                    setViewY(item.ava, item.py + value);
                }
            });
            anim_loop.start();
        }

    }


    /**
     * Reverses showAns: the parts below move back and the panel shrinks to nothing, starting from
     * its height at the moment of the call.
     */
    void hideAns() {
        onAns = 0;

        int taskAnsH = getViewHeight(taskAnsView);


        for (int i = playNum + 1; i < taskCount; i++) {
            final TaskItem item = taskItems[i];
            ValueAnimator anim_loop = ValueAnimator.ofInt(taskAnsH, 0);
            anim_loop.setDuration(250);
            anim_loop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, item.y + value);
                    setViewY(item.ava, item.py + value);
                }
            });
            anim_loop.start();
        }


        ValueAnimator anim = ValueAnimator.ofInt(taskAnsH, 0);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setViewHeight(taskAnsView, value);
            }
        });
        anim.start();
    }


    /**
     * Shows the translation tip until its shown flag has been saved. The overlay fades in with a
     * copy of part i at its place on screen and flips it to the native text. x and y are the theme
     * and dialog indexes. The flag is written with commit, so it is on disk before the method
     * returns.
     */
    void showTranslateHint(int x, int y, int i) {
        SharedPreferences translateHint = getSharedPreferences(
                TRANSLATE_HINT_PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (translateHint.getBoolean(TRANSLATE_HINT_SHOWN_KEY, false))
            return;

        gesturesBlocked = 1;
        addSubview(translateHintView, 0, 0, scrSize.x, scrSize.y);

        translateHintView.setAlpha(0);

        // The copy's y is the part's window position with the list at its top, where loadDialog
        // has just scrolled it.
        refreshDialogItem(translateHintItem, x, y, dialogListY + dialogItems[i].y, i);
        translateDialogItem(translateHintItem, i);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateHintView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        anim.start();

        SharedPreferences.Editor editor = translateHint.edit();
        editor.putBoolean(TRANSLATE_HINT_SHOWN_KEY, true);
        editor.commit();
    }



    void hideGetBook() {
        gesturesBlocked = 0;

        backView.removeView(getBookView);
    }
    /**
     * Adds the book offer only if it is not already attached, and blocks menu gestures while it
     * shows.
     */
    void showGetBook() {
        if (getBookView.getParent() != null)
            return;

        addSubview(getBookView, 0, 0, scrSize.x, scrSize.y);
        gesturesBlocked = 1;
    }
    /**
     * Stores the next reminder as now plus millis in wall-clock milliseconds, for example one week
     * ahead after the link is opened.
     */
    void setGetBookRemindTime(long millis) {
        SharedPreferences getBook = getSharedPreferences(
                GET_BOOK_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getBook.edit();
        editor.putLong(GET_BOOK_REMIND_TIME_KEY, new Date().getTime() + millis);
        editor.commit();
    }


    void hideStars() {
        gesturesBlocked = 0;

        backView.removeView(starsView);
    }
    /**
     * Opens the rating overlay with all stars lit and records that it was shown, so
     * winTaskSaveBtnClick does not offer it again.
     */
    void showStars() {
        curStars = (byte) STARS_LIMIT;
        addSubview(starsView, 0, 0, scrSize.x, scrSize.y);
        gesturesBlocked = 1;
        refreshStars();

        SharedPreferences.Editor statsEditor = stats.edit();
        statsEditor.putInt(STARS_SHOWN_KEY, 1);
        statsEditor.apply();
    }
    /**
     * Stars below curStars are yellow and the rest grey: curStars 3 lights stars 0 to 2.
     */
    void refreshStars() {
        ImageView star;
        int col;
        for (int i = 0; i < STARS_LIMIT; i++) {
            if (i >= curStars) {
                star = stars[i];
                col = rgba(230, 230, 230, 255);
            }
            else {
                star = stars[i];
                col = rgba(255, 230, 0, 255);
            }

            star.setColorFilter(col);
        }
    }


    /**
     * Reads the system status bar height by resource name; 0 when the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	/**
	 * Builds the app in dependency order: assets and preferences first, because the loaders use
	 * the static assetMgr, then texts and themes data. Screen size and scale, fonts, the menu,
	 * each window, the overlays and the player listener follow, and the playback clock starts
	 * last. A failure reading the themes is logged, and the screens are still built from whatever
	 * was read.
	 */
	void initialize() {
		Log.v(log_Tag, "Initializing");
		
		TextView lab;
		ImageView pic;
		
		int i, j, x, y, w, h;
		FrameLayout fl;
		
		assetMgr = getResources().getAssets();
		stats = getSharedPreferences("statistics", Context.MODE_PRIVATE);
		
		texts = loadTexts("app-texts/ru.plist");
	
		
	try{
		loadThemes("texts/themes.plist");
	}catch (IOException | XmlPullParserException e) {
		e.printStackTrace();
	}
		
		getWindowManager().getDefaultDisplay().getSize(scrSize);
		// The height excludes the status bar so full-height views fit under it.
		scrSize.y = scrSize.y - getStatusBarHeight();
		menuBtnSize = (int) (scrSize.x*0.17f);
		
		Log.v(log_Tag, String.format("Screen size: %d x %d", scrSize.x, scrSize.y));
	
		// fontScale is the width times 0.003175, which is 3.429 on a 1080 px screen.
		fontScale = scrSize.x*0.003175f;
	
		displayBold = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-bold.ttf");
		displayRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-regular.ttf");
		displayLight = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-light.ttf");
		textMedium = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-medium.ttf");
		textRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-regular.ttf");	
	
	
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Text zoom grows with the screen height in inches: 1800 px at 400 dpi gives 27 × 4.5 =
		// 121.5%.
		webTextScale = 27.0f*(scrSize.y/ dm.ydpi);
		
		//menu view
	
		addContentSubview(menuView = new FrameLayout(this), 0, 0, scrSize.x, scrSize.y);
	
	// backView is added after menuView, so it covers it; placed at minus one width with double
	// width, its right half fills the screen.
	addContentSubview(backView = new FrameLayout(this), -scrSize.x, 0, scrSize.x*2, scrSize.y);
		
		menuFindBtn = new FrameLayout(this);
		menuFindBtn.setBackgroundColor(Color.argb(255, 225, 239, 239));
			lab = new TextView(this);
				lab.setText(getText("win-title-find")); setTextFont(lab, 16, displayBold, Color.BLACK); lab.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			addSubview(menuFindBtn, lab, menuBtnSize, 0, scrSize.x-menuBtnSize, menuBtnSize);
			pic = new ImageView(this);
				pic.setImageBitmap(imageNamed("app-pic/btn-find.png"));
			menuFindBtn.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		      	menuFindBtnClick();
		      }
		    });
			addSubview(menuFindBtn, pic, menuBtnSize*0.25f, menuBtnSize*0.25f, menuBtnSize*0.5f, menuBtnSize*0.5f);			
		addSubview(menuView, menuFindBtn, 0, 0, scrSize.x, menuBtnSize);
	
	// Menu entries are 70% of the width wide, the distance backView slides, and are stacked from
	// 31% of the width down in rows 15.2% tall.
	y = (int)(scrSize.x*0.31f); w = (int)(scrSize.x*0.7f); h = (int)(scrSize.x*0.152f); x = (int)(scrSize.x*0.028f);
	menuThemesBtn = makeMenuBtn(w, h, "themes");
	menuThemesBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuThemesBtnClick(); }
	    });
	addSubview(menuView, menuThemesBtn, x, y, w, h); y = y+h;
		menuFoneticsBtn = makeMenuBtn(w, h, "fonetics");
		menuFoneticsBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {menuFoneticsBtnClick();}
	    });
	addSubview(menuView, menuFoneticsBtn, x, y, w, h); y = y+h;
		menuDialogsBtn = makeMenuBtn(w, h, "dialogs");
		menuDialogsBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuDialogsBtnClick(); }
	    });
	addSubview(menuView, menuDialogsBtn, x, y, w, h); y = y+h;
		menuTasksBtn = makeMenuBtn(w, h, "tasks");
		menuTasksBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuTasksBtnClick(); }
	    });
	addSubview(menuView, menuTasksBtn, x, y, w, h); y = y+h;
		menuStatBtn = makeMenuBtn(w, h, "stat");
		menuStatBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {menuStatBtnClick(); }
	    });
	addSubview(menuView, menuStatBtn, x, y, w, h); y = y+h;
		menuHelpBtn = makeMenuBtn(w, h, "help");
		menuHelpBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuHelpBtnClick(); }
	    });
	addSubview(menuView, menuHelpBtn, x, y, w, h); y = y+h;
		menuAboutBtn = makeMenuBtn(w, h, "about");
		menuAboutBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuAboutBtnClick(); }
	    });
	addSubview(menuView, menuAboutBtn, x, y, w, h);
		menuStarsBtn = makeMenuBtn(w, h, "stars");
		menuStarsBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuStarsBtnClick(); }
	    });
	// The about entry's y was not advanced, so the stars entry is placed one row below it.
	addSubview(menuView, menuStarsBtn, x, y+h, w, h);
	
	shadowView = new ImageView(this);
		shadowView.setImageBitmap(imageNamed("app-pic/shadow.png")); shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
	// The shadow image spans 1.7 widths, starting 0.35 width left of the visible half; windows
	// inserted later lie above it.
	addSubview(shadowView, -0.35f*scrSize.x, 0, 1.7f*scrSize.x, scrSize.y);
	
	themesWin = makeStandardWin("win-title-themes");
		themesWin.backBtn.setVisibility(View.INVISIBLE);
		themeList = new ScrollView(this);
			// The list passes touches to the activity's onTouchEvent and returns its result, so
			// the scroll view still handles them when that result is false.
			themeList.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { return onTouchEvent(event); } });
		addSubview(themesWin.view, themeList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
			themeListContent = new FrameLayout(this);
		addSubview(themeList, themeListContent, 0, 0, scrSize.x, scrSize.y);
	fillThemeList();
	
	foneticsWin = makeStandardWin("win-title-fonetics");
	foneticsList = new ScrollView(this);
	addSubview(foneticsWin.view, foneticsList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
		foneticsListContent = new FrameLayout(this);
	addSubview(foneticsList, foneticsListContent, 0, 0, scrSize.x, scrSize.y);
		playImgSmall = imageNamed("app-pic/play-btn-small.png");
		pauseImgSmall = imageNamed("app-pic/pause-btn-small.png");
	fillFoneticsList();
	
	dialogListWin = makeStandardWin("");
	dialogItemsList = new ScrollView(this);
		dialogItemsList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event){ return onTouchEvent(event);} });
	addSubview(dialogListWin.view, dialogItemsList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
		dialogItemsListContent = new FrameLayout(this);
	addSubview(dialogItemsList, dialogItemsListContent, 0, 0, scrSize.x, scrSize.y);
	
	allDialogListWin = makeStandardWin("win-title-dialogs");
	allDialogItemsList = new ScrollView(this);
		allDialogItemsList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event){ return onTouchEvent(event);} });
	addSubview(allDialogListWin.view, allDialogItemsList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
		allDialogItemsListContent = new FrameLayout(this);
	addSubview(allDialogItemsList, allDialogItemsListContent, 0, 0, scrSize.x, scrSize.y);
	fillAllDialogsList();
	
	dialogWin = makeStandardWin("");
	// The header is full width and 34% of the width tall; the addSubview calls below pass h as the
	// width and w as the height.
	x = 0; y = menuBtnSize; w = (int)(scrSize.x*0.34f); h = scrSize.x;
		dialogBackView = new FrameLayout(this);
			dialogBackView.setBackgroundColor(Color.BLACK);
		addSubview(dialogWin.view, dialogBackView, x, y, h, w);
			dialogBackImg = new ImageView(this);
			dialogBackImg.setScaleType(ImageView.ScaleType.FIT_XY);
		addSubview(dialogBackView, dialogBackImg, 0, 0, h, w);
			dialogTitleMy = new TextView(this); setTextFont(dialogTitleMy, 16, displayLight, Color.WHITE);
		addSubview(dialogBackView,dialogTitleMy , scrSize.x*0.05f, scrSize.x*0.17f, scrSize.x*0.597f, scrSize.x*0.5f);
			dialogTitleFo = new TextView(this); setTextFont(dialogTitleFo, 16, displayBold, Color.WHITE);
		addSubview(dialogBackView,dialogTitleFo, scrSize.x*0.05f, scrSize.x*0.17f, scrSize.x*0.597f, scrSize.x*0.5f);
		dialogList = new ScrollView(this);
		y = y+w;
		// j is the slider bar's thickness, 1.2% of the width. The played portion is yellow and the
		// rest black, split at the knob by updateDialogSlide.
		j = (int)(scrSize.x*0.012f);
			dialogSlideMin = new FrameLayout(this);
			dialogSlideMin.setBackgroundColor(Color.argb(255, 255, 199, 0));
		addSubview(dialogWin.view, dialogSlideMin, x, y, h, j);
			dialogSlideMax = new FrameLayout(this);
			dialogSlideMax.setBackgroundColor(Color.BLACK);
		addSubview(dialogWin.view, dialogSlideMax, x, y, h, j);
		dialogListY = y+j;
		addSubview(dialogWin.view, dialogList, x, dialogListY, h, scrSize.y-dialogListY);
			dialogListContent = new FrameLayout(this);
		addSubview(dialogList, dialogListContent, 0, 0, scrSize.x, scrSize.y);
	
	slideBtnSize = (int)(scrSize.x*0.1f);
		dialogSlideBtn = new ImageButton(this);
		dialogSlideBtn.setBackgroundColor(Color.TRANSPARENT); dialogSlideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); dialogSlideBtn.setPadding(0, 0, 0, 0);
		dialogSlideBtn.setImageBitmap(imageNamed("app-pic/slide.png"));
		// Pressing the knob starts a drag only when the dialog has audio, and pauses the clip.
		// Returning false lets the press continue, and dispatchTouchEvent does the dragging.
		dialogSlideBtn.setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(audioLenTotal<=0) return false;
						slideTouched = 1;
						if(voice.isPlaying()) voice.pause();
						return false;
					}
					return false;
				}
		    });
		y = dialogListY; w = slideBtnSize; h = slideBtnSize;
	// The knob is centred vertically on the bar.
	addSubview(dialogWin.view,dialogSlideBtn,x,(int)((int)(y-j*0.5)-w*0.5f),w,h);
	
	w = slideBtnSize; h = slideBtnSize;
	playImg = imageNamed("app-pic/play-btn.png"); pauseImg = imageNamed("app-pic/pause-btn.png");
		dialogPlayBtn = new ImageButton(this);
		dialogPlayBtn.setBackgroundColor(Color.TRANSPARENT); dialogPlayBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); dialogPlayBtn.setPadding(0, 0, 0, 0);
		dialogPlayBtn.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) { dialogPlayBtnClick();  }
		    });
		dialogPlayBtn.setImageBitmap(playImg);
		// The play button is centred on the header's middle line, 70% of the width across.
		x = (int) (scrSize.x*0.7f); y = this.menuBtnSize+(int) (scrSize.x*0.17f);
	addSubview(dialogWin.view,dialogPlayBtn,x,(int)(y-h*0.5f),w,h);
	
	allTaskListWin = this.makeStandardWin("win-title-tasks");
		allTaskItemsList = new ScrollView(this);
			allTaskItemsList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event){ return onTouchEvent(event);} });
		addSubview(allTaskListWin.view, allTaskItemsList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
			allTaskItemsListContent = new FrameLayout(this);
		addSubview(allTaskItemsList, allTaskItemsListContent,0, 0, scrSize.x, scrSize.y);
	fillAllTasksList();
		
	taskWin = makeStandardWin("");
	x = 0; y = menuBtnSize; w = (int)(scrSize.x*0.34f); h = scrSize.x;
		taskBackView = new FrameLayout(this);
			taskBackView.setBackgroundColor(Color.BLACK);
		addSubview(taskWin.view, taskBackView, x, y, h, w);
			taskBackImg = new ImageView(this);
			taskBackImg.setScaleType(ImageView.ScaleType.FIT_XY);
		addSubview(taskBackView, taskBackImg, 0, 0, h, w);
			taskSubTitle = new TextView(this); setTextFont(taskSubTitle, 16, displayLight, Color.WHITE);
		addSubview(taskBackView,taskSubTitle,scrSize.x*0.05f,scrSize.x*0.07f,scrSize.x*0.5f,w-scrSize.x*0.14f);
		taskList = new ScrollView(this);
		y = y+w;
		j = (int)(scrSize.x*0.012f);
			taskSlideMin = new FrameLayout(this);
				taskSlideMin.setBackgroundColor(Color.argb(255, 255, 199, 0));
			addSubview(taskWin.view, taskSlideMin, x, y, h, j);
			taskSlideMax = new FrameLayout(this);
				taskSlideMax.setBackgroundColor(Color.BLACK);
			addSubview(taskWin.view, taskSlideMax, x, y, h, j);
		taskListY = y+j;
		addSubview(taskWin.view, taskList, x, taskListY, h, scrSize.y-taskListY);
			taskListContent = new FrameLayout(this);
		addSubview(taskList, taskListContent, 0, 0, scrSize.x, scrSize.y);
		
		slideBtnSize = (int)(scrSize.x*0.1f);
		taskSlideBtn = new ImageButton(this);
			taskSlideBtn.setBackgroundColor(Color.TRANSPARENT); taskSlideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); taskSlideBtn.setPadding(0, 0, 0, 0);
			taskSlideBtn.setImageBitmap(imageNamed("app-pic/slide.png"));
			taskSlideBtn.setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(audioLenTotal<=0) return false;
						slideTouched = 1;
						if(voice.isPlaying()) voice.pause();
						return false;
					}
					return false;
				}
		    });
			y = taskListY; w = slideBtnSize; h = slideBtnSize;
		addSubview(taskWin.view, taskSlideBtn, 0, (int)((int)(y-j*0.5)-w*0.5f),w,h);
	
		taskPlayBtn = new ImageButton(this);
			taskPlayBtn.setBackgroundColor(Color.TRANSPARENT); taskPlayBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); taskPlayBtn.setPadding(0, 0, 0, 0);
			taskPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { taskPlayBtnClick(); }
				});
			taskPlayBtn.setImageBitmap(playImg);
		
			// Panel for answer choices; loadTask adds it to the list and showAns sizes it.
			taskAnsView = new FrameLayout(this);
				GradientDrawable taskAnsViewBack = new GradientDrawable();
					taskAnsViewBack.setCornerRadius(scrSize.x*0.037f);
					taskAnsViewBack.setColor(Color.argb(255, 250, 250, 250));
				taskAnsView.setBackground(taskAnsViewBack);
	
		x = (int) (scrSize.x*0.7f); y = this.menuBtnSize+(int) (scrSize.x*0.17f);
		w = (int) (scrSize.x*0.1f); h = (int) (scrSize.x*0.1f);
		addSubview(taskWin.view,taskPlayBtn,x,(int)(y-h*0.5f),w,h);
	
		// Answer buttons start with zero size; showAns sizes, places and shows the ones the
		// current blank needs.
		for(i=0;i<MAX_TASK_CHOICE;i++){
			taskAnsBtn[i] = new FrameLayout(this);
			taskAnsBtn[i].setTag(i);
			taskAnsBtn[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = (int) v.getTag();
						taskAnsBtnClick(i);
					}
				});
			taskAnsBtnBack[i] = new GradientDrawable();
				taskAnsBtnBack[i].setCornerRadius(scrSize.x*0.037f);
			taskAnsBtn[i].setBackground(taskAnsBtnBack[i]);
				addSubview(taskAnsView, taskAnsBtn[i], 0, 0, 0, 0);
			taskAnsLab[i] = new TextView(this);
				taskAnsLab[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				setTextFont(taskAnsLab[i], 12, displayRegular, Color.BLACK);
			addSubview(taskAnsBtn[i], taskAnsLab[i], scrSize.x*0.025f, 0, 0, 0);
		}
	
	winTaskWin = this.makeStandardWin("win-title-win");
		x = (int) (scrSize.x*0.3f); w = (int) (scrSize.x*0.5f);
			winTaskPic = new ImageView(this);
		// The picture and the score text share one square, so the score is drawn over the picture.
		addSubview(winTaskWin.view, winTaskPic, (scrSize.x*0.25f), x, w, w);
			winTaskVal = new TextView(this); winTaskVal.setGravity(Gravity.CENTER); setTextFont(winTaskVal, 28, displayBold, Color.BLACK);
		addSubview(winTaskWin.view, winTaskVal, scrSize.x*0.25f, x, w, w);
			winTaskText = new TextView(this); winTaskText.setGravity(Gravity.CENTER); setTextFont(winTaskText, 17, displayBold, Color.BLACK);
				winTaskText.setText(getText("win-val"));
			addSubview(winTaskWin.view, winTaskText, 0, (scrSize.x*0.17f), scrSize.x, (scrSize.x*0.1f));
			winTaskBeginBtn = makeSimpleBtn((int) (scrSize.x*0.225f), (int) (scrSize.x*0.89f), (int) (scrSize.x*0.55f), (int) (scrSize.x*0.14f), "btn-win-begin");
				winTaskBeginBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { winTaskBeginBtnClick();}
					});
			addSubview(winTaskWin.view,winTaskBeginBtn, scrSize.x*0.225f, scrSize.x*0.89f, scrSize.x*0.55f, scrSize.x*0.14f);
			winTaskSaveBtn = makeSimpleBtn((int) (scrSize.x*0.225f), (int) (scrSize.x*1.1f), (int) (scrSize.x*0.55f), (int) (scrSize.x*0.14f), "btn-win-save");
				winTaskSaveBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {winTaskSaveBtnClick();	}
					});
			addSubview(winTaskWin.view,winTaskSaveBtn, scrSize.x*0.225f, scrSize.x*1.1f, scrSize.x*0.55f, scrSize.x*0.14f);
		
	statWin = this.makeStandardWin("win-title-stat");
		statList = new ScrollView(this);
			statList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event) { return onTouchEvent(event);} });
		addSubview(statWin.view, statList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
			statListContent = new FrameLayout(this);
		addSubview(statList, statListContent, 0, 0, scrSize.x, scrSize.y);
	fillStatList();

	helpWin = this.makeStandardWin("win-title-help");
		helpList = new ScrollView(this);
			helpList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event) { return onTouchEvent(event);} });
		addSubview(helpWin.view, helpList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
			helpListContent = new FrameLayout(this);
		addSubview(helpList, helpListContent, 0, 0, scrSize.x, scrSize.y);
	y = 0; h = (int) (scrSize.x*0.37f); w = scrSize.x;
	for(i=0;i<MAX_HELP_ITEM;i++){
		helpItem[i] = makeHelpItem(0, y, w, h, String.format("title-help-%d",i+1), String.format("help-%d",i+1), i, (byte)(i%2));
			helpItem[i].btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = (int) v.getTag();
						helpItemBtnClick(i);
					}
				});
			addSubview(helpListContent, helpItem[i].btn, 0, y, w, h);
		y = y+h;
	}
	
	aboutWin = this.makeStandardWin("win-title-about");
		aboutList = new ScrollView(this);
			aboutList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event) { return onTouchEvent(event);} 	});
		addSubview(aboutWin.view, aboutList, 0, menuBtnSize, scrSize.x, scrSize.y-menuBtnSize);
			aboutListContent = new FrameLayout(this);
			// Bottom padding leaves room for the write button below the entries.
			aboutListContent.setPadding(0, 0, 0, (int) (scrSize.x*0.275));
		addSubview(aboutList, aboutListContent, 0, 0, scrSize.x, scrSize.y);
	y = 0; h = (int) (scrSize.x*0.37f); w = scrSize.x;
	for(i=0;i<MAX_ABOUT_ITEM;i++){
		aboutItem[i] = makeHelpItem(0, y, w, h, String.format("title-about-%d",i+1), String.format("about-%d",i+1), i, (byte)(i%2));
		aboutItem[i].btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = (int) v.getTag();
					aboutItemBtnClick(i);
				}
			});
			addSubview(aboutListContent, aboutItem[i].btn, 0, y, w, h);
		y = y+h;
	}
		aboutWriteBtn = makeSimpleBtn((int) (scrSize.x*0.1), (int) (y+scrSize.x*0.1), (int) (scrSize.x*0.8), (int) (scrSize.x*0.125), "about-write-btn");
		// The write button goes through starsLikeBtnClick. menuAboutBtnClick sets curStars to 0,
		// so from this window it opens the mail composer.
		aboutWriteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {starsLikeBtnClick();	}
			});
		addSubview(aboutListContent,aboutWriteBtn, (int) (scrSize.x*0.1), y+(int) (scrSize.x*0.1), (int) (scrSize.x*0.8), (int) (scrSize.x*0.125));
	
	findWin = this.makeStandardWin("win-title-find");
		findTextField = new EditText(this); findTextField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); findTextField.setSingleLine();
			// Each edit reruns the whole search.
			findTextField.addTextChangedListener(new TextWatcher() {
					@Override
					public synchronized void afterTextChanged(Editable editable) {
						findText(findTextField.getText().toString());
					}
					@Override
					public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
					@Override
					public synchronized void onTextChanged(CharSequence s, int start, int before, int count) { }
				});
			findTextField.setBackground(null);
			setTextFont(findTextField, 14, displayRegular, Color.BLACK);
			fl = new FrameLayout(this); fl.setBackgroundColor(Color.argb(255, 225, 239, 239));
			FrameLayout fieldBack = new FrameLayout(this); fieldBack.setBackgroundColor(Color.WHITE);
		addSubview(fl, fieldBack, scrSize.x*0.014f, scrSize.x*0.014f, scrSize.x-scrSize.x*0.028f, scrSize.x*0.072f);
		addSubview(findWin.view, fl, 0, menuBtnSize, scrSize.x, scrSize.x*0.1f);
		addSubview(fl, findTextField, scrSize.x*0.017f, 0, scrSize.x*0.7f, scrSize.x*0.11f);
			findCleanBtn = new ImageButton(this);
			findCleanBtn.setBackgroundColor(Color.TRANSPARENT); findCleanBtn.setImageBitmap(imageNamed("app-pic/find-clean.png")); findCleanBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); findCleanBtn.setPadding(0, 0, 0, 0);
			findCleanBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { findCleanBtnClick(); }
				});
			findCleanBtn.setVisibility(View.INVISIBLE);
		addSubview(fl, findCleanBtn, scrSize.x-scrSize.x*0.125f, 0, scrSize.x*0.15f, scrSize.x*0.1f);
			findList = new ScrollView(this);
			findList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event){ return onTouchEvent(event); } });
		addSubview(findWin.view, findList, 0, menuBtnSize+(int) (scrSize.x*0.1f), scrSize.x, scrSize.y-(menuBtnSize+(int) (scrSize.x*0.1f)));
			findListContent = new FrameLayout(this);
		addSubview(findList, findListContent, 0, 0, scrSize.x, scrSize.y);
	
	fillFindList();
	
		// The overlay is clickable so taps do not reach the views beneath, and its black at alpha
		// 187 dims them.
		translateHintView = new FrameLayout(this);
			translateHintView.setClickable(true);
			translateHintView.setBackgroundColor(Color.argb(187, 0, 0, 0));
			translateHintBtn = makeSimpleBtn((int) (scrSize.x*0.225f), (int) (scrSize.y*0.839f), (int) (scrSize.x*0.55f), (int) (scrSize.x*0.14f), "translate-hint-close");
			setBackgroundDrawable(translateHintBtn, Color.argb(255, 57, 89, 127), (scrSize.x*0.057f));
		addSubview(translateHintView, translateHintBtn, scrSize.x*0.225f, scrSize.y*0.839f, scrSize.x*0.55f, scrSize.x*0.14f);
			translateHintBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { translateHintCloseBtnClick(); }
				});
			translateHintItem = makeDialogItem();
		addSubview(translateHintView, translateHintItem.btn, 0, translateHintItem.y, scrSize.x*0.255f, translateHintItem.h);
		addSubview(translateHintView, translateHintItem.ava, 0, 0, scrSize.x*0.17f, scrSize.x*0.17f);
		translateHintLab = new TextView(this); setTextFont(translateHintLab, 16, displayLight, Color.WHITE); translateHintLab.setGravity(Gravity.CENTER);
			translateHintLab.setText(getText("translate-hint"));
		addSubview(translateHintView, translateHintLab, scrSize.x*0.1f, scrSize.x*0.3f, scrSize.x*0.8f, scrSize.x*0.3f);
		translateHintTitle = new TextView(this); setTextFont(translateHintTitle, 17, displayBold, Color.WHITE); translateHintTitle.setGravity(Gravity.CENTER);
			translateHintTitle.setText(getText("hint-title"));
		addSubview(translateHintView, translateHintTitle, scrSize.x*0.1f, scrSize.x*0.25f, scrSize.x*0.8f, scrSize.x*0.1f);
	
		getBookView = new FrameLayout(this);
			getBookView.setClickable(true);
			getBookView.setBackgroundColor(Color.argb(187, 0, 0, 0));
		// j is the book card's height, 125% of the width, and the card is centred vertically.
		j = (int)(scrSize.x*1.25f);
			getBookBackView = new FrameLayout(this);
				getBookBackView.setBackgroundColor(Color.WHITE);
				GradientDrawable getBookBackViewBack = new GradientDrawable();
				getBookBackViewBack.setCornerRadius(scrSize.x*0.057f);
				getBookBackViewBack.setColor(Color.WHITE);
				getBookBackView.setBackground(getBookBackViewBack);
			addSubview(getBookView, getBookBackView, scrSize.x*0.1f, (int) (scrSize.y*0.5f-j*0.5f), (int) (scrSize.x*0.8f), j);
			getBookImage = new ImageView(this);
				getBookImage.setImageBitmap(imageNamed("pic/about-2.jpg"));
			addSubview(getBookBackView, getBookImage, scrSize.x*0.05f, 0, scrSize.x*0.7f, scrSize.x*0.7f);
			getBookTextBackView = new FrameLayout(this);
				getBookTextBackView.setBackgroundColor(Color.WHITE);
			addSubview(getBookBackView, getBookTextBackView, scrSize.x*0.05f, scrSize.x*0.5f, scrSize.x*0.7f, scrSize.x*0.25f);
			getBookTitle = new TextView(this); setTextFont(getBookTitle, 17, textMedium, Color.BLACK); getBookTitle.setGravity(Gravity.CENTER);
				getBookTitle.setText(getText("get-book-title"));
			addSubview(getBookTextBackView, getBookTitle, 0, (scrSize.x*0.01f), (scrSize.x*0.7f), (scrSize.x*0.05f));
			getBookSubtitle = new TextView(this); setTextFont(getBookSubtitle, 17, textRegular, Color.BLACK); getBookSubtitle.setGravity(Gravity.CENTER);
				getBookSubtitle.setText(getText("get-book-subtitle"));
			addSubview(getBookTextBackView, getBookSubtitle, 0, (scrSize.x*0.05f), (scrSize.x*0.7f), (scrSize.x*0.2f));
			getBookCloseBtn = makeSimpleBtn((int) (scrSize.x*0.05f), (int) (scrSize.x*0.9125f), (int) (scrSize.x*0.7f), (int) (scrSize.x*0.125f), "get-book-close-btn");
				setBackgroundDrawable(getBookCloseBtn, Color.argb(255, 50, 183, 187), (scrSize.x*0.057f));
			getBookCloseBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { getBookCloseBtnClick(); }
				});
			addSubview(getBookBackView,getBookCloseBtn, scrSize.x*0.05f, scrSize.x*0.9125f, scrSize.x*0.7f, scrSize.x*0.125f);
			getBookLaterBtn = makeSimpleBtn((int) (scrSize.x*0.05f), (int) (scrSize.x*1.075f), (int) (scrSize.x*0.7f), (int) (scrSize.x*0.125f), "get-book-later-btn");
				getBookLaterBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { getBookLaterBtnClick(); }
					});
			addSubview(getBookBackView,getBookLaterBtn, scrSize.x*0.05f, scrSize.x*1.075f, scrSize.x*0.7f, scrSize.x*0.125f);
			getBookGetBtn = makeSimpleBtn((int) (scrSize.x*0.05f), (int) (scrSize.x*0.75f), (int) (scrSize.x*0.7f), (int) (scrSize.x*0.12f), "get-book-get-btn");
				setBackgroundDrawable(getBookGetBtn, Color.argb(255, 255, 190, 0), (scrSize.x*0.057f));
			getBookGetBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { getBookGetBtnClick();	}
				});
			addSubview(getBookBackView,getBookGetBtn, scrSize.x*0.05f, scrSize.x*0.75f, scrSize.x*0.7f, scrSize.x*0.12f);
	
		starsView = new FrameLayout(this);
			starsView.setClickable(true);
			starsView.setBackgroundColor(rgba(0, 0, 0, 187));
		starsBackView = new FrameLayout(this);
			starsBackView.setBackgroundColor(Color.WHITE);
			setBackgroundDrawable(starsBackView, Color.WHITE, (scrSize.x*0.057f));
		addSubview(starsView, starsBackView, scrSize.x*0.1f, (scrSize.y-scrSize.x*0.7f)*0.5f, scrSize.x*0.8f, scrSize.x*0.7f);
		starsTitle = new TextView(this); setTextFont(starsTitle, 17, textMedium, Color.BLACK); starsTitle.setGravity(Gravity.CENTER);
			starsTitle.setText(getText("stars-title"));
		addSubview(starsBackView, starsTitle, 0, 0, scrSize.x*0.8f, scrSize.x*0.17f);
		// Star buttons are each 14% of the width, in a row starting 5% in; tapping one lights it
		// and those before it.
		for(i=0;i<STARS_LIMIT;i++){
			starsBtn[i] = new FrameLayout(this);
			addSubview(starsBackView, starsBtn[i], (scrSize.x*0.05f+scrSize.x*i*0.14f), (scrSize.x*0.17f), (scrSize.x*0.14f), (scrSize.x*0.14f));
			stars[i] = new ImageView(this);
				stars[i].setImageBitmap(imageNamed("app-pic/star.png"));
			addSubview(starsBtn[i], stars[i], 0, 0, getViewWidth(starsBtn[i]), getViewHeight(starsBtn[i]));
			final int num = i;
			starsBtn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curStars = (byte) (num+1);
					refreshStars();
				}
			});
		}
		starsLikeBtn = makeSimpleBtn((int) (scrSize.x*0.05f), (int) (scrSize.x*0.349f), (int) (scrSize.x*0.7f), (int) (scrSize.x*0.12f), "stars-button-like");
			starsLikeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { starsLikeBtnClick(); }
				});
		addSubview(starsBackView, starsLikeBtn, scrSize.x*0.05f, scrSize.x*0.349f, scrSize.x*0.7f, scrSize.x*0.12f);
		starsLaterBtn = makeSimpleBtn((int) (scrSize.x*0.05f), (int) (scrSize.x*0.529f), (int) (scrSize.x*0.7f), (int) (scrSize.x*0.12f), "stars-button-later");
			starsLaterBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { hideStars();}
			});
		setBackgroundDrawable(starsLaterBtn, rgba(190, 190, 190, 255), (scrSize.x*0.057f));
		addSubview(starsBackView, starsLaterBtn, scrSize.x*0.05f, scrSize.x*0.529f, scrSize.x*0.7f, scrSize.x*0.12f);
	
		// The themes window is the first on screen, and the menu starts disabled until
		// menuBtnClick opens it.
		curView = themesWin.view;
	addSubview(themesWin.view, 0, 0, scrSize.x, scrSize.y);
	setViewAndChildrenEnabled(menuView, false);
	// The menu button is added after the first window, so insertSubview keeps later windows
	// beneath it.
	menuBtn = new ImageButton(this);
		menuBtn.setBackgroundColor(Color.TRANSPARENT); menuBtn.setImageBitmap(imageNamed("app-pic/menu-btn.png")); menuBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); menuBtn.setPadding(0, 0, 0, 0);
		menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { menuBtnClick();	}
			});
	addSubview(menuBtn, 0, 0, menuBtnSize, menuBtnSize);
	
	// Decides what follows each finished clip; phonetics rows just stop. In a dialog, continuous
	// play queues the next part after a 500 ms gap, or stops at the end with the knob at the
	// right. Single-part play stops and moves playNum on, so the big button continues from there.
	// A finished task part moves on the same way. Otherwise an unanswered blank with choices stops
	// playback and opens the panel, and any other case goes to continueTask.
	voice.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaplayer) {
			Log.v(log_Tag,String.format("Finished playing: %d", playNum));
			switch(playMod){
				case 0: break;
				case PLAYMOD_FONETICS: {
					stopFonetics();

					break; }			
				case PLAYMOD_DIALOG: {
					if(playing<1) break;
					if(playOnly<1){
						if(playNum<dialogCount-1){
							playNum++;
							delay=1;
							delayHandler.postDelayed(delayRunnable, 500);
						}else{
							playing = 0;
							setViewX(dialogSlideBtn, scrSize.x-slideBtnSize);
							dialogItems[playNum].pic.setImageBitmap(playImgSmall);
							dialogPlayBtn.setImageBitmap(playImg);						
						}					
					}else{
						playing = 0;
						dialogItems[playNum].pic.setImageBitmap(playImgSmall);
						dialogPlayBtn.setImageBitmap(playImg);
						if(playNum<dialogCount-1)playNum++;
					}
					break; }
				case PLAYMOD_TASK: {
					if(playing<1)break;
					// curAnsNum at ansNumsCount means the clip after the last blank has ended, so
					// the part is done.
					if(curAnsNum>=taskItems[playNum].ansNumsCount){
						curAnsNum = 0;
						if(playOnly<1){
							if(playNum<taskCount-1){
								playNum++;
								delay = 1;
								delayHandler.postDelayed(delayRunnable, 500);
							}else{
								playing = 0;
								setViewX(taskSlideBtn, scrSize.x-slideBtnSize);
								taskItems[playNum].pic.setImageBitmap(playImgSmall);
								taskPlayBtn.setImageBitmap(playImg);
							}
						}else{
							playing=0;
							taskItems[playNum].pic.setImageBitmap(playImgSmall);
							taskPlayBtn.setImageBitmap(playImg);
							if(playNum<taskCount-1)playNum++;
						}
					}else{
						if(taskItems[playNum].ans_Fin[curAnsNum]<=0){
							if(taskItems[playNum].ansCount[curAnsNum]>=1){
								playing=0;
								taskItems[playNum].pic.setImageBitmap(playImgSmall);
								taskPlayBtn.setImageBitmap(playImg);
								showAns();
							}else{
								continueTask();
							}
						}else{
							continueTask();
						}
					}
					break; }
			}
      }
    });
	// Runs the clock once; it then reschedules itself every 10 ms.
	runnable.run();
	}

    /**
     * When the menu is closed, slides backView right by 70% of the width and then pins it there,
     * at minus 30% of the width; when the menu is open, closes it.
     */
    void menuBtnClick() {
        if (viewPos(backView).x <= -scrSize.x) {
            setViewAndChildrenEnabled(curView, false);
            TranslateAnimation anim = new TranslateAnimation(0, scrSize.x * 0.7f, 0, 0);
            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //NOTHING
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backView.clearAnimation();
                    setViewAndChildrenEnabled(menuView, true);
                    setViewPos(backView, scrSize.x * 0.7f - scrSize.x, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //NOTHING!
                }
            });
            backView.startAnimation(anim);
        } else {
            hideMenu();
        }
    }

    /**
     * Recursively enables or disables a view and all of its descendants.
     */
    void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                this.setViewAndChildrenEnabled(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Stops playback and picks the previous screen. The win screen returns to its task, and search
     * returns to themes. A screen reached from search returns to search, a dialog or task returns
     * to the list in curList, and anything else to themes.
     */
    void backBtnClick() {
        stopVoice();
        playing = 0;
        playNum = 0;
        slideTouched = 0;
        if (curView == winTaskWin.view) {
            switchWinBack(taskWin);
        } else if (curView == findWin.view) {
            switchWinBack(themesWin);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findTextField.getWindowToken(), 0);
        } else if (curList == findWin.view) {
            switchWinBack(findWin);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(findTextField, InputMethodManager.SHOW_IMPLICIT);
        } else if (curView == dialogWin.view) {
            if (curList == dialogListWin.view) switchWinBack(dialogListWin);
            if (curList == allDialogListWin.view) switchWinBack(allDialogListWin);
        } else if (curView == taskWin.view) {
            if (curList == dialogListWin.view) switchWinBack(dialogListWin);
            if (curList == allTaskListWin.view) switchWinBack(allTaskListWin);
            if (curList == statWin.view) switchWinBack(statWin);
        } else switchWinBack(themesWin);
    }

    void findCleanBtnClick() {
        findTextField.setText("");
        findText("");
    }

    /**
     * Opens a search result. themeNum is set first because the dialog and task loaders read it.
     * For parts, playNum points at the matched part, though the list scrolls only when playMod
     * already matches. curList is set last so back returns to search.
     */
    void findItemBtnClick(int num) {
        themeNum = findItem[num].tnum;
        switch (findItem[num].kind) {
            case FIND_KIND_DIALOG:
                showDialog(themeNum, findItem[num].num);
                playNum = findItem[num].pnum;
                moveDialogList();
                break;
            case FIND_KIND_TASK:
                showTask(themeNum, findItem[num].num);
                playNum = findItem[num].pnum;
                moveTaskList();
                break;
            case FIND_KIND_THEME:
                themeListBtnClick(themeNum);
                break;
        }
        curList = findWin.view;
    }


    //Menu
    void menuThemesBtnClick() {
        stopVoice();
        switchWin(themesWin);
    }

    /**
     * Coming from another screen resets every phonetics row to the foreign text and stops
     * playback; the list starts at its top either way.
     */
    void menuFoneticsBtnClick() {
        if (curView != foneticsWin.view) {
            stopFonetics();
            for (int i = 0; i < foneticsTotal; i++) {
                foneticsItem[i].lang = 0;
                foneticsItem[i].back.setColor(Color.argb(255, 241, 241, 241));
                setViewX(foneticsItem[i].mytxt, scrSize.x);
                setViewX(foneticsItem[i].fotxt, scrSize.x * 0.05f);
            }
        }
        foneticsList.scrollTo(0, 0);
        switchWin(foneticsWin);
    }

    void menuDialogsBtnClick() {
        stopVoice();
        curList = allDialogListWin.view;
        switchWin(allDialogListWin);
    }

    void menuTasksBtnClick() {
        stopVoice();
        curList = allTaskListWin.view;
        switchWin(allTaskListWin);
    }

    void menuStatBtnClick() {
        stopVoice();
        curList = statWin.view;
        switchWin(statWin);
    }

    void menuHelpBtnClick() {
        stopVoice();
        switchWin(helpWin);
    }

    void menuAboutBtnClick() {
        stopVoice();
        curStars = 0;
        switchWin(aboutWin);
    }

    void menuStarsBtnClick() {
        rateApp();
    }

    void menuFindBtnClick() {
        stopVoice();
        switchWin(findWin);
        if (findTextField.requestFocus()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(findTextField, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    //Dialogs
    void themeListBtnClick(int num) {
        // Builds the dialog list for one theme: a row per dialog, 37% of the width tall, with
        // either text shrunk to size 14 when taller than 45% of the row. A row per task of the
        // theme follows. Task rows are tagged with i % 2, which equals i for the two task indexes.
        Log.v(log_Tag, String.format("Clicked theme: %d", num));
        themeNum = (byte) num;

        dialogListWin.title.setText(themeNamesMy.get(num).toString());

        int dh = (int) (scrSize.x * 0.37f);
        int ly = 0;

        float dt = scrSize.x * 0.018f;
        float dw = scrSize.x - dh - scrSize.x * 0.1f;

        int ndi = dialogNamesMy[themeNum].size();

        dialogItemsListContent.removeAllViews();

        for (int i = 0; i < ndi; i++) {
            dialogListItem[i] = makeDialogListItem(0, ly, scrSize.x, dh, i, (byte) (i % 2));
            dialogListItem[i].title.setText(dialogNamesFo[themeNum].get(i).toString());

            float newh = getTextHeight(dialogListItem[i].title, dw);
            if (newh > dh * 0.45) {
                setTextSize(dialogListItem[i].title, 14);
                newh = getTextHeight(dialogListItem[i].title, dw);
            }
            setViewHeight(dialogListItem[i].title, newh);
            setViewY(dialogListItem[i].title, dh * 0.5f - newh - dt);

            dialogListItem[i].subTitle.setText(dialogNamesMy[themeNum].get(i).toString());
            newh = getTextHeight(dialogListItem[i].subTitle, dw);
            if (newh > dh * 0.45) {
                setTextSize(dialogListItem[i].subTitle, 14);
                newh = getTextHeight(dialogListItem[i].subTitle, dw);
            }
            setViewHeight(dialogListItem[i].subTitle, newh);
            setViewY(dialogListItem[i].subTitle, dh * 0.5f + dt);

            setViewWidth(dialogListItem[i].line,
                    Math.max(getTextWidth(dialogListItem[i].subTitle, dw),
                            getTextWidth(dialogListItem[i].title, dw)));

            addSubview(dialogItemsListContent, dialogListItem[i].btn, 0, ly, scrSize.x, dh);

            ly += dh;
        }

        if (taskNames[themeNum] != null) {
            dh = (int) (scrSize.x * 0.18f);
            ndi = taskNames[themeNum].size();
            for (int i = 0; i < ndi; i++) {
                dialogTaskBtn[i] = new FrameLayout(this);
                int t = i % 2;
                if (t < 1) {
                    dialogTaskBtn[i].setBackgroundColor(Color.argb(255, 180, 216, 220));
                } else {
                    dialogTaskBtn[i].setBackgroundColor(Color.argb(255, 113, 180, 188));
                }
                dialogTaskBtn[i].setTag(t);
                dialogTaskBtn[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        dialogListTaskBtnClick(tag);
                    }
                });

                TextView dialogTaskTitle = new TextView(this);
                setTextFont(dialogTaskTitle, 16f, displayBold, Color.BLACK);
                dialogTaskTitle.setGravity(Gravity.CENTER);
                dialogTaskTitle.setText(taskNames[themeNum].get(i).toString());

                addSubview(dialogTaskBtn[i], dialogTaskTitle, 0, 0, scrSize.x, dh);

                dialogTaskPic[i] = new ImageView(this);
                dialogTaskPic[i].setImageBitmap(imageNamed("app-pic/btn-tasks.png"));

                addSubview(dialogTaskBtn[i], dialogTaskPic[i], dh * 0.5f, dh * 0.125f, dh * 0.75f, dh * 0.75f);
                addSubview(dialogItemsListContent, dialogTaskBtn[i], 0, ly, scrSize.x, dh);

                ly += dh;
            }
        }

        dialogItemsList.scrollTo(0, 0);

        curList = dialogListWin.view;
        switchWin(dialogListWin);

    }

    void dialogListBtnClick(int num) {
        showDialog(themeNum, num);
    }

    void dialogListTaskBtnClick(int num) {
        showTask(themeNum, num);
    }

    //Dialog

    void dialogItemBtnClick(int num) {
        Log.v(log_Tag, String.format("Clicked dialog: %d", num));

        translateDialogItem(dialogItems[num], num);
    }


    /**
     * Tapping the play icon of the part now playing stops it; any other part plays alone from its
     * start.
     */
    void dialogItemPicClick(int num) {
        if (playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        } else {
            playing = 1;
            playDialog(num, 0, 1);
        }
    }

    //Tasks
    void taskItemBtnClick(final int num) {
        taskItems[num].lang = 1 - taskItems[num].lang;

        float sx;
        if (num % 2 > 0) {
            sx = scrSize.x * 0.1f;
        } else {
            sx = scrSize.x * 0.12f;
        }
        if (taskItems[num].lang > 0) {
            ObjectAnimator posAnimMy = ObjectAnimator.ofFloat(taskItems[num].mytxt, "x", sx);
            ObjectAnimator posAnimFo = ObjectAnimator.ofFloat(taskItems[num].fotxt, "x", sx - scrSize.x);
            ValueAnimator backColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 241, 241, 241), Color.argb(255, 255, 199, 0));
            backColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[num].back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            AnimatorSet anims = new AnimatorSet();
            anims.setDuration(250);
            anims.playTogether(backColorAnim, posAnimMy, posAnimFo);
            anims.start();
        } else {
            ObjectAnimator posAnimMy = ObjectAnimator.ofFloat(taskItems[num].mytxt, "x", scrSize.x + sx);
            ObjectAnimator posAnimFo = ObjectAnimator.ofFloat(taskItems[num].fotxt, "x", sx);
            ValueAnimator backColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 199, 0), Color.argb(255, 241, 241, 241));
            backColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[num].back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            AnimatorSet anims = new AnimatorSet();
            anims.setDuration(250);
            anims.playTogether(backColorAnim, posAnimMy, posAnimFo);
            anims.start();
        }
    }

    /**
     * Stops the playing part or plays another part alone, closing an open choice panel when moving
     * to a different part.
     */
    void taskItemPicClick(int num) {
        if (playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[num].pic.setImageBitmap(playImgSmall);
        } else {
            if (onAns > 0 && num != playNum) {
                hideAns();
            }
            playing = 1;
            playTask(num, 0, 1);
        }
    }

    /**
     * Fades both texts of the part out or in, toggling hid.
     */
    void taskViewBtnClick(int num) {
        taskItems[num].hid = 1 - taskItems[num].hid;
        if (taskItems[num].hid > 0) {
            final TaskItem item = taskItems[num];
            ValueAnimator fadeOut = ValueAnimator.ofFloat(1, 0);
            fadeOut.setDuration(250);
            fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float alpha = (Float) updatedAnimation.getAnimatedValue();
                    item.mytxt.setAlpha(alpha);
                    item.fotxt.setAlpha(alpha);
                }
            });
            fadeOut.start();
        } else {
            final TaskItem item = taskItems[num];
            ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
            fadeIn.setDuration(250);
            fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float alpha = (Float) updatedAnimation.getAnimatedValue();
                    item.mytxt.setAlpha(alpha);
                    item.fotxt.setAlpha(alpha);
                }
            });
            fadeIn.start();
        }
    }


    //All dialogs/tasks
    void allDialogsItemBtnClick(int num) {
        // Row numbers map back to theme and dialog through dlgTheme and dlgNum.
        showDialog(dlgTheme[num], dlgNum[num]);
    }

    //Dialog
    void dialogPlayBtnClick() {
        playing = 1 - playing;

        if (playing < 1) {
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        } else {
            if (delay < 1) {
                float slideDest = 0;
                if (playOnly < 1) {
                    slideDest = updateDialogSlide(1);

                    playDialog(playNum, slideDest, 0);
                } else {
                    playDialog(playNum, slideDest, 0);
                }
            } else {
                playDelay();
            }
            moveDialogList();
        }
    }

    //Tasks
    void taskPlayBtnClick() {
        playing = 1 - playing;

        if (playing < 1) {
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[playNum].pic.setImageBitmap(playImgSmall);
        } else {
            if (delay < 1) {
                float slideDest = 0;
                if (playOnly < 1) {
                    slideDest = updateTaskSlide(1);
                    playTask(playNum, slideDest, 0);
                } else {
                    playTask(playNum, slideDest, 0);
                }
            } else {
                playDelay();
            }
            moveTaskList();
        }
    }

    /**
     * A right pick flashes green, keeps a 2 if this blank already had a wrong pick, reveals the
     * answer, closes the panel and continues. A wrong pick flashes red, marks the blank 2 and
     * leaves the panel open.
     */
    void taskAnsBtnClick(final int num) {
        if (taskItems[playNum].ans_Num[curAnsNum] == num) {
            ValueAnimator v = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 100, 255, 100), Color.argb(255, 241, 241, 241));
            final GradientDrawable back = taskAnsBtnBack[num];
            v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            v.start();
            taskItems[playNum].ans_Fin[curAnsNum] = Math.max(1, taskItems[playNum].ans_Fin[curAnsNum]);
            setTaskTextShow(playNum);
            hideAns();
            continueTask();
        } else {
            //Wrong
            ValueAnimator v = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 100, 100), Color.argb(255, 241, 241, 241));
            final GradientDrawable back = taskAnsBtnBack[num];
            v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            v.start();
            taskItems[playNum].ans_Fin[curAnsNum] =  2;
        }
    }

    /**
     * While the task is not finished, counts answered blanks across all parts and those right on
     * the first try. When all are done it shows the win screen; 7 right of 9 shows "80.png" and "7
     * / 9". Otherwise it plays the part's next answer clip if one exists, or queues the next part
     * after 500 ms.
     */
    void continueTask() {
        playOnly = 0;
        int ansNum = 0, ansRig = 0;
        if (taskFin < 1) {
            for (int i = 0; i < taskCount; i++) {
                for (int j = 0; j < taskItems[i].ansNumsCount; j++) {
                    if (taskItems[i].ans_Fin[j] > 0) {
                        ansNum++;
                        if (taskItems[i].ans_Fin[j] == 1) ansRig++;
                    }
                }
            }
        }
        Log.v(log_Tag, String.format("Ans %d of %d", ansNum, taskTotalAns[themeNum][0]));
        // The count is compared with the theme's first-task blank total.
        if (ansNum >= taskTotalAns[themeNum][0]) {
            Log.v(log_Tag, String.format("Finished task. %d of %d", ansRig, ansNum));
            //Finished
            taskFin = 1;
            taskStat = ansRig;
            winTaskPic.setImageBitmap(imageNamed(String.format("app-pic/%s", getWinPicName(ansRig, ansNum))));
            winTaskVal.setText(String.format("%d / %d", ansRig, ansNum));
            switchWin(winTaskWin);
        } else {
            //Go to next
            curAnsNum++;
            String curName = String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, curAnsNum + 1);
            if (assetExists(curName) < 1) {
                curAnsNum = 0;
                if (playNum < taskCount - 1) {
                    playing = 1;
                    playNum++;
                    delay = 1;
                    delayHandler.postDelayed(delayRunnable, 500);
                    moveTaskList();
                } else {
                    setViewX(taskSlideBtn, scrSize.x - slideBtnSize);
                    taskItems[playNum].pic.setImageBitmap(playImgSmall);
                    taskPlayBtn.setImageBitmap(playImg);
                }
            } else {
                playing = 1;
                taskPlayBtn.setImageBitmap(pauseImg);
                taskItems[playNum].pic.setImageBitmap(pauseImgSmall);
                playVoice(curName);
            }
        }
    }

    void winTaskBeginBtnClick() {
        showTask(themeNum, taskNum);
    }

    /**
     * Saves the result, refreshes the scores and returns to the list the user came from.
     */
    void winTaskSaveBtnClick() {
        SharedPreferences.Editor edit = stats.edit();
        // The key names the theme and the task; for theme 3's second task it is "task-3-1". It
        // stores the count of right answers.
        edit.putInt(String.format("task-%d-%d", themeNum, taskNum), taskStat);
        edit.apply();
        updateStatList();
        switchWinBack(curList == allTaskListWin.view ? allTaskListWin : dialogListWin);

        // The rating prompt appears only while it has not been shown, and only after 15 minutes of
        // total use, 900000 ms.
        if (stats.getInt(MainActivity.STARS_SHOWN_KEY, 0)  <= 0) {
            long useTime = getTime();
            Log.v(log_Tag, String.format("T: %d", useTime));
            if (useTime >= 60000 * 15) {
                showStars();
            }
        }
    }

    //Stat

    void statCleanBtnClick() {
        // Asks before clearing all statistics; only the positive button clears them.
        new AlertDialog.Builder(this)
                .setMessage(getText("stat-clean-conf"))
                .setPositiveButton(getText("yes-btn"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                cleanAllStat();
                            }
                        }).setNegativeButton(getText("no-btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //nothing
            }
        }).show();
    }

    /**
     * Unpacks the row tag: 7 gives theme 3 and task 1.
     */
    void allTasksItemBtnClick(int num) {
        themeNum = (byte) (num / MAX_DIALOG_TASK);
        showTask(themeNum, num % MAX_DIALOG_TASK);
    }

    // Get Book ******************
    /** Отложить на 3 дня */
    void getBookLaterBtnClick()
    {
        setGetBookRemindTime(GET_BOOK_LATER_TIME);
        hideGetBook();
    }

    /** Убрать на 100000 дней */
    void getBookCloseBtnClick()
    {
        setGetBookRemindTime(GET_BOOK_CLOSE_TIME);
        hideGetBook();
    }

    /**
     * Пользователь получает книгу.
     *
     * Открывается ссылка на книгу, а окошко GetBook убирается. Напоминание придет только через неделю.
     */
    void getBookGetBtnClick()
    {
        gesturesBlocked = 0;
        setGetBookRemindTime(GET_BOOK_GET_TIME);

        Log.v(log_Tag, String.format("Opening url: '%s'", getBookUrl));
        // The link comes from "get-book-link" in the themes plist.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getBookUrl)));
        backView.removeView(getBookView);
    }

    // Звёзды ********************

    /** Оценка программы */
    void starsLikeBtnClick()
    {
        hideStars();
        // Four or five stars open the store page; fewer open the mail composer.
        if (curStars < 4)
            showSendMail();
        else
            rateApp();
    }

    void rateApp()
    {
        // Opens this package's store listing through a view intent.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    // Mail **********************
    /** Отправить письмо о программе */
    void showSendMail()
    {
        // The mail recipient and subject come from texts; a toast appears when no app can take the
        // intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getText("mail-recipient"), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getText("mail-theme"));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(intent, getText("mail-theme")));
        } catch (ActivityNotFoundException ex) {
            showToast(getText("mail-not-available-text"));
        }
    }

    void showToast(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
