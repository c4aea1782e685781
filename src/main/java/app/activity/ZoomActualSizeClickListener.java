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

    ZoomActualSizeClickListener(InfoView infoview)
    {
        super();
        infoView = infoview;
    }

    public void onClick(View view)
    {
        if(infoView.photoView == null)
            return;
        float f = 1.0F;
        infoView.photoView.setScale(f);
        if(infoView.listener != null)
        {
            ScaleListener scalelistener = infoView.listener;
            float f1 = 1.0F;
            try
            {
                scalelistener.setScale(f1);
            }
            catch (Exception e) {}
        }
    }
}
