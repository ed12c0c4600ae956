package com.jalnerex.ast;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    static String log_Tag = "ast-log";

    SharedPreferences stats;
    static String STARS_SHOWN_KEY = "stars";

    Point scrSize = new Point();
    int gesturesBlocked;

    TaskItem[] taskItems;
    DialogItem[] dialogItems;
    FrameLayout[] taskAnsBtn;
    GradientDrawable[] taskAnsBtnBack;
    TextView[] taskAnsLab;
    int taskCount;
    int onAns;
    int dialogListY;
    int playNum;
    int curAnsNum;
    int taskAnsY;
    static int MAX_TASK_CHOICE = 5;
    FrameLayout taskAnsView;
    static String TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint";
    static String TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown";
    DialogItem translateHintItem;
    FrameLayout translateHintView;

    FrameLayout backView;

    static String GET_BOOK_PREFERENCES_KEY = "get-book";
    static String GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time";
    FrameLayout getBookView;

    ImageView[] stars;
    byte curStars;
    FrameLayout starsView;
    static int STARS_LIMIT = 5;


    void showAns() {
        Log.v(log_Tag, String.format("Answer %d of %d", curAnsNum + 1,
                taskItems[playNum].ansNumsCount));

        // Only one answer panel may be open at a time; hideAns clears onAns so this can run again.
        if (onAns > 0)
            return;
        onAns = 1;

        // Offsets scale with screen width: at 1080 px wide, edgeOff is 54 and elemOff is 27.
        int edgeOff = (int)(scrSize.x * 0.05f);
        int elemOff = (int)(scrSize.x * 0.025f);
        int y = edgeOff;
        int lab_w = 0;
        int lab_h = 0;

        // All MAX_TASK_CHOICE buttons are visited so that slots beyond this answer's ansCount are
        // hidden and take no space.
        for (int e = 0; e < MAX_TASK_CHOICE; e++)
            if (e < taskItems[playNum].ansCount[curAnsNum]) {
                taskAnsBtnBack[e].setColor(Color.argb(255, 239, 239, 255));

                taskAnsBtn[e].setVisibility(View.VISIBLE);
                taskAnsLab[e].setText(taskItems[playNum].ans[curAnsNum][e]);
                // With a 1000 px task button and elemOff 27, lab_w is 946, the label is 892 wide
                // and its button 919.
                lab_w = getViewWidth(taskItems[playNum].btn) - elemOff * 2;
                // Height is the wrapped text height plus 5% of screen width as padding.
                lab_h = getTextHeight(taskAnsLab[e], lab_w - elemOff * 2) + (int)(scrSize.x * 0.05f);
                setViewSize(taskAnsLab[e], lab_w - elemOff * 2, lab_h);
                setViewPos(taskAnsBtn[e], elemOff, y);
                setViewSize(taskAnsBtn[e], lab_w - elemOff, lab_h);

                // y accumulates button heights plus gaps and becomes the panel's final height.
                y += lab_h + elemOff;
            }
            else
                taskAnsBtn[e].setVisibility(View.GONE);

        float loop_h = y;
        int x = getViewX(taskItems[playNum].btn) + elemOff;
        // This local shadows the field, so the field is set through this below. The panel starts
        // elemOff above the task button's bottom edge.
        int taskAnsY = getViewY(taskItems[playNum].btn) + getViewHeight(taskItems[playNum].btn) - elemOff;
        setViewPos(taskAnsView, x, taskAnsY);
        // The panel starts at zero height and grows to loop_h in the animation.
        setViewSize(taskAnsView, lab_w + elemOff, 0);
        taskAnsView.setVisibility(View.VISIBLE);
        this.taskAnsY = (int)(scrSize.x * 0.05f) + y;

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


        // Each later task moves from its stored y and py, not its current position, so repeated
        // open and close never drifts.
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


    void hideAns() {
        onAns = 0;

        int taskAnsH = getViewHeight(taskAnsView);


        // Collapsing starts from the panel's current height, so it also works if the opening
        // animation was cut short.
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


    void showTranslateHint(int x, int y, int i) {
        SharedPreferences translateHint = getSharedPreferences(
                TRANSLATE_HINT_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The hint is shown only once per install.
        if (translateHint.getBoolean(TRANSLATE_HINT_SHOWN_KEY, false))
            return;

        // Gestures stay blocked while the hint overlay covers the screen.
        gesturesBlocked = 1;
        addSubview(translateHintView, 0, 0, scrSize.x, scrSize.y);

        // Alpha is zeroed before attaching content so the fade-in starts from invisible.
        translateHintView.setAlpha(0);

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

        // The flag is written synchronously with commit once the hint is on screen.
        SharedPreferences.Editor editor = translateHint.edit();
        editor.putBoolean(TRANSLATE_HINT_SHOWN_KEY, true);
        editor.commit();
    }



    void hideGetBook() {
        gesturesBlocked = 0;

        backView.removeView(getBookView);
    }
    void showGetBook() {
        // Returns if the view is already attached, so it is never added twice.
        if (getBookView.getParent() != null)
            return;

        addSubview(getBookView, 0, 0, scrSize.x, scrSize.y);
        gesturesBlocked = 1;
    }
    void setGetBookRemindTime(long millis) {
        SharedPreferences getBook = getSharedPreferences(
                GET_BOOK_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getBook.edit();
        // Stores an absolute epoch time: with millis 86400000 the reminder is due one day from
        // now.
        editor.putLong(GET_BOOK_REMIND_TIME_KEY, new Date().getTime() + millis);
        editor.commit();
    }


    void hideStars() {
        gesturesBlocked = 0;

        backView.removeView(starsView);
    }
    void showStars() {
        // Every showing starts with all STARS_LIMIT stars selected.
        curStars = (byte) STARS_LIMIT;
        addSubview(starsView, 0, 0, scrSize.x, scrSize.y);
        refreshStars();

        SharedPreferences.Editor statsEditor = stats.edit();
        statsEditor.putInt(STARS_SHOWN_KEY, 1);
        statsEditor.apply();
    }
    void refreshStars() {
        ImageView star;
        int col;
        for (int i = 0; i < STARS_LIMIT; i++) {
            // Stars below curStars are yellow, the rest grey: with curStars 3, stars 0 to 2 are
            // lit and 3 to 4 are not.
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


    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 if the platform defines no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
