/*
 * Shows a rating as a row of star images built once in initStars; setRating maps a value from 0 to
 * 100 onto those stars as full, half or empty.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import lib.log.Logger;

/**
 * 별 5개를 가로로 나열한 평점 표시용 위젯. 0~100 사이의 값으로 설정한다.
 * 
 */
public class LRatingView extends LinearLayout {
	private int count = 5;

	// CONSTRUCTORS

	public LRatingView(Context context) {
		super(context);
		initStars(context);
	}

	public LRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStars(context);
	}

	// IMPLEMENTATIONS

	private void initStars(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < count; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.item_score_whiteon);
			this.addView(star);
		}
	}

	public void setRating(float value) {
		Logger.debug(getClass(), "setRating: value=" + value);

		final int count = this.getChildCount();
		// With five stars, a value of 70 gives position 3.5: three full stars, a half fourth star
		// and an empty fifth.
		float position = value / 100 * count;
		int star = (int) position;
		boolean half = (position - star) >= 0.5f;

		for (int i = 0; i < count; i++) {
			ImageView image = (ImageView) this.getChildAt(i);

			// Only the star at the truncated index can be half; a value of 100 makes star equal to
			// count, so every star is full.
			if (i < star) {
				// 선택된 별

				image.setImageResource(R.drawable.item_score_on);
			} else if (i > star) {
				// 안선택된 별

				image.setImageResource(R.drawable.item_score_whiteon);
			} else {
				// 반쯤 채워질 수 있는 경계의 별

				image.setImageResource(half ? R.drawable.item_score_halfon
						: R.drawable.item_score_whiteon);
			}
		}
	}
}
