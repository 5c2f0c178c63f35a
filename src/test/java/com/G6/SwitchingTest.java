package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchingTest {

    private static void assertKeyboard(ImeDriver ime, String name) {
        assertSame(name, ImeDriver.get(G6Service.class, ime.service, name), ime.keyboard());
    }

    @Test
    public void symbolsAndTheirShiftPage() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-2);
        assertKeyboard(ime, "mSymbolsKeyboard");
        ime.touch(-1);
        assertKeyboard(ime, "mSymbolsShiftedKeyboard");
        ime.touch('~', -1);
        assertKeyboard(ime, "mSymbolsKeyboard");
        ime.touch('@', -16);
        assertKeyboard(ime, "mG6Keyboard");
        assertEquals("~@", ime.text());
    }

    @Test
    public void qwertyShiftTypesOneCapitalThenLocksThenTurnsOff() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-6);
        assertKeyboard(ime, "mQwertyKeyboard");
        ime.touch(-1, 'a', 'b');
        ime.touch(-1, -1, 'c', 'd');
        assertTrue(ime.keyboard().isShifted());
        ime.touch(-1, 'e');
        assertFalse(ime.keyboard().isShifted());
        assertEquals("AbCDe", ime.text());
    }

    @Test
    public void chinesePunctuationGoesBackToG6AfterOneSymbol() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-13);
        assertKeyboard(ime, "mChineseSymbolsKeyboard");
        ime.touch('「');
        assertKeyboard(ime, "mG6Keyboard");
        assertEquals("「", ime.text());
    }

    @Test
    public void webKeyboardTypesItsShortcuts() {
        ImeDriver ime = new ImeDriver();
        ime.touch(-6, -5000);
        assertKeyboard(ime, "mWebKeyboard");
        ime.touch(-5007, -5008, -5001);
        assertEquals("www.google.com", ime.text());
        ime.touch(-16);
        assertKeyboard(ime, "mG6Keyboard");
    }
}
