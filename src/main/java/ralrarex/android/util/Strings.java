package ralrarex.android.util;

import java.util.ArrayList;

/**
 * Text helpers and the look-up of display texts.
 */
public final class Strings {
    private Strings() {
    }

    /**
     * The display text for a text of the game, given as its Japanese original. No translation
     * table ships with the game, so the key itself is shown.
     */
    public static String get(String key) {
        return key;
    }

    /** Cuts s at every sep, keeping empty parts and spaces. */
    public static String[] split(String s, String sep) {
        return split(s, sep, false, false);
    }

    /**
     * Cuts s at every occurrence of sep. With trim each part loses its outer white space; with
     * skipEmpty the parts left empty are dropped. For example "a,,b" gives {"a", "", "b"}, or
     * {"a", "b"} with skipEmpty.
     */
    public static String[] split(String s, String sep, boolean trim, boolean skipEmpty) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        while (true) {
            int end = s.indexOf(sep, start);
            String part = s.substring(start, end == -1 ? s.length() : end);
            if (trim) {
                part = part.trim();
            }
            if (!skipEmpty || part.length() > 0) {
                parts.add(part);
            }
            if (end == -1) {
                return parts.toArray(new String[parts.size()]);
            }
            start = end + sep.length();
        }
    }

    /** Replaces every occurrence of from by to. */
    public static String replace(String s, String from, String to) {
        return s.replace(from, to);
    }

    /** Fills the markers "<0>", "<1>"... of pattern with the tab-separated args in order. */
    public static String format(String pattern, String args) {
        String[] values = split(args, "\t");
        for (int i = 0; i < values.length; i++) {
            pattern = replace(pattern, "<" + i + ">", values[i]);
        }
        return pattern;
    }

    /** Puts pad in front of s until it is length characters long. */
    public static String padLeft(String s, int length, char pad) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }
}
