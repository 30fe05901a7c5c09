/*
 * Robolectric tests for a payload reader and a database helper. The first test builds a one-entry
 * zip in memory and writes it twice, once as is and once with a signing block spliced in before
 * its central directory. It then looks values up by id. The other tests write rows through the
 * SDK's sign-in and sign-up calls or through plain SQL, and read them back through DatabaseHelper.
 * They cover delete by column value and by row id, use after closeDatabase, and an insert that
 * runs on the helper's single-thread executor.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Audience.UUID.V2.PayloadReader;
import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SydaNiaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void payloadReaderReadsIdsOfTheSigningBlock() throws Exception {
        // The same zip bytes serve both files, so the only difference between them is the signing
        // block.
        byte[] zip = zip();
        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), zip);
        File signed = folder.newFile("signed.apk");
        // Two pairs: a 9-byte text value and a 3-byte raw value.
        Files.write(signed.toPath(), withSigningBlock(zip, 0x71777777, "channel-7".getBytes(StandardCharsets.UTF_8),
                0x7109871a, new byte[]{1, 2, 3}));

        // Each id finds its own value; getString returns the text form and get returns the raw
        // bytes.
        assertEquals("channel-7", PayloadReader.getString(signed, 0x71777777));
        assertArrayEquals(new byte[]{1, 2, 3}, PayloadReader.get(signed, 0x7109871a));
        // An id missing from the block, or a file with no block at all, both give null.
        assertNull(PayloadReader.get(signed, 0x1234));
        assertNull(PayloadReader.getString(plain, 0x71777777));
    }

    @Test
    public void signInAndSignUpAreRowsOfTheEventsTable() {
        // init comes first. Each of the two event calls should then leave exactly one row in
        // events.
        SydaNia.getInstance().init(RuntimeEnvironment.getApplication());
        SydaNia.getInstance().sendSigninEvent("login", 1);
        SydaNia.getInstance().sendSignupEvent("register", 1);

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, null);
        try (Cursor c = db.rawQuery("select cat, act, val, utc from events order by _id", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The two calls store fixed categories. The first argument becomes act and the second
            // becomes val.
            assertEquals("sign-in", c.getString(0));
            assertEquals("login", c.getString(1));
            assertEquals(1, c.getInt(2));
            // utc is read as a string and parsed, so it must hold a positive number.
            assertTrue(Long.parseLong(c.getString(3)) > 0);
            c.moveToNext();
            assertEquals("sign-up", c.getString(0));
            assertEquals("register", c.getString(1));
        }
        db.closeDatabase();
    }

    @Test
    public void databaseHelperWorksOnItsDatabase() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, null);
        // The raw inserts below run on the database opened here.
        db.openDatabase();
        db.execSQL("insert into status (afo) values (1)");
        db.execSQL("insert into events (sid, cat, act, val) values ('s1', 'c', 'a', 1.5)");
        db.execSQL("insert into events (sid, cat, act, val) values ('s2', 'c', 'b', 2.5)");
        try (Cursor c = db.query("status")) {
            assertEquals(1, c.getCount());
        }
        // delete(table, column, value) removes the rows whose sid is s1, which leaves only the 'b'
        // row.
        db.delete("events", "sid", "s1");
        db.closeDatabase();
        // The test expects rawQuery to work even after closeDatabase.
        try (Cursor c = db.rawQuery("select _id, act from events", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(1));
            // delete(table, id) removes a row by its _id, which is read from the cursor.
            db.delete("events", c.getInt(0));
        }
        try (Cursor c = db.query("events")) {
            assertEquals(0, c.getCount());
        }
        db.closeDatabase();
    }

    @Test
    public void aQueuedInsertLeavesTheCallersCursorOpen() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, null);
        // The cursor is opened before the insert and stays open across it. getCount is then read
        // through that same cursor after the insert.
        try (Cursor c = db.query("events")) {
            db.insert("events", null);
            // The executor runs one task at a time in order. Waiting on an empty task submitted
            // after insert therefore waits for the queued insert too.
            ReflectionHelpers.<ExecutorService>getField(db, "singleThreadPool").submit(() -> { }).get();
            assertEquals(3, c.getCount());
        }
        db.closeDatabase();
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** Puts a signing block with the given id-value pairs before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, int id1, byte[] value1, int id2, byte[] value2) {
        // Each pair is an 8-byte length, a 4-byte id and the value, so a pair takes 12 bytes plus
        // its value. Here that is 21 + 15 = 36.
        int pairsSize = 12 + value1.length + 12 + value2.length;
        // The leading 8-byte size, the pairs, then a trailing 8-byte size and the 16-byte magic: 8
        // + 36 + 24 = 68 bytes.
        ByteBuffer block = ByteBuffer.allocate(8 + pairsSize + 24).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count everything after the leading one, which is the pairs plus 24,
        // here 60.
        block.putLong(pairsSize + 24);
        // A pair's length covers its id and value but not the length field itself.
        block.putLong(4 + value1.length).putInt(id1).put(value1);
        block.putLong(4 + value2.length).putInt(id2).put(value2);
        block.putLong(pairsSize + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment, the end-of-central-directory record is the last 22 bytes. Offset 16
        // within it holds where the central directory starts.
        int eocd = zip.length - 22;
        int centralDir = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes directly before the central directory, which moves that directory and the
        // end record forward by the block size.
        out.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // Rewrites the moved record's pointer to the new directory offset. A directory at 100 with
        // a 68-byte block now starts at 168.
        out.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return out.array();
    }
}
