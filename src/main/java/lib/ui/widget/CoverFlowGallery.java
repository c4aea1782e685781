/*
 * Gives a Gallery a cover-flow look by handing each child a static 3D camera matrix. The centre X
 * is cached in onSizeChanged and read when each child's transform is built. A child whose bounds
 * do not contain that centre is pushed 150 units along the camera's z axis, so it draws smaller;
 * the centred child gets an identity matrix. A fling first removes pending what-0 messages from
 * the owning LCoverFlow's handler.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import lib.log.Logger;

/**
 - CoverFlow里面的Gallery类。
 - 滑动画廊
 */
class CoverFlowGallery extends Gallery {
	
	final LCoverFlow flow;// 外部类
	private Camera camera = new Camera();// Camera是Android提供的3D相机，里面包装了OpenGL的一些内容
	/**
	 * Stays 0 until the first onSizeChanged, so no child counts as centred before layout.
	 */
	private int centerX; // 中心位置
	
	public CoverFlowGallery(LCoverFlow flow, Context context) {
		super(context);
		this.flow = flow;
		// Without this flag, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);// 启用子视图的图形变换
	}
	

	/** 计算中间X坐标 */
	private int computeCenterX() {
		// Midpoint of the area inside the padding, e.g. width 400 with padding 20 and 20 gives
		// (400 - 40) / 2 + 20 = 200.
		return (this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight() )) / 2 + this.getPaddingLeft();// 空间宽度/2 =中心X位置
	}

	/** 应用子控件变换 */
	private void applyChildTransform(ImageView child, Transformation t, boolean alignCenter) {
		final Matrix m = t.getMatrix();
		
		int h = child.getLayoutParams().height;// 图片高度
		int w = child.getLayoutParams().width;// 图片宽度

		// camera是Android提供的3D相机，里面包装了OpenGL的一些内容
		camera.save();
		
		if (!alignCenter) {// 不在中间时
			camera.translate(0, 0, 150.0f);// 3D相机空间里， 向z轴方向移动150
		}
		
		camera.getMatrix(m);
		// The pre and post translations make the camera transform pivot on the child's centre. For
		// a 100 x 80 child the matrix is shifted by (-50, -40) and then back by (50, 40).
		m.preTranslate(-(w / 2 ), -(h / 2) );// 3D空间的坐标系的0点不是屏幕的（0，0），所以需要将操作矩阵还原回去
		m.postTranslate((w / 2), (h / 2) );
		camera.restore();// 使Camera恢复上一个状态
		
	}
	
	/** 图形转换 */
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		
		t.clear();// 清除以前的变换操作
		t.setTransformationType(Transformation.TYPE_MATRIX);// 设置变换类型为矩阵变换

		Rect rect = new Rect();
		rect.left = child.getLeft();
		rect.right = child.getRight();
		rect.top = child.getTop();
		rect.bottom = child.getBottom();

		/* 应用图像变换 */
		applyChildTransform((ImageView) child, t, rect.contains(centerX, rect.top));
		
		return true;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.debug(getClass(), "_CoverFlow: onFling");
		flow.handler.removeMessages(0);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = computeCenterX();
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
