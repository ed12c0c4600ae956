package com.jalnerex.ast;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    public static AssetManager assetMgr;
    Typeface displayBold, displayRegular, textMedium, textRegular;
    float webTextScale;
    byte themeNum, switching;
    int menuBtnSize;
    View curView, switchingView;
    FrameLayout backView;
    Bitmap playImgSmall;
    Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    MediaPlayer voice;

    Point scrSize = new Point();

    int getStatCol(float _value) {
        int col;

        // The negated test also catches NaN, so zero, negatives and NaN all get the light grey
        // colour. After that, (0, 0.25) is orange-red, [0.25, 0.75) is yellow and 0.75 or more is
        // green.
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

    Win makeStandardWin(String _title) {
        Win res = new Win();

        res.view = new FrameLayout(this);
        res.view.setBackgroundColor(Color.WHITE);
        res.title = new TextView(this);
        res.title.setText(getText(_title));
        setTextFont(res.title, 17, displayBold, Color.BLACK);
        res.title.setGravity(Gravity.CENTER);
        // The title spans the middle 70% of the width. The square back button takes the top-right
        // corner, both menuBtnSize high.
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

    ThemeItem makeThemeItem(float _x, float _y, float _w, float _size, int _list, int _align) {
        int textCol;
        float ppi;
        ThemeItem res = new ThemeItem();

        // ppi is 1.8% of screen width, e.g. 19.44 px on a 1080 px screen. Title and subtitle each
        // stop ppi short of the middle, leaving a 2·ppi gap around the divider drawn at 0.49·size.
        ppi = scrSize.x * 0.018f;

        res.btn = new FrameLayout(this);
        // _align > 0 gives a teal row with the picture on the right and white text. Otherwise the
        // row is cream with the picture on the left and black text.
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        // The tag must hold an Integer; the click handler unboxes it with a cast. List index 0
        // loads "pic/1.jpg".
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
        addSubview(res.btn, res.line, _txt_x, _size * 0.49f, _size, _size * 0.0133f);

        return res;
    }

    ThemeItem makeDialogListItem(float _x, float _y, float _w, float _size, int _num, byte _align) {
        int textCol, ppi;
        float _txt_x;
        ThemeItem res = new ThemeItem();

        // Here ppi is truncated to whole pixels: 1080 × 0.018 = 19.44 becomes 19.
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
        // The picture is chosen by the current themeNum and the item number, e.g. theme 2, item 5
        // loads "pic/2-5.jpg".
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
        // Title and subtitle split the height exactly in half with no gap, and the text stays
        // black for either _align.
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

    ThemeItem makeAllTasksListItem(int _x, int _y, int _w, int _h, int _col, int _row, String _str) {
        ThemeItem res = new ThemeItem();

        res.btn = new FrameLayout(this);
        // Odd rows get the lighter shade, even rows the darker one.
        if ((_row % 2) > 0)
            res.btn.setBackgroundColor(Color.argb(255, 180, 216, 220));
        else
            res.btn.setBackgroundColor(Color.argb(255, 113, 180, 188));
        // The tag packs column and row as col * 2 + row. It stays unique only while row is 0 or 1;
        // e.g. col 3, row 1 gives 7.
        res.btn.setTag((_col * 2 + _row));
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
        // The icon is a square half the item height, placed half a height from the left and
        // centred vertically (y = h/4).
        addSubview(res.btn, res.pic, _h * 0.5f, _h * 0.25f, _h * 0.5f, _h * 0.5f);

        return res;
    }

    DialogItem makeDialogItem() {
        DialogItem res = new DialogItem();

        res.btn = new FrameLayout(this);
        res.mytxt = new TextView(this);
        setTextFont(res.mytxt, 14, displayRegular, Color.BLACK);
        res.mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // These views start at x equal to the screen width, so they lie off to the right until
        // their frames are set again.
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
        // The bubble corner radius is 3.7% of screen width, about 40 px on a 1080 px screen.
        res.back.setCornerRadius(scrSize.x * 0.037f);
        res.btn.setBackground(res.back);
        res.ava = new ImageView(this);

        return res;
    }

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
        // The stroke width is truncated to whole pixels, e.g. 1080 × 0.0037 = 3.996 becomes 3.
        res.valFront.setStroke((int) (scrSize.x * 0.0037f), Color.BLACK);
        // The outline is set as the foreground, so it is drawn over the clipped fill rather than
        // hidden by it.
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
        // The value text has exactly the bar's frame, so it is centred over the bar.
        addSubview(res.btn, res.valText, scrSize.x * 0.15f, scrSize.x * 0.08f, scrSize.x * 0.7f, scrSize.x * 0.07f);

        return res;
    }

    HelpItem makeHelpItem(int _x, int _y, int _w, int _size, String _title, String _imgname, int _num, byte _align) {
        int textCol, _txt_x;
        HelpItem res = new HelpItem();

        res.open = 0;
        res.btn = new FrameLayout(this);
        res.btn.setBackgroundColor(Color.argb(255, _align > 0 ? 50 : 243, _align > 0 ? 183 : 237, _align > 0 ? 188 : 220));
        res.btn.setTag(_num);
        res.pic = new ImageView(MainActivity.this);
        res.pic.setImageBitmap(imageNamed(String.format("pic/%s.jpg", _imgname)));
        // The side is the reverse of the list items: the picture goes on the right when _align <
        // 1, and the text moves past it when _align > 0.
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
        res.info = new WebView(this);
        res.info.getSettings().setSupportZoom(false);
        res.info.getSettings().setBuiltInZoomControls(false);
        // The text zoom is a whole percentage, so any fraction of webTextScale is dropped.
        res.info.getSettings().setTextZoom((int) webTextScale);
        res.info.getSettings().setDefaultTextEncodingName("utf-8");
        // The help text shares its base name with the picture, e.g. "intro" pairs "pic/intro.jpg"
        // with "texts/intro.htm". The page sits directly below the header row, at y = _size.
        res.info.loadUrl(String.format("file:///android_asset/texts/%s.htm", _imgname));
        addSubview(res.btn, res.info, 0, _size, _w, _size);

        return res;
    }

    FrameLayout makeMenuBtn(float _w, float _size, String _id) {
        FrameLayout res = new FrameLayout(MainActivity.this);
        final TextView title = new TextView(MainActivity.this);
        title.setText(getText(String.format("win-title-%s", _id)));
        setTextFont(title, 16, displayBold, Color.BLACK);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addSubview(res, title, _size, 0, _w - _size, _size);
        ImageView pic = new ImageView(MainActivity.this);
        pic.setImageBitmap(imageNamed(String.format("app-pic/btn-%s.png", _id)));
        // The icon is 80% of _size, inset 10% from the top, and the title starts after a full
        // _size.
        addSubview(res, pic, 0, _size * 0.1f, _size * 0.8f, _size * 0.8f);

        return res;
    }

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

        // A decode failure stores null under the name, so later calls return null without trying
        // again. An IOException caches nothing, so that name is retried on the next call.
        if (bitmaps.containsKey(_name))
            return bitmaps.get(_name);
        try {
            // assetMgr is static and must be set before the first call. Paths are relative to the
            // assets folder, e.g. "app-pic/back-btn.png".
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

    void switchWin(Win _new) {
        TranslateAnimation anim;

        if (curView == _new.view) {
            hideMenu();
            return;
        }
        // The switching flag makes any switch requested during a running slide be dropped, not
        // queued. It returns to 0 only in onAnimationEnd.
        if (switching > 0)
            return;
        switching = 1;
        switchingView = _new.view;
        // The outgoing window is disabled so taps during the slide cannot start another action on
        // it. The incoming window is re-enabled once it is current.
        setViewAndChildrenEnabled(curView, false);
        // The new window starts one screen width to the right. Shifting both views by -scrSize.x
        // slides it into view while the old one leaves to the left.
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
        // The mirror of switchWin: the new window starts one screen width to the left, and both
        // views slide right.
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
        // stop() is called only while playing, so calling this when nothing plays leaves the
        // player as it is.
        if (voice.isPlaying())
            voice.stop();
    }

    void playVoice(String _file) {
        playVoiceVol(_file, 1, 0);
    }

    void playVoiceVol(String _file, float _vol, float _time) {
        AssetFileDescriptor afd = null;

        if (voice.isPlaying())
            voice.stop();
        // reset() returns the player to its idle state. setDataSource may only be called from that
        // state, so this must come before it.
        voice.reset();
        try {
            // openFd only works for assets stored uncompressed in the package. If it fails, the
            // player has already been reset, so the previous clip stays stopped and nothing plays.
            afd = assetMgr.openFd(_file);
        } catch (IOException e) {
            e.printStackTrace();
            afd = null;
        }
        if (afd == null)
            return;
        try {
            voice.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            voice.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        voice.start();
    }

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
        // METADATA_KEY_DURATION is given in milliseconds. An asset that cannot be opened yields 0.
        return Integer.parseInt(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }
}
