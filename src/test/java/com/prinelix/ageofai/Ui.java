package com.prinelix.ageofai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user does: clicks the views that carry a handler, taps the map, answers
 * dialogs, and runs the main looper.
 */
class Ui {
    /** Starts the app as a new process would, without the singletons of an earlier start. */
    static AgeOfAIActivity start() {
        for (Class<?> single : new Class<?>[] {GameScreen.class, MainScreen.class, MapOverlayRenderer.class, TutorialManager.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        ReflectionHelpers.setStaticField(com.prinelix.preferences.SoundPlayer.class, "loop", null);
        AgeOfAIActivity activity = Robolectric.buildActivity(AgeOfAIActivity.class).setup().get();
        idle();
        return activity;
    }

    /** From the first start's language screen to the main menu. */
    static AgeOfAIActivity mainMenu() {
        AgeOfAIActivity activity = start();
        click(activity, "doSaveLanguage");
        return activity;
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, so that animations and delayed tasks go on. */
    static void wait(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int rootId(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId();
    }

    /** The view whose android:onClick names the handler. */
    static View handlerView(View view, String handler) {
        Object info = ReflectionHelpers.getField(view, "mListenerInfo");
        Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
        if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
                && handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = handlerView(((ViewGroup) view).getChildAt(i), handler);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String handler) {
        View view = handlerView(activity.getWindow().getDecorView(), handler);
        assertNotNull(handler, view);
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the open dialog. */
    static void answer(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        idle();
    }

    /** Where a map point is on the screen, by the inverse of GameScreen.screenToMap. */
    static PointF screenPoint(float mapX, float mapY) {
        GameScreen screen = GameScreen.getInstance();
        TouchZoomListener zoom = screen.getMapView();
        screen.updateMapScale(zoom.scale);
        DisplaySettings metrics = screen.getMapMetrics();
        return new PointF(mapX * metrics.getScaleX() - Math.abs(zoom.offset.x) + metrics.getOffsetX(),
                mapY * metrics.getScaleY() - Math.abs(zoom.offset.y) + metrics.getOffsetY());
    }

    /** A tap on the map through the cities view's touch listener. */
    static void tap(Activity activity, float mapX, float mapY) {
        PointF p = screenPoint(mapX, mapY);
        View view = activity.findViewById(R.id.imageView_MapWithCities);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    /**
     * Two fingers on the map that move apart (zoom in). The first one moves 15 px on each axis:
     * past the 20 px that a move needs, but within the tap slop on each axis.
     */
    static void pinch(Activity activity, float spreadFrom, float spreadTo) {
        View view = activity.findViewById(R.id.imageView_MapWithCities);
        float x = view.getWidth() / 2f - spreadFrom;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 2 * spreadFrom));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, x - 15, y - 15, 2 * spreadTo));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 15, y - 15, 2 * spreadTo));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 15, y - 15, 0));
        idle();
    }

    /** The first finger at x, y and the second the given spacing to its right. */
    private static MotionEvent twoFingers(long t, int action, float x, float y, float spacing) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[1].x = x + spacing;
        coords[1].y = y;
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void drag(Activity activity, float dx, float dy) {
        View view = activity.findViewById(R.id.imageView_MapWithCities);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static void tapBase(Activity activity, int baseId) {
        BaseEntry base = GuiBaseController.getInstance().getBase(baseId);
        tap(activity, base.getX(), base.getY());
    }
}
