package app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.overlay.ShapeOverlay;

/**
 * A new overlay is sized through its initSize inside the visible clip (C39).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void addedShapeTakesItsInitialSizeInsideTheClip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        view.setImage(Uri.parse("create://photo.editor.example/1.jpg"), 200, 100, 0xFFFFFFFF, null);
        view.setMode("Object", 0x10);
        ShapeOverlay shape = new ShapeOverlay(activity);
        view.addOverlay(shape);
        Rect bounds = new Rect();
        shape.getNormalizedBounds(new RectF()).round(bounds);
        assertEquals(new Rect(40, 20, 160, 80), bounds);
    }
}
