package com.jalnerex.ast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    static String log_Tag = "ast-log";

    byte curStars;
    String getBookUrl;
    int gesturesBlocked;

    FrameLayout backView;
    FrameLayout getBookView;

    // Get Book ******************
    static long GET_BOOK_LATER_TIME = (long) 3 * (long) 24 * 60 * 60 * 1000;   // Отложить на 3 дня
    static long GET_BOOK_GET_TIME = (long) 7 * (long) 24 * 60 * 60 * 1000;     // Следующий раз через неделю
    /**
     * The long casts keep the products from overflowing int. 100000 days is 8,640,000,000,000 ms,
     * far above the int limit of about 2.1e9 (roughly 24.8 days).
     */
    static long GET_BOOK_CLOSE_TIME = (long) 100000 * (long) 24 * 60 * 60 * 1000; // Следующий раз через 100000 дней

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
        // Set the reminder before opening the link, so the weekly delay is recorded first.
        setGetBookRemindTime(GET_BOOK_GET_TIME);

        Log.v(log_Tag, String.format("Opening url: '%s'", getBookUrl));
        final Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(getBookUrl));
        startActivity(ii);
        backView.removeView(getBookView);
    }

    // Звёзды ********************

    /** Оценка программы */
    void starsLikeBtnClick()
    {
        hideStars();
        // Ratings 0 to 3 lead to the feedback mail; 4 and above lead to the store page.
        if (curStars < 4)
            showSendMail();
        else
            rateApp();
    }

    void rateApp()
    {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    // Mail **********************
    /** Отправить письмо о программе */
    void showSendMail()
    {
        // A mailto URI with ACTION_SENDTO limits the handlers to mail apps.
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
