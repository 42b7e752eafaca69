/* Stand-in for SmartRefreshLayout 1.x (not served here): only the members the app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view that starts refreshes and page loads.
 * <p>
 * A refresh starts through autoRefresh (posted) or by pulling down while the content is at its
 * top. Loading more starts when the scrolling content (the content itself or the first
 * RecyclerView / NestedScrollView / ScrollView / list inside it) is scrolled to its end, or by
 * pulling up while it is at its end; only while load-more is enabled, no-more-data is not set and
 * no refresh or load is running. finishRefresh clears no-more-data; the *WithNoMoreData variants
 * set it.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;

    private View mScrollTarget;
    private final int mTouchSlop;
    private final int mPullDistance;
    private float mDownY;
    private int mDragMode = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Also enables load-more, unless setEnableLoadMore was called. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /** Taken and ignored: the app only turns it on, and reaching the end always loads more here. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    /** Taken and ignored. */
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        return this;
    }

    /** Starts a refresh: the refresh listener is called from a posted task. */
    public boolean autoRefresh() {
        // In this stub autoRefresh only posts the listener call and always returns true; the
        // library also animates its header open and returns false when it cannot start a refresh.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    /**
     * Ends the refresh at once; the library closes its header with an animation, while this stub
     * shows no header at all.
     */
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        mNoMoreData = false;
        return this;
    }

    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        mRefreshing = false;
        mNoMoreData = true;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    private void startRefresh() {
        if (mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.onRefresh(this);
        }
    }

    private boolean canLoadMore() {
        return mLoadMoreListener != null && mEnableLoadMore && !mNoMoreData && !mLoading && !mRefreshing;
    }

    private void startLoadMore() {
        if (canLoadMore()) {
            mLoading = true;
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Starts loading more when the content has been scrolled away from its top to its end. */
    private void checkReachedEnd() {
        if (canLoadMore() && mScrollTarget != null
                && !mScrollTarget.canScrollVertically(1) && mScrollTarget.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollTarget == null && getChildCount() > 0) {
            mScrollTarget = findScrollTarget(getChildAt(0));
            if (mScrollTarget instanceof RecyclerView) {
                ((RecyclerView) mScrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        checkReachedEnd();
                    }
                });
            } else if (mScrollTarget != null) {
                mScrollTarget.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        checkReachedEnd();
                    }
                });
            }
        }
    }

    private static View findScrollTarget(View view) {
        if (view instanceof RecyclerView || view instanceof NestedScrollView
                || view instanceof ScrollView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View scrollingView() {
        if (mScrollTarget != null) {
            return mScrollTarget;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragMode = dragModeFor(ev.getY() - mDownY);
                return mDragMode != DRAG_NONE;
            default:
                break;
        }
        return false;
    }

    private int dragModeFor(float dy) {
        View content = scrollingView();
        if (dy > mTouchSlop && mRefreshListener != null && !mRefreshing
                && (content == null || !content.canScrollVertically(-1))) {
            return DRAG_DOWN;
        }
        if (dy < -mTouchSlop && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
            return DRAG_UP;
        }
        return DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    mDragMode = dragModeFor(dy);
                }
                if (content != null && mDragMode != DRAG_NONE) {
                    // Pulling here only shifts the content by half the drag distance; the library
                    // shows its header or footer in the space this opens.
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mDragMode == DRAG_DOWN && dy >= mPullDistance) {
                    startRefresh();
                } else if (released && mDragMode == DRAG_UP && -dy >= mPullDistance) {
                    startLoadMore();
                }
                mDragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }
}
