/*
 * Serializes versioned fields into an Android Parcel as size-prefixed records and reads them back
 * by field id. On write, setOutputField opens a record with an 8-byte header (size, then id), and
 * closeField back-patches the size once the next field opens, so a writer must call closeField
 * after its last field. On read, readField walks the headers from the read cursor up to the end
 * bound, jumping record by record, and leaves the parcel at the matched field's data for the plain
 * read methods. Sub-parcels share the same Parcel and the reflection caches.
 */
package app.util.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import app.util.strings.StringHelper;

import java.lang.reflect.Method;

public class VersionedParcelParcel extends VersionedParcel {
    public final Parcel e;
    public final String h;
    public final int f;
    public final int g;
    /**
     * Read cursor: the parcel offset of the next record header that readField() will inspect; it
     * starts at f.
     */
    public int j;
    /**
     * Id from the last record header read, or -1 before any header has been read.
     */
    public int k;

    /**
     * Id of the field being written, or -1 when no field is open, in which case closeField() does
     * nothing.
     */
    public int i;
    /**
     * Maps each written field id to the offset of its size header, which closeField() patches.
     */
    public final SparseIntArray d_4 = new SparseIntArray();

    /**
     * The stored size runs from the header start to the current position, so it includes the 8
     * header bytes. For a header at 100 and data ending at 120 it writes 20, which lets
     * readField() jump straight to 120. Restoring the position afterwards keeps later writes
     * appending at the end.
     */
    @Override
    public void closeField() {
        if (i >= 0) {
            int from = d_4.get(i);
            int to = e.dataPosition();
            int size = to - from;

            e.setDataPosition(from);
            e.writeInt(size);

            e.setDataPosition(to);
        }
    }

    @Override
    public void setOutputField(int key) {
        closeField();

        i = key;
        d_4.put(i, e.dataPosition());

        // The size is a placeholder that closeField() overwrites when this field closes.
        e.writeInt(0);
        e.writeInt(i);
    }

    public VersionedParcelParcel(Parcel parcel) {
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>()
        );
    }
    public VersionedParcelParcel(Parcel parcel,
                        int startPosition, int endPosition, String prefix,
                        ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                        ArrayMap<String, Class> classCache) {
        super(readCache, writeCache, classCache);

        this.e = parcel;
        this.f = startPosition;
        this.g = endPosition;
        i = -1;
        j = this.f;
        k = -1;
        this.h = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The sub-parcel starts at the current position and is bounded by j, the start of the
        // record after the one just matched, so its scan cannot run past that field. Before any
        // read (j == f) it uses this parcel's end bound instead.
        return new VersionedParcelParcel(
                e, e.dataPosition(),
                j == f ? g : j,
                StringHelper.appendPair(new StringBuilder(), h, "  "),
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return e.readInt() != 0;
    }
    @Override
    public byte[] readByteArray() {
        int len = e.readInt();
        // A length of -1 stands for null, matching what writeByteArray() writes.
        if (len < 0) {
            return null;
        }

        byte[] out = new byte[len];
        e.readByteArray(out);
        return out;
    }
    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }
    /**
     * Each pass seeks to j, reads size and id, and advances j by size, so the parcel is left just
     * past the matched header, at the field's data. Example: with id 1 at 100 (size 20) and id 2
     * at 120, readField(2) reads id 1, moves j to 120, reads id 2, then returns true on the next
     * check. Reaching g without a match returns false.
     */
    @Override
    public boolean readField(int untilTag) {
        while (j < g) {
            if (k == untilTag) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(untilTag)) > 0) {
                break;
            }

            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();

            j += size;
        }
        return k == untilTag;
    }
    @Override
    public int readInt() {
        return e.readInt();
    }
    /**
     * Parcelables and bundles are unmarshalled with this class's class loader.
     */
    @Override
    public <T extends Parcelable> T readParcelable() {
        return e.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }
    @Override
    public String readString() {
        return e.readString();
    }
    @Override
    public void writeBoolean(boolean value) {
        // readBoolean() treats any nonzero value as true.
        e.writeInt(value ? 1 : 0);
    }
    /**
     * Null is written as -1 so that readByteArray() can return null. Otherwise the length comes
     * first, followed by the parcel's own byte-array encoding.
     */
    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            e.writeInt(value.length);
            e.writeByteArray(value);
        } else {
            e.writeInt(-1);
        }
    }
    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, e, 0);
    }
    @Override
    public void writeInt(int value) {
        e.writeInt(value);
    }
    @Override
    public void writeParcelable(Parcelable value) {
        e.writeParcelable(value, 0);
    }
    @Override
    public void writeString(String value) {
        e.writeString(value);
    }
    /**
     * Uses the same length-or-minus-one prefix as writeByteArray(byte[]), but writes only len
     * bytes starting at offset.
     */
    @Override protected void writeByteArray(byte[] value, int offset, int len) { if (value != null) { e.writeInt(len); e.writeByteArray(value, offset, len); } else { e.writeInt(-1); } }
    @Override protected void writeLong(long value) { e.writeLong(value); }
    @Override protected void writeFloat(float value) { e.writeFloat(value); }
    @Override protected void writeDouble(double value) { e.writeDouble(value); }
    @Override protected void writeStrongBinder(IBinder value) { e.writeStrongBinder(value); }
    @Override protected void writeStrongInterface(IInterface value) { e.writeStrongInterface(value); }
    @Override protected void writeBundle(Bundle value) { e.writeBundle(value); }
    @Override protected long readLong() { return e.readLong(); }
    @Override protected float readFloat() { return e.readFloat(); }
    @Override protected double readDouble() { return e.readDouble(); }
    @Override protected IBinder readStrongBinder() { return e.readStrongBinder(); }
    @Override protected Bundle readBundle() { return e.readBundle(VersionedParcelParcel.class.getClassLoader()); }
}
