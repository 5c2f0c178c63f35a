/*
 * Implements an Android input method that either commits characters straight to the editor or
 * builds a composing code that is looked up in DB tables to offer candidates.
 * onInitializeInterface builds the keyboards, onStartInput picks one from the editor's input type,
 * and onStartInputView pushes the mode flags (TC, rs, g6Mode) to the G6KeyboardView and chooses
 * the lookup table through changeTable. onKey sends each key down one path: some codes grow
 * mComposing and refresh candidates through updateCandidates, radical keys replace mComposing with
 * a radical from radicalList, and special codes switch keyboards or modes. Picking a candidate
 * commits it, raises its frequency, and turns the candidate list into associate words from the ADB
 * or ADBSC table. The fields mComposing, templist, asso, confirm and radicalPos are shared by
 * these paths, and clearInput resets the composing and radical state.
 */
package com.G6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Serves both as the input method service and as the listener that the keyboard view calls with
 * each soft key, so onKey is the single entry point for soft-key input.
 */
public class G6Service extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    static final boolean PROCESS_HARD_KEYS = true;
    static final String PREF = "RSXY";
    static final boolean DEBUG = false;
    static final int CANDIDATE_MAX = 60;
    private CompletionInfo[] mCompletions;
    /**
     * the keyboard view
     */
    private G6KeyboardView mInputView = null;
    /**
     * suggestions based on user input
     */
    private CandidateView mCandidateView;
    /**
     * user typed input goes here
     */
    private StringBuilder mComposing = new StringBuilder();
    /**
     * the keyboards and the one currently shown
     */
    private G6Keyboard mG6Keyboard, mQwertyKeyboard, mRSKeyboard;
    /**
     * The keyboard now shown on mInputView. Many branches compare it by identity against the
     * fields above, so it must always point at one of those instances. It is null after
     * onFinishInput until onStartInput picks a keyboard again.
     */
    private G6Keyboard mCurKeyboard;
    private G6Keyboard mSymbolsKeyboard;
    private G6Keyboard mSymbolsShiftedKeyboard;
    private G6Keyboard mChineseSymbolsKeyboard;
    /**
     * Chosen by onStartInput for number, date and phone fields, and reported to the view by
     * onStartInputView through setNum and setPhone.
     */
    private G6Keyboard mNumberKeyboard, mPhoneKeyboard;
    private G6Keyboard mEmailKeyboard, mWebKeyboard;
    /**
     * word separators for all keyboards
     */
    private String mWordSeparators;
    /**
     * boolean for different status
     */
    private boolean
            rs = false,
            radicalSelected = false,
            mCompletionOn,
            g6Mode = false,
            confirm = false,
            tempShifted = false,
            mPredictionOn,
            mCapsLock;
    /**
     * the meta key status
     */
    private long mMetaState;
    /**
     * mLastDisplayWidth holds the width the keyboards were last built for. It is written only on
     * calls after the first, once mG6Keyboard exists.
     */
    private long mLastShiftTime;
    private int mLastDisplayWidth;
    /**
     * the text keyboard in use and the table to work on
     */
    private String curTextKeyboard = "G6", table = "G6F";
    /**
     * selection words, the start word, the match word
     */
    private String match, start;
    /**
     * templist for main word list; radicalList for radical keys; tempAssoList for associate list
     */
    private LinkedList<String> templist, radicalList, tempAssoList;
    /**
     * TC: true = traditional Chinese tables, false = simplified Chinese tables;
     * asso: associate words are shown, true=yes
     */
    private boolean TC = true, asso = false;
    /**
     * db handler
     */
    private DB db;
    /**
     * number of radical keys per page and offset of the current radical page
     */
    private int radicalKeys = 6, radicalPos = 0;
    /**
     * display attribute
     */
    private EditorInfo attr;
    /**
     * True while the editor is an e-mail address field. It stops keyboard switches from changing
     * curTextKeyboard and sends the ALT key to the e-mail keyboard instead of qwerty.
     */
    private boolean email = false;

    /**
     * text committed by the web keyboard's shortcut keys
     */
    HashMap<String, String> keyCodeMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mWordSeparators = getResources().getString(R.string.word_separators);
        db = new DB(this);
        keyCodeMap.put("-5001", ".com");
        keyCodeMap.put("-5002", ".edu");
        keyCodeMap.put("-5003", ".org");
        keyCodeMap.put("-5004", ".gov");
        keyCodeMap.put("-5005", ".net");
        keyCodeMap.put("-5006", "http://");
        keyCodeMap.put("-5007", "www.");
        keyCodeMap.put("-5008", "google");
        keyCodeMap.put("-5009", "gmail");
        keyCodeMap.put("-5010", "play");
        keyCodeMap.put("-5011",".hk");
        keyCodeMap.put("-5012",".cn");
        keyCodeMap.put("-5013",".tw");
        keyCodeMap.put("-5014",".mo");
    }

    @Override
    public void onInitializeInterface() {
        if (mG6Keyboard != null) {
            // Configuration changes can happen after the keyboard gets recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth) return;
            mLastDisplayWidth = displayWidth;
        }
        Configuration c = getResources().getConfiguration();
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mG6Keyboard = new G6Keyboard(this, R.xml.g6);
        } else {
            mG6Keyboard = new G6Keyboard(this, R.xml.g6_land);
        }
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRSKeyboard = new G6Keyboard(this, R.xml.rs);
        } else {
            mRSKeyboard = new G6Keyboard(this, R.xml.rs_land);
        }
        // When qwerty is the keyboard on screen, mCurKeyboard is repointed to the new instance.
        // Without this it would keep the old object, and identity checks such as those in
        // handleShift and handleCharacter would stop matching.
        if (mQwertyKeyboard != null && mCurKeyboard == mQwertyKeyboard) {
            mQwertyKeyboard = new G6Keyboard(this, R.xml.qwerty);
            mCurKeyboard = mQwertyKeyboard;
        } else {
            mQwertyKeyboard = new G6Keyboard(this, R.xml.qwerty);
        }
        mSymbolsKeyboard = new G6Keyboard(this, R.xml.symbols);
        mSymbolsShiftedKeyboard = new G6Keyboard(this, R.xml.symbols_shift);
        mChineseSymbolsKeyboard = new G6Keyboard(this, R.xml.chinese_symbols);
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNumberKeyboard = new G6Keyboard(this, R.xml.number);
        } else {
            mNumberKeyboard = new G6Keyboard(this, R.xml.number_land);
        }
        mPhoneKeyboard = new G6Keyboard(this, R.xml.phone);
        mEmailKeyboard = new G6Keyboard(this, R.xml.email);
        mWebKeyboard = new G6Keyboard(this, R.xml.web);
    }

    @Override
    public View onCreateInputView() {
        mInputView = (G6KeyboardView) getLayoutInflater().inflate(R.layout.input, null);
        mInputView.setOnKeyboardActionListener(this);
        if (mCurKeyboard != null) {
            mInputView.setKeyboard(mCurKeyboard);
        } else {
            mCurKeyboard = mG6Keyboard;
            mInputView.setKeyboard(mCurKeyboard);
        }
        return mInputView;
    }

    @Override
    public View onCreateCandidatesView() {
        mCandidateView = new CandidateView(this);
        mCandidateView.setService(this);
        mCandidateView.setMaxWidth(getMaxWidth());
        return mCandidateView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        attr = attribute;
        // Masking keeps only the class bits, so variation flags such as e-mail or password cannot
        // change which case is taken.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Numbers and dates use the number keyboard.
                if (mCurKeyboard != null && mCurKeyboard != mNumberKeyboard) {
                    clearInput();
                }
                mCurKeyboard = mNumberKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                // Phones use the dedicated phone keyboard.
                if (mCurKeyboard != null && mCurKeyboard != mPhoneKeyboard) {
                    clearInput();
                }
                mCurKeyboard = mPhoneKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                // General text editing starts on the last used text keyboard.
                if (curTextKeyboard.equalsIgnoreCase("Qwerty")) {
                    mQwertyKeyboard.setShifted(false);
                    mCurKeyboard = mQwertyKeyboard;
                } else {
                    if (rs) {
                        mCurKeyboard = mRSKeyboard;
                        updateRadicals();
                    } else {
                        mCurKeyboard = mG6Keyboard;
                    }
                }
                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    // E-mail addresses get the dedicated e-mail keyboard.
                    if (mCurKeyboard != null) {
                        clearInput();
                    }
                    mCurKeyboard = mEmailKeyboard;
                    email = true;
                } else {
                    email = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Passwords are always typed on the qwerty keyboard.
                    if (mCurKeyboard != null && mCurKeyboard != mQwertyKeyboard) {
                        clearInput();
                    }
                    mCurKeyboard = mQwertyKeyboard;
                }
                break;
            default:
                // All other input types start on the last used text keyboard.
                if (curTextKeyboard.equalsIgnoreCase("Qwerty")) {
                    mQwertyKeyboard.setShifted(false);
                    mCurKeyboard = mQwertyKeyboard;
                } else {
                    if (rs) {
                        mCurKeyboard = mRSKeyboard;
                        updateRadicals();
                    } else {
                        mCurKeyboard = mG6Keyboard;
                    }
                }
        }

        // Meta state is cleared only on a fresh start. A restart on the same editor keeps any
        // pending shift or alt.
        if (!restarting) {
            // Clear shift states.
            mMetaState = 0;
        }
        mPredictionOn = true;
        // Every switch branch assigns mCurKeyboard, so it is set before its ime options are
        // applied here.
        mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions, mInputView);
        // mInputView is null before onCreateInputView has run; in that case onCreateInputView
        // later shows the keyboard chosen here.
        if (mInputView != null) {
            // Set the initial keyboard.
            mInputView.setKeyboard(mCurKeyboard);
            // The view shows shift when caps lock is on or a one-shot shift is pending.
            mInputView.setShifted(mCapsLock || tempShifted);
        }
    }

    /**
     * Fullscreen mode is used in landscape orientation on small screens, and on normal screens
     * whose height is at most 480 pixels.
     *
     * @return {@code true} if fullscreen view should be shown
     * @see InputMethodService#onEvaluateFullscreenMode()
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onEvaluateFullscreenMode() {
        // For example, a normal-size screen in landscape that reports a height of 480 goes
        // fullscreen and one reporting 720 does not. A large screen never goes fullscreen, and
        // portrait never does.
        Configuration c = getResources().getConfiguration();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenHeightPx;
        int deviceVersion = Build.VERSION.SDK_INT;

        // Before HONEYCOMB_MR2 the height comes from getHeight; later versions use getSize, which
        // is the call the NewApi suppression covers.
        if (deviceVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenHeightPx = display.getHeight();
        } else {
            Point size = new Point();
            display.getSize(size);
            screenHeightPx = size.y;
        }

        // A normal screen goes fullscreen only if at most 480 px tall. A small screen goes
        // fullscreen always. Both apply in landscape only.
        return c.orientation == Configuration.ORIENTATION_LANDSCAPE
                &&
                (((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL && screenHeightPx <= 480) ||
                        (c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
    }

    /**
     * This is called when the user is done editing a field. We can use this to reset state and
     * finish stuff off.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // clearInput runs before mCurKeyboard is nulled because it uses the current keyboard to
        // reload radicals and reset ime options.
        clearInput();
        // With mCurKeyboard null, the next onStartInput skips its clearInput calls and
        // onCreateInputView falls back to the G6 keyboard.
        mCurKeyboard = null;
        // The DB object is closed here but kept, and the same instance serves the lookups made for
        // the next field.
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // set up G6 keyboard status
        if (mCurKeyboard == mG6Keyboard || mCurKeyboard == mRSKeyboard) {
            mInputView.setG6KB(true);
            if (mCurKeyboard != null) {
                mCurKeyboard.setLang(TC);
            }
        } else {
            mInputView.setG6KB(false);
        }
        // set up number keyboard status
        if (mCurKeyboard == mNumberKeyboard) {
            mInputView.setNum(true);
        } else {
            mInputView.setNum(false);
        }
        // set up phone keyboard status
        if (mCurKeyboard == mPhoneKeyboard) {
            mInputView.setPhone(true);
        } else {
            mInputView.setPhone(false);
        }
        mInputView.setG6(g6Mode);
        mInputView.setTC(TC);
        mInputView.setRS(rs);
        // changeTable sets the table from TC, rs and g6Mode and refreshes candidates, so any
        // leftover composing code is looked up in the table for the current mode.
        changeTable();
        // confirm can outlast the view; if a code was still pending, the keyboard is put back into
        // its confirm state.
        if (confirm) {
            mCurKeyboard.setConfirm(mInputView);
        }
        mInputView.closing();
        updateCandidates();
    }

    /**
     * Deal with the editor reporting movement of its cursor.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            mComposing.setLength(0);
            // Leaving confirm mode and restoring the editor's ime options make Enter insert a
            // newline again instead of picking a candidate.
            confirm = false;
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setConfirm(confirm);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                // finishComposingText leaves the code already shown in the editor there as plain
                // text, since mComposing has just been emptied.
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    /**
     * Helper to map a key code in order to convert to the equivalent unicode value.
     *
     * @param event   a KeyEvent as returned by onKeyDown()
     */
    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
        InputConnection ic = getCurrentInputConnection();
        // A unicode value of 0 means the key produces no character, and nothing can be sent
        // without a connection. Returning false leaves the event unhandled.
        if (c == 0 || ic == null) {
            return false;
        }
        // A dead key carries the COMBINING_ACCENT flag; masking leaves only the accent character.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }
        // If the last composing character and c combine through getDeadChar, that character is
        // dropped and the combined character takes the place of c.
        if (mComposing.length() > 0) {
            char accent = mComposing.charAt(mComposing.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                mComposing.setLength(mComposing.length() - 1);
            }
        }
        // The character goes through onKey like a soft key. keyCodes is null, which
        // handleCharacter never reads.
        onKey(c, null);
        return true;
    }

    /**
     * Helper function to commit any text being composed in to the editor.
     */
    private void commitTyped(InputConnection inputConnection) {
        // Commits the last picked candidate in match, not the typed code. The composing buffer is
        // emptied either way, and updateCandidates then does nothing, so the caller decides what
        // the candidate list shows next.
        if (match != null) {
            inputConnection.commitText(match, 1);
        }
        mComposing.setLength(0);
        updateCandidates();
    }

    /**
     * Helper to send a key down / key up pair to the current editor.
     */
    private void keyDownUp(int keyEventCode) {
        // Sends a press and a release so the editor sees a complete keystroke. It assumes a
        // current input connection exists.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for a hardware Enter reports it as unhandled here, instead of passing it
        // to the base class; every other key goes to the base class.
        switch (keyCode) {
            // the hardware Enter key is not consumed here
            case KeyEvent.KEYCODE_ENTER:
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void changeTable() {
        // rs takes priority over g6Mode. For example, TC true, rs false, g6Mode true gives "G6";
        // the same with TC false gives "G6SC"; rs true gives "RSDB" or "RSDBSC" whatever g6Mode
        // is.
        if (TC) {
            if (rs) {
                table = "RSDB";
            } else {
                if (g6Mode) {
                    table = "G6";
                } else {
                    table = "G6F";
                }
            }
        } else {
            if (rs) {
                table = "RSDBSC";
            } else {
                if (g6Mode) {
                    table = "G6SC";
                } else {
                    table = "G6FSC";
                }
            }
        }
        // Candidates are reloaded so a pending code is shown against the new table right away.
        updateCandidates();
    }

    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // Sends one character straight to the editor, with no composing step, and hides the
        // candidate strip.
        setCandidatesViewShown(false);
        if (mInputView != null && mInputView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
            // A one-shot shift on qwerty or e-mail is dropped after one uppercase character. Caps
            // lock leaves tempShifted false, so shift stays on.
            if (tempShifted) {
                if (mCurKeyboard == mQwertyKeyboard) {
                    mQwertyKeyboard.setShifted(false);
                }
                if (mCurKeyboard == mEmailKeyboard) {
                    mEmailKeyboard.setShifted(false);
                }
                tempShifted = false;
                mInputView.closing();
            }
        }
        // After one Chinese symbol is typed, the G6 or RS keyboard comes back and is recorded as
        // the last text keyboard.
        if (mCurKeyboard == mChineseSymbolsKeyboard) {
            setG6Keyboard();
            curTextKeyboard = "G6";
        }
        getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
    }

    @Override
    public void onText(CharSequence text) {
    }

    /**
     * Update the list of available candidates from the current composing text.
     */
    private void updateCandidates() {
        // With an empty code nothing happens, so callers that empty mComposing must hide the strip
        // themselves, as clearInput does.
        if (mComposing.length() > 0) {
            // The first character of a new code ends associate mode and enters confirm mode, so
            // Enter will pick the first candidate instead of inserting a newline.
            if (mComposing.length() == 1) {
                asso = false;
                confirm = true;
                mCurKeyboard.setConfirm(mInputView);
                mInputView.closing();
            }
            setCandidatesViewShown(true);
            // Loads the first page, from offset 0, with as many entries as the candidate view
            // shows per page.
            templist = db.getList(mComposing.toString(), table, 0, mCandidateView.getCandidatePerPage());
            if (templist != null) {
                mCandidateView.setSuggestions(templist, table, 0, mComposing.toString());
            } else {
                mCandidateView.setSuggestions(null, table, 0, null);
            }
            // The radical keys follow the typed code only when the code was typed rather than set
            // from a radical, and never during associate mode. They restart from the first radical
            // page.
            if (rs && !radicalSelected && !asso) {
                radicalPos = 0;
                updateRadicals();
            }
        }
    }

    public void updateRadicals() {
        // Asks for radicalKeys + 1 entries (7 for 6 keys) from offset radicalPos. The extra entry
        // is how the next-page key knows another page exists. An empty code is queried as "*".
        if (TC) {
            if (mComposing.length() == 0) {
                radicalList = db.getList("*", "RDB", radicalPos, radicalKeys + 1);
            } else {
                radicalList = db.getList(mComposing.toString(), "RDB", radicalPos, radicalKeys + 1);
            }
        } else {
            if (mComposing.length() == 0) {
                radicalList = db.getList("*", "RDBSC", radicalPos, radicalKeys + 1);
            } else {
                radicalList = db.getList(mComposing.toString(), "RDBSC", radicalPos, radicalKeys + 1);
            }
        }
        reRenderRadicals();
    }

    public void reRenderRadicals() {
        // Fills exactly radicalKeys labels and pads missing ones with " ", so 4 results give 4
        // radicals and 2 blanks; the extra seventh entry is not shown. A null list hands null to
        // the keyboard.
        String[] temp;
        if (radicalList != null) {
            temp = new String[radicalKeys];
            for (int i = 0; i < radicalKeys; i++) {
                if (i < radicalList.size()) {
                    temp[i] = radicalList.get(i);
                } else {
                    temp[i] = " ";
                }
            }
            mCurKeyboard.setRadical(temp);
        } else {
            mCurKeyboard.setRadical(null);
        }
        mInputView.closing();
    }

    /**
     * Flipping the page; associate and normal mode separated
     */
    public void flipPage(String table, int pos, String code) {
        // In associate mode the page is cut from templist itself: a clone has its first pos
        // entries removed, so templist stays whole and pickSuggestionManually can add the view's
        // offset to a tapped index. Otherwise the page is loaded from the DB at offset pos, and a
        // null result leaves the current suggestions as they were.
        if (asso) {
            tempAssoList = (LinkedList<String>) templist.clone();
            for (int i = 0; i < pos; i++) {
                tempAssoList.removeFirst();
            }
            mCandidateView.setSuggestions(tempAssoList, table, pos, code);
        } else {
            templist = db.getList(code, table, pos, mCandidateView.getCandidatePerPage());
            if (templist != null) {
                mCandidateView.setSuggestions(templist, table, pos, code);
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Special codes are tested first. Codes in [12501, 20032), and '*' on the G6 or RS
        // keyboard, grow the composing code; anything left is committed directly by
        // handleCharacter.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Handle backspace
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // Handle close
            handleClose();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // Handle go to symbols keyboard
            clearInput();
            // Opening symbols records qwerty as the last text keyboard, unless in an e-mail field,
            // so the next text field starts on qwerty.
            if (!email) {
                curTextKeyboard = "Qwerty";
            }
            mSymbolsKeyboard.setShifted(false);
            mCurKeyboard = mSymbolsKeyboard;
            mInputView.setKeyboard(mCurKeyboard);
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setG6KB(false);
            // Handle go to Qwerty keyboard
        } else if (primaryCode == Keyboard.KEYCODE_ALT) {
            clearInput();
            if (email) {
                mEmailKeyboard.setShifted(false);
                mCurKeyboard = mEmailKeyboard;
            } else {
                mQwertyKeyboard.setShifted(false);
                mCurKeyboard = mQwertyKeyboard;
                curTextKeyboard = "Qwerty";
            }
            mInputView.setKeyboard(mCurKeyboard);
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setG6KB(false);
            // Handle go to Chinese symbols keyboard
        } else if (primaryCode == -13) {
            // The Chinese symbols keyboard records G6 as the last text keyboard, and
            // handleCharacter brings G6 or RS back after one symbol.
            clearInput();
            if (!email) {
                curTextKeyboard = "G6";
            }
            mCurKeyboard = mChineseSymbolsKeyboard;
            mInputView.setKeyboard(mCurKeyboard);
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setG6KB(false);
            // Go back to G6
        } else if (primaryCode == -16) {
            if (!email) {
                curTextKeyboard = "G6";
            }
            setG6Keyboard();
            // toggle RS function
        } else if (primaryCode == -15) {
            // Turning RS on turns G6 mode off, so the two are never on together. setG6Keyboard
            // runs first so the RS keyboard and its radicals are up before the table changes.
            if (rs) {
                rs = false;
            } else {
                rs = true;
                g6Mode = false;
                mInputView.setG6(g6Mode);
            }
            setG6Keyboard();
            changeTable();
            // toggle G6 mode
        } else if (primaryCode == -9) {
            if (g6Mode) {
                g6Mode = false;
                changeTable();
                mInputView.setG6(g6Mode);
            } else {
                // Turning G6 mode on turns RS off and shows the plain G6 keyboard. Turning it off
                // only changes the table and keeps the current keyboard.
                if (rs) {
                    rs = false;
                }
                g6Mode = true;
                changeTable();
                setG6Keyboard();
                mInputView.setG6(g6Mode);
            }
            // toggle traditional / simplified Chinese
        } else if (primaryCode == -8) {
            // Switching between traditional and simplified changes every table name through
            // changeTable, and the keyboard is told the new language.
            if (TC) {
                TC = false;
                changeTable();
            } else {
                TC = true;
                changeTable();
            }
            mInputView.setTC(TC);
            mCurKeyboard.setLang(TC);
            mInputView.closing();
            mInputView.setTC(TC);
        } else if (primaryCode == '\n') {
            // While a code awaits confirmation, Enter commits the first candidate and sends no
            // newline.
            if (confirm) {
                pickDefaultCandidate();
            } else {
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode < -999 && primaryCode > -1007) {
            // radical keys -1006 to -1000
            if (mInputView != null) {
                // Radical keys -1006 to -1000 map to indexes 0 to 6, for example -1006 gives 0 and
                // -1001 gives 5. Index 6 is accepted by pickRadicals only when radicalList holds a
                // seventh entry.
                pickRadicals(primaryCode + 1006);
            }
        } else if (primaryCode == -1010) {
            // previous radical page
            if (radicalPos != 0) {
                // Going back is clamped at the first page. For example, radicalPos 12 becomes 6,
                // and any value below 6 becomes 0.
                if (radicalPos < radicalKeys) {
                    radicalPos = 0;
                    updateRadicals();
                } else {
                    radicalPos -= radicalKeys;
                    updateRadicals();
                }
            }
        } else if (primaryCode == -1011) {
            // next radical page
            if (radicalList != null && radicalList.size() > radicalKeys) {
                radicalPos += radicalKeys;
                updateRadicals();
            }
        } else if (primaryCode == -5000) {
            // Switches to the web keyboard, whose shortcut keys send the codes handled in the next
            // branch.
            clearInput();
            mCurKeyboard = mWebKeyboard;
            mInputView.setKeyboard(mCurKeyboard);
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setG6KB(false);
        } else if (primaryCode >= -5014 && primaryCode <= -5001){
            String c = keyCodeMap.get(String.valueOf(primaryCode));
            getCurrentInputConnection().commitText(c, 1);
        } else if ((primaryCode < 20032 && primaryCode >= 12501)
                || (primaryCode == 42 && (mInputView.getKeyboard() == mG6Keyboard || mInputView.getKeyboard() == mRSKeyboard))) {
            mComposing.append(String.valueOf((char) primaryCode));
            getCurrentInputConnection().setComposingText(mComposing, 1);
            updateCandidates();
        } else {
            handleCharacter(primaryCode, keyCodes);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
        // A downward swipe closes the keyboard just like the cancel key.
        handleClose();
    }

    @Override
    public void swipeUp() {
    }

    private void setG6Keyboard() {
        // Input is cleared only when coming from a keyboard other than G6 or RS, so moving between
        // those two keeps the pending code.
        if (mCurKeyboard != mG6Keyboard && mCurKeyboard != mRSKeyboard) {
            clearInput();
        }
        if (rs) {
            mCurKeyboard = mRSKeyboard;
            updateRadicals();
        } else {
            mCurKeyboard = mG6Keyboard;
        }
        mCurKeyboard.setLang(TC);
        mInputView.setKeyboard(mCurKeyboard);
        mInputView.setG6KB(true);
        // The number and phone flags are reset because the G6 and RS keyboards are never the
        // number or phone keyboard. attr must already be set by onStartInput.
        mInputView.setNum(false);
        mInputView.setPhone(false);
        mInputView.setRS(rs);
        mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
    }

    private void handleBackspace() {
        final int length = mComposing.length();
        // For example, the code "abc" becomes "ab" and is looked up again; a one-character code is
        // cleared completely rather than left empty; with no code, a DEL key goes to the editor.
        if (length > 1) {
            mComposing.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(mComposing, 1);
            updateCandidates();
        } else if (length > 0) {
            clearInput();
        } else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
        }
    }

    private void clearInput() {
        // The radical state is reset every time; the composing code and editor are touched only
        // once the view exists.
        confirm = false;
        radicalSelected = false;
        radicalList = null;
        radicalPos = 0;
        if (mInputView != null) {
            mComposing.setLength(0);
            if (getCurrentInputConnection() != null) {
                // Committing an empty string replaces the composing region, which removes the
                // half-typed code from the editor.
                getCurrentInputConnection().commitText("", 0);
            }
            if (mCurKeyboard != null) {
                // On the RS keyboard the radicals are reloaded with an empty code, which queries
                // "*" from the first page.
                if (mCurKeyboard == mRSKeyboard) {
                    updateRadicals();
                }
                mCurKeyboard.setImeOptions(getResources(), -1, mInputView);
            }
            mInputView.closing();
        }
        if (mCandidateView != null) {
            setCandidatesViewShown(false);
        }
    }

    private void handleShift() {
        if (mInputView != null) {
            if (mCurKeyboard == mQwertyKeyboard) {
                // Qwerty and e-mail shift cycle through three states: off, then one-shot
                // (tempShifted), then caps lock, then off. On the second press isShifted is true
                // but tempShifted is also true, so the else branch turns on caps lock.
                if (mQwertyKeyboard.isShifted() && !tempShifted) {
                    mQwertyKeyboard.setShifted(false);
                    mCapsLock = false;
                } else {
                    if (!tempShifted) {
                        tempShifted = true;
                        mQwertyKeyboard.setShifted(true);
                    } else {
                        tempShifted = false;
                        mQwertyKeyboard.setShifted(true);
                        mCapsLock = true;
                    }
                }
                mInputView.closing();
            }
            if (mCurKeyboard == mEmailKeyboard) {
                if (mEmailKeyboard.isShifted() && !tempShifted) {
                    mEmailKeyboard.setShifted(false);
                    mCapsLock = false;
                } else {
                    if (!tempShifted) {
                        tempShifted = true;
                        mEmailKeyboard.setShifted(true);
                    } else {
                        tempShifted = false;
                        mEmailKeyboard.setShifted(true);
                        mCapsLock = true;
                    }
                }
                mInputView.closing();
            } else if (mCurKeyboard == mSymbolsKeyboard) {
                mCurKeyboard = mSymbolsShiftedKeyboard;
                mInputView.setKeyboard(mCurKeyboard);
                mSymbolsShiftedKeyboard.setShifted(true);
            } else if (mCurKeyboard == mSymbolsShiftedKeyboard) {
                mCurKeyboard = mSymbolsKeyboard;
                mInputView.setKeyboard(mSymbolsKeyboard);
                mSymbolsKeyboard.setShifted(false);
            }
        }
    }

    private void handleClose() {
        if (mInputView != null) {
            clearInput();
        }
        // Every close closes the DB and hides the window, even when there is no view.
        db.close();
        requestHideSelf(0);
    }

    private String getWordSeparators() {
        return mWordSeparators;
    }

    /**
     * A code counts as a separator if its character appears in the word_separators resource
     * string.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    public void pickDefaultCandidate() {
        // templist must be non-null here; the first visible candidate is picked, with the
        // associate offset added by pickSuggestionManually.
        if (!templist.isEmpty()) {
            pickSuggestionManually(0);
        }
    }

    public void pickSuggestionManually(int index) {
        if (asso) {
            // In associate mode the index is relative to the page, and templist holds the whole
            // list, so the view's offset is added. For example, a page starting at 10 with the
            // third entry tapped reads templist.get(12). In normal mode templist already holds
            // only the current page.
            index += mCandidateView.getPos();
        }
        if (templist.get(index) != null) {
            match = templist.get(index);
            // Only a pick made from a typed code raises its own frequency and sets start, so start
            // stays the first word of a chain of associate picks.
            if (!asso) {
                start = match;
                db.UpdateFrequency(table, match);
            }
            commitTyped(getCurrentInputConnection());
            confirm = false;
            mCurKeyboard.setImeOptions(getResources(), attr.imeOptions, mInputView);
            mInputView.setConfirm(confirm);
            mInputView.closing();
            if (rs) {
                radicalList = null;
                radicalSelected = false;
                radicalPos = 0;
                updateRadicals();
            }
            // After the commit, the strip shows the words associated with match. During an
            // associate pick, the pair (start, match) has its frequency raised first. For example,
            // picking A from a code and then B from its associates updates (A, B).
            if (TC) {
                if (asso) {
                    db.UpdateADBFrequency("ADB", start, match);
                }
                templist = db.getList(match, "ADB", 0, 0);
                if (templist != null) {
                    mCandidateView.setSuggestions(templist, "ADB", 0, match);
                } else {
                    mCandidateView.setSuggestions(null, table, 0, null);
                }
            } else {
                if (asso) {
                    db.UpdateADBFrequency("ADBSC", start, match);
                }
                templist = db.getList(match, "ADBSC", 0, 0);
                if (templist != null) {
                    mCandidateView.setSuggestions(templist, "ADBSC", 0, match);
                } else {
                    mCandidateView.setSuggestions(null, table, 0, null);
                }
            }
            // Later picks count as associate picks until a new code's first character resets asso
            // in updateCandidates.
            asso = true;
        }
    }

    public void pickRadicals(int index) {
        // Index 6, from key -1000, passes only when the list has a seventh entry.
        if (radicalList != null && index < radicalList.size() && radicalList.get(index) != null) {
            mComposing.setLength(0);
            mComposing.append(radicalList.get(index));
            if (TC) {
                db.UpdateFrequency("RDB", radicalList.get(index));
            } else {
                db.UpdateFrequency("RDBSC", radicalList.get(index));
            }
            getCurrentInputConnection().setComposingText(mComposing, 1);
            // radicalSelected stops updateCandidates from overwriting the radical keys. The
            // radicals are reloaded from page one using the picked radical as the code, before
            // candidates are looked up for it.
            radicalSelected = true;
            radicalList = null;
            radicalPos = 0;
            updateRadicals();
            updateCandidates();
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen, the content inset is moved to the visible top, so the application is
        // laid out against the whole visible input area, candidates included.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }
}
