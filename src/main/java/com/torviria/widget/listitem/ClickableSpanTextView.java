/*
 * Colors the clickable spans of a text view with a theme color and fades that color's alpha while
 * a span is pressed. Touch flows from dispatchTouchEvent, which turns the first event outside the
 * view into a single cancel, to onTouchEvent. On press, onTouchEvent records the clickable spans
 * under the finger and drives two animators that share one alpha range: press runs from the
 * current value to 0.3 over 200 ms, and release or cancel runs back to 1.0 over 250 ms.
 * mCurrentColor is set from the theme on construction and from the system color on visibility
 * changes, and it is the base color every animation frame recolors.
 */
package com.torviria.widget.listitem;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

public class ClickableSpanTextView extends TextView {
    ForegroundColorSpan foregroundColorSpan;
    int mCurrentColor;
    /**
     * Theme color from construction, restored when the system color callback asks for the default.
     */
    int mDefaultColor;
    /**
     * Set once the synthetic cancel has been sent for the current stretch of events outside the
     * view, so later outside events are dropped without another cancel; the next event inside
     * clears it.
     */
    private boolean doCancelEvent;
    private ValueAnimator mDownAnimator;
    /**
     * Spans found at the last press, kept so the release or cancel that follows animates the same
     * span.
     */
    private ClickableSpan[] mLinks;
    private ValueAnimator mUpAnimator;
    final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private boolean mEnableFollowColor = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        // A transparent highlight keeps the selection that link movement makes on press from being
        // painted, so only the alpha fade shows the press.
        setHighlightColor(0);
        int browerPrimaryColorVGhostNoChange = VThemeIconUtils.getThemeMainColor(getContext());
        this.mDefaultColor = browerPrimaryColorVGhostNoChange;
        this.mCurrentColor = browerPrimaryColorVGhostNoChange;
        setSpanColor(browerPrimaryColorVGhostNoChange);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        setSpanColor(getSystemColor());
    }

    public void setSpanColor(final int colorId) {
        // Only acts while the text is still a SpannedString; once it has become a SpannableString,
        // later calls leave the spans untouched.
        if (getText() instanceof SpannedString) {
            // Setting a movement method turns the text into a SpannableString
            setMovementMethod(LinkMovementMethod.getInstance());
            this.mCurrentColor = colorId;
            this.foregroundColorSpan = new ForegroundColorSpan(this.mCurrentColor);
            SpannableString spannable = (SpannableString) getText();
            int textLength = spannable.length();
            ClickableSpan[] clickSpanArray = spannable.getSpans(0, textLength, ClickableSpan.class);
            for (ClickableSpan clickSpan : clickSpanArray) {
                // Flags 18 are SPAN_INCLUSIVE_INCLUSIVE, and the color span covers exactly the
                // clickable span's range.
                spannable.setSpan(new ForegroundColorSpan(this.mCurrentColor), spannable.getSpanStart(clickSpan), spannable.getSpanEnd(clickSpan), 18);
            }
        }
    }

    /**
     * Each callback the theme utility may invoke writes mCurrentColor, which is returned after the
     * call. Following the system color requires both the global setting and this view's flag.
     */
    private int getSystemColor() {
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && this.mEnableFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                ClickableSpanTextView.this.mCurrentColor = ClickableSpanTextView.this.mDefaultColor;
            }

            @Override
            public void setSystemColorRom13AndLess(float f) {
                ClickableSpanTextView.this.mCurrentColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                ClickableSpanTextView.this.mCurrentColor = colors[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                ClickableSpanTextView.this.mCurrentColor = VThemeIconUtils.isBlackSystemColor(colors) ? colors[3] : colors[2];
            }
        });
        return this.mCurrentColor;
    }

    /**
     * The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchInArea(MotionEvent motionEvent) {
        int width = getWidth();
        int height = getHeight();
        return motionEvent.getX() > 0.0f && motionEvent.getX() < ((float) width) && motionEvent.getY() > 0.0f && motionEvent.getY() < ((float) height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (isTouchInArea(motionEvent)) {
            this.doCancelEvent = false;
            return super.dispatchTouchEvent(motionEvent);
        }
        // A copy is turned into ACTION_CANCEL (3) so the pressed span animates back; the original
        // event stays unchanged and the copy is recycled. Outside events are not passed on and
        // report false.
        if (!this.doCancelEvent) {
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            obtain.setAction(3);
            super.dispatchTouchEvent(obtain);
            obtain.recycle();
            this.doCancelEvent = true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call runs first so link movement can still handle the click; the rest of this
        // method only drives the feedback color.
        super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return false;
        }
        Spannable spannable = (Spannable) getText();
        // On ACTION_DOWN (0) the touch point is moved into layout coordinates by subtracting
        // padding and adding scroll, then mapped to a line and a character offset.
        if (action == 0) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int x2 = x - getTotalPaddingLeft();
            int y2 = y - getTotalPaddingTop();
            int x3 = x2 + getScrollX();
            int y3 = y2 + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y3);
            int off = layout.getOffsetForHorizontal(line, x3);
            // An offset at the text end that stays the same when x moves one text size to the left
            // means the touch lies past the last character, so no span is chosen and mLinks keeps
            // its old value.
            if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x3 - getTextSize())) {
                return false;
            }
            this.mLinks = spannable.getSpans(off, off, ClickableSpan.class);
        }
        // Only down, up (1) and cancel (3) go further; moves and other actions return false
        // without touching the color.
        if (action != 1 && action != 0 && action != 3) {
            return false;
        }
        if (this.mLinks != null && this.mLinks.length > 0) {
            // Only the first span at the offset is animated.
            ClickableSpan clickSpan = this.mLinks[0];
            int start = spannable.getSpanStart(clickSpan);
            int end = spannable.getSpanEnd(clickSpan);
            if (start < 0 || end < 0 || end < start) {
                return false;
            }
            if (action == 0) {
                this.foregroundColorSpan = new ForegroundColorSpan(getDisableColor(this.mCurrentColor, 0.3f));
                animateDown(spannable, start, end);
            } else if (action == 1 || action == 3) {
                this.foregroundColorSpan = new ForegroundColorSpan(this.mCurrentColor);
                animateUp(spannable, start, end);
            }
        }
        // The event counts as handled whenever the last press found a span.
        return (this.mLinks == null || this.mLinks.length == 0) ? false : true;
    }

    /**
     * Scales only the alpha byte and keeps RGB through the 0xFFFFFF mask: 0xFF3366CC at 0.3 gives
     * alpha 76, so 0x4C3366CC.
     */
    final int getDisableColor(int color, float alpha) {
        return (((int) (Color.alpha(color) * alpha)) << 24) | 16777215 & color;
    }

    public void animateDown(final Spannable spannable, final int start, final int end) {
        // The animator is created once, but its listener is replaced on every call because it
        // captures the spannable and range of the span being pressed.
        if (this.mDownAnimator == null) {
            this.mDownAnimator = new ValueAnimator();
            this.mDownAnimator.setDuration(200L);
            this.mDownAnimator.setInterpolator(this.mDownInterpolator);
            this.mDownAnimator.removeAllUpdateListeners();
            this.mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ClickableSpanTextView.this.foregroundColorSpan = new ForegroundColorSpan(ClickableSpanTextView.this.getDisableColor(ClickableSpanTextView.this.mCurrentColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue()));
                    spannable.setSpan(ClickableSpanTextView.this.foregroundColorSpan, start, end, 18);
                }
            });
        } else {
            this.mDownAnimator.removeAllUpdateListeners();
            this.mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ClickableSpanTextView.this.foregroundColorSpan = new ForegroundColorSpan(ClickableSpanTextView.this.getDisableColor(ClickableSpanTextView.this.mCurrentColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue()));
                    spannable.setSpan(ClickableSpanTextView.this.foregroundColorSpan, start, end, 18);
                }
            });
        }
        // If a release fade is still running, the press fade starts from that fade's current alpha
        // and cancels it, so the color continues from where it was instead of jumping to full
        // alpha.
        float f = 1.0f;
        if (this.mUpAnimator != null && this.mUpAnimator.isRunning()) {
            f = ((Float) this.mUpAnimator.getAnimatedValue("alpha")).floatValue();
            this.mUpAnimator.cancel();
        }
        PropertyValuesHolder p = PropertyValuesHolder.ofFloat("alpha", f, 0.3f);
        this.mDownAnimator.setValues(p);
        this.mDownAnimator.start();
    }

    public void animateUp(final Spannable spannable, final int start, final int end) {
        if (this.mUpAnimator == null) {
            this.mUpAnimator = new ValueAnimator();
            this.mUpAnimator.setDuration(250L);
            this.mUpAnimator.setInterpolator(this.mUpInterpolator);
            this.mUpAnimator.removeAllUpdateListeners();
            this.mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ClickableSpanTextView.this.foregroundColorSpan = new ForegroundColorSpan(ClickableSpanTextView.this.getDisableColor(ClickableSpanTextView.this.mCurrentColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue()));
                    spannable.setSpan(ClickableSpanTextView.this.foregroundColorSpan, start, end, 18);
                }
            });
        } else {
            this.mUpAnimator.removeAllUpdateListeners();
            this.mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ClickableSpanTextView.this.foregroundColorSpan = new ForegroundColorSpan(ClickableSpanTextView.this.getDisableColor(ClickableSpanTextView.this.mCurrentColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue()));
                    spannable.setSpan(ClickableSpanTextView.this.foregroundColorSpan, start, end, 18);
                }
            });
        }
        // Mirrors animateDown: starts from the running press fade's alpha, or 0.3, and rises to
        // full alpha.
        float f = 0.3f;
        if (this.mDownAnimator != null && this.mDownAnimator.isRunning()) {
            f = ((Float) this.mDownAnimator.getAnimatedValue("alpha")).floatValue();
            this.mDownAnimator.cancel();
        }
        PropertyValuesHolder p = PropertyValuesHolder.ofFloat("alpha", f, 1.0f);
        this.mUpAnimator.setValues(p);
        this.mUpAnimator.start();
    }

    /**
     * Only stored; it is read the next time getSystemColor runs, which happens on a visibility
     * change.
     */
    public void setFollowSystemColor(boolean enable) {
        this.mEnableFollowColor = enable;
    }
}
