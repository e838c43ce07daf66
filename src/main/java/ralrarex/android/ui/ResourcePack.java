package ralrarex.android.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ralrarex.android.assets.AssetLoader;
import ralrarex.android.util.Archive;

/**
 * Images, animated parts and sounds read from one .dat Archive. Entries: "0.png", "1.png", ...
 * (images), "0.wav", "1.wav", ... (sounds), each numbered from 0 without gaps, and "parts.txt",
 * the parts: a line "part" starts a part, "frame T" a frame shown for T updates, and a line of
 * seven numbers "image sx sy w h dx dy" adds a piece to the frame: the w x h region at (sx, sy)
 * of that image, drawn at (dx, dy) from the part's position. '#' starts a comment.
 */
public class ResourcePack
{
    public Image[] images = new Image[0];
    public Part[] parts = new Part[0];
    public SoundEffect[] sounds = new SoundEffect[0];

    public ResourcePack init()
    {
        return this;
    }

    /** Reads the named bank: the packaged file name + ".dat". */
    public void load(String name) throws IOException
    {
        load(AssetLoader.open(name + ".dat"));
    }

    public void load(InputStream in) throws IOException
    {
        Archive archive = new Archive(in);
        List<Image> imgs = new ArrayList<>();
        for (byte[] b; (b = archive.read(imgs.size() + ".png")) != null; )
            imgs.add(Image.decode(b));
        List<SoundEffect> snds = new ArrayList<>();
        for (byte[] b; (b = archive.read(snds.size() + ".wav")) != null; )
            snds.add(new SoundEffect(b));
        byte[] index = archive.read("parts.txt");
        archive.close();
        images = imgs.toArray(new Image[0]);
        sounds = snds.toArray(new SoundEffect[0]);
        parts = index == null ? new Part[0] : parseParts(new String(index, StandardCharsets.UTF_8));
        for (Part p : parts)
            p.images = images;
    }

    static Part[] parseParts(String text)
    {
        List<Part> result = new ArrayList<>();
        Part part = null;
        for (String line : text.split("\n"))
        {
            int c = line.indexOf('#');
            String[] f = (c >= 0 ? line.substring(0, c) : line).trim().split("\\s+");
            if (f[0].isEmpty())
                continue;
            if (f[0].equals("part"))
                result.add(part = new Part());
            else if (f[0].equals("frame"))
            {
                part.frames.add(new ArrayList<>());
                part.ticks.add(Integer.parseInt(f[1]));
            }
            else
            {
                int[] row = new int[8];
                row[0] = part.ticks.get(part.ticks.size() - 1);
                for (int i = 0; i < 7; i++)
                    row[i + 1] = Integer.parseInt(f[i]);
                part.frames.get(part.frames.size() - 1).add(row);
            }
        }
        return result.toArray(new Part[0]);
    }

    /** Stops and frees the sounds and drops every reference. */
    public void release()
    {
        for (SoundEffect s : sounds)
            s.release();
        images = new Image[0];
        parts = new Part[0];
        sounds = new SoundEffect[0];
    }

    /**
     * An animation: frames of pieces. A piece row is {ticks, image, sx, sy, w, h, dx, dy}.
     */
    public static class Part
    {
        /** The images of the pack the part came from. */
        public Image[] images;
        final List<List<int[]>> frames = new ArrayList<>();
        final List<Integer> ticks = new ArrayList<>();
        private int current;
        private int elapsed;

        public int getFrameCount()
        {
            return frames.size();
        }

        /** Row `piece` of frame `frame`. */
        public int[] getFrame(int frame, int piece)
        {
            return frames.get(frame).get(piece);
        }

        /** All rows of the frame now showing. */
        public int[][] getCurrentFrame()
        {
            return frames.get(current).toArray(new int[0][]);
        }

        /** One tick: after a frame's ticks the next frame shows, wrapping to the first. */
        public void update()
        {
            if (frames.isEmpty())
                return;
            if (++elapsed >= ticks.get(current))
            {
                elapsed = 0;
                current = (current + 1) % frames.size();
            }
        }

        public void draw(Graphics g, float x, float y, Image[] images)
        {
            drawFrame(g, x, y, images, current);
        }

        public void drawFrame(Graphics g, float x, float y, Image[] images, int frame)
        {
            for (int[] r : frames.get(frame))
                g.drawImage(images[r[1]], x + r[6], y + r[7], r[2], r[3], r[4], r[5]);
        }
    }
}
