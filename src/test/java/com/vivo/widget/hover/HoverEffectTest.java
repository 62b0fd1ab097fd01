/*
 * Robolectric tests that drive HoverEffect with synthetic mouse hover and touch events over an
 * activity's decor view holding one 100x60 target, then advance the paused main looper so
 * animations finish before asserts run. Each test wires the effect in a fixed order: it builds the
 * layout, creates HoverEffect on the decor, sets a MultiShadowHelper, registers the target and
 * idles briefly. It then reads the helper's shared hover view to check the shadow's bounds,
 * visibility, parent and alpha, and the target's scale. The last test draws ShadowView and a
 * RadialView subclass on canvases and inspects the recorded draw calls.
 */
package com.vivo.widget.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.scene.SingleScene;
import com.vivo.widget.hover.view.RadialView;
import com.vivo.widget.hover.view.ShadowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HoverEffectTest {

    /**
     * Builds a one-pointer event stamped with the current uptime and marked as mouse input, then
     * sends it down the effect's hover path.
     */
    private static void hover(HoverEffect effect, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        ev.setSource(InputDevice.SOURCE_MOUSE);
        effect.dispatchHoverEvent(ev);
    }

    /**
     * Same event construction as hover, including the mouse source, but delivered through
     * dispatchTouchEvent so presses reach the effect's touch handling.
     */
    private static void touch(HoverEffect effect, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        ev.setSource(InputDevice.SOURCE_MOUSE);
        effect.dispatchTouchEvent(ev);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task and animation frame
     * due in that span; without it the asserts would see values from before any animation ran.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void shadowFollowsPointerSnapsOntoTargetAndHidesOnExit() {
        // setup() takes the activity through to resumed, so its window's decor view exists for the
        // effect to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 60);
        lp.leftMargin = 150;
        lp.topMargin = 200;
        content.addView(target, lp);
        activity.setContentView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        HoverEffect effect = new HoverEffect(decor);
        MultiShadowHelper helper = new MultiShadowHelper(activity);
        effect.setHoverEventHelper(helper);
        effect.addHoverTarget(target, new SingleScene(), 80, 50, 8, 1.1f);
        // Lets work posted during registration run before the tag on the decor is read.
        idle(50);
        // Registration leaves the effect stored on the decor under this resource id as a view tag.
        assertEquals(effect, decor.getTag(R.color.vigour_shadow_light_background));

        // free pointer: the shadow is a circle of the pointer radius following the cursor
        int r = activity.getResources().getDimensionPixelSize(R.dimen.vigour_pointer_radius);
        // The helper's field is read directly, and the same instance is checked through enter,
        // move and exit.
        AbsHoverView shadow = helper.mHoverView;
        hover(effect, MotionEvent.ACTION_HOVER_ENTER, 20, 20);
        assertNotNull(shadow.getParent());
        hover(effect, MotionEvent.ACTION_HOVER_MOVE, 50, 40);
        // The shadow is a circle of radius r centred on the pointer, so its left edge is x - r;
        // with r = 12 that is 50 - 12 = 38.
        assertEquals(50 - r, shadow.getLeft());
        assertEquals(40 - r, shadow.getTop());

        // onto the target: the shadow takes the target's size and centre, the target grows
        Rect onScreen = new Rect();
        Rect decorRect = new Rect();
        target.getGlobalVisibleRect(onScreen);
        decor.getGlobalVisibleRect(decorRect);
        // The target's centre in decor coordinates is its screen centre minus the decor's screen
        // origin, which matches the frame the hover events use.
        int cx = onScreen.centerX() - decorRect.left;
        int cy = onScreen.centerY() - decorRect.top;
        // The pointer is 10 left of and 5 above the centre but still inside the target; the
        // asserts below expect the shadow at the exact centre, not at the pointer.
        hover(effect, MotionEvent.ACTION_HOVER_MOVE, cx - 10, cy - 5);
        // 300 ms covers both the snap of the shadow and the scale of the target.
        idle(300);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // The 80 and 50 given to addHoverTarget come back as the shadow's size, and the 1.1 comes
        // back as the target's scale.
        assertEquals(80, shadow.getWidth());
        assertEquals(50, shadow.getHeight());
        assertEquals(cx, (shadow.getLeft() + shadow.getRight()) / 2);
        assertEquals(cy, (shadow.getTop() + shadow.getBottom()) / 2);
        assertEquals(1.1f, target.getScaleX(), 0.001f);

        // exit: the shadow leaves the window's overlay and the target shrinks back
        hover(effect, MotionEvent.ACTION_HOVER_EXIT, cx, cy);
        idle(300);
        assertEquals(View.INVISIBLE, shadow.getVisibility());
        // Once the exit animation has run out, the shadow is detached as well as hidden.
        assertNull(shadow.getParent());
        assertEquals(1f, target.getScaleX(), 0.001f);
    }

    @Test
    public void releasingAPressOnATargetReturnsTheShadowToItsHoverAlpha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 60);
        lp.leftMargin = 150;
        lp.topMargin = 200;
        content.addView(target, lp);
        activity.setContentView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        HoverEffect effect = new HoverEffect(decor);
        MultiShadowHelper helper = new MultiShadowHelper(activity);
        effect.setHoverEventHelper(helper);
        effect.addHoverTarget(target, new SingleScene(), 80, 50, 8, 1.1f);
        // The asserts below show 0.1 as the alpha while hovering and 0.3 while pressed.
        effect.setHoverViewAlpha(target, 0.1f, 0.3f, 0.1f, 0.3f);
        idle(50);

        Rect onScreen = new Rect();
        Rect decorRect = new Rect();
        target.getGlobalVisibleRect(onScreen);
        decor.getGlobalVisibleRect(decorRect);
        int cx = onScreen.centerX() - decorRect.left;
        int cy = onScreen.centerY() - decorRect.top;
        hover(effect, MotionEvent.ACTION_HOVER_ENTER, 20, 20);
        hover(effect, MotionEvent.ACTION_HOVER_MOVE, cx, cy);
        idle(300);
        AbsHoverView shadow = helper.mHoverView;
        assertEquals(0.1f, shadow.getAlpha(), 0.001f);

        // A press on the target raises the shadow to its pressed alpha, and the release brings it
        // back to the hover alpha.
        touch(effect, MotionEvent.ACTION_DOWN, cx, cy);
        idle(300);
        assertEquals(0.3f, shadow.getAlpha(), 0.001f);
        touch(effect, MotionEvent.ACTION_UP, cx, cy);
        idle(300);
        assertEquals(0.1f, shadow.getAlpha(), 0.001f);
    }

    @Test
    public void shadowAndRadialViewsDrawTheirShapeForTheBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowView shadowView = new ShadowView(activity, new FrameLayout(activity));
        // The 80x40 rect becomes the view's size, and the asserts below show the 20 as the radius
        // of the circle it draws.
        shadowView.init(new Rect(10, 20, 90, 60), 20, null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        shadowView.draw(canvas);
        // ShadowCanvas records draw calls instead of pixels, so the drawn shape is checked by its
        // arguments.
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(80, shadowView.getWidth());
        assertEquals(40, shadowView.getHeight());
        assertEquals(20f, drawn.getDrawnCircle(0).radius, 0f);

        // Fills the abstract hooks so draw has a path to paint: updatePath covers the whole bounds
        // with a rectangle, and the other hooks do nothing.
        RadialView radial = new RadialView(activity) {
            @Override
            protected void updatePath() {
                mPath.reset();
                mPath.addRect(0, 0, getWidth(), getHeight(), android.graphics.Path.Direction.CW);
            }
            @Override public void updateBackground() {}
            @Override public void updateShape(int w, int h) {}
            @Override public void endAnimator() {}
        };
        // Gives the view the 120x60 bounds that updatePath reads through getWidth and getHeight.
        radial.layout(0, 0, 120, 60);
        Canvas radialCanvas = new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        radial.draw(radialCanvas);
        // the faint plate, then the radial gradient over the same path
        assertEquals(2, shadowOf(radialCanvas).getPathPaintHistoryCount());
        // Index 1 is the second drawPath call, and its paint has to carry the gradient shader.
        assertNotNull(shadowOf(radialCanvas).getDrawnPathPaint(1).getShader());

        // a short hover: the exit cuts the enter animation off, and the exit itself runs out
        Rect bounds = new Rect(0, 0, 120, 60);
        // Exit follows enter with no idle in between, so the enter animation has not run when it
        // is cut off.
        radial.enter(120, 60, 0, bounds, bounds);
        radial.exit(0, 0, bounds);
        idle(300);
        assertEquals(View.INVISIBLE, radial.getVisibility());
    }
}
