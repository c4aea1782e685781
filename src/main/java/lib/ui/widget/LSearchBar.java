/*
 * Builds a search bar in code: an input area holding an icon, a single-line text field and a clear
 * button, followed by a search button. The field's search IME action and both buttons are wired to
 * listener objects that receive this bar, and the callback set through setOnSearchRequestListener
 * is kept in listener. getQuery supplies the trimmed text, and hideKeyboard closes the soft
 * keyboard.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 검색을 할수 있는 기본적인 기능들이 모여있는 검색바
 * 
 */
public class LSearchBar extends LinearLayout {

	private Context context;
	private ImageView searchIcon;
	/**
	 * Package-visible, like listener and handler, so the helper objects that receive this bar can
	 * reach them.
	 */
	EditText editText;
	private ImageButton clearButton;
	private Button searchButton;
	SearchCallback listener;
	Handler handler = new SearchHandler(this);

	public LSearchBar(Context context) {
		super(context);
		init(context);
	}

	public LSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(R.drawable.searchbar_background);
		// Full width, with a fixed height taken from the searchbar_height dimension.
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.searchbar_height)));
		
		LinearLayout.LayoutParams lp;

		LinearLayout editLayout = new LinearLayout(this.context);
		editLayout.setOrientation(HORIZONTAL);
		editLayout.setGravity(Gravity.CENTER_VERTICAL);
		editLayout.setBackgroundResource(R.drawable.edittext_background);
		
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the input area take the width left over after the search button.
		lp.weight = 1f;
		lp.topMargin = 4;
		lp.bottomMargin = 4;
		this.addView(editLayout, lp);

		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These params are reused for the text field, so it fills the input area between the icon
		// and the clear button.
		lp.weight = 1f;

		// 검색 아이콘
		
		searchIcon = new ImageView(context);
		searchIcon.setImageResource(R.drawable.search_icon);
		editLayout.addView(searchIcon);

		// 입력 에디트 박스
		
		this.editText = new EditText(this.context);
		editText.setHint("검색어를 넣어주세요");
		editText.setSingleLine(true);
		// Shows a search key on the soft keyboard; presses arrive at SearchEditorListener.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setPadding(0, 0, 0, 0);
		// The focus listener receives editLayout, the input area wrapping the field, rather than
		// the field itself.
		editText.setOnFocusChangeListener(new FocusBackgroundListener(this, editLayout));
		editText.setOnEditorActionListener(new SearchEditorListener(this));
		editLayout.addView(this.editText, lp);

		// 지우기 버튼
		
		this.clearButton = new ImageButton(this.context);
		this.clearButton.setBackgroundResource(R.drawable.edit_cancel);
		this.clearButton.setPadding(0, 0, 0, 0);
		this.clearButton.setOnClickListener(new ClearClickListener(this));
		editLayout.addView(this.clearButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 검색 버튼
		
		this.searchButton = new Button(this.context);
		this.searchButton.setText("검색");
		this.searchButton.setBackgroundDrawable(ButtonStyles
				.createStateDrawable(this.context, R.drawable.searchbar_normal,
						R.drawable.searchbar_press, 0, 0));
		this.searchButton.setOnClickListener(new SearchClickListener(this));
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.topMargin = 4;
		lp.leftMargin = 4;
		lp.bottomMargin = 4;
		this.addView(this.searchButton, lp);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from this bar, so the bar must be attached for the keyboard to be
		// hidden.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	
	// GETTER & SETTERS
	
	public String getQuery() {
		String text = editText.getText().toString().trim();
		// After trim, blank input is already empty, so the result is never null.
		if (text.length() <= 0)
			text = "";

		return text;
	}

	public void setOnSearchRequestListener(SearchCallback listener) {
		this.listener = listener;
	}
}
