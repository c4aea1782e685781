/*
 * Click handler for InfoView's actual-size control; it reads InfoView's photoView and listener at
 * click time, so it always acts on the current ones.
 */
package app.activity;

import android.view.View;

/**
 * Sets scale 1 on the photo view and then the listener. It does nothing without a photo view, and
 * listener exceptions are ignored.
 */
class ZoomActualSizeClickListener
    implements android.view.View.OnClickListener
{

    final InfoView infoView;

    ZoomActualSizeClickListener(InfoView infoView)
    {
        super();
        this.infoView = infoView;
    }

    public void onClick(View view)
    {
        if(infoView.photoView == null)
            return;
        infoView.photoView.setScale(1.0F);
        // The view is scaled before the listener is told, so a failing listener leaves the view
        // already at scale 1.
        if(infoView.listener != null)
        {
            try
            {
                infoView.listener.setScale(1.0F);
            }
            catch (Exception e) {}
        }
    }
}
