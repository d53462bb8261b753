/*
 * Full-screen loading overlay that inflates a layout with an animated indicator, a tip line and a
 * "Now Loading" line with one to three dots. Two daemon Timers drive it: the dots timer fires
 * every second and the tips timer every five seconds. Each timer task posts a tick through
 * handler, so text changes run on the handler's thread. The tick classes read and write dotCount,
 * tipIndex and tips directly. Both timers keep firing until stopTimers cancels them.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.Vector;

import jp.sammynet.next.asn0003.R;

public class LoadingScreen extends FrameLayout {

    private View loadingView;
    private TextView tipsText;
    private TextView loadingText;
    private Timer tipsTimer;
    private Timer dotsTimer;

    int dotCount;
    int tipIndex;
    Vector tips;
    Handler handler = new Handler();

    public LoadingScreen(Context context, Vector tipsVector, int leftOffset, int screenWidth, int screenHeight, float fontSize, float loadingTextSize) {
        super(context);
        // The view is fixed at screenWidth by screenHeight and shifted right by leftOffset through
        // the left margin.
        android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        lp.leftMargin = leftOffset;
        setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater)context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and added to this FrameLayout below only if inflation returned a
        // view.
        loadingView = inflater.inflate(R.layout.loading_screen_layout, null);
        if(loadingView != null) {
            ImageView loadIndicator = (ImageView) loadingView.findViewById(R.id.load_indicator);

            if (loadIndicator != null) {
                loadIndicator.setBackgroundResource(R.drawable.indicator_anim);
                // The background set from indicator_anim is cast to AnimationDrawable and started
                // so its frames play.
                AnimationDrawable anime = (AnimationDrawable) loadIndicator.getBackground();
                anime.start();
            }
            addView(loadingView);
        }

        tips = tipsVector;
        tipIndex = 0;
        dotCount = 1;

        // These two calls also look up tipsText and loadingText, which the font and size code
        // below uses, so they must run before it.
        updateTipText();
        updateLoadingText();

        // Font fallback order is MTLc3m, then MTLmr3m, then Roboto-Regular; if none exists an
        // error is logged and the default typeface stays.
        Typeface loadingFont = null;
        File fontFile = new File("/system/fonts/MTLc3m.ttf");
        if (!fontFile.exists()) {
            fontFile = new File("/system/fonts/MTLmr3m.ttf");
            if (!fontFile.exists()) {
                fontFile = new File("/system/fonts/Roboto-Regular.ttf");
                if (!fontFile.exists()) {
                    Logger.logError("LoadingScreen", "font setting error.");
                } else {
                    loadingFont = Typeface.createFromFile(fontFile);
                }
            } else {
                loadingFont = Typeface.createFromFile(fontFile);
            }
        } else {
            loadingFont = Typeface.createFromFile(fontFile);
        }

        if (loadingFont != null) {
            tipsText.setTypeface(loadingFont);
            loadingText.setTypeface(loadingFont);
        }

        // Sizes are raw pixels (COMPLEX_UNIT_PX), so the caller passes values already scaled for
        // the screen.
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,loadingTextSize);

        LinearLayout tipsLayout = (LinearLayout) loadingView.findViewById(R.id.tips_layout);
        tipsLayout.setOnTouchListener(new TipsTouchListener(this));

        // The true flag makes it a daemon timer; the first tick comes after one second, then one
        // every second.
        dotsTimer = new Timer(true);
        dotsTimer.scheduleAtFixedRate(new LoadingDotsTimerTask(this), 1000, 1000);

        restartTipsTimer();
    }

    /**
     * Cancels any running tips timer and starts a new one, so the next tip change comes a full
     * five seconds after this call; a cancelled Timer can't be scheduled again, hence the new
     * instance.
     */
    final void restartTipsTimer() {
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
        tipsTimer = new Timer(true);
        tipsTimer.scheduleAtFixedRate(new TipsRotateTimerTask(this), 5000, 5000);
    }

    /**
     * Rebuilds the text from dotCount, e.g. dotCount 2 gives "Now Loading.."; loadingText is
     * looked up again on each call.
     */
    final void updateLoadingText() {
        if(loadingView != null){
            loadingText = (TextView)loadingView.findViewById(R.id.loading_text);
            if(loadingText != null){
                StringBuilder textBuilder = new StringBuilder("Now Loading");
                for (int i = 0; i < dotCount; i++) {
                    textBuilder.append(".");
                }
                loadingText.setText(textBuilder.toString());
            }
        }
    }

    /**
     * Shows tips entry tipIndex; an empty tips vector leaves the text unchanged, and tipIndex must
     * stay below tips.size(), which TipsRotateTick keeps.
     */
    final void updateTipText() {
            if(loadingView != null){
                tipsText = (TextView)loadingView.findViewById(R.id.tips_text);
            }
            if (tips.size() > 0) {
                if(loadingView != null){
                    if(tipsText != null){
                        tipsText.setText((CharSequence)tips.get(tipIndex));
                    }
                }

        }
    }

    /**
     * Cancels and nulls both timers, so a second call does nothing.
     */
    public void stopTimers() {
        if(dotsTimer != null){
            dotsTimer.cancel();
            dotsTimer = null;
        }
        if(tipsTimer != null){
            tipsTimer.cancel();
            tipsTimer = null;
        }
    }
}
