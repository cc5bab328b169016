/*
 * Loads images packaged on the SDK's class path and wraps them as drawables built with
 * Resources.getSystem(), because no app resource id exists for them. Nine-patch loading falls back
 * to a plain stretched bitmap when the image has no compiled chunk.
 */
package mobi.zendanix.sdk.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * 加载SDK jar包中的图片（类路径上的文件）
 */
public class ResourceLoader {

    public static BitmapDrawable getBitmapDrawable(String path) {
        return new BitmapDrawable(Resources.getSystem(), decode(path));
    }

    /**
     * 图片带有aapt编译的.9信息时为NinePatchDrawable，否则整体拉伸
     */
    public static Drawable getNinePatchDrawable(String path) {
        Bitmap bitmap = decode(path);
        byte[] chunk = bitmap.getNinePatchChunk();
        // An image without compiled nine-patch data has a null chunk, which isNinePatchChunk
        // rejects, so it ends up as a BitmapDrawable.
        if (NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives the drawable zero padding.
            return new NinePatchDrawable(Resources.getSystem(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    private static Bitmap decode(String path) {
        // The path is resolved from the class path root through the ClassLoader, so it must not
        // start with a slash.
        return BitmapFactory.decodeStream(ResourceLoader.class.getClassLoader().getResourceAsStream(path));
    }
}
