/*
 * Click handler for one preset-width button; it asks the photo view to resize to the width stored
 * at its index.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PresetWidthClickListener implements OnClickListener {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 按钮索引
     */
    private final int index;

    /**
     * 构造方法
     *
     * @param panel 父对象
     * @param index 按钮索引
     */
    PresetWidthClickListener(ResizePanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so it follows the values updateSizes last filled in.
        panel.getPhotoView().setResizeWidth(panel.sizeValues[index]);
    }
}
