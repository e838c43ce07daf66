package ralrarex.android.ui;

/**
 * A view of a ResourcePack's parts for sprite drawing: per part, the piece rows of the frame now
 * showing.
 */
public class SpriteLayer
{
    private final ResourcePack resources;

    public SpriteLayer(ResourcePack resources)
    {
        this.resources = resources;
    }

    public ResourcePack getResources()
    {
        return resources;
    }

    /** Rows {ticks, image, sx, sy, w, h, dx, dy} of part `part`'s current frame. */
    public int[][] getFrames(int part)
    {
        return resources.parts[part].getCurrentFrame();
    }
}
