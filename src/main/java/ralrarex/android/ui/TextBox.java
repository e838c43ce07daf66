package ralrarex.android.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Text wrapped to a width, in the default font. Lines break at '\n' and where the next character
 * would pass the width (after the last space on the line when there is one).
 */
public class TextBox
{
    /** Extra pixels between the lines of a box. */
    public static final int LINE_GAP = 4;

    private static final Font FONT = Font.of("");

    private float width;
    private float height;
    private int color;
    private String text;
    private List<String> lines;

    public TextBox()
    {
        reset();
    }

    public void setSize(float w, float h)
    {
        width = w;
        height = h;
    }

    /** No text, black. */
    public void reset()
    {
        text = "";
        color = Graphics.rgb(0, 0, 0);
        lines = new ArrayList<>();
    }

    public void setColor(int rgb)
    {
        color = rgb;
    }

    public void setText(String s)
    {
        text = s;
    }

    /** Wraps the text to the width; call after setText or setSize. */
    public void layout()
    {
        lines = wrap(FONT, text, width);
    }

    /** Draws the lines from (x, y) down, those that fit the height. */
    public void draw(Graphics g, float x, float y)
    {
        g.setColor(color);
        int step = FONT.size + LINE_GAP;
        for (int i = 0; i < lines.size() && (i + 1) * step - LINE_GAP <= height; i++)
            g.drawText(FONT, lines.get(i), x, y + i * step, 1);
    }

    /**
     * Wraps text to w and draws it in the box (x, y, w, h) in the given colour, lines `gap`
     * pixels apart. anchor: 1 left, 2 centre, 4 right across; 16 top, 32 middle, 64 bottom of
     * the box (top when none).
     */
    public static void drawText(Graphics g, String text, float x, float y, float w, float h, int color, int gap, int anchor)
    {
        List<String> ls = wrap(FONT, text, w);
        int step = FONT.size + gap;
        float block = ls.size() * step - gap;
        if ((anchor & 32) != 0)
            y += (h - block) / 2;
        else if ((anchor & 64) != 0)
            y += h - block;
        if ((anchor & 2) != 0)
            x += w / 2;
        else if ((anchor & 4) != 0)
            x += w;
        g.setColor(color);
        for (int i = 0; i < ls.size(); i++)
            g.drawText(FONT, ls.get(i), x, y + i * step, anchor & 7);
    }

    static List<String> wrap(Font f, String text, float w)
    {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1))
        {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < para.length(); i++)
            {
                char c = para.charAt(i);
                if (line.length() > 0 && f.stringWidth(line.toString() + c) > w)
                {
                    int sp = line.lastIndexOf(" ");
                    if (c != ' ' && sp > 0)
                    {
                        out.add(line.substring(0, sp));
                        line.delete(0, sp + 1);
                    }
                    else
                    {
                        out.add(line.toString());
                        line.setLength(0);
                    }
                    if (c == ' ')
                        continue;
                }
                line.append(c);
            }
            out.add(line.toString());
        }
        return out;
    }
}
