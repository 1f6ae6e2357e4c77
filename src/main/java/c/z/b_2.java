package c.z;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.util.strings.StringHelper;

import java.lang.reflect.Method;

/**
 * Fields are written to and read from the parcel as records headed by two ints: a size and a field
 * id. The size counts from its own slot, so it includes that 8-byte header. Reading stays between
 * f and g.
 */
public class b_2 extends a {
    public final Parcel e;
    public final String h;
    public final int f;
    public final int g;
    public int j;
    public int k;

    public int i;
    public final SparseIntArray d_4 = new SparseIntArray();

    @Override
    public void a() {
        // i is -1 while no field is open. This patches the open field's placeholder size; for
        // example, a field started at 100 that holds one int ends at 112, so 12 is written back at
        // 100.
        if (i >= 0) {
            int from = d_4.get(i);
            int to = e.dataPosition();
            int size = to - from;

            e.setDataPosition(from);
            e.writeInt(size);

            // Return to the end so the next write does not overwrite the field just closed.
            e.setDataPosition(to);
        }
    }

    @Override
    public void p(int key) {
        // The previous field must be closed before its key in i is replaced.
        a();

        i = key;
        d_4.put(i, e.dataPosition());

        // The size is a placeholder that a() overwrites when this field closes.
        e.writeInt(0);
        e.writeInt(i);
    }

    public b_2(Parcel parcel) {
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new c.f.a<String, Method>(),
                new c.f.a<String, Method>(),
                new c.f.a<String, Class>()
        );
    }
    public b_2(Parcel parcel,
                        int startPosition, int endPosition, String prefix,
                        c.f.a<String, Method> readCache, c.f.a<String, Method> writeCache,
                        c.f.a<String, Class> classCache) {
        super(readCache, writeCache, classCache);

        this.e = parcel;
        this.f = startPosition;
        this.g = endPosition;
        // -1 means no field is open for writing (i) and no field id has been read yet (k).
        i = -1;
        j = this.f;
        k = -1;
        this.h = prefix;
    }

    @Override
    public a b() {
        // The child starts at the current position and ends at j, the next record header, once
        // scanning has moved. Before that it ends at the parent's end g.
        return new b_2(
                e, e.dataPosition(),
                j == f ? g : j,
                StringHelper.appendPair(new StringBuilder(), h, "  "),
                a_4, b, c);
    }

    @Override
    public boolean f() {
        return e.readInt() != 0;
    }
    @Override
    public byte[] g() {
        int len = e.readInt();
        // A length of -1 stands for null, matching what r() writes.
        if (len < 0) {
            return null;
        }

        byte[] out = new byte[len];
        e.readByteArray(out);
        return out;
    }
    @Override
    public CharSequence h() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }
    /**
     * This skips whole records until the id matches, leaving the position just after that record's
     * header so its value is read next. The early stop compares ids as decimal text.
     */
    @Override
    public boolean i(int untilTag) {
        while (j < g) {
            if (k == untilTag) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(untilTag)) > 0) {
                break;
            }

            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();

            // Because size includes the header, j lands on the next record's header.
            j += size;
        }
        return k == untilTag;
    }
    @Override
    public int j() {
        return e.readInt();
    }
    @Override
    public <T extends Parcelable> T l() {
        return e.readParcelable(b_2.class.getClassLoader());
    }
    @Override
    public String n() {
        return e.readString();
    }
    @Override
    public void q(boolean value) {
        // f() treats any nonzero value as true.
        e.writeInt(value ? 1 : 0);
    }
    @Override
    public void r(byte[] value) {
        if (value != null) {
            e.writeInt(value.length);
            e.writeByteArray(value);
        } else {
            e.writeInt(-1);
        }
    }
    @Override
    public void s(CharSequence value) {
        TextUtils.writeToParcel(value, e, 0);
    }
    @Override
    public void t(int value) {
        e.writeInt(value);
    }
    @Override
    public void u(Parcelable value) {
        e.writeParcelable(value, 0);
    }
    @Override
    public void v(String value) {
        e.writeString(value);
    }
}
