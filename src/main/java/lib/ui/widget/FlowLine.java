package lib.ui.widget;

/**
 - 流式布局的行辅助类
 */
final class FlowLine {
	
	final LFlowLayout layout;// 外部类
	
	private final int limit; // 宽度限制
	private final int wrapMode; // 换行模式
	private int lineWidth;// 行宽度
	int maxHeight; // 最大高度
	
	
	/**
	 - 
	 - @param layout - 外部类流式布局
	 - @param limit - 行宽度限制
	 - @param wrapMode - 折行模式
	 */
	public FlowLine(LFlowLayout layout, int limit, int wrapMode) {
		super();
		this.layout = layout;
		this.limit = limit;
		this.wrapMode = wrapMode;
	}
	
	/** 计算宽度（试算） */
	private int computeWidth(int deltaWidth) {
		// Spacing goes only between items. With spacing 10, an empty line plus 50 gives 50, and
		// then adding 30 gives 90.
		return lineWidth == 0 ? deltaWidth : deltaWidth + lineWidth + layout.horizontalSpacing;
	}
	
	/** 获取最大高度 */
	public int getMaxHeight() {
		return maxHeight;
	}

	/** 填充子控件
	 - @param viewWidth 子控件宽度
	 - @param viewHeight 子控件高度
	 */
	public void addItem(int viewWidth, int viewHeight) {
		lineWidth = computeWidth(viewWidth);
		maxHeight = Math.max(maxHeight, viewHeight);
	}

	/** 判断将超出限制（试算宽度）
	 - @param deltaWidth
	 - @return
	 */
	public boolean wouldExceed(int deltaWidth) {
		// With wrapMode 0 this never reports true. Otherwise a single item wider than limit
		// reports true even on an empty line.
		if(wrapMode != 0 && computeWidth(deltaWidth) > limit)
			return true;
		return false;
	}

	/** 获取当前行总宽度 */
	public int getLineWidth() {
		return lineWidth;
	}


}
