package com.jalnerex.ast;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends AppCompatActivity {

    /**
     * These are the caps for theme indexes, tasks per theme and rows in the find list.
     */
    static int MAX_THEME_ITEM = 10;
    static int MAX_DIALOG_TASK = 2;
    static int MAX_FIND_ITEM = 100;

    /**
     * Key in stats for the accumulated running time in milliseconds.
     */
    static String TIME_KEY = "time";

    static String log_Tag = "ast-log";

    public static AssetManager assetMgr;

    SharedPreferences stats; // statistics

    FrameLayout backView, menuView;
    FrameLayout themeListContent;
    FrameLayout statListContent;
    FrameLayout statCleanBtn;
    long startTime;
    int allTaskTotalAns, statTotalAns, statTotalVal;
    StatItem statTotalItem;
    Typeface displayRegular;
    String getBookUrl;
    View curView;

    Point scrSize = new Point();

    // common texts (fonetics)
    int foneticsCount;
    int themeCount;
    ArrayList foneticsName;
    /**
     * Indexed by the fonetics item in the order the dicts appear.
     */
    ArrayList[] foneticsMy;
    ArrayList[] foneticsFo;

    // themes texts
    ArrayList themeNamesMy = new ArrayList(); // theme name in mother language
    ArrayList themeNamesFo = new ArrayList(); // theme name in foreign language
    ArrayList[] dialogNamesMy;
    ArrayList[] dialogNamesFo;
    ArrayList[] dialogPages;
    ArrayList[] taskNames;
    /**
     * Maps each key of the task-pag dict to its string value.
     */
    Map<String, String> taskPag;

    // tasks data
    int[][] dialogCounts;
    int[][] taskCounts;
    int[][] taskTotalAns;
    /**
     * The per-part arrays are indexed as [theme][dialog or task][part].
     */
    String[][][] dialogAva;
    String[][][] dialogTextsFo;
    String[][][] dialogTextsMy;
    String[][][] taskAva;
    String[][][] taskTextsFo;
    String[][][] taskTextsMy;
    String[][][] dialogName;
    String[][][] taskName;
    /**
     * Holds the raw comma-separated ans-num string for each task part.
     */
    String[][][] taskAnsNums;
    ArrayList[][][] taskAns;
    StatItem[] statItem;
    ThemeItem[] themeListItem;
    FindItem[] findItem;

    /**
     * Reads the index plist at path, then for every theme loads its dialog files and
     * MAX_DIALOG_TASK task files. The per-index arrays must already be allocated and large enough.
     * A missing asset throws IOException.
     */
    void loadThemes(String path) throws IOException, XmlPullParserException {
        InputStream inp = assetMgr.open(path);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inp, null);
        int eventType = parser.getEventType();
        // thpart is the section being read: 1 and 2 are the theme name arrays, 3 a dialogs array,
        // 4 and 5 the fonetics array and one of its dicts, 7 a tasks array, 8 the task-pag dict
        // and 10 the book link. Zero is the top level.
        int itemInd, dialogInd, taskInd, opened = 0;
        int thpart = 0;
        String value = "", tag = "", name = "";

        itemInd = dialogInd = taskInd = 0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag= parser.getName();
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
                        case 3:
                            if (tag.equals("array")) {
                                // Dialog lists are stored by the order the dialogs-N arrays
                                // appear, not by N. The index moves on only when a dialogs array
                                // closes.
                                dialogInd++;
                                thpart = 0;
                            }
                            break;
                        case 4:
                            if (tag.equals("array"))
                                thpart = 0;
                            break;
                        case 5:
                            if (tag.equals("dict")) {
                                // Closing one fonetics dict moves to the next item and waits for
                                // its name again. Closing the outer array in state 4 returns to
                                // the top level.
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
                    // Text outside an open element is ignored. This covers the whitespace between
                    // a closing tag and the next opening tag.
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
                                // The key text is kept in name so that the following string is
                                // routed by it. Because continue skips the loop's own next(),
                                // exactly one event is consumed.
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
                                    // Each fonetics dict must give its "name" key before items-my
                                    // and items-fo. The item lists are created here, and state 4
                                    // ignores every other key.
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
                                taskPag.put(name, value);
                            }
                            break;
                        case 10:
                            if (tag.equals("string")) {
                                getBookUrl = new String(value);
                            }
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
                                    // Only suffixes 0 to MAX_THEME_ITEM-1 are matched. Any other
                                    // dialogs-N or tasks-N key stays unrecognised at the top
                                    // level.
                                    for (int i = 0; i < MAX_THEME_ITEM; i++) {
                                        if (value.equals(String.format("dialogs-%d", i))) {
                                            dialogNamesMy[dialogInd] = new ArrayList();
                                            dialogNamesFo[dialogInd] = new ArrayList();
                                            dialogPages[dialogInd] = new ArrayList();
                                            thpart = 3;
                                            break;
                                        }
                                        // Task lists, unlike dialog lists, are stored at the N
                                        // taken from the key itself.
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
        for (int eachTht = 0; eachTht < themeCount; eachTht++) {
            // Every theme needs its own dialogs array. The number of dialog names fixes how many
            // dialog files are opened for that theme.
            int totalDialogCount = dialogNamesMy[eachTht].size();

            // load dialogs
            for (int eachDialog = 0; eachDialog < totalDialogCount; eachDialog++) {

                dialogCounts[eachTht][eachDialog] = 0;
                // File numbers are 1-based, so theme 0, dialog 0 reads texts/1-1.plist.
                InputStream in_s = assetMgr.open(String.format("texts/%d-%d.plist", eachTht + 1,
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
                            // Each closing dict inside the dialog array ends one part. partInd and
                            // dialogCounts therefore always advance together.
                            if (valTag.equals("dict") && dialogSection==1) {
                                partInd++;
                                dialogCounts[eachTht][eachDialog]++;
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
                                            dialogAva[eachTht][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("fo"))
                                            dialogTextsFo[eachTht][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("my"))
                                            dialogTextsMy[eachTht][eachDialog][partInd] = valValue;
                                        if (keyValue.equals("name")) {
                                            dialogName[eachTht][eachDialog][partInd] = valValue;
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
                Log.v(log_Tag, String.format("loaded dialog %d-%d (%d)", eachTht + 1, eachDialog + 1, partInd));
            }

            // load tasks
            for (int i = 0; i < MAX_DIALOG_TASK; i++) {
                taskCounts[eachTht][i] = 0;
                InputStream inpT = assetMgr.open(String.format("texts/t-%d-%d.plist", eachTht + 1, i + 1));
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
                            // taskSection is 1 inside the task array between dicts and 2 inside
                            // one task dict. Fields are read only in state 2.
                            if (valTag.equals("dict") && taskSection==1) {
                                taskSection = 2;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            valTag = parsert.getName();
                            topened=0;
                            if (valTag.equals("dict") && taskSection==2) {
                                partInd++;
                                taskCounts[eachTht][i]++;
                                taskSection = 1;
                            }
                            // The "ans" values sit in an array nested inside the task dict, so
                            // closing that inner array must not end the task section. Any other
                            // closing array returns to the top level.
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
                                            taskAva[eachTht][i][partInd] = valValue;
                                        if (keyValue.equals("fo"))
                                            taskTextsFo[eachTht][i][partInd] = valValue.replace("%@","%s");
                                        if (keyValue.equals("my"))
                                            taskTextsMy[eachTht][i][partInd] = valValue;
                                        if (keyValue.equals("name"))
                                            taskName[eachTht][i][partInd] = valValue;
                                        if (keyValue.equals("ans")) {
                                            // The answer list for a part is created on its first
                                            // "ans" string and then appended to in document order.
                                            if (taskAns[eachTht][i][partInd]==null) taskAns[eachTht][i][partInd] = new ArrayList();
                                            taskAns[eachTht][i][partInd].add(valValue);
                                        }
                                        if (keyValue.equals("ans-num"))
                                            taskAnsNums[eachTht][i][partInd] = valValue;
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
                // Each ans-num is a comma-separated list of integers, and every positive entry
                // counts as one answer. For example, "2,0,1" adds 2. Entries must be plain
                // integers; a blank or space-padded entry makes parseInt throw.
                for (int ind=0; ind<partInd; ind++) {
                    String answers = taskAnsNums[eachTht][i][ind];
                    if (answers!=null) {
                        String[] each = answers.split(",");
                        for (int v = 0; v < each.length; v++) {
                            if (Integer.parseInt(each[v]) > 0)
                                taskTotalAns[eachTht][i]++;
                        }
                    }
                }
                // This is a running sum over every theme and task. It is the denominator for the
                // overall statistics.
                allTaskTotalAns += taskTotalAns[eachTht][i];
                inpT.close();
                Log.v(log_Tag, String.format("loaded task %d-%d (%d), total ans: %d",
                        eachTht + 1, i + 1, partInd, taskTotalAns[eachTht][i]));
            }
        }
    }

    void hideMenu() {
        // Anything left of 0.7 width minus full width counts as already hidden. For a 1000 px
        // screen the threshold is -300, so a view at -1000 returns here.
        if (viewPos(backView).x < scrSize.x * 0.7f - scrSize.x) return;
        TranslateAnimation anim = new TranslateAnimation(0, -scrSize.x * 0.7f, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing. It is cleared before the real
                // position is set so the offset is not applied twice.
                backView.clearAnimation();
                setViewPos(backView, -scrSize.x, 0);
                // Once the menu is off screen it stops taking touches, and the current view takes
                // them again.
                setViewAndChildrenEnabled(menuView, false);
                setViewAndChildrenEnabled(curView, true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        backView.startAnimation(anim);
    }

    void fillThemeList() {
        int yPos = 0;
        // Row height equals 0.37 of screen width. On 1080 px this gives w=399, ofs=19 and text
        // width tw=1080-399-54=627.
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
            // The title's bottom sits ofs above the row's middle and the subtitle's top sits ofs
            // below it, so the pair stays centred whatever their heights.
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

    void fillFindList() {
        // A fixed pool of MAX_FIND_ITEM rows is built up front. findItem must have room for all of
        // them.
        for (int i = 0; i < MAX_FIND_ITEM; i++) {
            findItem[i] = new FindItem();

            findItem[i].btn = new FrameLayout(this);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1,Color.GRAY);
            findItem[i].btn.setForeground(border);
            findItem[i].btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The button's tag must hold an Integer index before it can be clicked.
                    // Unboxing a null tag throws.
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

    void fillStatList() {
        int yPos = 0;
        int h = (int) (scrSize.x * 0.190f);
        int themesCount=themeCount;

        for (int i = 0; i < themesCount; i++) {
            statItem[i] = makeStatItem(0, yPos, scrSize.x, h, i);
            addSubview(statListContent, statItem[i].btn, 0, yPos, scrSize.x, h);
            yPos += h;
        }

        // The total row follows the theme rows and is given index 1000, outside the theme index
        // range.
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
        // This empty view at the final yPos marks the end of the content, below the clean button
        // and its 5% margin.
        addSubview(statListContent, new FrameLayout(this), 0, yPos, 0, 0);

        updateStatList();
    }

    void updateStatList() {
        int statVal, cl;
        float val;

        countStatTotal();

        for (int i = 0; i < themeCount; i++) {
            // Only task 0 of each theme is read from the stored statistics.
            statVal = stats.getInt(String.format("task-%d-0", i), 0);
            val = (float) statVal / (float) taskTotalAns[i][0];
            cl = getStatCol(val);
            // Drawable levels run from 0 to 10000, so a fraction of 0.25 becomes level 2500.
            statItem[i].valBack.setLevel((int) (val * 10000));
            statItem[i].valFill.setColor(cl);
            // The border uses the fill colour with each RGB channel scaled to 70% and alpha kept.
            // For example, (200,100,50) becomes (140,70,35).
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
        // The total row shows the percentage worked out by countStatTotal rather than a count.
        statTotalItem.valText.setText(String.format("%d%%", statTotalVal));
    }

    long getTime() {
        // This is the time elapsed in this session plus the total stored under TIME_KEY.
        // elapsedRealtime is monotonic and keeps counting through sleep.
        return SystemClock.elapsedRealtime() - startTime + stats.getLong(TIME_KEY, 0);
    }

    void countStatTotal() {
        statTotalAns = 0;
        for (int t = 0; t < themeCount; t++) {
            statTotalAns += stats.getInt(String.format("task-%d-0",t),0);
        }
        if (allTaskTotalAns>0)
            statTotalVal=(int)((float)statTotalAns / (float)allTaskTotalAns*100);
        Log.v(log_Tag, String.format("all task total ans: %d of %d (%d%%)",statTotalAns,allTaskTotalAns,statTotalVal));
    }
}
