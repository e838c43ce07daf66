package ralrarex.android.util;

/**
 * Holds an int value given by the code.
 */
public final class Flags {
    private final int value;

    public Flags() {
        this(0);
    }

    public Flags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
