/*
 * Replaces ImageView's own drawing. The constructor reads the border width and color from the
 * CircleImageView styleable into mBorderPaint. Each onDraw then turns the current drawable into a
 * bitmap, maps it through mShaderMatrix into a BitmapShader and fills a circle with it. Nothing is
 * drawn when there is no drawable.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garneren.R;

/**
 * 圆形头像：图片居中裁剪成圆，border_width 大于 0 时外圈画一道 border_color 的边
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		float w = getWidth();
		float h = getHeight();
		// The circle fits the shorter side. Example: a 100x100 view with a 4 px border fills the
		// image circle at radius 46 and centers the border stroke at 48. The 4 px stroke then
		// covers 46 to 50 and meets the image edge exactly.
		float radius = Math.min(w, h) / 2f;
		// 按较短边铺满（centerCrop），中心对齐
		float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
		// Example: a 200x100 bitmap in a 100x100 view gives scale max(0.5, 1) = 1 and a shift of
		// (-50, 0), so the middle 100x100 of the bitmap is what shows.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 非位图（颜色、shape 等）先画到一张位图上
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		// The bitmap above is at least 1x1 because drawables without an intrinsic size, such as a
		// ColorDrawable, report -1. Such a drawable becomes a 1x1 bitmap that the shader matrix
		// then scales up to the view.
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
