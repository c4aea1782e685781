/*
 * Shows a status bar of image facts (crop region, size, megapixels, angle, zoom) beside fit, 100%
 * and maximum-zoom buttons. Each setter fills a text template and caches the rendered string, and
 * nothing appears until updateInfoText joins the cached parts. The zoom buttons pass this view to
 * their click listeners. updatePercentButton needs setPhotView called first, because it reads the
 * maximum scale from that view.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.PhotoView;
import lib.resmap.StringResources;
import lib.template.TextTemplate;

public class InfoView extends LinearLayout 
{
	PhotoView photoView;
	private String sizeText=null;
	private String zoomText=null;
	private String angleText=null;
	private String cropText=null;
	private String pixelText=null;
	
	private TextView infoText;
	private Button fitButton;
	private Button percent100Button;
	private Button maxZoomButton;

	private LinearLayout rootLayout;
	
	private TextTemplate sizeValue;
	private TextTemplate zoomValue;
	private TextTemplate angleValue;
	private TextTemplate percentValue;
	private TextTemplate cropValue;
	private TextTemplate pixelValue;
	private boolean scaleEnabled=true;
	ScaleListener listener;
	
	public InfoView(Context context)
	{
		super(context);

		this.setOrientation(LinearLayout.HORIZONTAL);
		// The grey outer background shows only through the 1 px bottom padding below the black
		// inner layout, forming a divider line.
		this.setBackgroundColor(0x80999999);
		this.setPadding(0, 0, 0, 1);
		
		rootLayout=new LinearLayout(context);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setOrientation(HORIZONTAL);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		rootLayout.setPadding(8, 8, 8, 8);
		this.addView(rootLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout infoLayout=new LinearLayout(context);
		infoLayout.setOrientation(HORIZONTAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text take whatever width the buttons leave.
		params.weight=1;
		rootLayout.addView(infoLayout,params);
		
		LinearLayout buttonLayout=new LinearLayout(context);
		buttonLayout.setOrientation(HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		rootLayout.addView(buttonLayout);

		// init info view
		infoText=new TextView(context);
		infoText.setSingleLine(true);
		infoText.setEllipsize(TruncateAt.END);
		infoLayout.addView(infoText);
		
		// init fit button
		fitButton = new Button(context);
		fitButton.setText(StringResources.getString(context,R.string.tab_info_fit));
		fitButton.setSingleLine(true);
		fitButton.setEllipsize(TruncateAt.END);
		fitButton.setOnClickListener(new ZoomFitClickListener(this));
		buttonLayout.addView(fitButton);
		
		// init percent button
		percentValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_percent));
		
		percent100Button = new Button(context);
		// One template serves both buttons: it renders with 100 here, then with 200 for the max
		// button, whose label updatePercentButton later overwrites.
		percentValue.setValue("percent", "100");
		percent100Button.setText(percentValue.render());
		percent100Button.setSingleLine(true);
		percent100Button.setEllipsize(TruncateAt.END);
		percent100Button.setOnClickListener(new ZoomActualSizeClickListener(this));
		buttonLayout.addView(percent100Button);

		// init max 200% button
		maxZoomButton = new Button(context);
		percentValue.setValue("percent", "200");
		maxZoomButton.setText(percentValue.render());
		maxZoomButton.setSingleLine(true);
		maxZoomButton.setEllipsize(TruncateAt.END);
		maxZoomButton.setOnClickListener(new ZoomMaxClickListener(this));
		buttonLayout.addView(maxZoomButton);
		

		sizeValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_size) );
		zoomValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_zoom) );
		angleValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_angle) );
		cropValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_region) ); 
		pixelValue = new TextTemplate( StringResources.getString(context,R.string.tab_info_pixel) );
	}

	public void updatePercentButton()
	{
		// Truncates the maximum scale to a percentage. For example, 2.5 gives 250 and the button
		// shows; 1.0 gives 100, which is not above 100, so the button is hidden, as it is whenever
		// scaling is disabled.
		int percent=(int) (100*photoView.getMaxScale() );
		percentValue.setValue("percent", percent+"");
		maxZoomButton.setText(percentValue.render());

		maxZoomButton.setVisibility(scaleEnabled&&percent>100?View.VISIBLE:View.GONE);
	}

	public void setCompact(boolean compact)
	{
		if(compact)
		{
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);
			infoText.setSingleLine(true);
			infoText.setPadding(0, 0, 0, 0);
		}
		else
		{
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			infoText.setSingleLine(false);
			// In the stacked layout, the text gets 8 px below it, above the buttons, only while
			// the buttons are shown.
			infoText.setPadding(0, 0, 0, scaleEnabled?8:0);
		}
	}

	public void clearZoom()
	{
		// The zoom part disappears at the next updateInfoText.
		this.zoomText=null;
	}

	public void updateInfoText()
	{
		// Parts are joined in a fixed order (crop, size, pixel, angle, zoom), each followed by a
		// space; unset parts are skipped, and with none set the text is empty.
		String text="";

		if(cropText!=null)
			text+=cropText+" ";
		
		if(sizeText!=null)
			text+=sizeText+" ";
		
		if(pixelText!=null)
			text+=pixelText+" ";
		
		if(angleText!=null)
			text+=angleText+" ";
		
		if(zoomText!=null)
			text+=zoomText+" ";
		
		infoText.setText(text);
	}
	
	public void setAngle(float angle)
	{
		// Truncates toward zero to one decimal: 12.37 becomes 123, then 12.3, and -12.37 becomes
		// -12.3.
		angleValue.setValue("angle", ((int)(angle*10))/10.0f+"");
		angleText=angleValue.render();
	}

	public void setCroppingRegion(Rect rect)
	{
		cropValue.setValue("left", rect.left+"");
		cropValue.setValue("top", rect.top+"");
		cropValue.setValue("right", rect.right+"");
		cropValue.setValue("bottom", rect.bottom+"");
		cropText=cropValue.render();
	}

	public void setOnEventListener(ScaleListener listener)
	{
		this.listener=listener;
	}

	public void setPhotView(PhotoView view)
	{
		this.photoView=view;
	}

	/**
	 * Truncates to a tenth of a megapixel: 12,345,678 pixels gives 123,456,780 / 1,000,000 = 123,
	 * rendered as 12.3.
	 */
	public void setPixel(long pixel)
	{
		// megapixels with one decimal
		pixelValue.setValue("pixel", ((10L*pixel/1000000L)/10.0f) +"");
		pixelText=pixelValue.render();
	}

	public void setScaleEnabled(boolean enabled)
	{
		scaleEnabled=enabled;
		
		fitButton.setVisibility(enabled?View.VISIBLE:View.GONE);
		percent100Button.setVisibility(enabled?View.VISIBLE:View.GONE);
		// Hides or shows all three buttons together; while scaling is off, updatePercentButton
		// also keeps the max button hidden.
		maxZoomButton.setVisibility(enabled?View.VISIBLE:View.GONE);
	}

	public void setSize(int width, int height)
	{
		sizeValue.setValue("width", width+"");
		sizeValue.setValue("height", height+"");
		sizeText=sizeValue.render();
	}

	public void setZoom(float zoom)
	{
		// Turns the scale factor into a truncated percentage; for example, 1.505 gives 150.
		zoomValue.setValue("zoom", ((int)(zoom*100))+"");
		zoomText=zoomValue.render();
	}
}
