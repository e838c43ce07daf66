package ralrarex.android.ui;

import android.graphics.Paint;

/**
 * A text style built from a spec string "size,width,spacing[,leading]": size in pixels (empty:
 * 12), width as a signed percent change of the glyph width ("-20" draws at 80 %), spacing as
 * signed extra pixels between letters, leading as extra pixels between lines. Empty fields keep
 * the default, so ",-20" is the default size narrowed to 80 %.
 */
public class Font
{
    public static final int DEFAULT_SIZE = 12;

    public final int size;
    public final int width;
    public final int spacing;
    public final int leading;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Font(int size, int width, int spacing, int leading)
    {
        this.size = size;
        this.width = width;
        this.spacing = spacing;
        this.leading = leading;
        apply(paint);
    }

    public static Font of(String spec)
    {
        int[] v = fields(spec);
        return new Font(v[0], v[1], v[2], v[3]);
    }

    /** The four fields of a spec; an empty or missing size is DEFAULT_SIZE, the others 0. */
    protected static int[] fields(String spec)
    {
        int[] v = { DEFAULT_SIZE, 0, 0, 0 };
        String[] parts = spec.split(",", -1);
        for (int i = 0; i < parts.length && i < v.length; i++)
        {
            String p = parts[i].trim();
            if (p.startsWith("+"))
                p = p.substring(1);
            if (p.length() > 0)
                v[i] = Integer.parseInt(p);
        }
        return v;
    }

    /** Sets size, width and letter spacing on a paint. */
    void apply(Paint p)
    {
        p.setTextSize(size);
        p.setTextScaleX((100 + width) / 100.0F);
        p.setLetterSpacing(spacing / (float) size);
    }

    /** Height of one line: the size plus the leading. */
    public int getHeight()
    {
        return size + leading;
    }

    /** Width of the string in pixels, rounded up. */
    public int stringWidth(String s)
    {
        return (int) Math.ceil(paint.measureText(s));
    }
}
