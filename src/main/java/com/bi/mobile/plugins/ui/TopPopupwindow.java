/*
 * Shows a full-width banner at the top of the window that hides itself after a set number of
 * seconds or on an upward swipe. The constructor inflates the content view once. initPop sets the
 * text, colours and delay. showAsDropDown creates the PopupWindow on first use, shows it and
 * schedules a message that calls dismiss. Call initPop before showing, because the delay is read
 * when the popup appears.
 */
package com.bi.mobile.plugins.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torronex.hybridmobilelib.R;

/**
 * 顶部广播显示
 */
public class TopPopupwindow {
	private TextView text_tv;
	private Activity mContext;
	private View content;
	/**
	 * Touch-down and latest-move coordinates, compared on release to detect a swipe.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private static final int DEFAULT_ANIM_STYLE = R.style.TRM_ANIM_STYLE;
	private PopupWindow mPopupWindow;
	/**
	 * Auto-hide delay in seconds.
	 */
	private int time = 3;
	/**
	 * Never assigned here, so it stays 0 and the default animation style is used.
	 */
	private int animationStyle;

	public TopPopupwindow(Activity contxt) {
		this.mContext = contxt;
		init();
	}

	private void init() {
		content = View.inflate(mContext, R.layout.popupwindow_top, null);
		text_tv = content.findViewById(R.id.text_tv);
		text_tv.setSelected(true);
		setGestureListener();
	}

	private void setGestureListener() {
		text_tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosX = event.getX();
					mPosY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// Only vertical moves of more than 25 px count. For example, down at y=100 and
					// a last move at y=60 gives -40, an upward swipe that dismisses. Downward
					// swipes do nothing.
					if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25)) {

						// 向下滑动

					}

					else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 25)) {

						// 向上滑动
						dismiss();
					}
					break;

				}
				// Returning true consumes every touch on the text.
				return true;
			}

		});
	}

	private PopupWindow getPopupWindow() {
		// Created lazily, and the same content view is reused.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(content);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setAnimationStyle(animationStyle <= 0 ? DEFAULT_ANIM_STYLE : animationStyle);// 显示、消失动画的样式

		// Neither focusable nor outside-touchable, so touches elsewhere still reach the activity.
		mPopupWindow.setFocusable(false);// 点窗口外不会消失
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});

		return mPopupWindow;
	}

	public TopPopupwindow showAsDropDown(View anchor) {
		if (mPopupWindow == null) {
			getPopupWindow();
		}
		if (!mPopupWindow.isShowing()) {
			// Shows at the top of the anchor's window. Message 1 arrives after time*1000 ms, for
			// example 3000 ms by default.
			mPopupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);

			// time 秒后消失
			mHandler.sendEmptyMessageDelayed(1, time * 1000);

		}
		return this;
	}

	public void dismiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/** 外部操作 **/
	public void initPop(String text, String color, String textColor, int time) {
		// Prefixing "" turns a null text into the string "null".
		text_tv.setText("" + text);
		if (color != null && !color.equals("")) {
			// Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException
			// for unknown colours.
			text_tv.setBackgroundColor(Color.parseColor(color));
		}
		if (textColor != null && !textColor.equals("")) {
			text_tv.setTextColor(Color.parseColor(textColor));
		}

		// Zero or a negative time keeps the previous delay.
		if (time > 0) {
			this.time = time;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 消息消失
			case 1:
				dismiss();
				break;
			}
		}
	};

}
