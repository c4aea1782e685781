/*
 * Draws a numbered grid of labeled cells for an array of items and lets the user drag a cell to a
 * new slot. setItems must run first: it keeps a reference to the given array, builds a CellInfo
 * per item with its measured label, and sizes the content. Touch events pass through selectCell,
 * dragCell and releaseCell; each time the finger enters another cell, moveCell shifts the cells
 * between and writes the new order straight into the same item array. onDraw paints each cell with
 * its 1-based position, and the held cell as a translucent dashed box that follows the finger.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import lib.resmap.StringResources;

/**
 * 숫자 매기기가 된 메뉴 표시하는 그리드
 * 
 */
class NumberGridView extends View
{
	/**
	 * The caller's array itself, as stored by setItems; moveCell reorders it in place, so the
	 * owner sees the new order.
	 */
	private SettingItem[]	items;
	private CellInfo[]		cells;
	private int rows, columns;
	private int contentWidth, contentHeight;
	private Paint fillPaint, textPaint, indexPaint, selectedFillPaint, selectedStrokePaint;
	/**
	 * Cell under the finger during a drag, or -1 when nothing is held; it moves along with the
	 * dragged item.
	 */
	private int selectedIndex = -1;
	/**
	 * Touch point at press time; together with selectedRect it gives dragRect's offset for the
	 * whole drag.
	 */
	private PointF lastTouch = new PointF();
	private RectF selectedRect = new RectF();
	private RectF dragRect = new RectF();
	
	public NumberGridView(Context context)
	{
		super(context);
		
		//글자 크기
		float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.gridCellTextSize);
		
		fillPaint = new Paint();						//칸 채우는 색
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.WHITE);
		
		textPaint = new Paint();						//표시할 문자열 그려주는 놈
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.STROKE);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.BLACK);
		
		indexPaint = new Paint();						//표시 번호 그리는 놈
		indexPaint.setAntiAlias(true);
		indexPaint.setStyle(Style.STROKE);
		indexPaint.setColor(0x400000ff);
		indexPaint.setTextSize(textSize * 1.5f);
		
		selectedFillPaint = new Paint();				//선택된 항목 표시
		selectedFillPaint.setAntiAlias(true);
		selectedFillPaint.setStyle(Style.FILL);
		selectedFillPaint.setColor(0x80FFFFFF);
		selectedStrokePaint = new Paint();
		selectedStrokePaint.setAntiAlias(true);
		selectedStrokePaint.setStyle(Style.STROKE);
		selectedStrokePaint.setColor(0x80FF0000);
		selectedStrokePaint.setPathEffect(new DashPathEffect(new float[]{4,4}, 0));
	}
	
	/**
	 * 셀 선택하고 누른곳으로 드래그 준비
	 */
	private boolean selectCell(float x, float y)
	{
		// Cleared first so a press outside every cell leaves nothing selected.
		selectedIndex = -1;
		
		int width = getCellWidth();
		int height = getCellHeight();
		// The few pixels right of the last column, left when the width is not a multiple of the
		// columns, belong to the last column.
		int cx = Math.min((int)(x / width), columns - 1);
		// y is clamped to height - 1 by onTouchEvent, so cy stays within the rows; a slot past the
		// end of a partly filled last row is caught by the range check below.
		int cy = (int)(y / height);
		int index = cx + cy * columns;
		
		// With 7 items in 3 columns, a tap on row 2, column 1 gives index 7 and is ignored, since
		// that row only has slot 6.
		if (index < 0 || index >= cells.length)
			return false;
		
		selectedIndex = index;
		lastTouch.set(x, y);
		selectedRect.set(
			cx * width,
			cy * height,
			(cx + 1) * width,
			(cy + 1) * height);
		
		dragRect.set(selectedRect);
		
		invalidate();
		
		return true;
	}
	
	/**
	 * 선택한 셀 위치 전달하기
	 */
	private boolean dragCell(float x, float y)
	{
		int width = getCellWidth();
		int height = getCellHeight();
		int cx = Math.min((int)(x / width), columns - 1);
		int cy = (int)(y / height);
		
		if (selectedIndex == -1)
			return false;
		
		//이동하는 거 그리기
		float dx = lastTouch.x - x;
		float dy = lastTouch.y - y;
		// The box keeps its offset from the press point: grabbed at (50,40) with the finger now at
		// (170,40), dx is -120, so the box sits 120 px right of the original cell.
		dragRect.set(
			selectedRect.left - dx,
			selectedRect.top - dy,
			selectedRect.right - dx,
			selectedRect.bottom - dy);
		
		int index = cx + cy * columns;
		if (index < 0 || index >= cells.length)
			index = -1;
		
		// Crossing into another cell reorders at once, and the selection follows the held item to
		// its new slot.
		if (index != -1 && selectedIndex != index) {//이동
			moveCell(selectedIndex, index);
			selectedIndex = index;
		}
		
		invalidate();
		
		return true;
	}
	
	/**
	 * 셀 내려 놓기
	 */
	private boolean releaseCell(float x, float y)
	{
		if (selectedIndex == -1)
			return false;
		
		// Release only ends the drag; the order was already changed while moving.
		selectedIndex = -1;
		
		invalidate();
		
		return true;
	}
	
	/**
	 * 셀 이동하기
	 */
	private void moveCell(int index1, int index2)
	{
		// Rotates the range between the two slots: moving 4 to 1 shifts cells 1..3 up one place
		// and puts the old cell 4 at 1, with items rewritten alongside so both arrays stay in
		// step.
		if (index1 > index2) {
			
			CellInfo insertCell = cells[index1];
			
			for (int i = index1; i > index2; --i) {
				cells[i] = cells[i - 1];
				items[i] = cells[i].item;
			}
			
			cells[index2] = insertCell;
			items[index2] = cells[index2].item;
		}
		else if (index1 < index2) {
			
			CellInfo insertCell = cells[index1];
			
			for (int i = index1; i < index2; ++i) {
				cells[i] = cells[i + 1];
				items[i] = cells[i].item;
			}
			
			cells[index2] = insertCell;
			items[index2] = cells[index2].item;
		}
	}
	
	protected int getCellWidth() {
		// Integer division: a 302 px wide view with 3 columns gives 100 px cells, and selectCell
		// gives the 2 px left over to the last column.
		return getWidth() / columns; 
	}

	protected int getCellHeight() {
		return getHeight() / rows; 
	}
	
	/**
	 * 항목들을 셀에 넣기
	 * @param columnCount : 그릴 그리드의 조각
	 * @param items : 나올 아이템들
	 */
	public void setItems(int columnCount, SettingItem[] items)
	{
		Context context = getContext();
		
		this.items = items;
		cells = new CellInfo[items.length];
		
		for (int i = 0; i < items.length; ++i)
			cells[i] = new CellInfo(items[i].getName(), items[i].getLabelResId(), items[i]);
		
		this.columns = columnCount;
		// Rounds up, so 7 items in 3 columns need 3 rows.
		rows = cells.length / columns;
		if (cells.length % columns != 0)
			++rows;
		
		//문자열 읽기
		int cellCount = cells.length;
		float maxCellWidth = 0;
		for (int i = 0; i < cellCount; ++i) {
			cells[i].labelText = StringResources.getString(context, cells[i].labelResId);
			cells[i].labelWidth = textPaint.measureText(cells[i].labelText, 0, cells[i].labelText.length());
			cells[i].textSize = textPaint.getTextSize();
			cells[i].textDescent = textPaint.descent();
			if (cells[i].labelWidth > maxCellWidth)
				maxCellWidth = cells[i].labelWidth;
		}
		// Every cell is sized for the widest label plus 16 px, and is four text heights tall, e.g.
		// 80 px for 20 px text.
		int cellWidth = (int)(maxCellWidth + 16);
		int cellHeight = (int)(textPaint.getTextSize() * 4);
		contentWidth = cellWidth * columns;
		contentHeight = cellHeight * rows;
		// The content size changed, so a new measure pass and a redraw are needed.
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		
		int col = 0, row = 0;
		int cellCount = cells.length;
		float indexTextSize = indexPaint.getTextSize();
		for (int i = 0; i < cellCount; ++i) {
			float x = col * cellWidth;
			float y = row * cellHeight;
			float x2 = (col + 1) * cellWidth;
			float y2 = (row + 1) * cellHeight;
			
			// The held cell is left unfilled so its slot shows as a gap under the drag box.
			if (i != selectedIndex)
				canvas.drawRect(x + 1, y + 1, x2 - 1, y2 - 1, fillPaint);
			
			canvas.save();
			// The clip keeps the number and an overlong label inside the cell.
			canvas.clipRect(x, y, x2, y2);
			canvas.drawText(Integer.toString(i + 1), x + 2, y + 2 + indexTextSize, indexPaint);
			
			float textX = (cells[i].labelWidth > cellWidth) ? //표시하는 문자열 길이가 길면 시작 지점
				0 : (cellWidth - cells[i].labelWidth) / 2;
				
			canvas.drawText(cells[i].labelText, x + textX, y + cellHeight / 2 + cells[i].textSize/2, textPaint);
			canvas.restore();
			
			if (++col >= columns) {
				col = 0;
				++row;
			}
		}
		
		//드래그 중인 셀 그리기
		if (selectedIndex != -1) {
			canvas.drawRect(dragRect, selectedFillPaint);
			canvas.drawRect(dragRect, selectedStrokePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wrapWidth = MeasureSpec.getSize(widthMeasureSpec);
		int wrapHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Asks for the content size, but never more than the size the parent offers.
		setMeasuredDimension(
			Math.min(contentWidth, wrapWidth),
			Math.min(contentHeight, wrapHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		
		// Clamping keeps the cell math in range when the finger leaves the view mid-drag.
		x = Math.min(Math.max(x, 0), getWidth() - 1);
		y = Math.min(Math.max(y, 0), getHeight() - 1);
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Returning true only when a cell was hit keeps the following move and up events
				// coming to this view.
				return selectCell(x, y);
				
			case MotionEvent.ACTION_MOVE:
				return dragCell(x, y);
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				return releaseCell(x, y);
			
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Extra fingers are not handled.
				return false;
		}
		return true;
	}
}
