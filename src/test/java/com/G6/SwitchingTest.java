/*
 * Touches mode keys through ImeDriver and checks which of G6Service's keyboard fields is shown and
 * what text reaches the field. The negative codes are mode keys from the layouts: -2 symbols, -1
 * shift, -6 qwerty, -13 Chinese punctuation, -16 back to G6, -5000 the web keyboard.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchingTest {

    @Test
    public void symbolsAndTheirShiftPage() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-2);
        ime.assertKeyboard("mSymbolsKeyboard");
        ime.touch(-1);
        ime.assertKeyboard("mSymbolsShiftedKeyboard");
        // ~ is typed on the shifted page, and -1 there returns to the unshifted symbols.
        ime.touch('~', -1);
        ime.assertKeyboard("mSymbolsKeyboard");
        // -16 leaves symbols for G6, and both typed symbols stay in the field.
        ime.touch('@', -16);
        ime.assertKeyboard("mG6Keyboard");
        assertEquals("~@", ime.text());
    }

    @Test
    public void qwertyShiftTypesOneCapitalThenLocksThenTurnsOff() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-6);
        ime.assertKeyboard("mQwertyKeyboard");
        // One shift press capitalises only the next letter: a becomes A and b stays lower case.
        ime.touch(-1, 'a', 'b');
        // Two presses lock shift, so both c and d come out capital and shift stays on.
        ime.touch(-1, -1, 'c', 'd');
        assertTrue(ime.keyboard().isShifted());
        // A further press turns shift off, so e comes out lower case.
        ime.touch(-1, 'e');
        assertFalse(ime.keyboard().isShifted());
        assertEquals("AbCDe", ime.text());
    }

    @Test
    public void chinesePunctuationGoesBackToG6AfterOneSymbol() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-13);
        ime.assertKeyboard("mChineseSymbolsKeyboard");
        // A single punctuation mark returns the view to G6 without any mode key.
        ime.touch('「');
        ime.assertKeyboard("mG6Keyboard");
        assertEquals("「", ime.text());
    }

    @Test
    public void webKeyboardTypesItsShortcuts() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-6, -5000);
        ime.assertKeyboard("mWebKeyboard");
        ime.touch(-5007, -5008, -5001);
        assertEquals("www.google.com", ime.text());
        ime.touch(-16);
        ime.assertKeyboard("mG6Keyboard");
    }

    @Test
    public void numberKeyboardGoesBackToG6WithoutItsDigits() {
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_NUMBER, 0);
        // drawnText records only what the view draws itself, so the digit 1 shows the number
        // labels are drawn; after -16 they must no longer be.
        assertTrue(ime.drawnText().containsKey("1"));
        ime.touch(-16);
        ime.assertKeyboard("mG6Keyboard");
        assertFalse(ime.drawnText().containsKey("1"));
    }

    @Test
    public void modeLabelsKeepTheirSizeAfterTheDigits() {
        ImeDriver ime = new ImeDriver();
        String radical = ime.service.getString(R.string.label_radical);
        float size = ime.drawnText().get(radical);
        // setNum(true) makes the view draw digits; the radical label must keep its text size
        // exactly, with zero tolerance, so digit drawing must not leave a changed paint size
        // behind.
        ime.keyboardView().setNum(true);
        assertEquals(size, ime.drawnText().get(radical), 0);
    }
}
