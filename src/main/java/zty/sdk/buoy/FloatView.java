/*
 * Draws the floating button as an image in its own window. Drags move that window; on release it
 * glides to the nearest screen edge and saves the position. The glide is a chain of MOVE_SLOWLY
 * messages 16 ms apart that step the x offset. Two java.util.Timer tasks post to the main-looper
 * handler: 3 s after release or creation KEEP_TO_SIDE darkens the image, and 600 ms later HIDE
 * switches to a half image for the docked side. A touch cancels both timers. A tap without
 * movement goes to the click listener, but only once no glide is running.
 */
package zty.sdk.buoy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Timer;
import java.util.TimerTask;

import zty.sdk.utils.Helper;

public class FloatView extends ImageView {

	private static final int KEEP_TO_SIDE = 0;
	private static final int HIDE = 1;
	private static final int MOVE_SLOWLY = 2;
	/**
	 * Delay in milliseconds between glide frames.
	 */
	private static final int FREQUENCY = 16;
	private View image;
	private float mTouchX, mTouchY;
	private float mX;
	private int statusBarHeight;
	private float x;
	private float y;
	private boolean isMove = false;
	private boolean isUp;
	private Timer timer;
	private TimerTask timerTask;
	private WindowManager.LayoutParams windowManagerParams;
	private int screenWidth;
	private boolean isRight = false;
	private boolean isHide;
	private PopupWindow window;
	private View view;
	private boolean isTouch = false;
	private WindowManager windowManager;
	/**
	 * Glide frames per screen width, halved: 20 in landscape, 12 in portrait, and 0 for any other
	 * orientation.
	 */
	private int step;
	private float distance;
	private int stepCount;
	private float xStart;
	private int moveIndex;
	private boolean isCancel;
	private Timer secondTimer;
	private boolean isSecondCancel;
	private TimerTask secondTask;
	private Context context;
	private int defaultResource;
	private int darkResource;
	private int leftResource;
	private int rightResource;
	private boolean canClick = true;
	private NoDuplicateClickListener mClickListener;
	private PreferenceManager mPreferenceManager = null;

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// Returns -1 if the reflective lookup of the system status-bar dimension fails for any
		// reason.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public FloatView(Context context,
                    WindowManager.LayoutParams windowManagerParams, WindowManager windowManager) {
		super(context);
		this.context = context;
		this.image = this;
		this.windowManager = windowManager;
		this.defaultResource = Helper.getResDraw(context, "float_light" );
		this.darkResource = Helper.getResDraw(context, "float_dark" );
		this.leftResource = Helper.getResDraw(context, "float_dark_left" );
		this.rightResource = Helper.getResDraw(context, "float_dark_right" );
		this.windowManagerParams = windowManagerParams;
		isMove = false;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			step = 20;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			step = 12;
		}

		statusBarHeight = getStatusHeight(context);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mPreferenceManager = new PreferenceManager(context);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside the float
		// reach the activity beneath it.
		windowManagerParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = windowManagerParams.flags
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_FULLSCREEN;
		windowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Restores the position saved by the last release of a drag.
		windowManagerParams.x = (int) mPreferenceManager.getFloatX();
		windowManagerParams.y = (int) mPreferenceManager.getFloatY();
		windowManagerParams.width = LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = LayoutParams.WRAP_CONTENT;
		isRight = mPreferenceManager.isDisplayRight();

		setImageResource(defaultResource);

		startTimerCount();
	}

	private void updateViewPosition() {

		// On release the x offset is not set here: the new y is stored, taps are blocked, and the
		// glide frames move x from xStart toward x.
		if (isUp) {
			canClick = false;
			distance = xStart - x;

			moveIndex = 0;
			windowManagerParams.y = (int) (y - mTouchY);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(MOVE_SLOWLY);
				}
			}, FREQUENCY);
			return;
		}
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	public void cancelSecondTimerCount() {
		isSecondCancel = true;
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTask != null) {
			secondTask.cancel();
			secondTask = null;
		}
	}

	public void cancelTimerCount() {
		// The flag also stops a task whose run has already begun from posting KEEP_TO_SIDE after
		// the cancel.
		isCancel = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public boolean isHide() {
		return this.isHide;
	}

	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Docking darkens the image and starts the 600 ms countdown to the half-hidden image.
			case KEEP_TO_SIDE:
				setImageResource(darkResource);
				cancelTimerCount();
				startSecondTimerCount();
				break;
			case HIDE:
				cancelSecondTimerCount();
				isHide = true;
				if (isRight) {
					setImageResource(rightResource);
				} else {
					setImageResource(leftResource);
				}
				break;
			case MOVE_SLOWLY:
				// After the last frame moveIndex equals stepCount + 1, and the message posted for
				// it only re-enables taps before the chain stops.
				if (moveIndex == stepCount + 1) {

					canClick = true;
				}
				// Example: portrait step 12, screenWidth 1080 and distance -410 give
				// (int)(2*12*410/1080) = 9, so x is written for moveIndex 0 to 9, which is ten
				// frames 16 ms apart, ending at xStart - distance.
				stepCount = (int) (2 * step * Math.abs(distance) / screenWidth);
				if (moveIndex <= stepCount) {
					windowManagerParams.x = (int) (xStart - moveIndex
							* distance / stepCount);
					windowManager.updateViewLayout(image, windowManagerParams);
					moveIndex++;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(MOVE_SLOWLY);

						}
					}, FREQUENCY);
				}
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isTouch = true;
		isUp = false;
		// xStart is cleared on every event and recomputed from this event's raw position before it
		// is used.
		xStart = 0;
		x = event.getRawX();
		y = event.getRawY();
		Log.i("tag", "currX" + x + "====currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			mTouchX = event.getX();
			mTouchY = event.getY();
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
			cancelTimerCount();
			cancelSecondTimerCount();

			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getX() - mTouchX);
			int dy = (int) (event.getY() - mTouchY);
			// Movement of 5 pixels or less either way still counts as a tap.
			if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
				isMove = true;
				setImageResource(defaultResource);
				updateViewPosition();
			}
			if (x <= screenWidth / 2) {
				xStart = x - mTouchX;
				x = 0;
				isRight = false;
			} else {
				xStart = x;
				x = screenWidth + mTouchX + image.getWidth();
				isRight = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			if (isMove) {
				isUp = true;
				mX = mTouchX;
				isMove = false;
				// Left half: the glide starts at the window's left edge (raw x minus the touch
				// offset) and ends at 0. Right half: e.g. raw x 800, touch offset 30 and width 100
				// on a 1080-wide screen give xStart 800 and target 1210.
				if (x <= screenWidth / 2) {
					xStart = x - mTouchX;
					x = 0;
					isRight = false;
				} else {
					xStart = x;
					x = screenWidth + mTouchX + image.getWidth();
					isRight = true;
				}
				updateViewPosition();

				// The saved x is the glide target, not where the finger was lifted.
				mPreferenceManager.setFloatX(x);
				mPreferenceManager.setFloatY(y - mTouchY);
				mPreferenceManager.setDisplayRight(isRight);

				startTimerCount();

			} else {
				setImageResource(defaultResource);
				// canClick stays false while a glide is still running, so a tap during the glide
				// is dropped.
				if (mClickListener != null && canClick) {
					mClickListener.onClick(this);

				}
			}

			// Every release shows the float again and removes the second float view.
			isHide = false;
			// Relies on the static window manager that FloatManager's constructor sets.
			FloatManager.removeSecondFloatView(isRight, context);
			mTouchY = 0;
			mTouchX = 0;
			break;

		default:
			break;
		}
		return true;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener l) {
		this.mClickListener = l;
	}

	public void startSecondTimerCount() {
		this.isSecondCancel = false;
		secondTimer = new Timer();
		secondTask = new TimerTask() {

			@Override
			public void run() {
				if (isSecondCancel) {
					return;
				}
				handler.sendEmptyMessage(HIDE);
			}
		};
		// Fires once after 600 ms and does not repeat.
		secondTimer.schedule(secondTask, 600);
	}

	public void startTimerCount() {
		this.isCancel = false;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// A timer that ends while the finger is still down does nothing; the release after
				// a drag starts a new one.
				if (isTouch || isCancel) {
					return;
				}
				handler.sendEmptyMessage(KEEP_TO_SIDE);
			}
		};
		timer.schedule(timerTask, 3 * 1000);
	}

}
