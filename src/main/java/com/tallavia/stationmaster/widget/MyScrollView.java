/*
 * A NestedScrollView that reports every scroll position change to an optional listener. It also
 * refuses touch moves that push past either content edge. onTouchEvent records the y of each down
 * event, and later moves compare against it to tell the drag direction. In every other case the
 * event goes on to NestedScrollView.
 */
package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 描述:自定义嵌套ScrollView
 * 功能:对外提供滚动监听
 */

public class MyScrollView extends NestedScrollView {
  private int downY = 0;
  private ScrollViewListener scrollViewListener = null;

  public MyScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    super.onScrollChanged(x, y, oldx, oldy);
    // With no listener set, scroll changes only reach NestedScrollView.
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    View contentView = getChildAt(0);
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = (int) ev.getY();
        break;
      // If the finger moves up while the bottom is already visible, or down while at scroll 0, the
      // event returns false unhandled.
      case MotionEvent.ACTION_MOVE:
        // 滚动到底部
        if (downY > ev.getY() && contentView != null && getScrollY() + getMeasuredHeight() >=
                contentView
                .getMeasuredHeight()) {
          return false;
        } else if (downY < ev.getY() && getScrollY() <= 0) { //滚动到顶部
          return false;
        }
        break;
      default:
        break;
    }
    return super.onTouchEvent(ev);
  }

  public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

  }

  public interface MyScrollViewListener {
    void onScrollListener(int scrollY);
  }
}
