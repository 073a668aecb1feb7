package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xxx.store.R;

import imagecache.CacheStrategy;
import imagerequest.GlideRequestOptions;

public class ImageLoader {

    /**
     * Built once when the class loads and shared by every loadImage call.
     */
    private static GlideRequestOptions defaultOptions = new GlideRequestOptions().d()
            .g(CacheStrategy.a)
            .U(R.mipmap.ic_launcher)
            .i(R.mipmap.ic_launcher);

    /**
     * The url is passed on unchanged, with the shared options.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.t(context)
                .s(url)
                .a(defaultOptions)
                .t0(imageView);
    }

}
