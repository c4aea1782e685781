/*
 * Validates the width and height typed into the create-image dialog and, on confirm, loads a new
 * image of that size and fill color, then records both in history. Text that does not parse
 * becomes 0, so it fails the range check. The chosen size is written back into the shared
 * sizeHolder, and the color is read from the shared colorHolder.
 */
package app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.database.AppDatabase;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class CreateViewConfirmListener
implements ButtonClickCallback {
	
    final PhotoViewActivity activity;
	private final EditText widthInput;
	private final EditText heightInput;
	private final Uri uri;
	private final int[] colorHolder;
	private final int[][] sizeHolder;
	private final int maxWidth;
	private final int maxHeight;
	private final TextView errorView;
	private final List sizeHistory;
	private final List colorHistory;
	
	CreateViewConfirmListener(PhotoViewActivity activity, EditText widthInput, EditText heightInput, int maxWidth, int maxHeight, TextView errorView, Uri uri, int[] colorHolder, int[][] sizeHolder, List sizeHistory, List colorHistory) {
        this.activity = activity;
		this.widthInput = widthInput;
		this.heightInput = heightInput;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.errorView = errorView;
		this.uri = uri;
		this.colorHolder = colorHolder;
		this.sizeHolder = sizeHolder;
		this.sizeHistory = sizeHistory;
		this.colorHistory = colorHistory;
	}
	
	@Override
	public void onButtonClick(AlertBuilder dialog, int index) {
		// Index 0 is the confirming button; any other index only dismisses the dialog.
		if (index == 0) {
			int width;
			int height;
			try {
				width = Integer.parseInt(this.widthInput.getText().toString());
			} catch (Exception e) {
				width = 0;
			}
			try {
				height = Integer.parseInt(this.heightInput.getText().toString());
			} catch (Exception e) {
				height = 0;
			}
			// Both sides must lie in 1..max inclusive; for example, with maxWidth 4096 a width of
			// 4096 passes, while 4097 or empty text fails. Returning here keeps the dialog open
			// with the error shown.
			if (width < 1 || width > this.maxWidth || height < 1 || height > this.maxHeight) {
				this.errorView.setVisibility(View.VISIBLE);
				return;
			}
			
			this.activity.loadImage(this.uri, width, height, this.colorHolder[0]);
			this.sizeHolder[0][0] = width;
			this.sizeHolder[0][1] = height;
			// Size is stored as "width,height", e.g. "640,480"; the color is stored as a decimal
			// int, which is negative when the alpha byte is high, e.g. opaque black gives
			// -16777216.
			AppDatabase.getInstance().addHistory("View.Create.Size", this.sizeHistory, String.valueOf(width) + "," + height, 5);
			AppDatabase.getInstance().addHistory("View.Create.Color", this.colorHistory, Integer.toString(this.colorHolder[0]), 5);
		}
		
		dialog.dismissDialog();
	}
}
