/*
 * Checks through ImeDriver that a downward swipe over the keyboard view hides the input window and
 * drops the composing strokes, both from the field and from the service's own buffer.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseTest {

    @Test
    public void swipeDownHidesTheKeyboardAndClearsTheComposition() {
        ImeDriver ime = new ImeDriver();
        ime.strokes("丨フ一");
        assertEquals("丨フ一", ime.text());
        assertTrue(ime.service.isInputViewShown());

        ime.swipeDown();
        assertFalse(ime.service.isInputViewShown());
        assertEquals("", ime.text());
        // mComposing is read by reflection because an empty field alone would not show that the
        // service's internal stroke buffer was emptied too.
        assertEquals(0, ImeDriver.<StringBuilder>get(G6Service.class, ime.service, "mComposing").length());
    }
}
