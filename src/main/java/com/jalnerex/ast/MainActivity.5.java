package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    //sizes
    int slideBtnSize;
    int dialogCount, taskCount, findCount;
    float audioLenTotal;
    float slidePos;
    Point scrSize = new Point();

    SharedPreferences stats;

    //themes
    int themeCount;
    ArrayList themeNamesMy = new ArrayList<>();
    ArrayList themeNamesFo = new ArrayList<>();

    //find list
    ImageButton findCleanBtn;
    FrameLayout findListContent;
    FindItem[] findItem;
    static int MAX_FIND_ITEM = 100;
    static int MIN_FIND_GLYPH = 1;

    //foneticsitems
    FoneticsItem[] foneticsItem;
    int foneticsTotal;
    String[] foneticsNames;

    //last play dialog item
    int playing, playNum, playMod;
    Bitmap pauseImgSmall, playImgSmall, playImg;
    MediaPlayer voice;
    int[] audioLen;
    View curView;

    //help and about
    ScrollView helpList, aboutList;
    HelpItem helpItem[], aboutItem[];
    FrameLayout aboutWriteBtn;
    static int MAX_HELP_ITEM = 5;
    static int MAX_ABOUT_ITEM = 3;

    //task
    ImageButton taskPlayBtn, taskSlideBtn;
    FrameLayout taskSlideMin, taskSlideMax;
    FrameLayout allTaskItemsListContent;
    ThemeItem allTaskListItem[];
    ArrayList[] taskNames;
    String[][][] taskTextsMy;
    String[][][] taskTextsFo;
    int[][] taskCounts;
    static int MAX_DIALOG_TASK = 2;

    TaskItem taskItems[];

    //dialog
    ImageButton dialogPlayBtn, dialogSlideBtn;
    FrameLayout dialogSlideMin, dialogSlideMax;
    FrameLayout allDialogItemsListContent;
    ThemeItem allDialogListItem[];
    ArrayList[] dialogNamesMy;
    ArrayList[] dialogNamesFo;
    String[][][] dialogTextsMy;
    String[][][] dialogTextsFo;
    int[][] dialogCounts;
    int[] dlgTheme;
    int[] dlgNum;

    DialogItem dialogItems[];

    void fillAllDialogsList(){
        int q, u, is = 0, p, w, y = 0;

        w = (int)(scrSize.x * 0.31937f);
        u = scrSize.x;
        p = (int)(scrSize.x * 0.018f);

        for(q = 0; q < themeCount; q++) {
            for (int j = 0, page = dialogNamesMy[q].size(); j < page; j++) {
                // Rows use one flat index across all themes, so allDialogListItem needs room for
                // every dialog of every theme. The last argument alternates 0 and 1 by row.
                allDialogListItem[is] = makeAllDialogsListItem(0, y, u, w, q, j, is, (byte)(is % 2));

                allDialogListItem[is].title.setText(dialogNamesFo[q].get(j).toString());
                // Text wraps in the row width minus w, less a further 10% margin of the screen
                // width.
                int h1 = getTextHeight(allDialogListItem[is].title, u-w - scrSize.x * 0.1f);
                int w1 = getTextWidth(allDialogListItem[is].title, u-w - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[is].title, h1 + scrSize.x * 0.01f);

                allDialogListItem[is].subTitle.setText(dialogNamesMy[q].get(j).toString());
                int h2 = getTextHeight(allDialogListItem[is].subTitle, u-w - scrSize.x * 0.1f);
                int w2 = getTextWidth(allDialogListItem[is].subTitle, u-w - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[is].subTitle, h2 + scrSize.x * 0.01f);

                // Centres the title, gap and subtitle block vertically in the row. With scrSize.x
                // 1000, w is 319 and p is 18. For h1 40 and h2 30, f is (319-88)/2 = 115.5.
                float f = (w - (h2 + h1 + p)) * 0.5f;
                setViewY(allDialogListItem[is].title, f);
                setViewY(allDialogListItem[is].subTitle, f + h1 + p * 0.7f);
                setViewY(allDialogListItem[is].line, f + h1 + p * 0.5f);
                // The divider spans the wider of the two texts.
                setViewWidth(allDialogListItem[is].line, Math.max(w2, w1));

                addSubview(allDialogItemsListContent, allDialogListItem[is].btn, 0, y, u, w);

                // Maps a flat row back to its theme and its dialog within that theme.
                dlgTheme[is] = q;
                dlgNum[is] = j;

                is++;
                y+= w;
            }
        }
    }

    void fillAllTasksList(){
        int q, u, is = 0, h = 0, w;

        w = (int)(scrSize.x * 0.18f);
        u = scrSize.x;

        for(q = 0; q < themeCount; q++) {
            for (int j = 0, page = taskNames[q].size(); j < page; j++) {
                // Task rows are 18% of the screen width tall and are indexed flat across themes,
                // as dialog rows are.
                allTaskListItem[is] = makeAllTasksListItem(0, h, u, w, q, j, getTaskNameFind(q, j));
                addSubview(allTaskItemsListContent, allTaskListItem[is].btn, 0, h, u, w);

                is++;
                h+= w;
            }
        }
    }

    //for dialogs and tasks
    void setDialogPlayPosBegin(){
        // slidePos is shared by the dialog and task sliders. Rewinding it with doVoice 1 also
        // resets playNum to 0.
        slidePos = 0;
        setViewX(dialogSlideBtn, 0);
        updateDialogSlide(1);
        dialogPlayBtn.setImageBitmap(playImg);

        for(int i = 0; i < dialogCount; i++){
            dialogItems[i].state.setLevel(0);
        }
    }
    void setTaskPlayPosBegin(){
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
        float ret = 0;
        // The filled and empty bars meet at the centre of the thumb.
        int posX = (int)(slidePos + slideBtnSize * 0.5f);
        setViewWidth(dialogSlideMin, posX);
        setViewX(dialogSlideMax, posX);
        setViewWidth(dialogSlideMax, scrSize.x - posX);

        // Divides by the track width minus the thumb, so a thumb at the right edge gives 1.
        // audioLenTotal must be the sum of audioLen over the items, or num can reach dialogCount.
        float pct = slidePos / (scrSize.x - slideBtnSize);

        // At the end, levels and icons are left as they were. Only playNum rewinds, and ret stays
        // 0.
        if(pct >= 1){ //end
            if(doVoice > 0){
                playNum = 0;
            }
            return ret;
        }

        // Maps the thumb position to a time into the whole track. With audioLen {2000, 3000}, an
        // audioLenTotal of 5000 and pct 0.5, len is 2500. Item 0 ends before that, so num becomes
        // 1 and its level stays 10000. Item 1 gets ret 500 and level (int)(500*10000*1.07/3000) =
        // 1783. playNum becomes 1 and 500 is returned.
        float len = pct * audioLenTotal;

        int i, num = 0;
        float tim = 0f;
        for(i = 0; i < dialogCount; i++){
            float a = 10000f;
            // The strict < puts a len lying exactly on an item's end into the else-if branch, so
            // that item is treated as current, not passed.
            if(tim + audioLen[i] < len){
                num += 1;
            }
            else if(tim < len){
                ret = len - tim;
                // Items before len stay at the 10000 full level, items after it get 0. The item
                // holding len gets a partial level scaled by 1.07, so it reads full slightly
                // before the item ends.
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

        // With doVoice 0 the bars redraw but the current item is not moved.
        if(doVoice > 0){
            playNum = num;
        }

        // This must follow the loop, which first gives every item the play icon, so only the
        // current item shows pause.
        if(playing > 0)
            dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

        curView.invalidate();
        return ret;
    }

    void updateFoneticsSlide(){
        int i;

        for(i = 0; i < foneticsTotal; i++){
            if(playNum == i){
                // The level follows playback progress with the same 1.07 scale as the sliders.
                // Only the playing item gets a non-zero level.
                int a = (int)(voice.getCurrentPosition() / (float)voice.getDuration() * 1.07f * 10000f);
                foneticsItem[i].state.setLevel(a);
            }
            else {
                foneticsItem[i].state.setLevel(0);
            }
        }

        curView.invalidate();
    }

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

        // Same mapping as updateDialogSlide, over the task items and their audioLen entries.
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

    void playFonetics(int num){
        playMod = 1;
        // Tapping the item that is already playing stops it. Tapping any other item switches
        // playNum to it before playing its file from voice/.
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

    void foneticsItemClick(final int tag){
        // When lang is 1, mytxt slides in, fotxt slides off left and the background fades to
        // yellow. When lang is 0 this is reversed, over the same 250 ms.
        if(foneticsItem[tag].mytxt.getText() != null && foneticsItem[tag].mytxt.getText().length() > 0) {
            // lang flips between 0 and 1. Only items with non-empty mytxt toggle; the others play
            // their sound.
            foneticsItem[tag].lang = 1 - foneticsItem[tag].lang;
            if (foneticsItem[tag].lang > 0) {
                ObjectAnimator Y = ObjectAnimator.ofFloat(foneticsItem[tag].mytxt, "x", scrSize.x * 0.05f);
                ObjectAnimator Y2 = ObjectAnimator.ofFloat(foneticsItem[tag].fotxt, "x", -scrSize.x);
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
                animationSet.playTogether(colorAnim, Y, Y2);
                animationSet.start();
            } else {
                ObjectAnimator Y = ObjectAnimator.ofFloat(foneticsItem[tag].mytxt, "x", scrSize.x);
                ObjectAnimator Y2 = ObjectAnimator.ofFloat(foneticsItem[tag].fotxt, "x", scrSize.x * 0.05f);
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
                animationSet.playTogether(colorAnim, Y, Y2);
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

    void cleanAllStat(){
        SharedPreferences.Editor ed = stats.edit();
        // Removes every stored stat. apply updates the in-memory values at once, so updateStatList
        // already sees them cleared.
        ed.clear();
        ed.apply();

        updateStatList();
    }

    void findText(String txt){
        findCount = 0;
        findCleanBtn.setVisibility(View.INVISIBLE);
        // Old results are cleared before the input is checked, so a null or empty query leaves an
        // empty list with the clean button hidden.
        findListContent.removeAllViews();

        if(txt == null)return;
        if(txt.length() < MIN_FIND_GLYPH)return;

        findCleanBtn.setVisibility(View.VISIBLE);

        int h = 0;
        int q, i, j, k, t;

        for(q = 0; q < themeCount; q++){
            // Results are stacked by the running height h. Theme names come first, then dialog
            // lines, then task lines. Indexes are cast to byte, so values above 127 do not
            // survive.
            t = checkFindText(txt, themeNamesMy.get(q).toString(), h, (byte)3, (byte)q, (byte)0, (byte)0);h += t;
            t = checkFindText(txt, themeNamesFo.get(q).toString(), h, (byte)3, (byte)q, (byte)0, (byte)0);h += t;

            //dialogs text
            for(j = 0; j < dialogNamesMy[q].size(); j++){
                for(i = 0; i < dialogCounts[q][j]; i++){
                    t = checkFindText(txt, dialogTextsMy[q][j][i], h, (byte)1, (byte)q, (byte)j, (byte)i);h += t;
                    t = checkFindText(txt, dialogTextsFo[q][j][i], h, (byte)1, (byte)q, (byte)j, (byte)i);h += t;
                }
            }

            //tasks text
            for(j = 0; j < MAX_DIALOG_TASK; j++){
                for(i = 0; i < taskCounts[q][j]; i++){
                    t = checkFindText(txt, taskTextsMy[q][j][i], h, (byte)2, (byte)q, (byte)j, (byte)i);h += t;
                    // The foreign task text is a format template. Its three slots are filled with
                    // "___" so the search matches the text as shown, blanks included.
                    t = checkFindText(txt, String.format(taskTextsFo[q][j][i], "___", "___", "___"), h, (byte)2, (byte)q, (byte)j, (byte)i);h += t;
                }
            }

        }
    }

    int checkFindText(String fndTxt, String txt, int h_, byte kind, byte lessNum, byte item, byte var){
        // The match ignores case, but only the first occurrence is found and highlighted.
        int q2, ret = 0, n = txt.toLowerCase().indexOf(fndTxt.toLowerCase());
        if(n < 0) return ret;

        int w = scrSize.x, s = scrSize.x;

        // Once MAX_FIND_ITEM rows exist, this returns 0, so further matches add no height and no
        // row. findItem must hold at least MAX_FIND_ITEM entries.
        if(findCount >= MAX_FIND_ITEM)return ret;
        int h2 = findCount;
        findCount += 1;

        final Spannable wordToSpan = new SpannableString(txt);
        wordToSpan.setSpan(new BackgroundColorSpan(Color.argb(255, 255, 205, 0)), n, n + fndTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        findItem[h2].kind = kind;
        findItem[h2].tnum = lessNum;
        findItem[h2].num = item;
        findItem[h2].pnum = var;
        switch (kind){
            case 3:
                findItem[h2].add.setText(getThemeName(lessNum));
                break;
            case 2:
                findItem[h2].add.setText(getTaskNameFind(lessNum, item));
                break;
            case 1:
                findItem[h2].add.setText(getDialogNameFind(lessNum, item));
                break;
        }
        findItem[h2].txt.setText(wordToSpan);
        q2 = (int)(getTextHeight(findItem[h2].txt, scrSize.x * 0.90f) + scrSize.x * 0.01f);
        setViewHeight(findItem[h2].txt, q2 + scrSize.x * 0.05f);

        // Row height is the wrapped text height plus padding and a band for the label. With
        // scrSize.x 1000 and text 60 high, q2 is 70, the text view 120 and the row 210.
        q2 += scrSize.x * 0.14f;
        ret = q2;

        // The tag is the result index, so a click can look up kind, tnum, num and pnum in
        // findItem.
        findItem[h2].btn.setTag(h2);
        addSubview(findListContent, findItem[h2].btn, 0, h_, w, q2);

        return ret;
    }

    void helpItemBtnClick(int tag){
        int h = (int)(scrSize.x * 0.37f);
        int y = 0, y_ = 0, sh;

        for(int i = 0; i < MAX_HELP_ITEM; i++){
            if(i == tag){
                // Works as an accordion. The tapped item toggles and every other item closes, so
                // at most one is open. Rows are then restacked from 0.
                helpItem[i].open = 1 - helpItem[i].open;
                if(helpItem[i].open > 0) {
                    // An open item grows by its info's content height times its scale. A closed
                    // item keeps only the base height h, 37% of the screen width.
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

            // Scrolls the list to the opened row. A row opened at the top gives y_ 0 and does not
            // scroll.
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

            y += h + sh;
        }
    }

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

        // The write button sits 10% of the screen width below the last row. The double result is
        // narrowed back into the int y.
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
}
