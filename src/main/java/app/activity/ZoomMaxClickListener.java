/*
 * Click handler for InfoView's maximum-zoom control; it reads InfoView's photoView and listener on
 * each click rather than keeping its own copies.
 */
package app.activity;

import android.view.View;

/**
 * Sets the photo view's maximum scale and passes it to the listener. It does nothing without a
 * photo view, and listener exceptions are swallowed.
 */
class ZoomMaxClickListener
    implements android.view.View.OnClickListener
{

    final InfoView infoView;

    ZoomMaxClickListener(InfoView infoView)
    {
        super();
        this.infoView = infoView;
    }

    public void onClick(View view)
    {
        if(infoView.photoView == null)
            return;
        infoView.photoView.setScale(infoView.photoView.getMaxScale());
        if(infoView.listener != null)
            try
            {
                // The maximum is read a second time from the same view rather than kept from the
                // call above.
                infoView.listener.setScale(infoView.photoView.getMaxScale());
            }
            catch (Exception e) {}
    }
}
