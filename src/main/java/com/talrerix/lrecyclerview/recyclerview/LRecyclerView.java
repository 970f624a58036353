/*
 * Three flags, refreshing, loading more and no more, gate each other and drive the footer text
 * through updateFooter. The refresh header is a list row whose layout height follows the pull.
 * onTouchEvent grows and shrinks it, and a ValueAnimator settles it at zero or at the 60dp refresh
 * height. Scroll callbacks run checkLoadMore, which fires the load listener once the last rows
 * show. Both features stay inert until setAdapter receives an LRecyclerViewAdapter.
 */
package com.talrerix.lrecyclerview.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more. Its adapter must be an LRecyclerViewAdapter,
 * which gets the refresh header and load-more footer from here.
 * <p>
 * Pulling down at the top past the header height and letting go calls onRefresh; refreshComplete
 * closes the header. Scrolling to the last row calls onLoadMore once, until setNoMore or
 * refreshComplete ends that load; setNoMore(true) stops further loads and shows "没有更多了".
 */
public class LRecyclerView extends RecyclerView {

    /**
     * A drag grows the header by half the finger travel, so moving 100px down adds 50px.
     */
    private static final float DRAG_RATE = 2f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    /**
     * Set when a long enough pull is released and cleared by refreshComplete; while it is set,
     * pulls and load-more are ignored.
     */
    private boolean mRefreshing;
    /**
     * Set just before onLoadMore is called, and cleared by setNoMore, refreshComplete or disabling
     * load-more; it stops repeat calls.
     */
    private boolean mLoadingData;
    private boolean mNoMore;
    /**
     * Row count below which the no-more text stays hidden; each refreshComplete call replaces it.
     */
    private int mPageSize = 10;
    /**
     * -1 means there is no reference point: the next event's raw Y becomes the start, so that
     * event's delta is zero.
     */
    private float mLastY = -1;
    private int mRefreshHeight;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private LinearLayout mRefreshHeader;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private LinearLayout mLoadMoreFooter;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private ValueAnimator mHeaderAnimator;
    private LRecyclerViewAdapter mWrapAdapter;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = dp(60);
        initHeader(context);
        initFooter(context);
    }

    /**
     * Converts dp to whole pixels by truncating, so 60dp at density 2 gives 120.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initHeader(Context context) {
        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        mRefreshHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Height 0 hides the header, and the pull sets this height directly. Bottom gravity pins
        // the content to the header's lower edge, so a partial pull reveals the bottom of the
        // content first.
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(View.GONE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(22), dp(22)));
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setText("下拉刷新");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        content.addView(mHeaderText, textParams);
        // The content keeps the full refresh height even while the header is shorter.
        mRefreshHeader.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mRefreshHeight));
    }

    private void initFooter(Context context) {
        mLoadMoreFooter = new LinearLayout(context);
        mLoadMoreFooter.setOrientation(LinearLayout.VERTICAL);
        mLoadMoreFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        // Hidden until updateFooter shows it; with its only child gone, the wrap-content footer
        // takes no height.
        mFooterContent.setVisibility(View.GONE);
        mFooterProgress = new ProgressBar(context);
        mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mFooterText = new TextView(context);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        mFooterContent.addView(mFooterText, textParams);
        mLoadMoreFooter.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Any other adapter clears the wrapper, which turns off pulling and load-more because both
        // check it.
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            // The views reach the wrapper before super.setAdapter, so the first layout already
            // counts the header and footer rows.
            mWrapAdapter.setRefreshHeader(mRefreshHeader);
            mWrapAdapter.setLoadMoreFooter(mLoadMoreFooter);
        } else {
            mWrapAdapter = null;
        }
        super.setAdapter(adapter);
    }

    /**
     * Only the platform spinner is available, so every style draws it.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * All three arguments are colour resource ids.
     */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mHeaderProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), indicatorColor)));
        mHeaderText.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        mRefreshHeader.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /**
     * All three arguments are colour resource ids.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mFooterProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), indicatorColor)));
        mFooterText.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        mLoadMoreFooter.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Disabling also ends a pending load, so updateFooter hides the footer.
        if (!enabled) {
            mLoadingData = false;
            updateFooter();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        updateFooter();
    }

    /**
     * Closes the refresh header and ends a pending load. pageSize is the number of rows a page
     * holds; "没有更多了" is only shown once the list holds at least one full page.
     */
    public void refreshComplete(int pageSize) {
        // Stored before updateFooter, which compares the row count against it. Called with no
        // refresh running, it only resets the load-more state.
        mPageSize = pageSize;
        mLoadingData = false;
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText("下拉刷新");
            animateHeaderTo(0);
        }
        updateFooter();
    }

    /**
     * Counts the rows of the app's own adapter, without the header and footer; returns 0 when no
     * wrapper is set.
     */
    private int getInnerItemCount() {
        if (mWrapAdapter == null) {
            return 0;
        }
        return mWrapAdapter.getInnerAdapter().getItemCount();
    }

    private void updateFooter() {
        // Loading takes precedence over no-more. Example with no-more set and page size 10: 7 rows
        // hide the footer, while 10 rows show "没有更多了".
        if (mLoadingData) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText("正在加载...");
        } else if (mNoMore && mLoadMoreEnabled && getInnerItemCount() >= mPageSize) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText("没有更多了");
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the height last written to the layout params rather than the measured height, so
        // it is current before the next layout pass.
        return mRefreshHeader.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        // Clamped at 0 because negative heights would be read as the MATCH_PARENT and WRAP_CONTENT
        // constants.
        lp.height = Math.max(0, height);
        mRefreshHeader.setLayoutParams(lp);
    }

    private void animateHeaderTo(int height) {
        // A running animation is stopped so that two animators never write the height at once.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // Starts from the current height: released at 150px with a 120px refresh height, the
        // header animates from 150 to 120 over 300 ms.
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderVisibleHeight(), height);
        mHeaderAnimator.setDuration(300);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private boolean isOnTop() {
        // At the top means the header row is attached and the list cannot scroll further up.
        return mRefreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken between consecutive events, so the header follows each step of
                // the drag.
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // A downward drag opens the header; once it is open, an upward drag also lands
                // here and shrinks it.
                if (mPullRefreshEnabled && !mRefreshing && mWrapAdapter != null && isOnTop()
                        && (deltaY > 0 || getHeaderVisibleHeight() > 0)) {
                    // Example with a 120px refresh height: a header at 100 with the finger 30px
                    // lower becomes 115 and keeps "下拉刷新"; another 10px gives 120 and shows
                    // "释放立即刷新".
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / DRAG_RATE));
                    mHeaderText.setText(getHeaderVisibleHeight() >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (getHeaderVisibleHeight() > 0) {
                        // While the header is open the event skips super, so the list itself does
                        // not scroll during the pull.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger resets the reference, so switching pointers causes no jump.
                mLastY = -1;
                break;
            default:
                // Reached for ACTION_UP, ACTION_CANCEL and other actions. Only an UP past the
                // threshold starts a refresh; anything else closes an open header.
                mLastY = -1;
                if (mPullRefreshEnabled && !mRefreshing && getHeaderVisibleHeight() > 0) {
                    if (getHeaderVisibleHeight() >= mRefreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        // A refresh reopens load-more: no-more and any pending load are cleared,
                        // and the footer is updated.
                        mNoMore = false;
                        mLoadingData = false;
                        updateFooter();
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderText.setText("正在刷新...");
                        // The header rests at the refresh height until refreshComplete closes it.
                        animateHeaderTo(mRefreshHeight);
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        // Down, up and non-pull moves still reach RecyclerView for normal scrolling and flings.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only scrolling toward the end (dy above 0) checks for load-more.
        if (dy > 0) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        // No load starts while one is pending, during a refresh, after no-more, or with an empty
        // list.
        if (!mLoadMoreEnabled || mLoadMoreListener == null || mLoadingData || mRefreshing || mNoMore
                || mWrapAdapter == null || getInnerItemCount() == 0) {
            return;
        }
        // Other layout managers never load more; subclasses such as GridLayoutManager pass this
        // check.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: 10 rows plus header and footer give 12 positions. The last row is position 10,
        // which equals 12 - 2, so showing it triggers the load.
        if (lastVisible >= mWrapAdapter.getItemCount() - 2) {
            // The flag is set before the listener runs, so scroll callbacks during onLoadMore
            // cannot fire it again.
            mLoadingData = true;
            updateFooter();
            mLoadMoreListener.onLoadMore();
        }
    }
}
