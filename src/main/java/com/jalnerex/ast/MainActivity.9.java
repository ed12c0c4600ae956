package com.jalnerex.ast;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single activity that builds every screen in code at initialize(). Sizes and positions are
 * fractions of the screen width, so the layout scales with the device.
 */
public class MainActivity extends AppCompatActivity {
	Runnable runnable;
	Handler delayHandler;
	Runnable delayRunnable;
	
	static String log_Tag = "ast-log";
	public static AssetManager assetMgr;
	
	/**
	 * Loop bounds for the stars, help items, about items and answer buttons built in initialize().
	 * Each must not exceed the length of its matching array.
	 */
	static int STARS_LIMIT = 5;
	static int MAX_HELP_ITEM = 5;
	static int MAX_ABOUT_ITEM = 3;
	static int MAX_TASK_CHOICE = 5;
	
	Point scrSize = new Point();
	float fontScale;
	float webTextScale;
	int menuBtnSize;
	int slideBtnSize;
	
	Typeface displayBold;
	Typeface displayRegular;
	Typeface displayLight;
	Typeface textRegular;
	Typeface textMedium;
	
	Map<String,String> texts;
	byte curStars;
	
	View curView;
	FrameLayout backView;
	ImageView shadowView;
	MediaPlayer voice;
	
	FrameLayout menuView;
	FrameLayout menuFindBtn;
	FrameLayout menuThemesBtn;
	FrameLayout menuFoneticsBtn;
	FrameLayout menuDialogsBtn;
	FrameLayout menuTasksBtn;
	FrameLayout menuStatBtn;
	FrameLayout menuHelpBtn;
	FrameLayout menuAboutBtn;
	FrameLayout menuStarsBtn;
	
	Win themesWin;
	ScrollView themeList;
	FrameLayout themeListContent;
	Win foneticsWin;
	ScrollView foneticsList;
	FrameLayout foneticsListContent;
	
	Win dialogListWin;
	ScrollView dialogItemsList;
	FrameLayout dialogItemsListContent;
	Win allDialogListWin;
	ScrollView allDialogItemsList;
	FrameLayout allDialogItemsListContent;
	Win dialogWin;
	FrameLayout dialogBackView;
	ImageView dialogBackImg;
	ScrollView dialogList;
	FrameLayout dialogListContent;
	int dialogListY;
	int dialogCount;
	TextView dialogTitleMy;
	TextView dialogTitleFo;
	FrameLayout dialogSlideMin;
	FrameLayout dialogSlideMax;
	ImageButton dialogSlideBtn;
	ImageButton dialogPlayBtn;
	Bitmap playImg;
	Bitmap pauseImg;
	Bitmap playImgSmall;
	Bitmap pauseImgSmall;
	
	Win taskWin;
	FrameLayout taskBackView;
	ImageView taskBackImg;
	ScrollView taskList;
	FrameLayout taskListContent;
	int taskListY;
	int taskCount;
	FrameLayout taskSlideMin;
	FrameLayout taskSlideMax;
	ImageButton taskSlideBtn;
	ImageButton taskPlayBtn;
	TextView taskSubTitle;
	FrameLayout taskAnsView;
	FrameLayout[] taskAnsBtn;
	GradientDrawable[] taskAnsBtnBack;
	TextView[] taskAnsLab;
	Win allTaskListWin;
	ScrollView allTaskItemsList;
	FrameLayout allTaskItemsListContent;
	Win winTaskWin;
	ImageView winTaskPic;
	TextView winTaskVal;
	TextView winTaskText;
	FrameLayout winTaskBeginBtn;
	FrameLayout winTaskSaveBtn;
	
	Win statWin;
	ScrollView statList;
	FrameLayout statListContent;
	
	Win helpWin;
	ScrollView helpList;
	FrameLayout helpListContent;
	Win aboutWin;
	ScrollView aboutList;
	FrameLayout aboutListContent;
	FrameLayout aboutWriteBtn;
	
	Win findWin;
	EditText findTextField;
	ImageButton findCleanBtn;
	ScrollView findList;
	FrameLayout findListContent;
	
	FrameLayout translateHintView;
	FrameLayout translateHintBtn;
	TextView translateHintLab;
	TextView translateHintTitle;
	DialogItem translateHintItem;
	
	FrameLayout getBookView;
	FrameLayout getBookBackView;
	ImageView getBookImage;
	FrameLayout getBookTextBackView;
	TextView getBookTitle;
	TextView getBookSubtitle;
	FrameLayout getBookCloseBtn;
	FrameLayout getBookGetBtn;
	FrameLayout getBookLaterBtn;
	
	FrameLayout starsView;
	FrameLayout starsBackView;
	TextView starsTitle;
	FrameLayout[] starsBtn;
	ImageView[] stars;
	FrameLayout starsLikeBtn;
	FrameLayout starsLaterBtn;

	int curAnsNum;
	int playNum;
	int playMod;
	float audioLenTotal;
	int playing;
	/**
	 * Non-zero means only the current item plays and playback then stops; zero means items keep
	 * playing one after another.
	 */
	int playOnly;	
	int delay;
	
	/**
	 * Set to 1 when a slide button is pressed during playback.
	 */
	int slideTouched;
	
	DialogItem[] dialogItems;
	TaskItem[] taskItems;
	HelpItem[] helpItem;
	HelpItem[] aboutItem;
	
	
	/**
	 * Builds all windows and overlays once, then shows the themes window over the disabled menu.
	 * The order matters: scrSize, menuBtnSize, the fonts and fontScale must be set before any view
	 * is laid out.
	 */
	void initialize() {
		Log.v(log_Tag, "Initializing");
		
		TextView lab;
		ImageView pic;
		
		int i, j, x, y, w, h;
		FrameLayout fl;
		
		assetMgr = getResources().getAssets();
		// This must be set before any fill method that may read saved statistics.
		stats = getSharedPreferences("statistics", Context.MODE_PRIVATE);
		
		texts = loadTexts("app-texts/ru.plist");
	
		
	try{
		loadThemes("texts/themes.plist");
	}catch (IOException | XmlPullParserException e) {
		e.printStackTrace();
	}
		
		getWindowManager().getDefaultDisplay().getSize(scrSize);
		// The usable height excludes the status bar. Every full-height window and list uses this
		// reduced height.
		scrSize.y = scrSize.y - getStatusBarHeight();
		// Header and menu button size is 17% of the width, e.g. 720 px wide gives 122 px. Lists in
		// each window start below it.
		menuBtnSize = (int) (scrSize.x*0.17f);
		
		Log.v(log_Tag, String.format("Screen size: %d x %d", scrSize.x, scrSize.y));
	
		// Text scale is 1.0 at about 315 px of width, e.g. 720 px wide gives about 2.29.
		fontScale = scrSize.x*0.003175f;
	
		displayBold = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-bold.ttf");
		displayRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-regular.ttf");
		displayLight = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-light.ttf");
		textMedium = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-medium.ttf");
		textRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-regular.ttf");	
	
	
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 27 times the usable height in inches, e.g. 1230 px at 320 dpi is about 3.84 in, giving
		// about 104.
		webTextScale = (float) (27.0f*(scrSize.y/ dm.ydpi));
		
		//menu view
	
		addContentSubview(menuView = new FrameLayout(this), 0, 0, scrSize.x, scrSize.y);
	
	// Twice the screen width, starting one full width to the left of the screen.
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
	
	// The menu column starts at 31% of the width, and each button is 70% by 15.2% of the width. At
	// 720 px this is y=223, w=504, h=109, x=20.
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
	// y is not advanced here, so the stars button below gives its own y+h. Keep that offset if the
	// order changes.
	addSubview(menuView, menuAboutBtn, x, y, w, h);
		menuStarsBtn = makeMenuBtn(w, h, "stars");
		menuStarsBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) { menuStarsBtnClick(); }
	    });
	addSubview(menuView, menuStarsBtn, x, y+h, w, h);
	
	shadowView = new ImageView(this);
		shadowView.setImageBitmap(imageNamed("app-pic/shadow.png")); shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
	// 1.7 widths placed 0.35 widths to the left, so the shadow overhangs both screen edges by the
	// same amount.
	addSubview(shadowView, -0.35f*scrSize.x, 0, 1.7f*scrSize.x, scrSize.y);
	
	themesWin = makeStandardWin("win-title-themes");
		// The themes window is the first one shown (see the end of this method), so it has no back
		// button.
		themesWin.backBtn.setVisibility(View.INVISIBLE);
		themeList = new ScrollView(this);
			// Touches go to the activity first. If onTouchEvent returns true, the ScrollView gets
			// no events and will not scroll.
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
	// w is the header height (34% of the width) and h is the full width. The swapped order in the
	// addSubview calls below is intended: the header is h wide and w tall, e.g. 720 x 244.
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
		// Both titles share the same frame and are drawn on top of each other, in different
		// weights.
		addSubview(dialogBackView,dialogTitleFo, scrSize.x*0.05f, scrSize.x*0.17f, scrSize.x*0.597f, scrSize.x*0.5f);
		dialogList = new ScrollView(this);
		// The progress strip sits right under the header, 1.2% of the width tall (8 px at 720).
		// Min and Max start with the same frame, and the list begins below the strip.
		y = y+w;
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
		dialogSlideBtn.setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// The slider can't be dragged with no audio loaded. Returning false lets
						// the button's own touch handling still run.
						if(audioLenTotal<=0) return false;
						slideTouched = 1;
						if(voice.isPlaying()) voice.pause();
						return false;
					}
					return false;
				}
		    });
		y = dialogListY; w = slideBtnSize; h = slideBtnSize;
	// Centres the slider on the strip. At 720 px: dialogListY=374 and j=8, so (int)(374-4)=370,
	// and 370-36 gives y=334.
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
		// Vertically centred on 17% of the width below the header, the same offset as the dialog
		// titles.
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
		
		// Same value as for the dialog window. The task window reuses the dialog play and pause
		// bitmaps.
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
		// x is 0 here too, matching the dialog slider.
		addSubview(taskWin.view, taskSlideBtn, 0, (int)((int)(y-j*0.5)-w*0.5f),w,h);
	
		taskPlayBtn = new ImageButton(this);
			taskPlayBtn.setBackgroundColor(Color.TRANSPARENT); taskPlayBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); taskPlayBtn.setPadding(0, 0, 0, 0);
			taskPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { taskPlayBtnClick(); }
				});
			taskPlayBtn.setImageBitmap(playImg);
		
			taskAnsView = new FrameLayout(this);
				GradientDrawable taskAnsViewBack = new GradientDrawable();
					taskAnsViewBack.setCornerRadius(scrSize.x*0.037f);
					taskAnsViewBack.setColor(Color.argb(255, 250, 250, 250));
				taskAnsView.setBackground(taskAnsViewBack);
	
		x = (int) (scrSize.x*0.7f); y = this.menuBtnSize+(int) (scrSize.x*0.17f);
		w = (int) (scrSize.x*0.1f); h = (int) (scrSize.x*0.1f);
		addSubview(taskWin.view,taskPlayBtn,x,(int)(y-h*0.5f),w,h);
	
		// Each button keeps its index as an Integer tag, so one listener body can report which
		// answer was tapped. Buttons and labels start with zero size.
		for(i=0;i<MAX_TASK_CHOICE;i++){
			taskAnsBtn[i] = new FrameLayout(this);
			taskAnsBtn[i].setTag(i);
			taskAnsBtn[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cast fails unless the tag is the Integer set above.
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
		// Picture and value share one square, so the value is drawn over the picture.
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
		// The last argument alternates 0 and 1 by index parity. Text keys are numbered from 1
		// (title-help-1, help-1, ...).
		helpItem[i] = makeHelpItem(0, y, w, h, String.format("title-help-%d",i+1), String.format("help-%d",i+1), i, (byte)((int)i%2));
			helpItem[i].btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag must be an Integer, or the cast throws.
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
			// The bottom padding keeps the write button, placed below the last item, within the
			// scrollable content.
			aboutListContent.setPadding(0, 0, 0, (int) (scrSize.x*0.275));
		addSubview(aboutList, aboutListContent, 0, 0, scrSize.x, scrSize.y);
	y = 0; h = (int) (scrSize.x*0.37f); w = scrSize.x;
	for(i=0;i<MAX_ABOUT_ITEM;i++){
		aboutItem[i] = makeHelpItem(0, y, w, h, String.format("title-about-%d",i+1), String.format("about-%d",i+1), i, (byte)((int)i%2));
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
		// Placed 10% of the width below the last item, e.g. 3 items of 266 px at 720 gives y=870.
		// Tapping it does the same as the stars "like" button.
		aboutWriteBtn = makeSimpleBtn((int) (scrSize.x*0.1), (int) (y+scrSize.x*0.1), (int) (scrSize.x*0.8), (int) (scrSize.x*0.125), "about-write-btn");
		aboutWriteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {starsLikeBtnClick();	}
			});
		addSubview(aboutListContent,aboutWriteBtn, (int) (scrSize.x*0.1), y+(int) (scrSize.x*0.1), (int) (scrSize.x*0.8), (int) (scrSize.x*0.125));
	
	findWin = this.makeStandardWin("win-title-find");
		findTextField = new EditText(this); findTextField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); findTextField.setSingleLine();
			findTextField.addTextChangedListener(new TextWatcher() {
					@Override
					public synchronized void afterTextChanged(Editable editable) {
						// The search reruns on every edit, including when the field becomes empty.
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
		// The white field is inset 1.4% of the width on every side of the bar.
		addSubview(fl, fieldBack, scrSize.x*0.014f, scrSize.x*0.014f, scrSize.x-scrSize.x*0.028f, scrSize.x*0.072f);
		addSubview(findWin.view, fl, 0, menuBtnSize, scrSize.x, scrSize.x*0.1f);
		addSubview(fl, findTextField, scrSize.x*0.017f, 0, scrSize.x*0.7f, scrSize.x*0.11f);
			findCleanBtn = new ImageButton(this);
			findCleanBtn.setBackgroundColor(Color.TRANSPARENT); findCleanBtn.setImageBitmap(imageNamed("app-pic/find-clean.png")); findCleanBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); findCleanBtn.setPadding(0, 0, 0, 0);
			findCleanBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { findCleanBtnClick(); }
				});
			// Hidden at start because the search field starts empty.
			findCleanBtn.setVisibility(View.INVISIBLE);
		addSubview(fl, findCleanBtn, scrSize.x-scrSize.x*0.125f, 0, scrSize.x*0.15f, scrSize.x*0.1f);
			findList = new ScrollView(this);
			findList.setOnTouchListener(new View.OnTouchListener() {public boolean onTouch(View v, MotionEvent event){ return onTouchEvent(event); } });
		// The results list starts below both the header and the 10%-of-width search bar, and fills
		// the rest of the height.
		addSubview(findWin.view, findList, 0, menuBtnSize+(int) (scrSize.x*0.1f), scrSize.x, scrSize.y-(menuBtnSize+(int) (scrSize.x*0.1f)));
			findListContent = new FrameLayout(this);
		addSubview(findList, findListContent, 0, 0, scrSize.x, scrSize.y);
	
	fillFindList();
	
		translateHintView = new FrameLayout(this);
			// A clickable overlay takes taps so they don't reach the views underneath.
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
		// A dialog item is reused inside the hint overlay to point at the item the hint describes.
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
		// The card is 1.25 widths tall and centred vertically, e.g. 720 x 1230 gives j=900 and a
		// top of 165.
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
			// A white panel drawn over the lower part of the image, holding the title and
			// subtitle.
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
		// A card 70% of the width tall, centred vertically in the usable height.
		addSubview(starsView, starsBackView, scrSize.x*0.1f, (scrSize.y-scrSize.x*0.7f)*0.5f, scrSize.x*0.8f, scrSize.x*0.7f);
		starsTitle = new TextView(this); setTextFont(starsTitle, 17, textMedium, Color.BLACK); starsTitle.setGravity(Gravity.CENTER);
			starsTitle.setText(getText("stars-title"));
		addSubview(starsBackView, starsTitle, 0, 0, scrSize.x*0.8f, scrSize.x*0.17f);
		for(i=0;i<STARS_LIMIT;i++){
			starsBtn[i] = new FrameLayout(this);
			// Five 14% cells from a 5% margin fill 70% of the 80%-wide card, leaving 5% on each
			// side.
			addSubview(starsBackView, starsBtn[i], (scrSize.x*0.05f+scrSize.x*i*0.14f), (scrSize.x*0.17f), (scrSize.x*0.14f), (scrSize.x*0.14f));
			stars[i] = new ImageView(this);
				stars[i].setImageBitmap(imageNamed("app-pic/star.png"));
			addSubview(starsBtn[i], stars[i], 0, 0, getViewWidth(starsBtn[i]), getViewHeight(starsBtn[i]));
			// A final copy is needed for the listener. curStars becomes 1 to STARS_LIMIT, never 0,
			// when a star is tapped.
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
	
		// Only the themes window is added at start. The menu stays disabled while a window covers
		// it.
		curView = themesWin.view;
	addSubview(themesWin.view, 0, 0, scrSize.x, scrSize.y);
	setViewAndChildrenEnabled(menuView, false);
	menuBtn = new ImageButton(this);
		menuBtn.setBackgroundColor(Color.TRANSPARENT); menuBtn.setImageBitmap(imageNamed("app-pic/menu-btn.png")); menuBtn.setScaleType(ImageView.ScaleType.FIT_CENTER); menuBtn.setPadding(0, 0, 0, 0);
		menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { menuBtnClick();	}
			});
	// Added last so the menu button stays on top of the window below it.
	addSubview(menuBtn, 0, 0, menuBtnSize, menuBtnSize);
	
	// What happens at the end of a clip depends on playMod: 0 nothing, 1 phonetics, 2 dialog
	// lines, 3 task items.
	voice.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaplayer) {
			Log.v(log_Tag,String.format("Finished playing: %d", playNum));
			switch(playMod){
				case 0: break;
				case 1: {
					stopFonetics();

					break; }			
				case 2: {
					// A stop that happened before completion must not restart playback.
					if(playing<1) break;
					if(playOnly<1){
						// Continuous mode moves to the next line after a 500 ms pause. The delay
						// flag marks that a delayed start is pending.
						if(playNum<dialogCount-1){
							playNum++;
							delay=1;
							delayHandler.postDelayed(delayRunnable, 500);
						}else{
							// After the last line, the slider is parked at the right end and both
							// buttons go back to the play image.
							playing = 0;
							setViewX(dialogSlideBtn, scrSize.x-slideBtnSize);
							dialogItems[playNum].pic.setImageBitmap(playImgSmall);
							dialogPlayBtn.setImageBitmap(playImg);						
						}					
					}else{
						playing = 0;
						dialogItems[playNum].pic.setImageBitmap(playImgSmall);
						dialogPlayBtn.setImageBitmap(playImg);
						// Single-item mode stops, but moves playNum on so the next play starts at
						// the following line. It never goes past the last line.
						if(playNum<dialogCount-1)playNum++;
					}
					break; }
				case 3: {
					if(playing<1)break;
					// curAnsNum counts the answer clips already played for the current item. When
					// it reaches ansNumsCount, the item is done and the count resets for the next
					// item.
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
						// For an unfinished answer that has at least one entry, playback stops so
						// the answer can be shown. Otherwise the task continues with the next
						// clip.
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
	// Runs once, synchronously, after every view and listener above exists.
	runnable.run();
	}
	
	ImageButton menuBtn;
	SharedPreferences stats;
}
