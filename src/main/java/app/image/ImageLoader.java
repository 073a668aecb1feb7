/*
 * Loads a URL into an ImageView through Glide, with one set of request options shared by every
 * call.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xxx.store.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Centre-crops, caches both source and resized images on disk, and shows the launcher icon
     * while loading and on failure.
     */
    private static RequestOptions defaultOptions = new RequestOptions().centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher);

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(imageView);
    }

}
