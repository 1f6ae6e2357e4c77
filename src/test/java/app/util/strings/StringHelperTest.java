/*
 * Calls StringHelper's static helpers with small inputs and checks them against plain Java string
 * building, Robolectric's log capture and Parcel pooling: arithmetic and null lengths, builders
 * whose leading int never shows in the text, logging under the tag passed last, and the
 * RemoteException and binder-reading helpers.
 */
package app.util.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Xml;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

/** StringHelper's public calls. */
@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {
    @Test
    public void arithmetic() {
        assertEquals(10f, StringHelper.interpolate(5, 2, 3, 1), 0f);
        // Multiplies before dividing: 21 / 2 + 1, not 7 * (3 / 2) + 1.
        assertEquals(11, StringHelper.scaleAndOffset(7, 3, 2, 1));
        // The division is on ints, so a zero divisor throws ArithmeticException instead of giving
        // infinity.
        assertThrows(ArithmeticException.class, () -> StringHelper.scaleAndOffset(1, 1, 0, 1));
        // A null string counts as 4 characters, so 4 + 2 = 6; "abc" gives 3 + 2 = 5.
        assertEquals(6, StringHelper.lengthPlusInt(null, 2));
        assertEquals(5, StringHelper.lengthPlusInt("abc", 2));
    }

    @Test
    public void concatAppendAndBuild() throws Exception {
        Fragment fragment = new Fragment();
        assertEquals("a" + fragment + "b", StringHelper.concatWithFragment("a", fragment, "b"));
        // A null fragment is written as "null".
        assertEquals("anullb", StringHelper.concatWithFragment("a", null, "b"));
        assertEquals("ab", StringHelper.concatPair("a", "b"));
        assertEquals("atb", StringHelper.concatTriple("a", "t", "b"));
        assertEquals("x", StringHelper.newBuilderWith("x").toString());
        assertEquals("xy", StringHelper.newBuilderPair("x", "y").toString());
        // In these builders the leading int never appears in the text; the ints after it do, as in
        // "a1b2".
        assertEquals("1234", StringHelper.newBuilderWithParts(2, "1", "2", "3", "4").toString());
        assertEquals("n=5", StringHelper.buildStringWithInt(8, "n=", 5));
        assertEquals("a1b2", StringHelper.buildStringWithTwoInts(1, "a", 1, "b", 2));
        assertEquals("ab", StringHelper.buildStringPair(1, "a", "b"));
        assertEquals("abc", StringHelper.buildStringTriple(1, "a", "b", "c"));
        assertEquals("abcd", StringHelper.buildStringQuad(1, "a", "b", "c", "d"));

        // The caller's builder receives the parts after what it held.
        StringBuilder sb = new StringBuilder(">");
        // appendPair returns the builder's whole text, the earlier ">" included.
        assertEquals(">ab", StringHelper.appendPair(sb, "a", "b"));
        StringHelper.appendFour(sb, "1", "2", "3", "4");
        assertEquals(">ab1234", sb.toString());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        // next() moves onto the start tag, so the position description is the one for <a/>.
        parser.next();
        sb = new StringBuilder(">");
        assertEquals(">" + parser.getPositionDescription() + "!", StringHelper.appendParserPosition(parser, sb, "!"));

        // The last argument is the log tag; appendFourAndWarn appends only three parts.
        StringHelper.logFragment(new StringBuilder("f="), fragment, "TagD");
        sb = new StringBuilder();
        StringHelper.appendFourAndWarn(sb, "p", "q", "r", "TagW");
        assertEquals("pqr", sb.toString());
        // ShadowLog keeps every Log call, so each tag's first entry shows the level and the
        // message.
        ShadowLog.LogItem d = ShadowLog.getLogsForTag("TagD").get(0);
        ShadowLog.LogItem w = ShadowLog.getLogsForTag("TagW").get(0);
        assertEquals(Log.DEBUG, d.type);
        assertEquals("f=" + fragment, d.msg);
        assertEquals(Log.WARN, w.type);
        assertEquals("pqr", w.msg);

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layout);
        sb = new StringBuilder("list:");
        String text = StringHelper.appendViewText(list, sb);
        // With no adapter set the text reads adapter:null; the helper both returns the text and
        // leaves it in sb.
        assertEquals("list: " + list + ", adapter:null, layout:" + layout + ", context:" + list.getContext(), text);
        assertEquals(text, sb.toString());
    }

    @Test
    public void remoteExceptionAndBinder() {
        Throwable cause = new IllegalStateException("x");
        RemoteException e = StringHelper.remoteExceptionWithLog("failed", cause);
        // A new exception on each call, with neither message nor cause; the cause reaches only the
        // log.
        assertNotSame(e, StringHelper.remoteExceptionWithLog("failed", cause));
        assertNull(e.getMessage());
        assertNull(e.getCause());
        // The message and the error go to the log.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "failed".equals(l.msg) && l.throwable == cause));

        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        // A null binder reads as null, and the helper recycles the parcel.
        assertNull(StringHelper.readBinderInterface(parcel));
        // Recycled: the pool hands the same parcel out again.
        assertSame(parcel, Parcel.obtain());

        // Read back in the same process, a local binder object comes back as itself.
        d.c.b.b.e.a.a_2 binder = new d.c.b.b.e.a.a_2() { };
        parcel.writeStrongBinder(binder);
        parcel.setDataPosition(0);
        assertSame(binder, StringHelper.readBinderInterface(parcel));
        // The helper recycles the parcel on this path too.
        assertSame(parcel, Parcel.obtain());
        parcel.recycle();
    }
}
