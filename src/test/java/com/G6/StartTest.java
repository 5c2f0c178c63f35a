/*
 * Checks the first input session: the service shows its keyboard view on the G6 keyboard with a
 * candidate bar, and four strokes followed by enter commit 中 to the field. In landscape it
 * compares key codes against keyboards built directly from the landscape layouts for the G6,
 * radical and number keyboards.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void showsTheG6KeyboardAndTypesIntoTheField() {
        ImeDriver ime = new ImeDriver();
        assertTrue(ime.keyboardView().isShown());
        ime.assertKeyboard("mG6Keyboard");
        assertNotNull(ime.candidateView());

        // Enter commits the top candidate of the composition rather than typing a newline.
        ime.strokes("丨フ一丨").touch('\n');
        assertEquals("中", ime.text());
    }

    /**
     * Keyboards are compared by the first code of each key in layout order, since a freshly built
     * G6Keyboard is a different object from the one the service shows.
     */
    private static List<Integer> codes(Keyboard keyboard) {
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key key : keyboard.getKeys()) codes.add(key.codes[0]);
        return codes;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBuildsTheLandscapeKeyboards() {
        ImeDriver ime = new ImeDriver();
        assertEquals(codes(new G6Keyboard(ime.service, R.xml.g6_land)), codes(ime.keyboard()));
        ime.touch(-15);
        assertEquals(codes(new G6Keyboard(ime.service, R.xml.rs_land)), codes(ime.keyboard()));
        ime.start(InputType.TYPE_CLASS_NUMBER, 0);
        assertEquals(codes(new G6Keyboard(ime.service, R.xml.number_land)), codes(ime.keyboard()));
    }
}
