package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    //Debug
    static String log_Tag = "ast-log";

    //Variables
    Point scrSize = new Point();
    Typeface displayBold;

    //App itself
    static String STARS_SHOWN_KEY = "stars";

    byte themeNum;

    byte curStars;
    SharedPreferences stats;

    //Menu
    FrameLayout backView;
    FrameLayout menuView;
    View curView;

    //Find
    Win findWin;
    EditText findTextField;

    //Themes
    Win themesWin;
    ArrayList themeNamesMy = new ArrayList<>();

    //T I M E S
    Handler delayHandler;
    Runnable delayRunnable;
    int delay;

    //Fonetics
    Win foneticsWin;
    ScrollView foneticsList;
    int foneticsTotal, playNum, curAnsNum, playing, onAns;
    FoneticsItem foneticsItem[];

    //Dialogs
    Win dialogWin;
    Win allDialogListWin;
    Win dialogListWin;

    ScrollView dialogItemsList;
    FrameLayout dialogItemsListContent;
    ThemeItem dialogListItem[];
    DialogItem dialogItems[];

    ArrayList dialogNamesMy[], dialogNamesFo[];

    int dlgTheme[], dlgNum[]; //All dialog list

    //Dialog by task
    ArrayList taskNames[];
    FrameLayout dialogTaskBtn[];
    ImageView dialogTaskPic[];

    ImageButton dialogPlayBtn;

    //Tasks
    Win taskWin;
    Win allTaskListWin;
    Win winTaskWin;

    TaskItem taskItems[];
    int taskNum, taskCount, taskFin, taskStat;
    GradientDrawable taskAnsBtnBack[];

    ImageButton taskPlayBtn;

    ImageView winTaskPic;
    TextView winTaskVal;

    View curList;
    int taskTotalAns[][], playOnly;
    String convNam;

    //Stats
    Win statWin;

    //Find window
    FindItem findItem[];

    //Dialog + Task Slider
    int slideBtnSize;
    ImageButton taskSlideBtn;
    int slideTouched;

    Bitmap pauseImgSmall, playImgSmall, pauseImg, playImg;

    Win helpWin;
    Win aboutWin;

    void menuBtnClick() {
        // When closed, backView sits at -scrSize.x. When open, it sits at -0.3 of the width: with
        // width 1000, -1000 closed and -300 open.
        if (viewPos(backView).x <= -scrSize.x) {
            // The current window is disabled before sliding, so taps during and after the 250 ms
            // go only to the menu, which is enabled once the slide ends.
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
                    // The TranslateAnimation only moves the drawing. The animation is cleared
                    // before the layout position is set, so the 0.7-width shift is applied once
                    // and stays after the animation ends.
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

    void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                this.setViewAndChildrenEnabled(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    void backBtnClick() {
        stopVoice();
        playing = 0;
        playNum = 0;
        slideTouched = 0;
        // Checks run from the innermost window outward. The win screen returns to its task, and
        // results opened from find return to the find window. If none match, the themes window
        // opens.
        if (curView == winTaskWin.view) {
            switchWinBack(taskWin);
        } else if (curView == findWin.view) {
            switchWinBack(themesWin);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findTextField.getWindowToken(), 0);
        } else if (curList == findWin.view) {
            switchWinBack(findWin);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(findTextField, InputMethodManager.SHOW_IMPLICIT);
        } else if (curView == dialogWin.view) {
            // If curList matches neither list, nothing is switched.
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

    void findItemBtnClick(int num) {
        themeNum = (byte) findItem[num].tnum;
        switch (findItem[num].kind) {
            case 1:
                showDialog(themeNum, findItem[num].num);
                // Assigned after the window opens, so this value is in place when the list move
                // runs.
                playNum = findItem[num].pnum;
                moveDialogList();
                break;
            case 2:
                showTask(themeNum, findItem[num].num);
                playNum = findItem[num].pnum;
                moveTaskList();
                break;
            case 3:
                themeListBtnClick(themeNum);
                break;
        }
        // Set last so it overrides the curList that showDialog, showTask or themeListBtnClick set
        // (themeListBtnClick sets dialogListWin.view). Back then returns to the find window. An
        // unknown kind opens nothing but still sets this.
        curList = findWin.view;
    }


    //Menu
    void menuThemesBtnClick() {
        stopVoice();
        switchWin(themesWin);
    }

    void menuFoneticsBtnClick() {
        // State is reset only when coming from another window. Reopening while already on fonetics
        // keeps the revealed rows, but the scroll still returns to the top.
        if (curView != foneticsWin.view) {
            stopFonetics();
            for (int i = 0; i < foneticsTotal; i++) {
                foneticsItem[i].lang = 0;
                foneticsItem[i].back.setColor(Color.argb(255, 241, 241, 241));
                // The translation is pushed past the right edge, and the foreign text is shown at
                // 5 % of the width.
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
        // Clears the stars chosen before the about window opens.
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
        Log.v(log_Tag, String.format("Clicked theme: %d", num));
        themeNum = (byte) num;

        dialogListWin.title.setText(themeNamesMy.get(num).toString());

        // Sizes scale with screen width. At 1000 px: row 370, gap 18, text width 530, and the
        // shrink limit is 0.45 × 370 = 166.5.
        int dh = (int) (scrSize.x * 0.37f);
        int ly = 0;

        float dt = scrSize.x * 0.018f;
        float dw = scrSize.x - dh - scrSize.x * 0.1f;

        int ndi = dialogNamesMy[themeNum].size();

        dialogItemsListContent.removeAllViews();

        for (int i = 0; i < ndi; i++) {
            // dialogListItem must have room for every dialog of the theme; no bounds check is
            // made. Rows alternate shade by i % 2.
            dialogListItem[i] = makeDialogListItem(0, ly, scrSize.x, dh, i, (byte) (i % 2));
            dialogListItem[i].title.setText(dialogNamesFo[themeNum].get(i).toString());

            float newh = getTextHeight(dialogListItem[i].title, dw);
            // Shrinks only once to size 14. Text still taller than the limit keeps that height.
            if (newh > dh * 0.45) {
                setTextSize(dialogListItem[i].title, 14);
                newh = getTextHeight(dialogListItem[i].title, dw);
            }
            setViewHeight(dialogListItem[i].title, newh);
            // The title sits above the row's middle and the subtitle below it, each dt away from
            // it.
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

        // Task rows are added only when the theme has tasks. They are 0.18 of the width high and
        // stack under the dialog rows because ly keeps running.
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
                // The tag serves as both the row shade and the task index passed to showTask.
                // These agree only while a theme has at most two tasks, which is the same layout
                // allTasksItemBtnClick assumes.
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

                // The icon is 0.75 row high with 0.125 above and below, so it is centred
                // vertically.
                addSubview(dialogTaskBtn[i], dialogTaskPic[i], dh * 0.5f, dh * 0.125f, dh * 0.75f, dh * 0.75f);
                addSubview(dialogItemsListContent, dialogTaskBtn[i], 0, ly, scrSize.x, dh);

                ly += dh;
            }
        }

        dialogItemsList.scrollTo(0, 0);

        // Set before the switch so Back returns to this list.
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

        DialogItem dl = dialogItems[num];
        translateDialogItem(dl, num);
    }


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
        // lang flips between 0 and 1. At 1 the translation slides in and the foreign text moves
        // one screen width left, while the background fades to yellow.
        taskItems[num].lang = 1 - taskItems[num].lang;

        float mtx;
        // Odd rows indent by 0.10 of the width and even rows by 0.12.
        if (num % 2 > 0) {
            mtx = scrSize.x * 0.1f;
        } else {
            mtx = scrSize.x * 0.12f;
        }
        if (taskItems[num].lang > 0) {
            ObjectAnimator mtx3 = ObjectAnimator.ofFloat(taskItems[num].mytxt, "x", mtx);
            ObjectAnimator fotx3 = ObjectAnimator.ofFloat(taskItems[num].fotxt, "x", mtx - scrSize.x);
            ValueAnimator bcolAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 241, 241, 241), Color.argb(255, 255, 199, 0));
            bcolAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[num].back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            AnimatorSet anims = new AnimatorSet();
            anims.setDuration(250);
            anims.playTogether(bcolAnim, mtx3, fotx3);
            anims.start();
        } else {
            ObjectAnimator mtx3 = ObjectAnimator.ofFloat(taskItems[num].mytxt, "x", scrSize.x + mtx);
            ObjectAnimator fotx3 = ObjectAnimator.ofFloat(taskItems[num].fotxt, "x", mtx);
            ValueAnimator bcolAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 199, 0), Color.argb(255, 241, 241, 241));
            bcolAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[num].back.setColor((Integer) animator.getAnimatedValue());
                }
            });
            AnimatorSet anims = new AnimatorSet();
            anims.setDuration(250);
            anims.playTogether(bcolAnim, mtx3, fotx3);
            anims.start();
        }
    }

    void taskItemPicClick(int num) {
        if (playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[num].pic.setImageBitmap(playImgSmall);
        } else {
            // Open answer choices belong to the playing line, so they are closed when another line
            // is started.
            if (onAns > 0 && num != playNum) {
                hideAns();
            }
            playing = 1;
            playTask(num, 0, 1);
        }
    }

    void taskViewBtnClick(int num) {
        taskItems[num].hid = 1 - taskItems[num].hid;
        if (taskItems[num].hid > 0) {
            final TaskItem tt = taskItems[num];
            // Alpha always animates from the full end value, not from the current one. A second
            // tap during the 250 ms makes it jump.
            ValueAnimator ano = ValueAnimator.ofFloat(1, 0);
            ano.setDuration(250);
            ano.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float fal = (Float) updatedAnimation.getAnimatedValue();
                    tt.mytxt.setAlpha(fal);
                    tt.fotxt.setAlpha(fal);
                }
            });
            ano.start();
        } else {
            final TaskItem tt = taskItems[num];
            ValueAnimator ana = ValueAnimator.ofFloat(0, 1);
            ana.setDuration(250);
            ana.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float fal = (Float) updatedAnimation.getAnimatedValue();
                    tt.mytxt.setAlpha(fal);
                    tt.fotxt.setAlpha(fal);
                }
            });
            ana.start();
        }
    }


    //All dialogs/tasks
    void allDialogsItemBtnClick(int num) {
        showDialog(dlgTheme[num], dlgNum[num]);
    }

    //Dialog
    void dialogPlayBtnClick() {
        // playing toggles between 0 and 1, and playNum must index a shown line.
        playing = 1 - playing;

        if (playing < 1) {
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        } else {
            if (delay < 1) {
                float slideDest = 0;
                // Both branches play from playNum. Only the normal mode (playOnly 0) first moves
                // the slider and passes its position.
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
            // Math.max keeps a 2 that an earlier wrong pick stored. A question counts as right (1)
            // only when the first pick was correct; otherwise it stays 2.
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
            // A wrong pick does not advance. The choices stay up, so the same question must be
            // answered again.
            taskItems[playNum].ans_Fin[curAnsNum] =  2;
        }
    }

    void continueTask() {
        playOnly = 0;
        int ansNum = 0, ansRig = 0;
        // Answers are counted only while the task is unfinished. Once taskFin is 1, ansNum stays
        // 0, so the finish branch is reached again only if the stored total is 0 or less.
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
        // taskTotalAns[themeNum][0] holds the number of answers needed to finish the task.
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
            // File names are 1-based. With convNam "x", playNum 2 and curAnsNum 1, this is
            // "voice/x_3-p2.mp3". A missing file means the current line has no further part.
            String curName = String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, curAnsNum + 1);
            if (assetExists(curName) < 1) {
                curAnsNum = 0;
                if (playNum < taskCount - 1) {
                    playing = 1;
                    playNum++;
                    // delay marks a pending pause, so a play press during the 500 ms goes to
                    // playDelay instead of starting the line twice.
                    delay = 1;
                    delayHandler.postDelayed(delayRunnable, 500);
                    moveTaskList();
                } else {
                    // On the last line the slider is parked at its right end and the icons return
                    // to play.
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

    void winTaskSaveBtnClick() {
        SharedPreferences.Editor edit = stats.edit();
        // The key uses only the theme; for theme 3 it is "task-3-0". It stores the count of right
        // answers.
        edit.putInt(String.format("task-%d-0", themeNum), taskStat);
        edit.apply();
        updateStatList();
        // Returns to whichever list opened the task.
        switchWinBack(curList == allTaskListWin.view ? allTaskListWin : dialogListWin);

        if (stats.getInt(MainActivity.STARS_SHOWN_KEY, 0)  <= 0) {
            long tt = getTime();
            Log.v(log_Tag, String.format("T: %d", tt));
            // 60000 × 15 = 900000, which is 15 minutes if getTime counts milliseconds. The rating
            // prompt appears only while the shown flag is 0 or absent.
            if (tt >= 60000 * 15) {
                showStars();
            }
        }
    }

    //Stat

    void statCleanBtnClick() {
        // Stats are cleared only after Yes; No closes the dialog with no change.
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

    void allTasksItemBtnClick(int num) {
        // Each theme holds two tasks, so num 5 opens theme 2, task 1. themeNum is a byte, so theme
        // numbers must stay within -128..127.
        themeNum = (byte) (num / 2);
        showTask(themeNum, num % 2);
    }

}
