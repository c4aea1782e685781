/*
 * Wraps a SeekBar inflated from R.layout.seekbar and maps its 0-based progress onto a user range
 * min..max, with getValue and setProgress adding and subtracting min. Seek events go to
 * SliderChangeListener, which is built with this slider and can use the package fields listener,
 * popup, popupView and windowManager. updatePopup places a floating window, described by
 * popupParams, just above the thumb in screen coordinates, and applies the placement only when
 * popupView is set.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 값 변경이 가능한 SeekBar
 * 손가락으로 짚은 엄지손가락쪽에 값을 버블로 표시할 수 있다.
 * SeekBar를 커스터마이징 한 것으로, 디자인은 seekbar.xml에서 한다.
 * 
 */
public class LSlider extends LinearLayout {
	private SeekBar seekBar;
	int min = 0;
	private int max = 100;
	private int thumbWidth;
	private int thumbOffset;

	Context context;
	SliderCallback listener = null;

	boolean popupEnabled = true;
	SliderPopup popup;
	View popupView;
	WindowManager windowManager;
	WindowManager.LayoutParams popupParams;

	private SeekBar.OnSeekBarChangeListener seekListener = new SliderChangeListener(
			this);

	// CONSTRUCTORS

	public LSlider(Context context) {
		super(context);
		init(context);
	}

	public LSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// IMPLEMENTATIONS

	private void init(Context context) {
		this.context = context;
		this.thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.slider_bubble_width);
		// Half the bubble width becomes the seek bar's side padding and thumb offset, so the thumb
		// center lines up with the ends of the track.
		this.thumbOffset = this.thumbWidth / 2;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.seekBar = (SeekBar) inflater.inflate(R.layout.seekbar, null);

		this.seekBar.setOnSeekBarChangeListener(seekListener);
		this.seekBar.setPadding(thumbOffset, 0, thumbOffset, 0);
		this.seekBar.setThumbOffset(thumbOffset);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1f;
		this.addView(seekBar, lp);

		// 플로팅 커서를 표시하기 위한 공간

		popupParams = new WindowManager.LayoutParams();
		popupParams.gravity = Gravity.TOP | Gravity.LEFT;
		popupParams.horizontalWeight = 0;
		popupParams.x = 0;
		popupParams.y = 0;
		popupParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		popupParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The popup window takes neither focus nor touches, so input keeps going to the slider
		// underneath.
		popupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		popupParams.format = PixelFormat.TRANSLUCENT;
		popupParams.windowAnimations = 0;

		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		popup = new SliderPopup(this, context);
	}

	final void updatePopup(int width, int height) {
		int offset[] = new int[2];
		seekBar.getLocationOnScreen(offset);

		int value = getValue() - this.min;
		// Thumb center plus the value's share of the track, minus half the popup width: with a bar
		// 300 wide, thumbWidth 40, range 0..100 and value 50, x grows by 20 + 130 - width/2.
		offset[0] += thumbOffset + ( value * (seekBar.getWidth() - this.thumbWidth) / Math.max(this.max - this.min, 1)) - width / 2;
		// Moves the popup up by its own height so it sits just above the seek bar.
		offset[1] -= height;

		popupParams.x = offset[0];
		popupParams.y = offset[1];

		if (popupView != null)
			windowManager.updateViewLayout(popupView, popupParams);
	}

	// GETTER & SETTERS

	public int getValue() {
		return this.min + seekBar.getProgress();
	}

	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		seekBar.setEnabled(value);
	}

	public void setOnSliderChangeListener(SliderCallback listener) {
		this.listener = listener;
	}

	public void setProgress(int value) {
		seekBar.setProgress(value - this.min);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;

		// The raw progress is kept, so the value shown moves with the new min; setting 0 first
		// makes the second setProgress a real change even when the value is the same.
		this.seekBar.setMax(this.max - this.min);
		int value = this.seekBar.getProgress();
		this.seekBar.setProgress(0);
		this.seekBar.setProgress(value);
	}
}
