package app.util.strings;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

/**
 * A simple class to use central methods for strings.
 */
public class StringHelper {

    /**
     * Returns (current - measurementEqu) * newUpperBound + newLowerBound.
     */
    public static float interpolate(float current, float measurementEqu, float newUpperBound, float newLowerBound) {
        // For example, interpolate(5, 2, 3, 1) = (5 - 2) * 3 + 1 = 10.
        return (current - measurementEqu) * newUpperBound + newLowerBound;
    }

    public static int scaleAndOffset(int a, int b, int c, int d) {
        // Integer math multiplies before dividing, so truncation happens once: (7, 3, 2, 1) gives
        // 21 / 2 + 1 = 11. The product wraps for large inputs, and c == 0 throws
        // ArithmeticException.
        return (a * b / c) + d;
    }

    /**
     * Appends the RecyclerView's label into a StringBuilder and converts it into a String.
     *
     * @param recyclerView View whose label is appended.
     * @param sb Builder that receives the label.
     * @return Content of the builder.
     */
    public static String appendViewText(RecyclerView recyclerView, StringBuilder sb) {
        // The caller's builder is changed, and the result includes anything it already held.
        sb.append(" " + recyclerView.toString() + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * Concats a string, a fragment and a string into one string.
     *
     * @param a1 First string.
     * @param tag Fragment.
     * @param b1 Second string
     * @return String contains a1 + tag + b1
     */
    public static String concatWithFragment(String a1, Fragment tag, String b1) {
        // The fragment goes in through its toString(). A null argument becomes "null".
        return a1 + tag + b1;
    }


    /**
     * Concats string a1 and b1 into one string then returns it as String.
     *
     * @param a1 First string.
     * @param b1 Second string
     * @return String.
     */
    public static String concatPair(String a1, String b1) {
        return a1 + b1;
    }

    /**
     * Concats string a1, tag and b1 into one string then returns it as String.
     *
     * @param a1 First string.
     * @param tag Middle string.
     * @param b1 Second string.
     * @return String contains a1 + tag + b1.
     */
    public static String concatTriple(String a1, String tag, String b1) {
        return a1 + tag + b1;
    }

    /**
     * Appends a1 and b1 into StringBuilder then returns it as String.
     *
     * @param sb Builder that receives both strings.
     * @param a1 First string.
     * @param b1 Second string.
     * @return String
     */
    public static String appendPair(StringBuilder sb, String a1, String b1) {
        // Appends to the caller's builder, so text already in it comes first in the result.
        sb.append(a1);
        sb.append(b1);
        return sb.toString();
    }

    /**
     * Appends parser position description and b1 into StringBuilder then returns it as String.
     *
     * @param parser Parser whose position is described.
     * @param sb Builder that receives the text.
     * @param b1 Second string.
     * @return String
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String b1) {
        sb.append(parser.getPositionDescription());
        sb.append(b1);
        return sb.toString();
    }


    /**
     * Returns StringBuilder.
     *
     */
    public static StringBuilder newBuilderWithParts(int capacity, String first, String second, String b1, String fourth) {
        // Capacity only pre-sizes the builder; a negative value throws NegativeArraySizeException.
        return new StringBuilder(capacity).append(first).append(second).append(b1).append(fourth);
    }

    /**
     * Returns StringBuilder.
     *
     */
    public static StringBuilder newBuilderWith(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Returns StringBuilder.
     *
     */
    public static StringBuilder newBuilderPair(String first, String error) {
        return new StringBuilder().append(first).append(error);
    }

    /**
     * Appends fragment info to string builder.
     * Sends it through logcat.
     *
     */
    public static void logFragment(StringBuilder sb, Fragment f, String b1) {
        // b1 is the log tag, not part of the message.
        sb.append(f);
        Log.d(b1, sb.toString());
    }

    /**
     * Returns an Int + String length.
     *
     */
    public static int lengthPlusInt(String a1, int b1) {
        // A null a1 counts as "null", so lengthPlusInt(null, 2) = 6 and lengthPlusInt("abc", 2) =
        // 5.
        return String.valueOf(a1).length() + b1;
    }

    /**
     * Appends four parts into string builder.
     *
     */
    public static void appendFour(StringBuilder sb, String p1, String p2, String p3, String p4) {
        sb.append(p1);
        sb.append(p2);
        sb.append(p3);
        sb.append(p4);
    }

    /**
     * Appends three parts into string builder after that.
     * Sends all of them to logcat with the given tag.
     *
     */
    public static void appendFourAndWarn(StringBuilder sb, String p1, String p2, String p3, String b1) {
        // Three parts are appended, and b1 is used only as the log tag.
        sb.append(p1);
        sb.append(p2);
        sb.append(p3);
        Log.w(b1, sb.toString());
    }

    /**
     * Hands the message and error on, then returns a new RemoteException.
     *
     * @param message   Message passed on with the error.
     * @param err       Error or exception.
     */
    public static RemoteException remoteExceptionWithLog(String message, Throwable err) {
        d.c.b.b.b.a.w2(message, err);
        // The returned exception has no message or cause. The details reach only the call above.
        return new RemoteException();
    }

    /**
     * Reads a strong binder from the parcel, wraps it as an interface and recycles the parcel.
     *
     * @param b1 Parcel to read from.
     */
    public static d.c.b.b.e.a readBinderInterface(Parcel b1) {
        d.c.b.b.e.a response = d.c.b.b.e.a.a_2.i1(b1.readStrongBinder());
        // The parcel is recycled here, so the caller must not read from it afterwards.
        b1.recycle();
        return response;
    }

    /**
     * Returns String and Int as String.
     *
     * @param length Initial capacity.
     * @param error Leading string.
     * @param value Trailing number.
     */
    public static String buildStringWithInt(int length, String error, int value) {
        // For example, (8, "n=", 5) gives "n=5". The capacity does not affect the result.
        return new StringBuilder(length).append(error).append(value).toString();
    }

    /**
     * Returns four parts as String.
     *
     * @param p1 Initial capacity
     * @param p2 Part 1
     * @param p3 Part 2
     * @param p4 Part 3
     * @param p5 Part 4
     */
    public static String buildStringWithTwoInts(int p1, String p2, int p3, String p4, int p5) {
        return new StringBuilder(p1).append(p2).append(p3).append(p4).append(p5).toString();
    }

    /**
     * Returns two parts as String.
     *
     * @param p1 Initial capacity
     * @param p2 Part 1
     * @param p3 Part 2
     */
    public static String buildStringPair(int p1, String p2, String p3) {
        return new StringBuilder(p1).append(p2).append(p3).toString();
    }

    /**
     * Returns three parts as String.
     *
     * @param p1 Initial capacity
     * @param p2 Part 1
     * @param p3 Part 2
     * @param p4 Part 3
     */
    public static String buildStringTriple(int p1, String p2, String p3, String p4) {
        return new StringBuilder(p1).append(p2).append(p3).append(p4).toString();
    }

    /**
     * Returns four parts as String.
     *
     * @param p1 Initial capacity
     * @param p2 Part 1
     * @param p3 Part 2
     * @param p4 Part 3
     * @param p5 Part 4
     */
    public static String buildStringQuad(int p1, String p2, String p3, String p4, String p5) {
        return new StringBuilder(p1).append(p2).append(p3).append(p4).append(p5).toString();
    }
}
