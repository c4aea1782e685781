/*
 * Click handler that opens the crop tab's manual ratio-and-size dialog, holding nothing but the
 * tab.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class CropManualClickListener implements OnClickListener {
	final CropTab host;

	CropManualClickListener(CropTab host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showManualCropDialog();
	}
}
