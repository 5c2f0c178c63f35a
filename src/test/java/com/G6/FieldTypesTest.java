/*
 * Starts input on fields of different input types and IME options through ImeDriver, then checks
 * which of G6Service's keyboards the view shows and how the enter key is presented.
 * ImeDriver.start restarts input on the same field and service, so a keyboard switched by a key
 * touch carries into the next start.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldTypesTest {

    @Test
    public void eachFieldTypeOpensItsKeyboard() {
        // Number and datetime fields share mNumberKeyboard, and a password text field gets
        // mQwertyKeyboard instead of mG6Keyboard.
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_NUMBER, 0);
        ime.assertKeyboard("mNumberKeyboard");
        ime.start(InputType.TYPE_CLASS_DATETIME, 0);
        ime.assertKeyboard("mNumberKeyboard");
        ime.start(InputType.TYPE_CLASS_PHONE, 0);
        ime.assertKeyboard("mPhoneKeyboard");
        ime.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        ime.assertKeyboard("mEmailKeyboard");
        ime.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        ime.assertKeyboard("mQwertyKeyboard");
        ime.start(InputType.TYPE_CLASS_TEXT, 0);
        ime.assertKeyboard("mG6Keyboard");

        // a text field opens the text keyboard used last
        ime.touch(-6);
        // The -6 touch switched to qwerty, and a new text field keeps it; after -16 the next text
        // field gets the G6 keyboard again.
        ime.start(InputType.TYPE_CLASS_TEXT, 0);
        ime.assertKeyboard("mQwertyKeyboard");
        ime.touch(-16);
        ime.start(InputType.TYPE_CLASS_TEXT, 0);
        ime.assertKeyboard("mG6Keyboard");
    }

    @Test
    public void enterKeyShowsTheFieldsAction() {
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        // Go, Next and Send actions give the enter key a text label.
        assertEquals("Go", ime.key('\n').label.toString());
        ime.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals("Next", ime.key('\n').label.toString());
        ime.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        assertEquals("Send", ime.key('\n').label.toString());

        // Search and no action clear the label and set an icon instead; the shadow reports which
        // drawable resource the icon was created from.
        ime.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        Keyboard.Key enter = ime.key('\n');
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_search, shadowOf(enter.icon).getCreatedFromResId());

        ime.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        enter = ime.key('\n');
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_return, shadowOf(enter.icon).getCreatedFromResId());
    }
}
