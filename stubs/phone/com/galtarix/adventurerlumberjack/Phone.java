// Stand-in phone: the GL thread of a device for AndroidLauncher under Robolectric, which has no GPU and no
// GL thread. It creates the surface at 800x480, then draws one frame about every 1/30 s of real time with
// the main looper's clock moved on by the same time; touches (up to five fingers) and keys go through the
// game's view, in the game's 800x480 coordinates (y up). It decides nothing for the game: it touches, waits
// and reports what the phone shows (log, dialogs, started activities, alarms, notifications).
package com.galtarix.adventurerlumberjack;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    private static final long FRAME_NANOS = 1000000000L / 30;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final List<Intent> started = new ArrayList<>();
    private final AndroidGraphics graphics;
    private final GL10 gl;
    private final PrintStream out;
    private final float[][] fingers = new float[5][];
    private long nextFrame, downTime;
    private AlertDialog shownDialog;
    private int alarms, notifications;
    private boolean finished;

    public Phone() {
        this(null);
    }

    public Phone(PrintStream out) {
        this.out = out;
        ShadowLog.stream = out;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0 stand-in" : null);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, 800, 480);
    }

    public Main main() {
        return activity.main;
    }

    /** One frame of the GL thread, then the main looper runs what is due. */
    public void frame() {
        if (finished) return;
        long now = System.nanoTime();
        if (nextFrame > now) sleep((nextFrame - now) / 1000000);
        nextFrame = Math.max(now, nextFrame) + FRAME_NANOS;
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
        report();
        if (activity.isFinishing()) finish();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void run(float seconds) {
        for (int i = Math.round(seconds * 30); i > 0 && !finished; i--) frame();
    }

    public void touchDown(float x, float y) {
        down(0, x, y);
    }

    public void touchUp(float x, float y) {
        fingers[0] = new float[]{x, y};
        up(0);
    }

    public void tap(float x, float y) {
        touchDown(x, y);
        frame();
        touchUp(x, y);
    }

    public void hold(float x, float y, float seconds) {
        touchDown(x, y);
        run(seconds);
        touchUp(x, y);
    }

    /** Touch down at one point, move to another over some frames, and lift: a drag or a fling. */
    public void swipe(float x, float y, float toX, float toY, int frames) {
        touchDown(x, y);
        for (int i = 1; i <= frames; i++) move(0, x + (toX - x) * i / frames, y + (toY - y) * i / frames);
        touchUp(toX, toY);
    }

    /** Finger f (0-4) touches the screen at x,y; the first finger down is ACTION_DOWN, later ones ACTION_POINTER_DOWN. */
    public void down(int f, float x, float y) {
        fingers[f] = new float[]{x, y};
        touch(fingersDown() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, f);
        frame();
    }

    public void move(int f, float x, float y) {
        fingers[f] = new float[]{x, y};
        touch(MotionEvent.ACTION_MOVE, f);
        frame();
    }

    /** Finger f lifts: ACTION_UP when it is the last one down, else ACTION_POINTER_UP. */
    public void up(int f) {
        touch(fingersDown() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, f);
        fingers[f] = null;
        frame();
    }

    private int fingersDown() {
        int count = 0;
        for (float[] finger : fingers) if (finger != null) count++;
        return count;
    }

    // One event of the touch screen: it carries every finger that is down, with its id and position, and a
    // pointer down or up names the index of the finger that acts.
    private void touch(int action, int finger) {
        int count = fingersDown(), index = 0;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int f = 0, i = 0; f < fingers.length; f++) {
            if (fingers[f] == null) continue;
            if (f == finger) index = i;
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = f;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[f][0];
            coords[i].y = 480 - fingers[f][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
            i++;
        }
        long time = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = time;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Key down for a few frames, then up; the name is that of an Android KEYCODE_ constant, e.g. BACK. */
    public void key(String name) {
        keyDown(name);
        frame();
        frame();
        keyUp(name);
    }

    public void keyDown(String name) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode(name)));
        frame();
    }

    public void keyUp(String name) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode(name)));
        frame();
    }

    private static int keyCode(String name) {
        try {
            return KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
    }

    /** The Android dialog on screen, or null. */
    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the button of the Android dialog on screen that shows this text. */
    public void press(String text) {
        AlertDialog dialog = dialog();
        if (dialog == null) throw new IllegalStateException("no dialog on screen to press " + text);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                frame();
                return;
            }
        }
        throw new IllegalStateException("no button " + text + " in the dialog on screen");
    }

    /** The app goes to the background and comes back. */
    public void home() {
        pause();
        controller.stop();
        report();
        controller.restart().resume();
        frame();
    }

    public List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    public List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public boolean finished() {
        return finished;
    }

    // The app exits: the activity is paused, stopped and destroyed; the GL thread answers libGDX's pause and destroy.
    private void finish() {
        finished = true;
        Thread glThread = new Thread(() -> {
            while (!activity.isDestroyed()) {
                sleep(20);
                graphics.onDrawFrame(gl);
            }
        });
        glThread.setDaemon(true);
        glThread.start();
        pause();
        controller.stop().destroy();
        log("app exited");
    }

    // The activity pauses; libGDX hands the game's pause() to the GL view's thread, and this waits until it has run.
    private void pause() {
        controller.pause();
        CountDownLatch paused = new CountDownLatch(1);
        ((GLSurfaceView) graphics.getView()).queueEvent(paused::countDown);
        try {
            paused.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void report() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(intent);
            log("activity started: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        }
        AlertDialog dialog = dialog();
        if (dialog != null && dialog != shownDialog) {
            StringBuilder text = new StringBuilder("dialog: " + shadowOf(dialog).getTitle());
            if (shadowOf(dialog).getMessage() != null) text.append(" / ").append(shadowOf(dialog).getMessage());
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) text.append(" [").append(button.getText()).append(']');
            }
            log(text.toString());
        }
        shownDialog = dialog;
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms();
        for (int i = alarms; i < scheduled.size(); i++) log("alarm set for " + new java.util.Date(scheduled.get(i).getTriggerAtMs()));
        alarms = scheduled.size();
        List<Notification> posted = notifications();
        for (int i = notifications; i < posted.size(); i++) {
            log("notification: " + posted.get(i).extras.get(Notification.EXTRA_TITLE) + " / " + posted.get(i).extras.get(Notification.EXTRA_TEXT));
        }
        notifications = posted.size();
    }

    public void printPreferences() {
        Map<String, ?> all = activity.getSharedPreferences("akvtnqpx", Context.MODE_PRIVATE).getAll();
        log("saved preferences: " + new java.util.TreeMap<>(all));
    }

    private void log(String text) {
        if (out != null) out.println("PHONE " + text);
    }
}
