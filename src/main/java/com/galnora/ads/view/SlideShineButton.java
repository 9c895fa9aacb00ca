/*
 * Draws a tilted, semi-transparent highlight that sweeps across a button in a loop. A background
 * ShineThread advances the shared offset counter every interval milliseconds and pauses for a
 * second at the end of each cycle. After each step it posts a message to a main-looper Handler,
 * which invalidates the view, and onDraw turns offset into the gradient's position. The running
 * flag, shared between the UI thread and the worker, stops the loop on detach and re-arms it on
 * attach.
 */
package com.galnora.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("DrawAllocation")
public class SlideShineButton extends Button {

	private Matrix matrix;
	private Paint paint;
	
	private int offset = 0;
	private int interval = 30;
	private int cycle = 30;
	private int shineWidth = 150;
	
	private Handler handler;
	private Thread shineThread;
	
	private boolean running = true;
	
	
	public SlideShineButton(Context context) {
		this(context, null);
	}

	public SlideShineButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShineButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Views must be invalidated on the UI thread, so the worker thread only posts empty
		// messages to this handler.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(@SuppressWarnings("unused") Message msg) {
				invalidate();
			}
		};
		matrix = new Matrix();
		matrix.setRotate(40);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Reset so a view that is attached again gets a looping thread. The one started on
		// inflation, or one still sleeping after a detach, keeps looping instead of a second one.
		running = true;
		if (shineThread == null || !shineThread.isAlive()) {
			shineThread = new ShineThread();
			shineThread.start();
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The worker reads this flag only after its current sleep, so it can post one more
		// invalidate after detach.
		running = false;
		super.onDetachedFromWindow();
	}

	class ShineThread extends Thread {

		public ShineThread() {
			// Starting at cycle makes the first drawn step (cycle + 1 - 1) % cycle = 0.
			offset = cycle;
		}

		@Override
		public void run() {
			try {
				while (running) {
					offset++;
					sleep(interval);
					// With cycle 30, offset climbs from 31 to 60; at 60 the last frame is held for
					// a second and offset resets to 30, so onDraw's step runs 0 to 28, then 29.
					if (offset > 0 && offset % cycle == 0) {
						sleep(1000);
						offset = cycle;
					}
					handler.obtainMessage().sendToTarget();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int offset = (this.offset - 1) % cycle;
		// Integer division using the shineWidth from the previous draw: width 300 gives (300 +
		// 300) / 30 = 20 pixels per step on the first draw, then (300 + 150) / 30 = 15.
		float scale = (getWidth() + shineWidth * 2) / cycle;
		shineWidth = getWidth() / 4;
		LinearGradient gradient = new LinearGradient(
				scale * (offset) + shineWidth, //起点x
				0, //起点y
				scale * (offset), //终点x
				0, //终点y
				new int[] { 0x00FAFAFA, 0x80FAFAFA, 0x00FAFAFA },// 关键色
				new float[] { 0.0f, 0.5f, 1.0f }, // 相对位置
				Shader.TileMode.CLAMP);
		// The 40-degree rotation set in the constructor tilts the band, and CLAMP keeps the
		// transparent end colour outside it.
		gradient.setLocalMatrix(matrix);
		paint.setShader(gradient);
		canvas.drawPaint(paint);
	}

	@Override
	protected void onFinishInflate() {
		// Starts the loop for XML-inflated views; onAttachedToWindow reuses this thread while it
		// is still alive.
		shineThread = new ShineThread();
		shineThread.start();
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
