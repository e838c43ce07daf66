package ralrarex.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A bitmap the game draws from, or into through getGraphics().
 */
public class Image
{
    public final Bitmap bitmap;
    private Graphics graphics;

    private Image(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /** A blank (transparent) mutable image. */
    public static Image create(int w, int h)
    {
        return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    /** Decodes PNG (or any format BitmapFactory reads) bytes. */
    public static Image decode(byte[] data)
    {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (b == null)
            throw new IllegalArgumentException("not an image");
        return new Image(b);
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    /** A Graphics drawing into this image; the same one on every call. */
    public Graphics getGraphics()
    {
        if (graphics == null)
            graphics = new Graphics(bitmap);
        return graphics;
    }

    public void dispose()
    {
        bitmap.recycle();
    }
}
