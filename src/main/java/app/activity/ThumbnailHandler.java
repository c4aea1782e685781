/*
 * Updates the thumbnail views on the handler's thread. Message 0 shows each filter's rendered
 * bitmap and marks only the current filter selected; any other message clears every image and
 * selection. Because it indexes thumbnails, filteredBitmaps and filters together, all three must
 * share one length.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;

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
        if(message.what == 0)
        {
            for(int i = 0; i < owner.thumbnails.length; i++)
            {
                owner.thumbnails[i].setImage(owner.filteredBitmaps[i]);
                owner.thumbnails[i].setSelected(owner.currentFilter == owner.filters[i]);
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
