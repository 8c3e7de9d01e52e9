/*
 * Turns a ListView into a pull-to-refresh list with a tap-to-load-more footer. A header row is
 * measured once and hidden by a top padding of minus its height. While the list sits at its first
 * row, vertical drags set that padding from half the finger travel and step the header through the
 * HeaderState values; a release past the header height shows the full header, enters loading and
 * calls onRefresh. The footer calls onLoadMore on tap while idle. Both loads end only when the
 * caller invokes onRefreshComplete or setLoadFinished, and firstVisibleItem, fed by onScroll,
 * decides when a drag may begin.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public class DragListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private TextView tipsTextView;//下拉刷新的提示文字(head)
    private TextView lastUpdatedTextView;//上一次更新的时间(head)
    private ProgressBar progressBar;//刷新进度条(head)
    private View headerView;//头部视图(head)
    private ImageView arrowImageView;//刷新箭头(head)
    /**
     * Measured once in initViews; it is both the hidden offset of the header and the drag
     * threshold, counted in halved finger travel, for entering LV_RELEASE_REFRESH.
     */
    private int headerHeight;
    /**
     * Finger Y where the current drag began; pull distance is measured from here.
     */
    private int downY;
    private int moveY;
    /**
     * Stays -1 until the first onScroll, so no drag can start before the list has reported its
     * position; 0 means the header row is the first visible row.
     */
    private int firstVisibleItem = -1;
    // 是否正在滑动
    private boolean isDragging = false;

    /**
     * Changed only through setHeaderState, and kept at LV_LOADING until onRefreshComplete runs.
     */
    private HeaderState headerState = HeaderState.LV_NORMAL;
    private FooterState footerState = FooterState.LV_NORMAL;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    // 箭头是否已翻转，回到下拉状态时需要反向旋转
    private boolean isFlipped = false;

    /**
     * May be null; taps and releases then change state but call nothing.
     */
    private OnRefreshListener refreshListener;


    public DragListView(Context context) {
        super(context, null);
        initViews(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /*
    * Head part
    * */

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // headerView
        headerView = inflater.inflate(R.layout.lay_head, null);
        arrowImageView = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(60);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView
                .findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);
        lastUpdatedTextView.setText("最近更新:" + "1994.12.05");
        // The header is not laid out yet, so getHeight would give 0; measuring by hand gives the
        // height needed to hide it.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // Passing false makes the header row unselectable, so it takes no list clicks.
        addHeaderView(headerView, null, false);
        // 默认隐藏在屏幕
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        // 初始化逆时针旋转动画(header)
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        // Fill-after keeps the arrow turned once the animation ends, until a clearAnimation or the
        // reverse rotation replaces it.
        rotateUpAnimation.setFillAfter(true);
        // 初始化顺时针旋转动画(header)
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);

        // footerView
        footerView = inflater.inflate(R.layout.lay_footer, null);
        loadMoreView = footerView.findViewById(R.id.load_more_view);
        loadMoreTextView = (TextView) footerView
                .findViewById(R.id.load_more_tv);
        loadingLayout = (LinearLayout) footerView
                .findViewById(R.id.loading_layout);
        loadMoreView.setOnClickListener(this);
        addFooterView(footerView);
        // The list listens to itself so onScroll can keep firstVisibleItem current.
        this.setOnScrollListener(this);
    }

    /** 测量headerView的真实高度 */
    @SuppressWarnings("deprecation")
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // A freshly inflated view with no parent may have no layout params; matching width and
        // wrapping height stand in for them.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against a zero, unspecified parent, so only the measured height is
        // relied on afterwards.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is used exactly; wrap or match values are negative, so content
        // decides the height under UNSPECIFIED.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Updates arrow, progress bar and tip text, then records the state; the default branch returns
     * without recording it.
     */
    private void setHeaderState(HeaderState headerState) {
        switch (headerState) {
            case LV_NORMAL:
                // Only the arrow is reset; text and progress visibility stay as they were until
                // the next pull sets them.
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow);
                break;
            case LV_PULL_REFRESH:
                this.progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextView.setText("下拉可以刷新");
                arrowImageView.clearAnimation();
                // isFlipped is set by the touch handler only when the drag comes back from
                // LV_RELEASE_REFRESH, so the arrow reverses only when it was turned up.
                if (isFlipped) {//如果上一次的状态是 LV_RELEASE_REFRESH
                    //指示箭头转变方向
                    isFlipped = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                }
                break;
            case LV_RELEASE_REFRESH:
                this.progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextView.setText("松开获取更多");
                arrowImageView.clearAnimation();
                // Runs on each entry into the release state, turning the arrow up again from its
                // resting angle.
                arrowImageView.startAnimation(rotateUpAnimation);
                break;
            case LV_LOADING:
                Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("载入中...");
                break;
            default:
                return;
        }
        this.headerState = headerState;
    }

    /** 刷新完成，隐藏头部，需要手动调用 */
    public final void onRefreshComplete() {
        // Without this call the header stays open in LV_LOADING and onTouchEvent ignores further
        // pulls.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        setHeaderState(HeaderState.LV_NORMAL);
    }

    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /*
    * Foot Part
    * */

    // 加载更多按钮
    private View loadMoreView;
    private TextView loadMoreTextView;
    // 底部的布局(footView)
    private View footerView;
    // 加载更多中的进度条
    private View loadingLayout;


    /**
     * Loading hides the text and shows the spinner; both other states show the text with their own
     * label.
     */
    private void setFooterState(FooterState footerState) {
        switch (footerState) {
            case LV_NORMAL:
                loadingLayout.setVisibility(View.GONE);
                loadMoreTextView.setVisibility(View.VISIBLE);
                loadMoreTextView.setText("查看更多");
                break;
            case LV_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                loadMoreTextView.setVisibility(View.GONE);
                break;
            case LV_OVER:
                loadingLayout.setVisibility(View.GONE);
                loadMoreTextView.setVisibility(View.VISIBLE);
                loadMoreTextView.setText("加载完毕");
                break;
        }
        this.footerState = footerState;
    }

    // 完成加载(表示是否还有页)
    public final void setLoadFinished(boolean finished) {
        // True moves the footer to LV_OVER, where onClick ignores taps; false restores LV_NORMAL.
        // Call it after onLoadMore finishes, since taps stay ignored while the footer is loading.
        if (finished) {
            setFooterState(FooterState.LV_OVER);
        }else{
            setFooterState(FooterState.LV_NORMAL);
        }
    }

    // 手动加载更多
    @Override
    public void onClick(View v) {
        // Requiring LV_NORMAL keeps repeated taps during a load, or after the end, from calling
        // onLoadMore again.
        if (refreshListener != null && footerState == FooterState.LV_NORMAL) {
            setFooterState(FooterState.LV_LOADING);
            // 加载更多监听
            refreshListener.onLoadMore();
        }
    }

    // 为false时拦截触摸事件，不交给ListView处理
    private boolean passThroughTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A drag starts only when the list is already at its first row.
                if (!isDragging && firstVisibleItem == 0) {
                    downY = (int) ev.getY();
                    isDragging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                moveY = (int) ev.getY();
                // If the list reaches its top during a move, the drag starts from the current
                // point rather than the original down.
                if (!isDragging && firstVisibleItem == 0) {
                    isDragging = true;
                    downY = (int) ev.getY();
                }
                if (isDragging && headerState != HeaderState.LV_LOADING) {
                    int mDis = moveY - downY;
                    // Halving makes the header trail the finger: with a 120 px header, 300 px of
                    // travel gives mDis 150, which exceeds 120 and switches to LV_RELEASE_REFRESH.
                    mDis /= 2;
                    switch (headerState) {
                        case LV_NORMAL:
                            if (mDis > 0) {
                                setHeaderState(HeaderState.LV_PULL_REFRESH);
                                // Padding of -headerHeight + mDis exposes exactly mDis pixels of
                                // header.
                                headerView.setPadding(0, -1 * headerHeight + mDis, 0, 0);
                            }
                            break;
                        case LV_PULL_REFRESH:
                            // Keeps the list pinned at its first row while the header is pulled
                            // open.
                            setSelection(0);
                            headerView.setPadding(0, mDis - headerHeight, 0, 0);
                            // The finger went above its starting point, so the pull is cancelled
                            // and the list stops receiving this gesture.
                            if (mDis < 0) {
                                setHeaderState(HeaderState.LV_NORMAL);
                                passThroughTouch = false;
                                Log.e("jj", "isScroller=" + passThroughTouch);
                            } else if (mDis > headerHeight) {
                                setHeaderState(HeaderState.LV_RELEASE_REFRESH);
                            }
                            break;
                        case LV_RELEASE_REFRESH:
                            setSelection(0);
                            headerView.setPadding(0, mDis - headerHeight, 0, 0);
                            // Back within the header height: the arrow must turn down, so
                            // isFlipped is set before the state change.
                            if (mDis >= 0 && mDis <= headerHeight) {
                                //设置为 LV_PULL_REFRESH
                                isFlipped = true;
                                setHeaderState(HeaderState.LV_PULL_REFRESH);
                            } else if (mDis < 0) {
                                //设置为 LV_NORMAL
                                setHeaderState(HeaderState.LV_NORMAL);
                            }
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Drag bookkeeping is reset on each release so the next gesture starts clean.
                isDragging = false;
                passThroughTouch = true;
                isFlipped = false;
                if (headerState != HeaderState.LV_LOADING) {
                    switch (headerState) {
                        case LV_NORMAL:
                            break;
                        case LV_PULL_REFRESH:
                            // 还原
                            headerView.setPadding(0, -1 * headerHeight, 0, 0);
                            setHeaderState(HeaderState.LV_NORMAL);
                            break;
                        case LV_RELEASE_REFRESH:

                            // Zero padding shows the whole header during the load.
                            headerView.setPadding(0, 0, 0, 0);
                            setHeaderState(HeaderState.LV_LOADING);
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (passThroughTouch) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    // 滚动时一直回调
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored for onTouchEvent, which only begins drags while this is 0.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
