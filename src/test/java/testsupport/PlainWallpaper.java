package testsupport;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's wallpaper, a plain colour (Robolectric's own wallpaper shadow does not load on sdk 35). */
@Implements(WallpaperManager.class)
public class PlainWallpaper {
    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(Color.LTGRAY);
    }
}
