/*
 * Shows one filter setting as a row: a name button on the left and a replaceable content area
 * filling the rest. setParameter stores the setting, labels the button, runs the refresh hook and
 * shows the row; hide removes the row from layout.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import lib.image.filter.Setting;
import lib.ui.widget.ButtonStyles;

public class FilterParameterItemView extends LinearLayout {
	private Button labelButton;
	private Setting parameter;
	private LinearLayout contentLayout;
	private FilterParameterRowView controller;
	
	public FilterParameterItemView(Context context, FilterParameterRowView aController) {
		super(context);
		
		controller=aController;
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// add label
		labelButton=new Button(this.getContext());
		labelButton.setSingleLine(true);
		ButtonStyles.applyButtonBackground(labelButton, 2, 1);
		
		this.addView(labelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// add content
		contentLayout=new LinearLayout(this.getContext());
		contentLayout.setOrientation(HORIZONTAL);
		// Weight 1 gives the content area all the width the label leaves.
		this.addView(contentLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
	}

	/**
	 * Empty hook, called by setParameter after the label is set.
	 */
	protected void refresh()
	{
		
	}

	protected void setContent(View content)
	{
		// A null view leaves the current content in place; any other view replaces it.
		if(content!=null)
		{
			contentLayout.removeAllViews();
			contentLayout.addView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
		}
	}
	
	public void setParameter(Setting setting)
	{
		parameter=setting;
		labelButton.setText(setting.getName());

		refresh();
		this.setVisibility(View.VISIBLE);
	}
	
	public FilterParameterRowView getOwner()
	{
		return controller;
	}

	public Setting getParameter()
	{
		return parameter;
	}

	public Button getLabelButton()
	{
		return labelButton;
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}
}
