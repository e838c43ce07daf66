package ralrarex.android.effect.anim;

/**
 * Motion state of a scrolling view: velocity on x, y and zoom.
 */
public class Animator
{
    public float velocityX;
    public float velocityY;
    public float velocityZoom;

    public void setVelocity(float x, float y, float zoom)
    {
        velocityX = x;
        velocityY = y;
        velocityZoom = zoom;
    }
}
