/*
 * Singleton whose clear drops Glide's in-memory image cache for the app context; the disk cache is
 * left as it is.
 */
package image;

import com.alrevia.utils.AppMain;
import com.bumptech.glide.Glide;

/**
 * Frees the images kept in memory.
 */
public class ImageCacheManager {
    private static final ImageCacheManager instance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public void clear() {
        Glide.get(AppMain.ctx()).clearMemory();
    }
}
