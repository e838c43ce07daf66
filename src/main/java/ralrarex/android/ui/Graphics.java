package ralrarex.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawing context over a Bitmap. Coordinates are shifted by the origin (setOrigin, absolute);
 * the clip is set in shifted coordinates and stays put when the origin moves. Text is placed by
 * its top edge; anchors: 1 left, 2 centre, 4 right (other bits are ignored).
 */
public class Graphics
{
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private RectF clip;
    private int color;
    private int alpha;
    private int originX;
    private int originY;
    private Font font;

    private static final Font DEFAULT_FONT = Font.of("");

    public Graphics(Bitmap target)
    {
        canvas = new Canvas(target);
        reset();
    }

    public static int rgb(int r, int g, int b)
    {
        return 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /** Black, no clip, opaque drawing, default font, no filtering; the origin is kept. */
    public void reset()
    {
        color = 0xFF000000;
        alpha = 255;
        clip = null;
        font = DEFAULT_FONT;
        paint.setFilterBitmap(false);
    }

    public void setColor(int r, int g, int b)
    {
        color = rgb(r, g, b);
    }

    /** An RGB value as from rgb(); the alpha byte is ignored. */
    public void setColor(int rgb)
    {
        color = 0xFF000000 | rgb;
    }

    public void setOrigin(int x, int y)
    {
        originX = x;
        originY = y;
    }

    public int getOriginX()
    {
        return originX;
    }

    public int getOriginY()
    {
        return originY;
    }

    public void setClip(float x, float y, float w, float h)
    {
        clip = new RectF(x + originX, y + originY, x + originX + w, y + originY + h);
    }

    public void clearClip()
    {
        clip = null;
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font f)
    {
        font = f;
    }

    /**
     * Mode 0 draws opaque; mode 1 draws with the given alpha (0-255). The third value is the
     * weight of what lies below, 255 - alpha in every use, which plain alpha drawing gives.
     */
    public void setBlend(int mode, int alpha, int below)
    {
        this.alpha = mode == 0 ? 255 : alpha;
    }

    public void setBlend(int mode, int alpha)
    {
        setBlend(mode, alpha, 255 - alpha);
    }

    public void resetBlend()
    {
        setBlend(0, 255, 0);
    }

    public Matrix getMatrix()
    {
        return canvas.getMatrix();
    }

    public void setMatrix(Matrix m)
    {
        canvas.setMatrix(m);
    }

    public boolean isFiltering()
    {
        return paint.isFilterBitmap();
    }

    /** Smooths scaled images when on. */
    public void setFiltering(boolean on)
    {
        paint.setFilterBitmap(on);
    }

    private int begin(Paint p)
    {
        p.setColor(color);
        p.setAlpha(alpha);
        int n = canvas.save();
        if (clip != null)
            canvas.clipRect(clip);
        return n;
    }

    public void fillRect(float x, float y, float w, float h)
    {
        int n = begin(paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + originX, y + originY, x + originX + w, y + originY + h, paint);
        canvas.restoreToCount(n);
    }

    /** The outline covers w + 1 by h + 1 pixels, as the callers expect. */
    public void drawRect(float x, float y, float w, float h)
    {
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    /** A one-pixel rounded frame: the screens draw it over their content as a border. */
    public void fillRoundRect(float x, float y, float w, float h)
    {
        int n = begin(paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        dst.set(x + originX + 0.5f, y + originY + 0.5f, x + originX + w - 0.5f, y + originY + h - 0.5f);
        canvas.drawRoundRect(dst, 4, 4, paint);
        canvas.restoreToCount(n);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        int n = begin(paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawLine(x1 + originX + 0.5F, y1 + originY + 0.5F, x2 + originX + 0.5F, y2 + originY + 0.5F, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.restoreToCount(n);
    }

    /** Draws the w x h region at (sx, sy) of the image with its top left at (x, y). */
    public void drawImage(Image img, float x, float y, int sx, int sy, int w, int h)
    {
        drawRegionScaled(img, x, y, w, h, sx, sy, w, h);
    }

    /** Draws the sw x sh region at (sx, sy) of the image stretched to dw x dh at (x, y). */
    public void drawRegionScaled(Image img, float x, float y, float dw, float dh, int sx, int sy, int sw, int sh)
    {
        if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0)
            return;
        int n = begin(paint);
        src.set(sx, sy, sx + sw, sy + sh);
        dst.set(x + originX, y + originY, x + originX + dw, y + originY + dh);
        canvas.drawBitmap(img.bitmap, src, dst, paint);
        canvas.restoreToCount(n);
    }

    public void drawString(String s, float x, float y)
    {
        drawText(font, s, x, y, 1);
    }

    public void drawString(String s, float x, float y, int anchor)
    {
        drawText(font, s, x, y, anchor);
    }

    public void drawText(Font f, String s, float x, float y)
    {
        drawText(f, s, x, y, 1);
    }

    /** Draws with the given font without making it the current one. */
    public void drawText(Font f, String s, float x, float y, int anchor)
    {
        f.apply(textPaint);
        int n = begin(textPaint);
        float w = textPaint.measureText(s);
        if ((anchor & 2) != 0)
            x -= w / 2;
        else if ((anchor & 4) != 0)
            x -= w;
        canvas.drawText(s, x + originX, y + originY - textPaint.ascent(), textPaint);
        canvas.restoreToCount(n);
    }

    /** Left-aligned text in the current colour over a one-pixel outline in outlineColor. */
    public void drawOutlinedString(String s, float x, float y, int outlineColor)
    {
        int c = color;
        setColor(outlineColor);
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++)
                if (dx != 0 || dy != 0)
                    drawString(s, x + dx, y + dy);
        color = c;
        drawString(s, x, y);
    }

    public void drawNumber(long value, int x, int y)
    {
        drawString(Long.toString(value), x, y);
    }
}
