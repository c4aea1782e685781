/*
 * Turns a what-0 message carrying a SampleSizeInfo into a resize prompt. With at most one sample
 * option it shows a one-item action sheet describing the original size and the index-0 sampled
 * size. Otherwise it builds a dialog with one button per option, each labelled with its sampled
 * size. Either dialog is registered with the activity, and the user's choice ends in loadRequest
 * through ResizeConfirmListener or ResizeChoiceListener.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import app.view.SampleSizeInfo;
import lib.resmap.StringResources;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.AlertBuilder;
import lib.template.TextTemplate;

class ResizeHandler extends Handler {

    final PhotoViewActivity activity;
	
	ResizeHandler(PhotoViewActivity activity) {
        this.activity = activity;
	}
	
	public void handleMessage(Message message) {
		if (message.what == 0) {
			SampleSizeInfo sizeInfo = (SampleSizeInfo)message.obj;
			int[] sampleIndexes = sizeInfo.getSampleIndexes();
			// Sample indexes 0, 1 and 2 select the labels for factors 2, 4 and 8, so every index
			// in sampleIndexes must lie in 0–2.
			int[] textIds = new int[]{R.string.View_Resize_SampleSize_2, R.string.View_Resize_SampleSize_4, R.string.View_Resize_SampleSize_8};
			if (sampleIndexes.length <= 1) {
				ActionSheet dialog = new ActionSheet(this.activity, 1, 1);
				TextTemplate text = new TextTemplate(StringResources.getString(this.activity, R.string.View_Resize_SampleSize_Description));
				text.setValue("width", Integer.toString(sizeInfo.getWidth()));
				text.setValue("height", Integer.toString(sizeInfo.getHeight()));
				// The one-option sheet describes the sampled size at index 0.
				text.setValue("newWidth", Integer.toString(sizeInfo.getSampleWidth(0)));
				text.setValue("newHeight", Integer.toString(sizeInfo.getSampleHeight(0)));
				dialog.setTitleAndMessage(StringResources.getString(this.activity, R.string.View_Resize_Title), text.render());
				dialog.setItemText(0, StringResources.getString(this.activity, R.string.Common_OK));
				dialog.setButtonListener(new ResizeConfirmListener(this, sizeInfo));
				dialog.show();
				this.activity.register(dialog);
			} else {
				AlertBuilder dialog = new AlertBuilder(this.activity, 0);
				TextTemplate text = new TextTemplate(StringResources.getString(this.activity, R.string.View_Resize_SampleSize_Description2));
				text.setValue("width", Integer.toString(sizeInfo.getWidth()));
				text.setValue("height", Integer.toString(sizeInfo.getHeight()));
				dialog.setTitleAndMessage(StringResources.getString(this.activity, R.string.View_Resize_Title), text.render());
				dialog.setGravity(Gravity.LEFT);
				LinearLayout panel = new LinearLayout(this.activity);
				panel.setOrientation(LinearLayout.VERTICAL);
				int itemPadding = this.activity.getResources().getDimensionPixelSize(R.dimen.actionsheet_button_spacing);
				// Each button's listener carries its own index, so a click stores that index in
				// the size info before loading.
				for (int slot = 0; slot < sampleIndexes.length; ++slot) {
					int index = sampleIndexes[slot];
					TextTemplate itemText = new TextTemplate(StringResources.getString(this.activity, textIds[index]));
					itemText.setValue("width", Integer.toString(sizeInfo.getSampleWidth(index)));
					itemText.setValue("height", Integer.toString(sizeInfo.getSampleHeight(index)));
					Button button = new Button(this.activity);
					button.setText(itemText.render());
					button.setGravity(Gravity.LEFT);
					// The same spacing dimension pads each button on all four sides.
					button.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
					button.setOnClickListener(new ResizeChoiceListener(this, dialog, sizeInfo, index));
					panel.addView(button);
				}
				dialog.setCustomView(panel);
				dialog.show();
				this.activity.register(dialog);
			}
		}
	}
}
