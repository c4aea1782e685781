/*
 * Builds a horizontal tool strip that chooses how a full-resolution filter is applied: to the
 * whole image, inside a circle, oval or rectangle, or through brush strokes. The constructor
 * creates a mode toggle, three stacked sub-layouts and an inversion button, and wires each button
 * to a listener built with this view. updateButtons reads the filter mode, brush mode, drawings
 * and inversion from the editor's photo view, then shows the matching sub-layout and labels.
 * updateForFilter shows the strip only for full-resolution filters and restores the saved brush
 * size.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.database.AppDatabase;
import app.device.DeviceInfo;
import lib.image.filter.BaseFilter;
import lib.resmap.StringResources;
import lib.overlay.CircleOverlay;
import lib.overlay.OvalOverlay;
import lib.overlay.RectOverlay;
import lib.overlay.ShapeOverlay;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.LSlider;

public class FilterModeView extends LinearLayout
{
	/**
	 * Owning panel; every state query and change goes through its photo view, and the brush-size
	 * dialog is registered with it.
	 */
	BasePhotoPanel editor;
	private Context context;
	/**
	 * Mode handed out by getModeFor for full-resolution filters; it starts at 1 and is replaced by
	 * setFilterMode.
	 */
	int filterMode=1;
	/**
	 * Index of the chosen shape in shapeButtons; updateButtons selects the matching button, and
	 * setFilterMode resets it to 0 (circle).
	 */
	int selectedIndex=0;
	final private String labelWholeImage, labelShape, labelBrush, labelCircle, labelOval, labelRect;
	private final String labelPaint, labelMove, labelUndo, labelBrushSize, inversionLabel; 

	/**
	 * Index 0 stays empty for whole-image mode, index 1 holds the shape buttons and index 2 the
	 * brush buttons.
	 */
	private LinearLayout[] modeLayouts=new LinearLayout[3];
	private Button[] shapeButtons=new Button[3];
	private Button[] brushButtons=new Button[3];
	ShapeOverlay[] filters=new ShapeOverlay[3];
	private LinearLayout inversionLayout;
	private Button inversionButton;
	private Button modeButton;
	
	public FilterModeView(Context context, BasePhotoPanel editor)
	{
		super(context);
		
		this.editor=editor;		
		this.context=context;
		
		// init text
		labelWholeImage=StringResources.getString(this.context,R.string.filter_mode_all);
		labelShape=StringResources.getString(this.context,R.string.filter_mode_shape);
		labelBrush=StringResources.getString(this.context,R.string.filter_mode_brush);

		labelCircle=StringResources.getString(this.context,R.string.filter_shape_mode_circle);
		labelOval=StringResources.getString(this.context,R.string.filter_shape_mode_oval);
		labelRect=StringResources.getString(this.context,R.string.filter_shape_mode_rect);

		labelPaint=StringResources.getString(this.context,R.string.filter_brush_mode_paint);
		labelMove=StringResources.getString(this.context,R.string.filter_brush_mode_scroll_zoom);

		labelUndo=StringResources.getString(this.context,R.string.common_undo);
		labelBrushSize=StringResources.getString(this.context,R.string.filter_brush_mode_brush_size);

		inversionLabel="INV";
				
		// create shape filters
		filters[0]=new CircleOverlay(context);
		// The circle cannot be rotated while the oval and rectangle can; all three
		// get stroke colour 0.
		filters[0].setRotationEnabled(false);
		filters[0].setStrokeColor(0);

		filters[1]=new OvalOverlay(context);
		filters[1].setRotationEnabled(true);
		filters[1].setStrokeColor(0);

		filters[2]=new RectOverlay(context);
		filters[2].setRotationEnabled(true);
		filters[2].setStrokeColor(0);
		
		this.setPadding(0,0,0,this.context.getResources().getDimensionPixelSize(R.dimen.tool_panel_bottom_padding));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// The strip stays hidden until updateForFilter sees a full-resolution filter.
		this.setVisibility(View.GONE);
		
		// Shared by the sub-layout and every mode button, so with weight 1 they split the width
		// left after the fixed buttons equally.
		final LayoutParams buttonParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		buttonParams.weight=1;
		
		// create filter mode button
		modeButton=createButton(this.context,"",false);
		// Converts 64 dp to pixels with rounding; for example, density 1.5 gives 96.5, which
		// truncates to 96.
		modeButton.setMinimumWidth((int)(64 * getResources().getDisplayMetrics().density + 0.5f));
		modeButton.setOnClickListener(new FilterModeToggleListener(this));
		this.addView(modeButton);
		

		// layout of each mode
		FrameLayout subLayout=new FrameLayout(this.context);
		
		this.addView(subLayout,buttonParams);
		
		for(int i=0;i<modeLayouts.length;++i)
		{
			LinearLayout layout=new LinearLayout(this.context);
			modeLayouts[i]=layout;
			
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// All three layouts share one frame, so updateButtons switches modes by visibility
			// alone; INVISIBLE rather than GONE keeps the frame sized to the largest of them.
			subLayout.addView(layout);
		}
		
		// insert inversion button
		inversionLayout=new LinearLayout(this.context);
		inversionLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(inversionLayout);
		
		inversionButton=createButton(this.context,inversionLabel,false);
		ButtonStyles.applyMixedButtonBackground(inversionButton, 0, 2, 0);		
		inversionButton.setOnClickListener(new FilterInvertListener(this));
		inversionLayout.addView(inversionButton);		
		
		
		// initialize each mode buttons
		// mode0 (shape mode)
		shapeButtons[0]=createButton(this.context,labelCircle,true);

		shapeButtons[0].setOnClickListener(new FilterCircleShapeListener(this));
		this.modeLayouts[1].addView(this.shapeButtons[0],buttonParams);

		// mode1 (shape mode)
		this.shapeButtons[1]=createButton(this.context,labelOval,true);
		this.shapeButtons[1].setOnClickListener(new FilterOvalShapeListener(this));
		this.modeLayouts[1].addView(shapeButtons[1],buttonParams);
		
		// mode2 (shape mode)
		this.shapeButtons[2]=createButton(this.context,labelRect,true);
		this.shapeButtons[2].setOnClickListener(new FilterRectShapeListener(this));
		this.modeLayouts[1].addView(shapeButtons[2],buttonParams);
		
		// mode0 (brush mode)
		this.brushButtons[0]=createButton(this.context,"",true);
		this.brushButtons[0].setOnClickListener(new FilterBrushModeListener(this));
		this.modeLayouts[2].addView(this.brushButtons[0],buttonParams);
		
		// mode1 (brush mode)
		this.brushButtons[1]=createButton(this.context,labelUndo,true);
		this.brushButtons[1].setOnClickListener(new FilterUndoListener(this));
		this.modeLayouts[2].addView(this.brushButtons[1],buttonParams);

		// mode2 (brush mode)
		this.brushButtons[2]=createButton(this.context,labelBrushSize,true);
		this.brushButtons[2].setOnClickListener(new FilterBrushSizeClickListener(this));
		this.modeLayouts[2].addView(this.brushButtons[2],buttonParams);
	}
		
    /**
     * Builds a single-line, centred button that ellipsizes long labels at the end. With shrink set
     * on a device below tier 1, the text drops to 80%, so 20 px becomes 16 px; the mode and
     * inversion buttons pass false and keep full size.
     */
    private Button createButton(Context context, String text, boolean shrink)
    {
    	Button button = new Button(context);
		button.setText(text);
		button.setSingleLine(true);
		button.setEllipsize(TruncateAt.END);
		button.setGravity(Gravity.CENTER);
		// smaller text on low-tier devices
		if(shrink && DeviceInfo.getInstance().getTier()<1 )
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.8f*button.getTextSize());
		return button;
	}

	final void updateButtons()
	{
		// Filter mode 2 shows the shape controls and 3 the brush controls; any other value falls
		// back to whole-image mode with the inversion button hidden.
		int mode=editor.getPhotoView().getFilterMode();
		
		if(mode==2)
		{
			modeButton.setText(labelShape);
			
			shapeButtons[0].setSelected(selectedIndex==0);
			shapeButtons[1].setSelected(selectedIndex==1);
			shapeButtons[2].setSelected(selectedIndex==2);
			
			modeLayouts[0].setVisibility(View.INVISIBLE);
			modeLayouts[1].setVisibility(View.VISIBLE);
			modeLayouts[2].setVisibility(View.INVISIBLE);
			
			inversionButton.setVisibility(View.VISIBLE);
		}
		else if(mode==3)
		{
			modeButton.setText(labelBrush);
			
			// Brush mode 1 gets the paint label; any other value gets the scroll/zoom label.
			if(this.editor.getPhotoView().getFilterBrushMode()==1)
				brushButtons[0].setText(labelPaint);
			else
				brushButtons[0].setText(labelMove);

			// Undo is enabled only while the photo view reports drawings.
			brushButtons[1].setEnabled(this.editor.getPhotoView().hasDrawings());

			modeLayouts[0].setVisibility(View.INVISIBLE);
			modeLayouts[1].setVisibility(View.INVISIBLE);
			modeLayouts[2].setVisibility(View.VISIBLE);

			inversionButton.setVisibility(View.VISIBLE);
		}
		else
		{
			modeButton.setText(labelWholeImage);
			
			modeLayouts[0].setVisibility(View.VISIBLE);
			modeLayouts[1].setVisibility(View.INVISIBLE);
			modeLayouts[2].setVisibility(View.INVISIBLE);
			
			inversionButton.setVisibility(View.INVISIBLE);
		}
		
		// Selection is refreshed in every mode, even while the button is invisible.
		inversionButton.setSelected(this.editor.getPhotoView().isFilterInverted());
	}	
	
	final void showBrushSizeDialog()
	{
		Context context = this.editor.getContext();
		AlertBuilder builder = new AlertBuilder(context, 2);
		
		builder.setTitleAndMessage(labelBrushSize, null);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.brush_size_dialog, null);
		LSlider slider = (LSlider)view.findViewById(R.id.brush_size_slider);
		// The slider starts at the photo view's current brush size, within 1 to 100; the listener
		// receives the slider so it can read the chosen value.
		slider.setRange(1, 100);
		slider.setProgress(this.editor.getPhotoView().getFilterBrushSize());
		builder.setButtonLabel(0, this.editor.getString(R.string.common_apply) );
		builder.setButtonLabel(1, this.editor.getString(R.string.common_cancel) );
		builder.setButtonListener(new BrushSizeChangeListener(this,slider) );
		
		builder.setCustomView(view);
		builder.show();

		editor.register(builder);
	}

	/**
	 * Filters that are not full-resolution always get mode 1, whatever filterMode holds; a
	 * full-resolution filter after setFilterMode(3) gets 3.
	 */
	public int getModeFor(BaseFilter filter)
	{
		if(filter.isFullResolution())
			return filterMode;
		else
			return 1;
	}

    public void resetState()
    {
    	
    }
    
        
	/**
	 * Also resets the shape choice to index 0.
	 */
	public void setFilterMode(int mode)
	{
		this.filterMode=mode;
		selectedIndex=0;
	}

	public void setUndoEnabled(int nDrawing)
	{
		// A count of 0 or less disables undo.
		this.brushButtons[1].setEnabled(nDrawing>0);
	}

	public void updateForFilter(BaseFilter filter)
	{
		if(filter.isFullResolution() )
		{
			this.setVisibility(View.VISIBLE);
			updateButtons();
	
			// The size is read under the editor's page key followed by .BrushSize, with the
			// filter's preferred size as the fallback, and is pushed to the photo view each time a
			// full-resolution filter is shown.
			int defaultSize=filter.getPreferredSize();
			int blurSize=AppDatabase.getInstance().getConfigInt(this.editor.getPageKey()+".BrushSize", defaultSize);
			this.editor.getPhotoView().setFilterBrushSize(blurSize);
		}
		else
			this.setVisibility(View.GONE);
			
	}

	public void setInversionButtonVisible(boolean visible)
	{
		// Uses GONE, so the container gives up its space; updateButtons only toggles the button
		// inside it.
		inversionLayout.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void setModeButtonVisible(boolean visible)
	{
		modeButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
}
