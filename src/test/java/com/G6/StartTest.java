package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        assertSame(ImeDriver.get(G6Service.class, ime.service, "mG6Keyboard"), ime.keyboard());
        assertNotNull(ime.candidateView());

        ime.strokes("丨フ一丨").touch('\n');
        assertEquals("中", ime.text());
    }
}
