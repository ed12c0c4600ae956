package com.jalnerex.ast;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends AppCompatActivity {

    public static AssetManager assetMgr;

    Map<String, String> texts;

    static String log_Tag = "ast-log";
    static int MAX_THEME_ITEM = 10;

    PointF touchBegin = new PointF();
    PointF cursPos = new PointF();

    MediaPlayer voice;

    Point scrSize = new Point();

    FrameLayout backView;
    ImageButton menuBtn;
    ImageButton dialogSlideBtn;
    ImageButton taskSlideBtn;
    Bitmap playImgSmall;

    int gesturesBlocked;
    int slideBtnSize;
    int slideTouched;
    float slidePos;

    int playing;
    int playMod;
    int playNum;
    int curAnsNum;
    String convNam;

    int delay;

    float audioLenTotal;
    int[] audioLen;

    int foneticsTotal;
    FoneticsItem[] foneticsItem;

    ArrayList themeNamesMy = new ArrayList();
    ArrayList[] dialogPages;
    ArrayList[] taskNames;
    Map<String, String> taskPag;

    /**
     * Resets every phonetics row to its idle icon and level 0, skipping rows whose pic is null,
     * then stops the voice.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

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
                    // Centres the slider button under the finger, then clamps it to [0, scrSize.x
                    // - slideBtnSize]. With a 1080 px screen and a 120 px button, x=1050 gives
                    // 990, clamped to 960.
                    float pos = cursPos.x - (float)slideBtnSize * 0.5f;
                    pos = Math.min(pos, scrSize.x - slideBtnSize);
                    pos = Math.max(0,pos);
                    slidePos = pos;
                    if (playMod == 2) {
                        setViewX(dialogSlideBtn, pos);
                        updateDialogSlide(1);
                    } else {
                        setViewX(taskSlideBtn, pos);
                        updateTaskSlide(1);
                    }
                } else {
                    // A swipe counts only while vertical drift stays under 10% of the screen
                    // height and the horizontal travel passes 14% of the width. It fires on every
                    // move past the threshold, and returning false keeps that move from reaching
                    // child views.
                    if (gesturesBlocked < 1 && Math.abs(cursPos.y - touchBegin.y) < scrSize.y * 0.1) {
                        double ds = cursPos.x - touchBegin.x;
                        if (ds < scrSize.x * -0.14) {
                            hideMenu();
                            return false;
                        }
                        // A right swipe opens the menu only while backView sits at or left of
                        // minus one screen width.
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
                    if (playMod == 2) {
                        // On release the current clip restarts at the volume the slider position
                        // gives. playNum is zero-based and the files are numbered from 1.
                        float voiceVol = updateDialogSlide(1);
                        if (playing > 0)
                            playVoiceVol( String.format("voice/%s_%d.mp3", convNam, playNum + 1), 1.0f, voiceVol);
                        moveDialogList();
                    } else {
                        float voiceVol = updateTaskSlide(1);
                        if (playing > 0)
                            playVoiceVol( String.format("voice/%s_%d.mp3", convNam, playNum + 1), 1.0f, voiceVol);
                        moveTaskList();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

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

    void addSubview(View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        // x is taken relative to a point one screen width into backView, so each child is shifted
        // right by scrSize.x.
        param.leftMargin = (int)(x + scrSize.x);
        backView.addView(sub, param);
    }

    void insertSubview(View sub, float x, float y, float w, float h) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)w, (int)h);
        param.topMargin = (int)y;
        param.leftMargin = (int)(x + scrSize.x);
        // The new view goes just below menuBtn so the button stays drawn on top. If menuBtn is
        // absent, the index is -1 and addView appends.
        int menpos = backView.indexOfChild(menuBtn);
        backView.addView(sub, menpos, param);
    }

    String getText(String nam) {
        if (texts == null)
            return "";
        String str = texts.get(nam);
        if (str == null)
            return "";
        return str;
    }

    String hiddenText(String str) {
        if (str == null)
            return "";
        // (?s) lets the dot match line breaks too, so every character becomes an underscore and
        // the length is kept.
        return str.replaceAll("(?s).", "_");
    }


    String getThemeName(int page) {
        String nam = getText("theme-nam");
        nam = String.format(nam, themeNamesMy.get(page).toString());
        return nam;
    }

    String getDialogName(int page, int item) {
        String nam = dialogPages[page].get(item).toString();
        String txt = getText("dialog");
        txt = String.format(txt, nam);
        return txt;
    }

    String getDialogNameFind(int page, int item) {
        String txt = getText("dialog-find");
        txt = String.format(txt, page + 1, item + 1);
        return txt;
    }

    String getTaskName(int page, int item) {
        String txt = getText("task");
        txt = String.format(txt, taskPag.get(String.format("%d-%d", page, item)));
        return txt;
    }

    String getTaskNameFind(int page, int item) {
        String nam;
        // Pages above MAX_THEME_ITEM stand for the all-tasks summary. Page MAX_THEME_ITEM itself
        // still indexes taskNames.
        if (page > MAX_THEME_ITEM)
            return getText("stat-all-tasks");
        nam = taskNames[page].get(item).toString();
        return nam;
    }

    String getWinPicName(int num, int score) {
        int pct = 0;
        if (score > 0)
            pct = 5 * Math.round((float) num / score * 20f);
        Log.v(log_Tag, String.format("pic val: %d", pct));
        return String.format("%d.png", pct);
    }

    static Map<String, String> loadTexts(String name) {
        try {
            return loadTextDict(name);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Parse failures yield null, which getText treats as an empty table.
        return null;
    }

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
        boolean errVal = true;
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
                            if (!errVal) {
                                result.put(key, "");
                            }
                            key = txt;
                            errVal = false;
                        } else if (tag.equals("string")) {
                            // The %@ placeholder becomes %s so String.format can fill it.
                            txt = txt.replace("%@", "%s");
                            result.put(key, txt);
                            errVal = true;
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

    void playTime() {
        switch (playMod) {
            case 1:
                if (playing < 1) return;
                if (!voice.isPlaying()) return;
                updateFoneticsSlide();
                break;
            case 2:
                if (playing < 1) return;
                if (audioLenTotal <= 0) return;
                if (slideTouched > 0) return;
                int curvpos = 0;
                // While delay is set, the voice position is not read and the slider rests at the
                // start of the current clip.
                if (delay < 1) {
                    if (!voice.isPlaying()) {
                        return;
                    }
                    curvpos = voice.getCurrentPosition();
                }
                // Elapsed time is the sum of earlier clips plus the current position. With
                // audioLen {3000, 2000}, playNum 1 and position 500, curvpos is 3500 over
                // audioLenTotal.
                for (int i = 0; i < playNum; i++)
                    curvpos += audioLen[i];
                slidePos = (scrSize.x - slideBtnSize) *
                        curvpos / audioLenTotal;
                setViewX(dialogSlideBtn, slidePos);
                updateDialogSlide(0);
                break;
            case 3:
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
                // Adds the answer parts already played: part 1 is the base clip and later parts
                // use the -pN file suffix.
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

    void playDelay() {
        if (playing > 0) {
            // Starts the clip that was held back by the delay, then clears the delay and scrolls
            // both lists to it.
            playVoice( String.format("voice/%s_%d.mp3", convNam, playNum + 1));
            delay = 0;
            moveDialogList();
            moveTaskList();
        }
    }

}
