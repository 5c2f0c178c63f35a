package com.G6;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSession;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Drives G6Service as the platform does: the host creates it, input starts on an EditText's own
 * InputConnection, the window shows, and keys and candidates are touched on the views.
 */
final class ImeDriver {
    /**
     * Built through the service lifecycle, so onCreate runs before any input starts.
     */
    final G6Service service = Robolectric.buildService(G6Service.class).create().get();
    final InputMethod im = (InputMethod) service.onCreateInputMethodInterface();
    /**
     * The activity is set up and focused so the EditText can take focus and create an
     * InputConnection.
     */
    final EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get());

    ImeDriver() {
        this(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
    }

    ImeDriver(int inputType, int imeOptions) {
        ((Activity) field.getContext()).setContentView(field);
        field.requestFocus();
        // Input starts before the window shows, the same order as on a device.
        start(inputType, imeOptions);
        try {
            // showWindow adds the input method's window, which needs a window token. Nothing here
            // supplies one, so a new Binder is set through reflection.
            Object window = get(InputMethodService.class, service, "mWindow");
            Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(window, new Binder());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        service.showWindow(true);
        // Runs posted work so the views are laid out before keys are located by position.
        idle();
        // The system's side of requestHideSelf: it answers by hiding the input method.
        InputMethodPrivilegedOperations system = get(InputMethodService.class, service, "mPrivOps");
        system.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    // Only hideMySoftInput has an effect. Every other call is acknowledged and
                    // otherwise ignored.
                    if (method.getName().equals("hideMySoftInput")) im.hideSoftInput(0, null);
                    for (Object arg : args) {
                        // Completes any future passed in, so a caller waiting on the reply does
                        // not block.
                        if (arg instanceof AndroidFuture) ((AndroidFuture<?>) arg).complete(null);
                    }
                    return null;
                }));
    }

    /** Starts input on the field with this input type and these IME options. */
    void start(int inputType, int imeOptions) {
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        // Fills info from the field's input type and IME options, which the service receives in
        // startInput.
        InputConnection ic = field.onCreateInputConnection(info);
        im.startInput(ic, info);
        idle();
    }

    G6KeyboardView keyboardView() {
        return get(G6Service.class, service, "mInputView");
    }

    CandidateView candidateView() {
        return get(G6Service.class, service, "mCandidateView");
    }

    Keyboard keyboard() {
        return keyboardView().getKeyboard();
    }

    /** Asserts that the keyboard view shows the service's keyboard of this field name. */
    void assertKeyboard(String name) {
        // Compares identity: the view must show the very instance held in the named field.
        assertSame(name, get(G6Service.class, service, name), keyboard());
    }

    Keyboard.Key key(int code) {
        for (Keyboard.Key key : keyboard().getKeys()) {
            // Matches on the key's first code only and returns the first such key.
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code);
    }

    /** Touches the keys with these codes on the keyboard view, one after the other. */
    ImeDriver touch(int... codes) {
        for (int code : codes) {
            Keyboard.Key key = key(code);
            // Taps the key's centre so the touch resolves to that key and not a neighbour.
            tap(keyboardView(), key.x + key.width / 2, key.y + key.height / 2);
        }
        return this;
    }

    /** Types strokes: 一 丨 丿 丶 フ and * as they are written in the string. */
    ImeDriver strokes(String strokes) {
        // Each stroke character is also the code of its key, so touch(c) finds it.
        for (char c : strokes.toCharArray()) touch(c);
        return this;
    }

    /** Swipes down across the keyboard view. */
    void swipeDown() {
        View view = keyboardView();
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        // Starts 2 px below the top and ends 2 px above the bottom. Four moves at quarter heights,
        // 10 ms apart, make one steady downward swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, i * view.getHeight() / 4 - 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() - 2, 0));
        idle();
    }

    /** Draws the keyboard view once: each text that it draws itself, with the paint's size then. */
    Map<String, Float> drawnText() {
        Map<String, Float> texts = new HashMap<>();
        View view = keyboardView();
        // Records drawText calls. A text drawn twice keeps the size of its last draw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.put(text, paint.getTextSize());
            }
        });
        return texts;
    }

    /** The candidates that the bar shows now. */
    List<String> candidates() {
        CandidateView bar = candidateView();
        List<String> all = get(CandidateView.class, bar, "mSuggestions");
        // mSuggestions can hold more than the bar fits. candidatesCount is how many of them are
        // shown.
        int shown = get(CandidateView.class, bar, "candidatesCount");
        return all.subList(0, shown);
    }

    /** Touches the candidate at this place on the bar. */
    void pick(int index) {
        int[] x = get(CandidateView.class, candidateView(), "mWordX");
        // 20 px right of the candidate's left edge, so the tap lands on it.
        tap(candidateView(), x[index] + 20, candidateView().getHeight() / 2);
    }

    /** Touches the bar's forward (true) or back (false) arrow. */
    void flip(boolean forward) {
        CandidateView bar = candidateView();
        // The arrows sit at the bar's ends: forward 15 px in from the right, back 5 px in from the
        // left.
        tap(bar, forward ? bar.getWidth() - 15 : 5, bar.getHeight() / 2);
    }

    /** Moves the field's cursor, as the app's InputMethodManager reports it to the session. */
    void moveCursor(int oldPos, int newPos, int composingStart, int composingEnd) {
        InputMethodSession session = (InputMethodSession) service.onCreateInputMethodSessionInterface();
        // Both selections are collapsed to a cursor. The composing bounds are the span as the
        // field reports it.
        session.updateSelection(oldPos, oldPos, newPos, newPos, composingStart, composingEnd);
        idle();
    }

    String text() {
        return field.getText().toString();
    }

    static void idle() {
        // Runs everything posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // the frame that the platform draws between the touch and its release
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> type, Object object, String name) {
        try {
            // Looks the field up on the given type, not the object's class. Fields inherited from
            // InputMethodService need that class passed.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
