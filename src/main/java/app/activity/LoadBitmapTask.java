/*
 * Background step run under the panel's progress dialog. It scales the photo to fit the thumbnail
 * box, renders each filter into one scratch bitmap and stores a copy per filter in
 * filteredBitmaps. It then makes the first filter current, applies it to the photo view, and sends
 * message 0 so the handler shows the thumbnails.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import app.view.DecodeException;
import lib.image.bitmap.BitmapUtils;

class LoadBitmapTask
    implements Runnable
{

    final FilterPanel owner;
    private final Bitmap sourceBitmap;

    LoadBitmapTask(FilterPanel filterpanel, Bitmap bitmap)
    {
        super();
        owner = filterpanel;
        sourceBitmap = bitmap;
    }

    @Override
    public void run()
    {
        owner.sourceBitmap = BitmapUtils.scaleToFit(sourceBitmap, owner.thumbWidth, owner.thumbHeight);
        Bitmap bitmap = null;
        if(owner.sourceBitmap != null)
            bitmap = BitmapUtils.createBitmap(owner.sourceBitmap.getWidth(), owner.sourceBitmap.getHeight(), owner.sourceBitmap.getConfig());
        if(bitmap != null)
        {
            int j = 0;
            do
            {
                if(j >= owner.filters.length)
                {
                    BitmapUtils.recycleBitmap(bitmap);
                    BitmapUtils.collectGarbage();
                    break;
                }
                try
                {
                    Rect rect = owner.filters[j].apply(owner.sourceBitmap, bitmap, true);
                    // A null rect copies the whole scratch bitmap as RGB_565; otherwise only the
                    // reported region is cropped out.
                    if(rect == null)
                        owner.filteredBitmaps[j] = BitmapUtils.copyBitmap(bitmap, FilterPanel.BITMAP_CONFIG, true);
                    else
                        owner.filteredBitmaps[j] = BitmapUtils.crop(bitmap, rect.left, rect.top, rect.width(), rect.height(), null, true);
                }
                catch(UnsatisfiedLinkError unsatisfiedlinkerror){
                    unsatisfiedlinkerror.printStackTrace();
                }
                catch(Exception exception){
                    exception.printStackTrace();
                }
                j++;
            } while(true);
        }
        owner.currentFilter = owner.filters[0];
        try
        {
            owner.host.getPhotoView().applyFilter(owner.filters[0]);
        }
        catch (DecodeException e)
        {
            owner.host.postError(R.string.info_apply_filter_error);
        }
        owner.handler.sendEmptyMessage(0);
    }
}
