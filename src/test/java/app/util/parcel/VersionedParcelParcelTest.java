package app.util.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fields as size/id records in a Parcel, read back by id. */
@RunWith(RobolectricTestRunner.class)
public class VersionedParcelParcelTest {
    private static Parcel written(int... ids) {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        for (int id : ids) {
            out.writeInt(id * 100, id);
        }
        out.closeField();
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void fieldsRoundTripInRecordsThatCountTheirHeader() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.writeInt(7, 1);
        out.writeString("Şehir", 2);
        out.writeBoolean(true, 3);
        out.writeByteArray(new byte[] {1, 2, 3}, 4);
        out.writeByteArray(null, 5);
        out.writeCharSequence("metin", 6);
        out.closeField();

        // Each size leads to the next header, the last one to the end; an int's record is 12 bytes.
        List<Integer> ids = new ArrayList<>();
        int pos = 0;
        while (pos < parcel.dataSize()) {
            parcel.setDataPosition(pos);
            int size = parcel.readInt();
            ids.add(parcel.readInt());
            assertTrue(size >= 8);
            pos += size;
            if (ids.size() == 1) {
                assertEquals(12, size);
            }
        }
        assertEquals(parcel.dataSize(), pos);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids);

        parcel.setDataPosition(0);
        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertEquals(7, in.readInt(-1, 1));
        assertEquals("Şehir", in.readString(null, 2));
        assertTrue(in.readBoolean(false, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray(null, 4));
        assertNull(in.readByteArray(new byte[] {9}, 5));
        assertEquals("metin", in.readCharSequence(null, 6).toString());
        assertEquals(-1, in.readInt(-1, 7));

        // Reading one field alone skips the records before it.
        parcel.setDataPosition(0);
        assertEquals("metin", new VersionedParcelParcel(parcel).readCharSequence(null, 6).toString());
        parcel.recycle();
    }

    @Test
    public void readFieldStopsEarlyByIdsAsDecimalText() {
        // In numeric order, 9 comes before 10, but "9" > "10" as text: once 9 is passed the search
        // stops at once, so 10 and 11 read as defaults, from a fresh reader too.
        Parcel parcel = written(1, 9, 10, 11);
        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertEquals(900, in.readInt(-1, 9));
        assertEquals(-1, in.readInt(-1, 10));
        assertEquals(-1, in.readInt(-1, 11));
        parcel.setDataPosition(0);
        assertEquals(-1, new VersionedParcelParcel(parcel).readInt(-1, 10));
        parcel.recycle();

        // In text order, after 10 the search for 9 does not stop early: it skips 11 and finds 9;
        // after 9, 11 is not looked for.
        parcel = written(1, 10, 11, 9);
        in = new VersionedParcelParcel(parcel);
        assertEquals(1000, in.readInt(-1, 10));
        assertEquals(900, in.readInt(-1, 9));
        assertEquals(-1, in.readInt(-1, 11));
        parcel.recycle();
    }
}
