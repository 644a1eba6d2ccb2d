package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Caches loaded images by path in a static table, so they stay until clear() is called.
 */
public final class ImageCache
{
    private static Hashtable cache;

    static
    {
        cache = new Hashtable();
    }

    /**
     * getImage(String)
     * Returns the reference to the specified image, loading and
     * caching it on first use, or null if the image cannot be loaded.
     * @param resourceName The path to the image
     * @return Reference to the specified image
     * (resourceName) or null
     */
    public static Image getImage(String resourceName)
    {
        Image image;

        // The lookup uses the name as given, but loading and the final lookup use the "/"-prefixed
        // path. The name must not be empty because charAt(0) is read.
        if ((image = (Image) cache.get(resourceName)) == null)
        {
            if (resourceName.charAt(0) != '/')
            {
                resourceName = "/" + resourceName;
                ImageCache.loadImage(resourceName);
            }
            else
                ImageCache.loadImage(resourceName);
        }

        // Returns null if Image.createImage failed, since loadIntoCache ignores the error and
        // stores nothing.
        return (Image) cache.get(resourceName);
    }

    /**
     * loadImage(String)
     * Loads the specified image into the cache.
     * @param filePath The path to the image
     */
    private static final void loadImage(String filePath)
    {
        // the key is the path reversed and reversed back, i.e. the path itself
        StringBuffer sb = new StringBuffer();
        for (int i = filePath.length() - 1; i >= 0; i--)
        {
            sb.append(filePath.charAt(i));
        }

        sb.reverse();
        ImageCache.loadIntoCache(filePath, sb.toString());
    }

    /**
     * loadIntoCache(String,String)
     * Loads an image from resourcePath and stores it in the
     * cache under the key loadOrigin, unless that key is
     * already present. Load errors are ignored.
     * @param resourcePath
     * @param loadOrigin
     */
    private static final void loadIntoCache(String resourcePath, String loadOrigin)
    {
        Image sourceImage;
        try
        {
            // An existing entry is never replaced.
            if (!cache.containsKey(loadOrigin))
            {
                sourceImage = Image.createImage(resourcePath);
                cache.put(loadOrigin, sourceImage);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * clear()
     * Clears the image cache
     */
    public static void clear()
    {
        ImageCache.cache.clear();
    }
}
