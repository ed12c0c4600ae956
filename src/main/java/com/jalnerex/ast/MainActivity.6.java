package com.jalnerex.ast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    static String log_Tag = "ast-log";

    int gesturesBlocked;
    int playMod;
    int playNum;

    Bitmap pauseImg;
    Bitmap playImgSmall;
    Bitmap pauseImgSmall;

    Point scrSize = new Point();

    Win dialogWin;

    TextView dialogTitleMy;
    TextView dialogTitleFo;

    int dialogCount;
    ScrollView dialogList;
    FrameLayout dialogListContent;

    int dialogListY;

    Typeface displayRegular;

    ImageView dialogBackImg;
    ImageButton dialogPlayBtn;

    ArrayList[] dialogNamesMy;
    ArrayList[] dialogNamesFo;

    String[][][] dialogAva;
    String[][][] dialogTextsFo;
    String[][][] dialogTextsMy;
    String[][][] dialogName;

    int[][] dialogCounts;

    int foneticsCount;
    ArrayList foneticsName;
    ArrayList[] foneticsMy;
    ArrayList[] foneticsFo;
    int foneticsTotal;

    String[] foneticsNames;
    FoneticsItem[] foneticsItem;

    int playOnly;

    int[] audioLen;
    float audioLenTotal;

    DialogItem[] dialogItems;

    TaskItem[] taskItems;

    ScrollView taskList;
    int taskListY;
    ImageButton taskPlayBtn;

    FrameLayout translateHintView;
    void translateHintCloseBtnClick(){
        // Gestures are unblocked at once. The view is removed only when the 250 ms fade ends, so
        // it stays visible while fading.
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

    FrameLayout foneticsListContent;

    Typeface textMedium;

    String convNam;
    int curAnsNum;

    FrameLayout taskAnsView;
    int taskAnsY;

    int onAns;

    FrameLayout backView;

    void playTask(int number, float pos, int only){
        // Mode 3 makes moveTaskList act. Mode 2 does the same for moveDialogList.
        playMod = 3;
        playNum = number;
        playOnly = only;
        // Each task starts at its question audio. It moves to an answer part only when pos is past
        // the question's length.
        curAnsNum = 0;

        taskPlayBtn.setImageBitmap(pauseImg);
        taskItems[playNum].pic.setImageBitmap(pauseImgSmall);

        String voicefile = String.format("voice/%s_%d.mp3", convNam, number+1);
        // Past the end of the question audio: continue with the first answer part
        if (pos > getAudioLen(voicefile) && taskItems[number].ansNumsCount > 0) {
            curAnsNum = 1;
            voicefile = String.format("voice/%s_%d-p%d.mp3", convNam, playNum+1, curAnsNum+1);
        }

        playVoiceVol(voicefile, 1.0f, pos);
    }

    void playDialog(int number, float pos, int only){
        // number is 0-based. The voice file index is 1-based.
        playMod = 2;
        playNum = number;
        playOnly = only;

        dialogPlayBtn.setImageBitmap(pauseImg);
        dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

        String voicefile = String.format("voice/%s_%d.mp3", convNam, number+1);
        playVoiceVol(voicefile, 1.0f, pos);
    }

    void moveDialogList(){
        if (playMod != 2) return;
        int dialogBottom = (dialogItems[playNum].y + dialogItems[playNum].h + dialogListY);
        int scrollPos = dialogList.getScrollY();
        // The list sits dialogListY below the screen top. If the item's bottom reaches the screen
        // bottom, scroll until it sits 0.05x above it. For example, with screen 1080x1920, y 2000,
        // h 300, dialogListY 200 and scroll 0, the target is 2500 - 1920 + 54 = 634. An item
        // taller than the screen always takes this branch.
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

    void fillFoneticsList(){

        int count = 0;
        int pos = 0;

        for (int i=0; i<foneticsCount; ++i) {

            int ansCount = foneticsFo[i].size();

            String fonticsTitle = foneticsName.get(i).toString();
            // A section heading with its underline is drawn only when the name is non-empty.
            // Without one, the items start directly at pos.
            if (fonticsTitle != null && fonticsTitle.length() > 0) {
                TextView title = new TextView(this);
                setTextFont(title, 17, textMedium, Color.BLACK);
                title.setText(fonticsTitle);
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
                // The next block starts 0.05x below the heading. The 0.007x underline lies inside
                // that gap.
                pos = (int)(pos + heightHead + scrSize.x * 0.05f);
            }

            for (int j = 0; j < ansCount; ++j) {

                int txtWidth = (int) (scrSize.x * 0.7f);

                // count runs across all sections. foneticsItem and foneticsNames must hold the sum
                // of all foneticsFo[i] sizes.
                foneticsItem[count] = new FoneticsItem();

                foneticsItem[count].btn = new FrameLayout(this);
                // The tag is the global index, so the click handler needs no lookup.
                foneticsItem[count].btn.setTag(count);
                foneticsItem[count].btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();
                        foneticsItemClick(pos);
                    }
                });

                // Section and item are 1-based here, for example section 0, item 2 gives "0-1_3".
                foneticsNames[count] = String.format("0-%d_%d", i+1, j+1);

                foneticsItem[count].back = new GradientDrawable();
                foneticsItem[count].back.setCornerRadius(scrSize.x * 0.037f);
                foneticsItem[count].back.setColor(Color.argb(255, 241,241,241));
                foneticsItem[count].btn.setBackground(foneticsItem[count].back);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(scrSize.x * 0.037f);
                shape.setColor(Color.argb(25, 0,0,0));

                // The overlay is 10% black, clipped from the left. ClipDrawable draws nothing at
                // level 0 and covers the whole item at 10000, so the level can show progress.
                foneticsItem[count].state = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                foneticsItem[count].btn.setForeground(foneticsItem[count].state);

                int txtHeight;
                int titleHeight;

                foneticsItem[count].fotxt = new TextView(this);
                setTextFont(foneticsItem[count].fotxt, 14, displayRegular, Color.BLACK);
                foneticsItem[count].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                foneticsItem[count].fotxt.setText(foneticsFo[i].get(j).toString());
                titleHeight = (int)getTextHeight(foneticsItem[count].fotxt, txtWidth);
                txtHeight = titleHeight;

                foneticsItem[count].mytxt = new TextView(this);
                // A section may have fewer translations than foreign lines. In that case mytxt
                // stays empty and the row height follows the foreign text only.
                if (foneticsMy[i].size() > j) {
                    String myTxt = foneticsMy[i].get(j).toString();
                    setTextFont(foneticsItem[count].mytxt, 14, displayRegular, Color.BLACK);
                    foneticsItem[count].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    foneticsItem[count].mytxt.setText(myTxt);
                    txtHeight = Math.max((int)getTextHeight(foneticsItem[count].mytxt, txtWidth), txtHeight);
                }

                // 0.05x padding goes above and below the text, and both text views are vertically
                // centred in it.
                int heightAns = (int)(txtHeight + scrSize.x * 0.1f);

                // Items are 0.97x wide. The 0.18x play button sits at their right edge, for
                // example at 853 px on a 1080 px screen.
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
        // This equals the number of items created, which is the sum of all section sizes.
        foneticsTotal = count;

        addSubview(foneticsListContent, new FrameLayout(this), 0,
                pos, 0,0);
    }

    void moveTaskList(){
        if (playMod != 3) return;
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

        // The answer view is checked against the same scrollPos read before any animation above
        // started.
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

    void loadDialog(int num, int sub){

        // convNam is 1-based. num 0 with sub 2 gives "1-3", and the voice files for that dialog
        // are named after it.
        convNam = String.format("%d-%d", num + 1, sub + 1);
        // dialogItems and audioLen must hold at least dialogCount entries.
        dialogCount = dialogCounts[num][sub];
        Log.v(log_Tag, String.format("Loaded dialog %d-%d: %d items", num+1, sub+1, dialogCount));
        // Reset before it is summed again over this dialog's items.
        audioLenTotal = 0;

        // Old items are dropped before the list is rebuilt from y = 0.05x.
        dialogListContent.removeAllViews();
        int pos = (int)(scrSize.x * 0.05f);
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

            int txtHeight = Math.max((int)getTextHeight(dialogItems[i].mytxt, textWidth),
                    (int)getTextHeight(dialogItems[i].fotxt, textWidth));

            int wid = Math.max((int) getTextWidth(dialogItems[i].mytxt, textWidth),
                    (int) getTextWidth(dialogItems[i].fotxt, textWidth));

            // Odd items sit on the left, even ones on the right
            int txtX;
            // The play button goes after the text on odd items (wid + 0.12x) and at the leading
            // edge on even ones (-0.025x). It is 0.18x square and centred on the item height.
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

            // txtX is reused here as the text's x offset, which is 0.1x on odd items and 0.12x on
            // even ones.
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
            // With null mapped to "", the length checks below never see null.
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

            addSubview(dialogListContent, dialogItems[i].btn,
                    (int) ((i % 2 > 0) ? scrSize.x * 0.095f : scrSize.x - wid - scrSize.x * 0.35f),
                    dialogItems[i].y,
                    wid + scrSize.x * 0.255f,
                    dialogItems[i].h);

            // Without an explicit avatar, derive it from the speaker's name
            ava = dialogAva[num][sub][i];
            if (ava == null && name != null && name.length() > 0){
                // For example, a speaker "Tour Guide" gives "tour-guide", which loads
                // pic/ava/tour-guide.png.
                ava = name.toLowerCase().replace(" ","-");
            }
            float picPxSize = scrSize.x * 0.17f;
            dialogItems[i].ava = new ImageView(this);
            addSubview(dialogListContent, dialogItems[i].ava,
                    (int) ((i%2 > 0) ? scrSize.x * 0.0125f : scrSize.x - scrSize.x * 0.18f),
                    pos + txtHeight * 0.5f - scrSize.x * 0.085f + scrSize.x * 0.05f,
                    picPxSize,
                    picPxSize);
            if (ava != null) {
                dialogItems[i].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
                dialogItems[i].ava.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still keeps the avatar's layout space.
                dialogItems[i].ava.setVisibility(View.INVISIBLE);
            }
            // pos advances by txtHeight + 0.15x, but the item is only txtHeight + 0.1x tall, so
            // items are 0.05x apart. At x = 1000 with a 200 px text, the item is 300 tall and the
            // next starts 350 lower.
            pos = (int) (pos + txtHeight + scrSize.x * 0.15f);

            // Only named items add to audioLenTotal. audioLen[i] is not written for nameless
            // items, so it keeps whatever it held before.
            if (name.length() > 0) {
                audioLen[i] = getAudioLen(String.format("voice/%s_%d.mp3", convNam, i + 1));
                audioLenTotal += audioLen[i];
            }
        }

        addSubview(dialogListContent, new FrameLayout(this), 0,
                pos, 0,0);

        // A newly loaded dialog always starts scrolled to the top.
        dialogList.scrollTo(0, 0);

        setDialogPlayPosBegin();
    }

    void showDialog(int num, int sub){
        dialogWin.title.setText(getDialogName(num,sub));
        // This path uses num and sub as they are, 0-based, unlike the 1-based convNam.
        dialogBackImg.setImageBitmap(imageNamed(String.format("pic/%d-%d-back.jpg", num, sub)));

        dialogTitleMy.setText(dialogNamesMy[num].get(sub).toString());
        setViewHeight(dialogTitleMy, getTextHeight(dialogTitleMy, scrSize.x * 0.597f));
        setViewWidth(dialogTitleMy, getTextWidth(dialogTitleMy, scrSize.x * 0.597f) + scrSize.x * 0.1f);

        dialogTitleFo.setText(dialogNamesFo[num].get(sub).toString());
        int height = (int)getTextHeight(dialogTitleFo, scrSize.x * 0.597f);
        setViewHeight(dialogTitleFo, height);
        setViewWidth(dialogTitleFo, (getTextWidth(dialogTitleFo, scrSize.x * 0.597f)));
        // Placed so the foreign title's bottom edge sits at 0.17x.
        setViewY(dialogTitleFo, scrSize.x * 0.17f - height);

        // The list is built before the window is switched in, and the translate hint is shown
        // afterwards.
        loadDialog(num,sub);
        switchWin(dialogWin);

        showTranslateHint(num, sub, 0);
    }
}
