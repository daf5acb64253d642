// Stand-in for Vitamio's io.vov.vitamio.ThumbnailUtils: uses Android's own video thumbnailer.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

public class ThumbnailUtils {
    public static Bitmap createVideoThumbnail(Context ctx, String filePath, int kind) {
        return android.media.ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }
}
