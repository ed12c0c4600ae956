package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    TextView taskSubTitle;
    byte themeNum;
    int taskNum, taskCount, taskFin, onAns, curAnsNum;
    static int MAX_TASK_ANS = 5, MAX_TASK_CHOICE = 5;
    float audioLenTotal;
    int[] audioLen;
    Point scrSize = new Point();
    static String log_Tag = "ast-log";
    Typeface displayRegular;
    Bitmap playImgSmall;
    Win taskWin;
    FrameLayout taskAnsView;

    ScrollView taskList;
    FrameLayout taskListContent;
    ImageView taskBackImg;

    Map<String, String> taskPag;
    int taskCounts[][];
    String[][][]  taskName;
    String[][][] dialogAva, taskAva, dialogName;
    String[][][] taskTextsFo, taskAnsNums, taskTextsMy, dialogTextsMy, dialogTextsFo;
    ArrayList[][][] taskAns;
    TaskItem[] taskItems;

    String convNam;



    float refreshDialogItem(final DialogItem item, int n, int m, int y, final int i) {
        int w=(int)(scrSize.x*0.517);
        // Reused items reset to lang 0 so the foreign text is shown and the own text waits off
        // screen, matching the positions below.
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
        // Same avatar fallback as in loadTask: lower case, spaces turned into hyphens.
        if(ava==null && s!=null)
            ava=s.toLowerCase().replace(" ", "-");
        if(ava != null) {
            item.ava.setVisibility(View.VISIBLE);
            item.ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
        } else
            item.ava.setVisibility(View.INVISIBLE);
        sx=(int)(i%2>0 ? scrSize.x*0.0125 : (scrSize.x-scrSize.x*0.18));
        setViewPos(item.ava, sx, y+h*0.5f-scrSize.x*0.085f+scrSize.x*0.05f);
        // The returned spacing does not depend on text height; the item's own height is in item.h.
        return scrSize.x*0.15f;
    }

    void translateDialogItem(final DialogItem item, int i) {
        // lang toggles between 0 and 1; 1 means the own-language text is in view.
        item.lang = 1-item.lang;
        float sx = i%2>0 ? scrSize.x*0.1f : scrSize.x*0.12f;
        ValueAnimator backColorAnim;
        ObjectAnimator posAnimMy, posAnimTo;
        if(item.lang > 0) {
            posAnimMy = ObjectAnimator.ofFloat(item.mytxt, "x", sx);
            // The foreign text leaves by exactly one screen width to the left, mirroring where the
            // own text waited.
            posAnimTo = ObjectAnimator.ofFloat(item.fotxt, "x", sx-scrSize.x);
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
            posAnimTo = ObjectAnimator.ofFloat(item.fotxt, "x", sx);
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
        // Both texts and the background move in one 250 ms set so they stay in step.
        anim.playTogether(backColorAnim, posAnimMy, posAnimTo);
        anim.start();
    }


    void loadTask(int ch, int ta, byte hid){
        // One-based names: ch=0, ta=2 gives "t-1-3", which prefixes every voice file of this task.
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
        // removeAllViews also detached taskAnsView, so it is re-added first to sit beneath every
        // bubble.
        addSubview(taskListContent, taskAnsView, 0, 0, 0, 0);
        // taskItems and audioLen must have at least taskCount slots.
        for(int i=0; i<taskCount; ++i) {
            taskItems[i] = new TaskItem();
            itemBtn = taskItems[i].btn = new FrameLayout(this);
            loadTaskAns(i);
            itemMy = taskItems[i].mytxt = new TextView(this);
            itemMy.setText(taskTextsMy[ch][ta][i]);
            setTextFont(itemMy,14, displayRegular, Color.BLACK);
            itemMy.setGravity(19);
            itemFo = taskItems[i].fotxt = new TextView(this);
            s = taskItems[i].ftext = taskTextsFo[ch][ta][i];
            itemFo.setText(s);
            setTextFont(itemFo,14, displayRegular, Color.BLACK);
            itemFo.setGravity(19);
            // Both texts are measured within the same width cap (0.517 of screen width, 558 px on
            // a 1080 px screen) and the bubble takes the larger size, so swapping languages never
            // resizes it.
            h = Math.max(getTextHeight(itemMy, cw), getTextHeight(itemFo, cw));
            w = Math.max(getTextWidth(itemMy, cw), getTextWidth(itemFo, cw));
            sx = (int)(i%2>0 ? w+scrSize.x*0.12 : -scrSize.x*0.025);
            itemPic = taskItems[i].pic = new ImageButton(this);
            itemPic.setBackgroundColor(Color.TRANSPARENT);
            itemPic.setImageBitmap(playImgSmall);
            itemPic.setScaleType(ImageView.ScaleType.FIT_CENTER );
            itemPic.setPadding(0, 0, 0, 0);
            // The loop index changes, so the listener cannot capture it; the index travels in the
            // view tag instead.
            itemPic.setTag(i);
            itemPic.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    int i=(int)v.getTag();
                    taskItemPicClick(i);
                }
            });
            addSubview(itemBtn, itemPic, sx, (h+scrSize.x*0.1f)*0.5f-scrSize.x*0.09f, scrSize.x*0.18f, scrSize.x*0.18f);
            // Hidden texts are fully transparent, and the reveal button goes into the list itself,
            // beside the bubble, not inside it.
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
            // The own-language text starts one screen width to the right, out of view;
            // translateDialogItem slides it in.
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
            // The clip starts at level 0, fully clipped, so the grey overlay shows only once its
            // level is raised from the left.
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
            // With no explicit avatar the speaker name is used: "Tour Guide" becomes
            // "pic/ava/tour-guide.png". INVISIBLE keeps the avatar's space in the layout.
            s=taskAva[ch][ta][i];
            if(s==null && snam!=null)
                s = snam.toLowerCase().replace(" ", "-");
            // py centres the avatar on the bubble's text height; the 0.05 term matches the top
            // offset of the texts inside the bubble.
            taskItems[i].py=(int)(y+h*0.5f-scrSize.x*0.085f+scrSize.x*0.05f);
            taskItems[i].ava = new ImageView(this);
            sx=(int)(i%2>0 ? scrSize.x*0.0125 : (scrSize.x-scrSize.x*0.18));
            addSubview(taskListContent, taskItems[i].ava, sx, taskItems[i].py, scrSize.x*0.17f, scrSize.x*0.17f);
            if(s != null) {
                taskItems[i].ava.setVisibility(View.VISIBLE);
                taskItems[i].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", s)));
            } else
                taskItems[i].ava.setVisibility(View.INVISIBLE);
            // The step is the bubble height (h + 0.1 width) plus a 0.05 width gap.
            y+=(int)(h+scrSize.x*0.15f);
            // Clip length is the main line plus one clip per blank, suffixed -p2 up to
            // -p(count+1): with 2 blanks, item index 2 of "t-1-3" adds "_3-p2.mp3" and
            // "_3-p3.mp3".
            audioLen[i]=getAudioLen(String.format("voice/%s_%d.mp3", convNam, i+1));
            if(taskItems[i].ansNumsCount>0) {
                for(pn=1; pn<taskItems[i].ansNumsCount+1; ++pn)
                    audioLen[i]+=getAudioLen(String.format("voice/%s_%d-p%d.mp3", convNam, i+1, pn+1));
            }
            audioLenTotal+=audioLen[i];
        }
        // Empty marker at the running y after the last item, so the scroll content reaches below
        // the final bubble.
        addSubview(taskListContent, new FrameLayout(this), 0, y, 0, 0);
        taskList.scrollTo(0, 0);
        setTaskPlayPosBegin();
    }

    void loadTaskAns(int n) {
        // Reads themeNum and taskNum rather than loadTask's arguments, so showTask sets taskNum
        // before calling loadTask. The comma list may hold at most MAX_TASK_ANS counts and each
        // count at most MAX_TASK_CHOICE, or the fixed arrays overflow.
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
                // A zero count leaves the blank without choices and does not advance the offset
                // into the flat list.
                if(taskItems[n].ansCount[i]>=1) {
                    // shuffle answers:
                    int[] ri = new int[taskItems[n].ansCount[i]];
                    for (int ix = 0; ix < taskItems[n].ansCount[i]; ++ix) {
                        ri[ix] = ix;
                    }
                    Random rnd = new Random();
                    // Fisher-Yates shuffle over the indices, so each ordering is equally likely
                    // and the choices stay paired with their original positions.
                    for (int ix = ri.length - 1; ix > 0; --ix) {
                        int index = rnd.nextInt(ix + 1);
                        int a = ri[index];
                        ri[index] = ri[ix];
                        ri[ix] = a;
                    }
                    for (int ix = 0; ix < taskItems[n].ansCount[i]; ++ix) {
                        // Original index 0 is the correct choice, so ans_Num[i] records the slot
                        // it landed in after shuffling. The flat list holds all blanks' choices
                        // back to back and an skips those of earlier blanks: with "3,2", blank 0
                        // reads entries 0..2 and blank 1 reads entries 3..4.
                        taskItems[n].ans[i][ix] = taskAns[themeNum][taskNum][n].get(ri[ix] + an).toString();
                        if (ri[ix] == 0)
                            taskItems[n].ans_Num[i] = ix;
                    }
                    an += taskItems[n].ansCount[i];
                }
            }
        }
    }

    void setTaskTextHid(int i) {
        // ftext is a format string with one %s per blank. Only 1 to 3 blanks are filled; items
        // without answers (count 0) keep ftext as set.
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

    void setTaskTextShow(int i) {
        switch (taskItems[i].ansNumsCount) {
            case 3:
                // Blanks are revealed left to right, so only the first unfinished of blanks 1 and
                // 2 decides how much is shown.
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
                // ans_Fin[k] < 1 means blank k is still unanswered. This case also covers blank 1
                // finished while blank 0 is not, which keeps blank 0 hidden.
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

    void showTask(int ch, int task) {
        taskNum=task;
        taskWin.title.setText(getTaskName(ch, task));
        taskBackImg.setImageBitmap(imageNamed(String.format("pic/%d-back.jpg", ch+1)));
        taskBackImg.setAlpha(0.5f);
        // The subtitle resource is numbered from 1, while the taskPag key uses zero-based chapter
        // and task.
        taskSubTitle.setText(String.format(getText(String.format("task-subtitle-%d", task+1)), taskPag.get(String.format("%d-%d", ch, task))));
        taskAnsView.setVisibility(View.GONE);
        // Only the first task (index 0) shows its texts; every later one starts hidden.
        loadTask(ch, task, (byte)Math.min(1, task));
        switchWin(taskWin);
    }


}
