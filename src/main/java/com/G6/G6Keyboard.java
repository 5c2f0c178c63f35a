package com.G6;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

public class G6Keyboard extends Keyboard {
    private Key mEnterKey;
    private Key mPunKey;
    
    private Key radicalKey0;
    private Key radicalKey1;
    private Key radicalKey2;
    private Key radicalKey3;
    private Key radicalKey4;
    private Key radicalKey5;
	
    /**
     * Constructor for G6Keyboard from XML layout.
     * 
     * @param context
     *            the application environment.
     * @param xmlLayoutResId
     *            the resource file that contains the keyboard layout and keys.
     */
    public G6Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Constructor for G6Keyboard from a layout template and a list of characters.
     * 
     * @param context
     *            the application environment.
     * @param layoutTemplateResId
     *            the layout template file, containing no keys.
     * @param characters
     *            the list of characters to display on the keyboard. One key will be created
     *            for each character.
     * @param columns
     *            the number of columns of keys to display.
     * @param horizontalPadding
     *            horizontal padding to be used between keys.
     */
    public G6Keyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns,
            int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
    }

    /**
     * Creates a LatinKey and remembers the enter, punctuation and radical keys.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                XmlResourceParser parser) {
        Key key = new LatinKey(res, parent, x, y, parser);
        // Only the first code of each key decides which field it fills; if several keys share a
        // code, the last one parsed wins and the earlier one is not tracked.
        switch (key.codes[0]) {
        case 10:
            mEnterKey = key;
            break;
        case -13:
            mPunKey = key;
            break;
        case -1006:
        	radicalKey0 = key;
        	break;
        case -1005:
        	radicalKey1 = key;
        	break;
        case -1004:
        	radicalKey2 = key;
        	break;
        case -1003:
        	radicalKey3 = key;
        	break;
        case -1002:
        	radicalKey4 = key;
        	break;
        case -1001:
        	radicalKey5 = key;
        	break;
        }
        return key;
    }

    /**
     * Updates the enter key for the action given in the IME options.
     * @param inputView The keyboard view whose confirm state is reset for the default action.
     * @param options The options specified by the target application.
     */
    public void setImeOptions(Resources res, int options, G6KeyboardView inputView) {
        // Layouts without a key coded 10 leave mEnterKey null, so there is nothing to relabel and
        // the options are ignored.
        if (mEnterKey == null) {
        	
            return;
        }

        // Masking with both the action bits and the no-enter flag means any options carrying
        // IME_FLAG_NO_ENTER_ACTION match none of the cases and fall to the default return key.
        switch (options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {      
        case EditorInfo.IME_ACTION_GO:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.label_go_key);
            break;
        case EditorInfo.IME_ACTION_NEXT:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.label_next_key);
            break;
        case EditorInfo.IME_ACTION_SEARCH:
            // iconPreview is left as it was here, unlike the labelled actions, which clear it.
            mEnterKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_search);
            mEnterKey.label = null;
            break;
        case EditorInfo.IME_ACTION_SEND:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.label_send_key);
            break;
        // Only the default branch resets the view's confirm state; the go, next, search and send
        // branches leave it unchanged.
        default:
            mEnterKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_return);
            mEnterKey.label = null;
            if(inputView != null){
            	inputView.setConfirm(false);
            }
            break;
        }
    }
    
    /**
     * Needs a layout with an enter key and a non-null view, since neither mEnterKey nor inputView
     * is checked here.
     */
    public void setConfirm(G6KeyboardView inputView){
    	mEnterKey.icon = null;        
	    // A single space rather than null, so the key still has a label once its icon is cleared.
	    mEnterKey.label = " ";     
	    inputView.setConfirm(true);
    }
    
    /**
     * Throws if the layout has no key coded -13, because mPunKey stays null.
     */
    public void setLang(boolean TC){
    	if(TC){
    		mPunKey.label = "標";
    	}else{
    		mPunKey.label = "标";
    	}
    }
    
    /**
     * radicalList must hold at least six entries, and the layout must define all six keys coded
     * -1006 to -1001; otherwise this throws. Entry 0 goes to the key coded -1006 and entry 5 to
     * the key coded -1001.
     */
    public void setRadical(String[] radicalList){
    	radicalKey0.label = radicalList[0];
    	radicalKey1.label = radicalList[1];
    	radicalKey2.label = radicalList[2];
    	radicalKey3.label = radicalList[3];
    	radicalKey4.label = radicalList[4];
    	radicalKey5.label = radicalList[5];
    }

    /**
     * Picks a drawable state set from the key's first code, so one background drawable can style
     * function, Chinese, English, number and symbol keys differently.
     */
    static class LatinKey extends Keyboard.Key {
    	
        private final int[] KEY_STATE_FUNCTIONAL_NORMAL = {
                android.R.attr.state_single
        };
        
        private final int[] KEY_STATE_FUNCTIONAL_PRESSED = {
            android.R.attr.state_single,
            android.R.attr.state_pressed
        };

        private final int[] KEY_STATE_CHINESE_NORMAL = {
                R.attr.state_chinese
        };
        
        private final int[] KEY_STATE_CHINESE_PRESSED = {
            R.attr.state_chinese,
            android.R.attr.state_pressed
        };
        
        private final int[] KEY_STATE_ENGLISH_NORMAL = {
                R.attr.state_english
        };
        
        private final int[] KEY_STATE_ENGLISH_PRESSED = {
            R.attr.state_english,
            android.R.attr.state_pressed
        };
        
        private final int[] KEY_STATE_NUMBER_NORMAL = {
                R.attr.state_number
        };
        
        private final int[] KEY_STATE_NUMBER_PRESSED = {
            R.attr.state_number,
            android.R.attr.state_pressed
        };
        
        private final int[] KEY_STATE_CHI_SYM_NORMAL = {
                R.attr.state_chinsym
        };
        
        private final int[] KEY_STATE_CHI_SYM_PRESSED = {
            R.attr.state_chinsym,
            android.R.attr.state_pressed
        };
        
        private final int[] KEY_STATE_CHI_NORMAL = {
                R.attr.state_chi
        };
        
        private final int[] KEY_STATE_CHI_PRESSED = {
            R.attr.state_chi,
            android.R.attr.state_pressed
        };

        public LatinKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        /**
         * Overriding this method so that the hit area of the cancel key is shifted.
         */
        @Override
        public boolean isInside(int x, int y) {
            // Determine if it's in the hit box of the key
            return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y);
        }

        @Override
        public int[] getCurrentDrawableState() {
            // The branches are tested in order, so a code is styled by the first group that lists
            // it.
            final int code = codes[0];
            
            // Codes 10 and -13 are the enter and punctuation keys tracked by createKeyFromXml, so
            // they always get the functional style.
            if (code == 10 || code == -15
                    || code == Keyboard.KEYCODE_DELETE || code == -8 || code == -9
                    || code == Keyboard.KEYCODE_MODE_CHANGE || code == Keyboard.KEYCODE_ALT
                    || code == -22 || code == -13 || code == -16 || code == -5000) {
                //function keys
                int[] states = KEY_STATE_FUNCTIONAL_NORMAL;
                if (pressed) {
                    states = KEY_STATE_FUNCTIONAL_PRESSED;
                }
                return states;
            } else if (code == '，' || code == '。' || code == '！' || code == '？' || code == ' ' ||
                      (code >= -1006 && code <= -1001) || code == -1011 || code == -1010) {
                //dynamic key but always chi
                int[] states = KEY_STATE_CHI_NORMAL;
                if (pressed) {
                    states = KEY_STATE_CHI_PRESSED;
                }
                return states;
            } else if (code >= 'a' && code <= 'z'){
            	int[] states = KEY_STATE_ENGLISH_NORMAL;
                if (pressed) {
                    states = KEY_STATE_ENGLISH_PRESSED;
                }
                return states;
            } else if ((code >= 0x0030 && code <= 0x0039) || (code >= 0xff10 && code <= 0xff19)) {
                int[] states = KEY_STATE_NUMBER_NORMAL;
                if (pressed) {
                    states = KEY_STATE_NUMBER_PRESSED;
                }
                return states;
            } else if (code == '…' || code == '─' || code == '、' || code == '《'
                 || code == '》' || code == '「' || code == '」' || code == '『'
                 || code == '』' || code == '（' || code == '）' || code == '．'
                 || code == '：' || code == '；' || code == '－' || code == '〈'
                 || code == '〉' || code == '／' || code == '〃' || code == '\u3016' || code == '\u3017') {
            	int[] states = KEY_STATE_CHI_SYM_NORMAL;
                if (pressed) {
                    states = KEY_STATE_CHI_SYM_PRESSED;
                }
                return states;
            } else if (code == '\u4e00' || code == '\u4e28' || code == '\u4e3f' || code == '\u4e36'
                 || code == '\u30d5') {
                //stroke keys
                int[] states = KEY_STATE_CHINESE_NORMAL;
            	if (pressed) {
                	states = KEY_STATE_CHINESE_PRESSED;
                }
                return states;
            } else {
                // Any code not listed above, such as an uppercase letter, falls back to the
                // platform's default key states.
                return super.getCurrentDrawableState();
            } //end if-else             
        }
    }
}
