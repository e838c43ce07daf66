package ralrarex.android.ui;

/**
 * A Font made for a text label, from the same spec string as Font.of (up to four fields, e.g.
 * "11,+12,,2").
 */
public class Label extends Font
{
    private Label(int[] v)
    {
        super(v[0], v[1], v[2], v[3]);
    }

    public static Label create(String spec)
    {
        return new Label(fields(spec));
    }
}
