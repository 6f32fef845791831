/*
 * Draws a touch control around a ring at the bottom center. While idle, the ring spins; once a
 * touch starts inside it, the ring follows the finger and highlights whichever target it reaches:
 * the left icon, the right icon, or one of three shortcut slots above. onSizeChanged places every
 * drawable relative to the ring center and fills the shortcut slots. draw decides the pressed
 * target from the last touch position on each frame, and onTouchEvent reads that target on release
 * and passes a resource id to the click listener. A true answer from the listener stops the idle
 * ring from being drawn.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.briletia.common.util.DisplayUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.dao.AppShortcutLoader;
import cn.ralravex.pp.model.ShotCutAppInfo;

import java.util.List;

public class ScreenLocker extends View {

	/**
	 * Fetched once by the first instance and shared by all later ones; touch-down and entering a
	 * target each vibrate for 30 ms.
	 */
	private static Vibrator vibrator;
	private float density = 1.5f;

	private Drawable deepNormal;
	private Drawable deepSelected;
	private Drawable unlockNormal;
	private Drawable unlockSelected;
	private Drawable ringNormal;
	private Drawable ringSelected;
	/**
	 * Target under the finger as decided by the latest draw: -1 none, 1 to 3 the shortcut slots
	 * from left to right, 4 the left icon, 5 the right icon.
	 */
	private int pressedButton = -1;
	private OnLockerTouchListener mOnTouchListener;

	/**
	 * Three slots built in onSizeChanged; draw iterates them without a null check, so a layout
	 * pass must come before the first draw.
	 */
	private ShotCutAppInfo[] appButtons;
	private OnLockerButtonClickListener mOnButtonClickedListener;

	private float textSize = 12f;
	private float ringSize = 104f;
	private float sideMargin = 50f;
	private float gap = 5f;
	private float rotationPeriod = 3500f;

	private String leftText = "";
	private String rightText = "";
	private String tipsText = "";

	/**
	 * Holds the click listener's last result; while true, the idle ring is not drawn.
	 */
	private boolean lockerClicked = false;

	private Paint paint;

	private List appList;
	/**
	 * Id of the last shortcut highlighted; it is not reset on release, so getAppId keeps returning
	 * it.
	 */
	private long selectedAppId = -1l;

	/**
	 * Leaves paint at the given size as a side effect; returns 0 for null text or a non-positive
	 * size.
	 */
	private float calculateTextWidth(final String s, final float textSize) {
		float w = 0;
		if (s == null || textSize <= 0)
			return w;
		paint.setTextSize(textSize);
		w = paint.measureText(s + "");
		return w;
	}

	public ScreenLocker(Context context) {
		super(context);
		initialize(context, null);
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
		invalidate();
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
		invalidate();
	}

	public void setTipsText(String tipsText) {
		this.tipsText = tipsText;
		invalidate();
	}

	public void setOnInTouchListener(OnLockerTouchListener listener) {
		this.mOnTouchListener = listener;
	}

	public void setOnLockerButtonClickedListener(OnLockerButtonClickListener listener) {
		this.mOnButtonClickedListener = listener;
	}

	private AppShortcutLoader appLoader;

	public ScreenLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public ScreenLocker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		appLoader = new AppShortcutLoader(context);
		// Shortcuts are loaded once here; onSizeChanged assigns them to slots.
		appList = appLoader.loadShortcuts();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		Resources res = context.getResources();
		deepNormal = res.getDrawable(R.drawable.ic_locker_deep_normal);
		deepSelected = res.getDrawable(R.drawable.ic_locker_deep_selected);
		unlockNormal = res.getDrawable(R.drawable.ic_locker_unlock_normal);
		unlockSelected = res.getDrawable(R.drawable.ic_locker_unlock_selected);
		ringNormal = res.getDrawable(R.drawable.ic_locker_ring_normal);
		ringSelected = res.getDrawable(R.drawable.ic_locker_ring_selected);

		density = DisplayUtils.getDensity(context);

		// The sizes above are in dp and become pixels here, once per instance; at density 2 the
		// ring becomes 208 px. rotationPeriod is in milliseconds and is not scaled.
		textSize *= density;
		ringSize *= density;
		sideMargin *= density;
		gap *= density;

		lockerClicked = false;
	}

	/**
	 * Centers the drawable on (dx, dy) and scales it so that half its diagonal equals width,
	 * keeping its aspect ratio. For a 41 by 30 drawable, integer halving gives 20 and 15 and a
	 * half diagonal of 25; width 52 gives scale 2.08 and bounds of about 83 by 62. The tiny
	 * constant keeps the divisor above zero for an empty drawable.
	 */
	private void placeDrawable(Drawable drawable, float width, float dx, float dy) {
		float h = drawable.getIntrinsicHeight() / 2;
		float w = drawable.getIntrinsicWidth() / 2;
		float scale = (float) (width / Math.sqrt(h * h + w * w + 5e-6f));
		drawable.setBounds((int) (dx - w * scale), (int) (dy - h * scale), (int) (dx + w * scale), (int) (dy + h * scale));
	}

	/**
	 * Hit test in view coordinates against a square of side ringSize around the same center that
	 * draw reaches after its padding translation; the square's corners, outside the round ring,
	 * also count.
	 */
	private boolean isInsideRing(float x, float y) {
		float dx = getPaddingLeft() + (getWidth() - getPaddingRight() - getPaddingLeft()) / 2f;
		float dy = getHeight() - getPaddingBottom() - textSize - gap - ringSize / 2;

		return Math.abs(x - dx) < ringSize * .5f && Math.abs(y - dy) < ringSize * .5f;
	}

	private boolean containsValue(int value, int[] array) {
		boolean find = false;
		if (array == null || array.length == 0)
			return find;
		for (int i : array) {
			if (i == value) {
				find = true;
				break;
			}
		}
		return find;
	}

	/**
	 * One shortcut takes the middle slot, two take the outer slots, and three fill all slots; any
	 * other count gives no slots, so no shortcut is shown.
	 */
	private int[] slotsForCount(int count) {
		int[] slots = new int[0];
		switch (count) {
		case 1:
			slots = new int[] { 1 };
			break;
		case 2:
			slots = new int[] { 0, 2 };

			break;
		case 3:
			slots = new int[] { 0, 1, 2 };
			break;
		}
		return slots;
	}

	/**
	 * Without a listener, the click counts as accepted and the method returns true.
	 */
	private boolean onClick(final int buttonResId) {
		boolean result = true;
		if (mOnButtonClickedListener != null) {
			result = mOnButtonClickedListener.onClick(buttonResId);
		} else {
			Log.d("Rock", "");
		}
		return result;
	}

	private boolean hasCustomScale;
	private int scaleDivisorA; // divisor for deepNormal
	private int scaleDivisorB; // divisor for deepSelected
	private boolean leftEnabled = true;

	/**
	 * Passing the loading logo for both states disables the left target, so draw never sets 4. The
	 * placement uses the current width and is redone in onSizeChanged.
	 */
	public void setIconResources(final int normalResId, final int selectedResId) {
		if (normalResId == R.drawable.loading_logo && selectedResId == R.drawable.loading_logo) {
			leftEnabled = false;
		} else {
			leftEnabled = true;
		}

		deepNormal = getContext().getResources().getDrawable(normalResId);
		deepSelected = getContext().getResources().getDrawable(selectedResId);

		float dx = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - ringSize / 2;
		placeDrawable(deepNormal, ringSize / 2, -dx, 0);
		placeDrawable(deepSelected, ringSize / 2, -dx, 0);
		invalidate();
	}

	/**
	 * Each divisor sets a drawable's half diagonal as a fraction of ringSize; 4 gives a quarter.
	 * onSizeChanged reuses the divisors only when both are positive.
	 */
	public void setIconDrawables(final Drawable normalDrawable, final Drawable selectedDrawable, final int divisorA, final int divisorB) {
		hasCustomScale = true;
		scaleDivisorA = divisorA;
		scaleDivisorB = divisorB;

		deepNormal = normalDrawable;
		deepSelected = selectedDrawable;

		float dx = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - ringSize / 2;
		placeDrawable(deepNormal, ringSize / divisorA, -dx, 0);
		placeDrawable(deepSelected, ringSize / divisorB, -dx, 0);
		invalidate();
	}

	private final long tapTimeout = 500l;
	private long lastTapTime = 0l;

	@Override
	public void draw(Canvas canvas) {
		long time = System.currentTimeMillis();

		// Zero marks the first frame, and the rotation angle counts from it.
		if (startTime == 0l) {
			startTime = time;
		}

		// After this and the next translation, the origin is the ring center, which onSizeChanged
		// used as the origin for every drawable.
		canvas.translate(getPaddingLeft(), getPaddingTop());

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();

		int cx = contentWidth / 2;
		float cy = contentHeight - textSize - gap - ringSize / 2;

		// touch position relative to the ring center
		float px = touchX - getPaddingLeft() - cx;
		// Touch offset from the ring center: the view coordinates minus the padding and the
		// center.
		float py = touchY - getPaddingTop() - cy;

		float ringRadius = ringSize / 2;
		// Distance from the ring center to each side icon, equal to the dx used in onSizeChanged;
		// every target region is scaled by it.
		float currentSideMargin = cx - ringRadius;
		canvas.translate(cx, cy);

		// Kept so that moving from no target onto one can be detected, which triggers the
		// vibration below.
		final int previous = pressedButton;
		if (!touching) {
			// rotating ring
			canvas.save();
			// Elapsed time folded into one period: 5250 ms into a 3500 ms period leaves 1750,
			// which is 180 degrees.
			float degree = (time - startTime) % rotationPeriod / 1f / rotationPeriod * 360;
			canvas.rotate(degree);
			if (!lockerClicked) {
				ringNormal.draw(canvas);
			}
			canvas.restore();

			// Each idle frame schedules the next one, about 20 frames a second, until a touch
			// switches drawing to the other branch.
			postDelayed(redrawTask, 50);

		} else {
			// draw ring at the touch position,
			// draw apps' button at the normal position

			pressedButton = -1;

			// Side targets need the finger below half the margin above center and near that side's
			// icon; the left target also needs leftEnabled.
			if (px < -currentSideMargin + ringSize * 0.3f && py > -currentSideMargin / 2 && leftEnabled) {
				// deep clean
				pressedButton = 4;
			} else if (px > currentSideMargin - ringSize * 0.3f && py > -currentSideMargin / 2) {
				pressedButton = 5;
			}

			// Shortcuts are drawn here in their normal state, skipping any marked selected in the
			// previous frame; a selected one is drawn in its selected state further down.
			for (ShotCutAppInfo app : appButtons) {
				if (app.getmNormalDrawable() != null) {
					if (!app.ismIsSelected()) {
						// normal state
						app.getmNormalDrawable().draw(canvas);
					}
				}
			}

			// Every shortcut region lies above half the margin, while the side regions lie below
			// it, so the two groups never overlap. The middle slot needs the finger a full margin
			// up and within half a margin horizontally.
			if (py < -currentSideMargin && px > -currentSideMargin / 2 && px < currentSideMargin / 2) {
				pressedButton = 2;
			} else if (py < -currentSideMargin / 2 && px < -currentSideMargin / 2) {
				pressedButton = 1;
			} else if (py < -currentSideMargin / 2 && px > currentSideMargin / 2) {
				pressedButton = 3;
			}

			// With no target, the selected ring follows the finger, clamped vertically between the
			// center and one margin up; with a margin of 100, a finger at -150 is drawn at -100.
			// The horizontal position is not clamped.
			if (pressedButton == -1) {
				canvas.save();
				if (py < -currentSideMargin) {
					py = (-currentSideMargin);
				}
				if (py > 0) {
					py = (0);
				}
				canvas.translate(px, py);
				ringSelected.draw(canvas);
				canvas.restore();
			}
		}

		// left
		if (pressedButton == 4) {
			if (deepSelected != null) {
				deepSelected.draw(canvas);
			}
		} else {
			if (deepNormal != null) {
				deepNormal.draw(canvas);
			}
		}

		// right
		if (pressedButton == 5) {
			if (unlockSelected != null) {
				unlockSelected.draw(canvas);
			}
		} else {
			if (unlockNormal != null) {
				unlockNormal.draw(canvas);
			}
		}

		if (pressedButton >= 1 && pressedButton <= 3) {
			// app
			ShotCutAppInfo app = appButtons[pressedButton - 1];
			if (app != null) {
				app.setmIsSelected(true);
				Drawable drawable = app.getmSelectedDrawable();
				if (drawable != null) {
					selectedAppId = app.getmId();
					drawable.draw(canvas);
				} else {
					// An empty slot has no selected drawable, so the target is dropped and the
					// release fires nothing.
					pressedButton = -1;
				}
				for (int i = 0; i < appButtons.length; i++) {
					if (i != pressedButton - 1) {
						appButtons[i].setmIsSelected(false);
					}
				}
			}
		} else {
			for (ShotCutAppInfo app : appButtons) {
				app.setmIsSelected(false);
			}
		}

		if (previous == -1 && pressedButton != -1) {
			vibrator.vibrate(30);
		}

		// initialize left paint in stroke style, so each frame switches it to white fill for text.
		paint.setColor(0xffffffff);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);

		float dt = calculateTextWidth(leftText, textSize);
		// Side labels are centered under their icons, with the baseline half a text height above
		// the ring's bottom edge.
		canvas.drawText(leftText, -currentSideMargin - dt / 2, ringRadius - textSize / 2, paint);
		dt = calculateTextWidth(rightText, textSize);
		canvas.drawText(rightText, currentSideMargin - dt / 2, ringRadius - textSize / 2, paint);

		// calculateTextWidth leaves paint at 1.5 times textSize, so the tips line above the ring
		// is drawn at that larger size and centered by this width.
		dt = calculateTextWidth(tipsText, textSize * 1.5f);
		canvas.drawText(tipsText, -dt / 2, -ringRadius - textSize / 2, paint);
	}

	private long startTime = 0l;

	public long getAppId() {
		return selectedAppId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = 0;
		int heightMode = 0;
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int sizeWidth = 0;
		int sizeHeight = 0;

		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int size = 650000;
		// When both sizes are below this limit, they are taken as given whatever the mode, for
		// example 1080 by 1920; otherwise the default measurement applies.
		if (sizeWidth < size && sizeHeight < size) {
			setMeasuredDimension(sizeWidth, sizeHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();

		// contentWidth / 2 uses integer division, so an odd width drops half a pixel before
		// ringSize / 2 is subtracted.
		float dx = contentWidth / 2 - ringSize / 2;

		if (hasCustomScale && scaleDivisorA > 0 && scaleDivisorB > 0) {
			placeDrawable(deepNormal, ringSize / scaleDivisorA, -dx, 0);
			placeDrawable(deepSelected, ringSize / scaleDivisorB, -dx, 0);
		} else {
			placeDrawable(deepNormal, ringSize / 2, -dx, 0);
			placeDrawable(deepSelected, ringSize / 2, -dx, 0);
		}
		placeDrawable(unlockNormal, ringSize / 2, dx, 0);
		placeDrawable(unlockSelected, ringSize / 2, dx, 0);

		float radius = ringSize / 2;
		placeDrawable(ringNormal, radius, 0, 0);
		placeDrawable(ringSelected, radius, 0, 0);

		// Slots sit on an arc above the ring, each a third of ringSize in radius; with dx at 240
		// they are at (-160, -140), (0, -240) and (160, -140).
		float appRadius = ringSize / 3;
		appButtons = new ShotCutAppInfo[] { new ShotCutAppInfo(null, null, appRadius, -2 * dx / 3, -7 * dx / 12),
				new ShotCutAppInfo(null, null, appRadius, 0, -dx), new ShotCutAppInfo(null, null, appRadius, 2 * dx / 3, -7 * dx / 12) };

		// With no shortcuts, all three slots keep null drawables; nothing is drawn there, and draw
		// drops any target on them.
		if (appList == null || appList.size() == 0) {
			return;
		}

		int[] slots = slotsForCount(appList.size());
		int next = 0;

		// Filled slots take shortcuts in list order; with two, the first goes to slot 0 on the
		// left and the second to slot 2 on the right.
		for (int i = 0; i < appButtons.length; i++) {
			if (containsValue(i, slots)) {
				ShotCutAppInfo app = (ShotCutAppInfo) appList.get(next++);
				appButtons[i].setmId(app.getmId());
				appButtons[i].setmNormalDrawable(app.getmNormalDrawable());
				appButtons[i].setmSelectedDrawable(app.getmSelectedDrawable());
			}
		}

		for (int i = 0; i < appButtons.length; i++) {
			ShotCutAppInfo app = appButtons[i];
			if (app.getmNormalDrawable() != null) {
				placeDrawable(app.getmNormalDrawable(), app.getmRadiusInPx(), app.getmX(), app.getmY());
			}

			if (app.getmSelectedDrawable() != null) {
				placeDrawable(app.getmSelectedDrawable(), app.getmRadiusInPx(), app.getmX(), app.getmY());
			}
		}
	}

	private boolean touching = false;
	private boolean tapped = false;
	private float touchX = -1;
	private float touchY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		final int action = event.getAction();
		switch (action) {
		// A press outside the ring returns false, so the view receives no further events of that
		// gesture.
		case MotionEvent.ACTION_DOWN: {
			touching = false;
			touchX = event.getX();
			touchY = event.getY();
			if (isInsideRing(touchX, touchY)) {
				touching = true;
				vibrator.vibrate(30);
				invalidate();
				if (mOnTouchListener != null) {
					mOnTouchListener.onTouchStateChanged(touching);
				}
				result = true;
			} else {
				result = false;
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (!touching) {
				pressedButton = -1;
				result = false;
			} else {
				touchX = event.getX();
				touchY = event.getY();
				invalidate();
				result = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			touching = false;

			// Only UP fires the hovered button; a cancelled gesture fires none.
			if (pressedButton != -1 && action == MotionEvent.ACTION_UP) {
				switch (pressedButton) {
				case 1:
					lockerClicked = onClick(R.id.btn_locker_app_one);
					break;
				case 2:
					lockerClicked = onClick(R.id.btn_locker_app_two);
					break;
				case 3:
					lockerClicked = onClick(R.id.btn_locker_app_three);
					break;
				case 4:
					lockerClicked = onClick(R.id.btn_locker_left);
					break;
				case 5:
					lockerClicked = onClick(R.id.btn_locker_right);
					break;
				}
			} else {
				lastTapTime = System.currentTimeMillis();
				tapped = true;
			}

			// Clearing the target and invalidating sends draw back to the idle branch, which
			// restarts the spinning loop.
			pressedButton = -1;
			invalidate();

			if (mOnTouchListener != null) {
				mOnTouchListener.onTouchStateChanged(touching);
			}
			break;
		}
		default:
			result = false;
		}

		return result;
	}

	/**
	 * The field initializer runs before the constructor body, so the task exists before the first
	 * draw posts it.
	 */
	private Runnable redrawTask = new LockerRedrawTask(this);

}
