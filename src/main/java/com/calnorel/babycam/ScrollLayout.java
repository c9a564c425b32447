/*
 * Shows one full-width child at a time by laying the children out side by side and scrolling
 * between them. onTouchEvent drags the content with the finger, then snaps to a page and updates
 * m_current. onLayout also reads m_current, so the same page stays shown after a relayout.
 */
package com.calnorel.babycam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages side by side, one page wide each. A swipe of a quarter page moves to the next or the
 * previous page and tells the listener.
 */
public class ScrollLayout extends ViewGroup {

	private OnViewChangeListener m_listener;
	private int m_current = 0;
	private float m_down_x;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(m_current * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Positive when the finger has moved left. On ACTION_DOWN it uses the previous gesture's
		// start point, but the value is not used in that case.
		float moved = m_down_x - event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_down_x = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				scrollTo((int) (m_current * getWidth() + moved), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int page = m_current;
				// The threshold is an integer quarter of the width. At 400 px on page 0, releasing
				// 150 px left of the start gives page 1 and scrollTo 400. Releasing 80 px left
				// snaps back to page 0 and does not tell the listener.
				if (moved > getWidth() / 4 && page < getChildCount() - 1) {
					page++;
				} else if (moved < -getWidth() / 4 && page > 0) {
					page--;
				}
				scrollTo(page * getWidth(), 0);
				if (page != m_current) {
					m_current = page;
					if (m_listener != null) {
						m_listener.OnViewChange(page);
					}
				}
				break;
		}
		// Every event is consumed, ACTION_DOWN included, so the rest of the gesture keeps arriving
		// at this view.
		return true;
	}
}
