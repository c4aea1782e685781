/*
 * Click handler for InfoView's fit control; photoView and listener are read from InfoView on every
 * click, never cached here.
 */
package app.activity;

import android.view.View;

/**
 * Sets scale 0 on the photo view and then the listener. It does nothing without a photo view, and
 * listener exceptions are ignored.
 */
class ZoomFitClickListener
    implements android.view.View.OnClickListener
{

    final InfoView infoView;

    ZoomFitClickListener(InfoView infoView)
    {
        super();
        this.infoView = infoView;
    }

    public void onClick(View view)
    {
        if(infoView.photoView == null)
            return;
        // The listener gets the same 0 the view got; a listener exception is dropped after the
        // view has already changed.
        infoView.photoView.setScale(0.0F);
        if(infoView.listener != null)
        {
            try
            {
                infoView.listener.setScale(0.0F);
            }
            catch (Exception e) {}
        }
    }
}
