package app.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Uses the Looper of the thread that built the panel. Message 0 shows bitmaps and marks the
 * current filter, and any other value blanks everything.
 */
class ThumbnailHandler extends Handler
{
    final FilterPanel owner;
    
    ThumbnailHandler(FilterPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    public void handleMessage(Message message)
    {
        int j;
        if(message.what == 0)
        {
            for(j = 0; j < owner.thumbnails.length; j++)
            {
                owner.thumbnails[j].setImage(owner.filteredBitmaps[j]);
                owner.thumbnails[j].setSelected(owner.currentFilter == owner.filters[j]);
            }
        } else
        {
            for(int i = 0; i < owner.thumbnails.length; i++)
            {
                owner.thumbnails[i].setImage(null);
                owner.thumbnails[i].setSelected(false);
            }
        }
    }
}
