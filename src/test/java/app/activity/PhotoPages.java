/*
 * Gives the editor tests a 200 x 100 PNG split into two known colours, so edits can be checked on
 * each half.
 */
package app.activity;

import android.graphics.Color;

import java.io.File;

/**
 * The editor on a 200 x 100 PNG: colour A on the left half, B on the right.
 */
abstract class PhotoPages extends EditorPages {
    static final int A = Color.rgb(200, 100, 50), B = Color.rgb(50, 100, 200);

    @Override
    File photo() throws Exception {
        // PNG keeps A and B exact, where a JPEG would shift them.
        return Screens.picture("photo.png", 200, 100, A, B);
    }
}
