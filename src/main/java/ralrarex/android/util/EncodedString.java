package ralrarex.android.util;

/**
 * Holds a text given by the code. Every accessor returns that text as it is.
 */
public final class EncodedString {
    private final String text;

    public EncodedString(String text) {
        this.text = text;
    }

    public static String textOf(EncodedString s) {
        return s.text;
    }

    public static String decode(EncodedString s) {
        return s.text;
    }

    public static String of(EncodedString s) {
        return s.text;
    }

    public String getValue() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public int length() {
        return text.length();
    }

    public boolean matches(String other) {
        return text.equals(other);
    }

    public boolean matches(EncodedString other) {
        return text.equals(other.text);
    }

    /** Index of the first tab, or -1. */
    public int separatorIndex() {
        return text.indexOf('\t');
    }
}
