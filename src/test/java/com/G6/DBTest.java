/*
 * Tests DB against the dictionary database it places in the app's database directory under the
 * name g6. The tests cover how a copy is installed or replaced according to its SQLite user
 * version, how getList orders and pages matches in the stroke tables G6F, G6FSC and RSDB and in
 * the association table ADB, and how the frequency updates change that order. Each test builds DB
 * on the Robolectric application, and the first asserts that the file is absent before DB is
 * constructed.
 */
package com.G6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File file = context.getDatabasePath("g6");

    /**
     * Opens the file read-only, apart from DB, so the version comes from what is on disk; the
     * finally block closes the handle even if getVersion throws.
     */
    private static int version(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    @Test
    public void firstUseCopiesTheDictionaryWhereTheHelperOpensIt() {
        assertFalse(file.exists());
        DB db = new DB(context);
        assertEquals(130410, version(file));
        assertEquals("中", db.getList("丨フ一丨", "G6F", 0, 10).getFirst());
    }

    @Test
    public void storedCopyOfAnotherVersionIsReplaced() {
        // The databases directory is created first so the stale file can be written where DB
        // looks; it holds only an empty G6F table at version 130409, so finding 中 below proves DB
        // replaced it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE G6F (_id INTEGER PRIMARY KEY, Character TEXT)");
        old.setVersion(130409);
        old.close();

        DB db = new DB(context);
        assertEquals(130410, version(file));
        assertEquals("中", db.getList("丨フ一丨", "G6F", 0, 10).getFirst());
    }

    @Test
    public void storedCopyOfThisVersionKeepsItsLearnedFrequencies() {
        DB db = new DB(context);
        // One use of 囗 is recorded before closing; a new DB over the same file must still rank it
        // above 口, so a copy whose version matches is kept as it is.
        db.UpdateFrequency("G6F", "囗");
        db.close();

        assertEquals(Arrays.asList("囗", "口"), new DB(context).getList("丨フ一", "G6F", 0, 20).subList(0, 2));
    }

    @Test
    public void lookupListsExactCodesFirstThenLongerOnesMostUsedFirst() {
        DB db = new DB(context);
        List<String> all = db.getList("丨フ一", "G6F", 0, 12);
        // 口 and 囗 match the three strokes exactly and come ahead of 是, 吧 and 中, whose codes only
        // begin with them.
        assertEquals(Arrays.asList("口", "囗", "是", "吧", "中"), all.subList(0, 5));
        // The size shows the last argument caps how many matches come back.
        assertEquals(12, all.size());

    }

    @Test
    public void eachPageGoesOnWhereTheShownPartOfTheLastStopped() {
        // as the candidate bar pages: it fetches 11, shows 7 and starts the next page there
        DB db = new DB(context);
        List<String> all = db.getList("**", "G6F", 0, 100);
        List<String> shown = new ArrayList<>();
        // 84 is twelve pages of 7. Each fetch of 11 overlaps the next page by 4, and only its
        // first 7 are kept, so any gap or repeat from the offset handling shows against the single
        // fetch of 100.
        for (int start = 0; start < 84; start += 7) {
            shown.addAll(db.getList("**", "G6F", start, 11).subList(0, 7));
        }
        assertEquals(all.subList(0, 84), shown);
    }

    @Test
    public void wildcardMatchesAnyStroke() {
        DB db = new DB(context);
        // With * in the first place 中 still ranks first; in the third place other codes may match
        // too, so only membership is checked.
        assertEquals("中", db.getList("*フ一丨", "G6F", 0, 10).getFirst());
        assertTrue(db.getList("丨フ*丨", "G6F", 0, 10).contains("中"));
    }

    @Test
    public void simplifiedRadicalAndAssociationTables() {
        DB db = new DB(context);
        assertEquals("国", db.getList("丨フ一一丨一丶一", "G6FSC", 0, 10).getFirst());
        // RSDB with a pure stroke code returns the same list as G6F; with the radical 言 leading,
        // it finds 說.
        assertEquals(db.getList("丨フ一丨", "G6F", 0, 10), db.getList("丨フ一丨", "RSDB", 0, 10));
        assertEquals("說", db.getList("言丿丶丨", "RSDB", 0, 10).getFirst());
        // ADB is keyed by a committed character; with limit 0 it still returns at least three
        // associations, so 0 does not cap this table.
        assertEquals(Arrays.asList("國", "的", "心"), db.getList("中", "ADB", 0, 0).subList(0, 3));
    }

    @Test
    public void frequencyUpdatesReorderLookupsAndAssociations() {
        DB db = new DB(context);
        // One use moves 吧 above 是, but 口 and 囗 stay first as exact matches.
        db.UpdateFrequency("G6F", "吧");
        assertEquals(Arrays.asList("口", "囗", "吧", "是"), db.getList("丨フ一", "G6F", 0, 10).subList(0, 4));

        // 文 and 心 each get one use and move ahead of 國 and 的; the update with the two-character 國人
        // leaves 國 behind both of them.
        db.UpdateADBFrequency("ADB", "中", "文");
        db.UpdateADBFrequency("ADB", "中", "心");
        db.UpdateADBFrequency("ADB", "中", "國人");
        assertEquals(Arrays.asList("心", "文", "國", "的", "午"), db.getList("中", "ADB", 0, 0).subList(0, 5));
    }
}
