/*
 * Types strokes through ImeDriver and follows them through the composition, the candidate bar and
 * the field. Strokes show as composing text, the bar lists lookups from DB, a pick or enter
 * commits, and a pick turns the bar to associations for the committed character. Several tests
 * compare the bar with DB.getList on a second DB over the same database, so paging must follow
 * table order, and picks made earlier in a test reorder later lookups. Further cases cover the
 * simplified table, six-stroke codes, radical keys, backspace, cursor moves and fullscreen mode by
 * screen size.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    @Test
    public void strokesComposeAndTheBarListsCandidates() {
        ImeDriver ime = new ImeDriver();
        ime.strokes("丨フ一");
        assertEquals("丨フ一", ime.text());
        // The composing span starts at 0, so the strokes are composing text and not committed.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(ime.field.getText()));
        assertEquals(Arrays.asList("口", "囗", "是"), ime.candidates().subList(0, 3));

        ime.strokes("丨");
        assertEquals("中", ime.candidates().get(0));
        // Four backspaces remove the four strokes; the * wildcard in the first place still finds 中
        // first.
        ime.touch(-5, -5, -5, -5);
        ime.strokes("*フ一丨");
        assertEquals("中", ime.candidates().get(0));
    }

    @Test
    public void pickingCommitsAndRanksThePickHigher() {
        // A multi-line field, so enter can insert a newline once nothing is composing.
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        ime.strokes("丨フ一");
        // The third candidate, 是, commits and replaces the composing strokes.
        ime.pick(2);
        assertEquals("是", ime.text());
        ime.strokes("丨フ一丨");
        // While composing, enter is labelled with a space and commits the top candidate; with
        // nothing composed, the next enter types a newline.
        assertEquals(" ", ime.key('\n').label);
        ime.touch('\n');
        assertEquals("是中", ime.text());
        ime.touch('\n');
        assertEquals("是中\n", ime.text());

        ime.strokes("丨フ一");
        // 中, committed by enter above, has moved ahead of 吧 among the longer codes.
        assertEquals(Arrays.asList("口", "囗", "是", "中"), ime.candidates().subList(0, 4));
        // One pick of 囗 moves it ahead of 口 among the exact matches.
        ime.pick(1);
        ime.strokes("丨フ一");
        assertEquals(Arrays.asList("囗", "口"), ime.candidates().subList(0, 2));
    }

    @Test
    public void takeSuggestionAtPicksTheCandidateUnderX() {
        ImeDriver ime = new ImeDriver();
        ime.strokes("丨フ一");
        int[] x = ImeDriver.get(CandidateView.class, ime.candidateView(), "mWordX");
        // takeSuggestionAt maps an x position to a candidate: 20 pixels past the start of the
        // third word commits 是.
        ime.candidateView().takeSuggestionAt(x[2] + 20);
        assertEquals("是", ime.text());
    }

    @Test
    public void associationsFollowAPickAndRememberTheOnePicked() {
        ImeDriver ime = new ImeDriver();
        // Picking 中 commits it and turns the bar to its ADB associations.
        ime.strokes("丨フ一丨").pick(0);
        assertEquals(Arrays.asList("國", "的", "心"), ime.candidates().subList(0, 3));
        ime.pick(2);
        assertEquals("中心", ime.text());

        ime.strokes("丨フ一丨").pick(0);
        // The earlier pick of 心 after 中 gave it a use, so it now leads the associations.
        assertEquals(Arrays.asList("心", "國", "的"), ime.candidates().subList(0, 3));
    }

    /**
     * Flips forward, then back, and checks each page against the whole list: the second page goes
     * on where the first stopped; back steps by the second page's count.
     */
    private static void assertPages(ImeDriver ime, List<String> all) {
        List<String> first = new ArrayList<>(ime.candidates());
        ime.flip(true);
        List<String> second = new ArrayList<>(ime.candidates());
        assertFalse(second.isEmpty());
        assertEquals(all.subList(0, first.size()), first);
        assertEquals(all.subList(first.size(), first.size() + second.size()), second);
        ime.flip(false);
        // Back steps from the second page's start by the second page's count. For example, with 7
        // shown and then 5, back lands at offset 2 and the shown page must match the list from 2;
        // Math.max keeps the offset at 0 when the second page is longer than the first.
        int back = Math.max(0, first.size() - second.size());
        assertEquals(all.subList(back, back + ime.candidates().size()), ime.candidates());
    }

    @Test
    public void arrowsFlipPagesInLookupAndAssociationMode() {
        ImeDriver ime = new ImeDriver();
        // A second DB over the same file gives the expected order; the 40 fetched must cover both
        // shown pages or subList in assertPages throws.
        DB db = new DB(ime.service);
        ime.strokes("丨フ一");
        assertPages(ime, db.getList("丨フ一", "G6F", 0, 40));
        // Picking 中 wherever it falls on the first page commits it and switches the bar to
        // associations.
        ime.pick(ime.candidates().indexOf("中"));
        assertEquals("中", ime.text());
        // ADB with limit 0 returns the full association list to check pages against.
        assertPages(ime, db.getList("中", "ADB", 0, 0));
    }

    @Test
    public void simplifiedTablesAndSixStrokeCodes() {
        ImeDriver ime = new ImeDriver();
        // These nine strokes match nothing in the default table, so the bar is empty.
        ime.strokes("一丨丨丨フ一一一丨");
        assertTrue(ime.candidates().isEmpty());
        // -8 switches to the simplified table, where the code finds 草 first, and the -13 key shows
        // 标; a second -8 switches back to an empty bar and 標.
        ime.touch(-8);
        assertEquals(Arrays.asList("草", "蕞", "莳"), ime.candidates().subList(0, 3));
        assertEquals("标", ime.key(-13).label);
        ime.touch(-8);
        assertTrue(ime.candidates().isEmpty());
        assertEquals("標", ime.key(-13).label);

        // Nine backspaces clear the nine-stroke code.
        ime.touch(-5, -5, -5, -5, -5, -5, -5, -5, -5);
        ime.strokes("丨フ一一丨一");
        assertEquals("吐", ime.candidates().get(0));
        // -9 toggles the lookup for this six-stroke code: first 吐, then 哇, then 吐 again.
        ime.touch(-9);
        assertEquals("哇", ime.candidates().get(0));
        ime.touch(-9);
        assertEquals("吐", ime.candidates().get(0));
    }

    private static List<String> radicalLabels(ImeDriver ime) {
        List<String> labels = new ArrayList<>();
        // Codes -1006 to -1001 are the six radical keys, matched against RDB pages of six.
        for (int code = -1006; code <= -1001; code++) labels.add(String.valueOf(ime.key(code).label));
        return labels;
    }

    @Test
    public void radicalKeysPageAndStartACompositionThatLooksUpRSDB() {
        ImeDriver ime = new ImeDriver();
        // -15 opens the radical keyboard; -1011 pages forward by six and -1010 pages back.
        ime.touch(-15);
        DB db = new DB(ime.service);
        assertEquals(db.getList("*", "RDB", 0, 6), radicalLabels(ime));
        ime.touch(-1011);
        assertEquals(db.getList("*", "RDB", 6, 6), radicalLabels(ime));
        ime.touch(-1010);
        assertEquals(db.getList("*", "RDB", 0, 6), radicalLabels(ime));

        // After a stroke the radical keys change, with 丶 and 言 first.
        ime.strokes("丶");
        List<String> labels = radicalLabels(ime);
        assertEquals(Arrays.asList("丶", "言"), labels.subList(0, 2));
        // Touching the key labelled 言 puts 言 into the composition, so the strokes that follow look
        // it up in RSDB, as DBTest does for the same code.
        ime.touch(-1006 + labels.indexOf("言"));
        assertEquals("言", ime.text());
        ime.strokes("丿丶丨");
        assertEquals("說", ime.candidates().get(0));
        ime.pick(0);
        assertEquals("說", ime.text());
    }

    @Test
    public void backspaceRemovesAStrokeThenTheCompositionThenText() {
        ImeDriver ime = new ImeDriver();
        // Committed text ab sits before the composition, so later backspaces must reach it.
        ime.field.setText("ab");
        ime.field.setSelection(2);
        ime.strokes("丨フ一");
        // One backspace drops the last stroke, and the bar relists for the shorter code.
        ime.touch(-5);
        assertEquals("ab丨フ", ime.text());
        assertEquals(new DB(ime.service).getList("丨フ", "G6F", 0, 3), ime.candidates().subList(0, 3));
        // Two more empty the composition and leave ab; the next one deletes b.
        ime.touch(-5, -5);
        assertEquals("ab", ime.text());
        ime.touch(-5);
        assertEquals("a", ime.text());
    }

    @Test
    public void movingTheCursorEndsTheComposition() {
        ImeDriver ime = new ImeDriver();
        ime.strokes("丨フ一");
        ime.field.setSelection(0);
        // Reports the cursor moving from 3 to 0 while the composing span still covers 0 to 3.
        ime.moveCursor(3, 0, 0, 3);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(ime.field.getText()));
        // With the composition ended, enter in this single-line field leaves the strokes as plain
        // text and its label is no longer the space.
        ime.touch('\n');
        assertEquals("丨フ一", ime.text());
        assertNotEquals(" ", ime.key('\n').label);
        ime.strokes("丨");
        // The new stroke starts a fresh mComposing instead of extending the old strokes.
        assertEquals("丨", ImeDriver.get(G6Service.class, ime.service, "mComposing").toString());
    }

    @Test
    @Config(qualifiers = "small-land")
    public void landscapeIsFullscreenOnASmallScreen() {
        // On a small landscape screen the service switches to fullscreen mode.
        assertTrue(new ImeDriver().service.isFullscreenMode());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void landscapeIsNotFullscreenOnALargeScreen() {
        assertFalse(new ImeDriver().service.isFullscreenMode());
    }
}
