// Small working replacement for com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView with header
// views, pull-to-refresh, load-more at the last item, a no-more state and an empty view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -20000;
    private static final int TYPE_FOOTER = -20001;
    private static final int TYPE_HEADER_BASE = -10000;

    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private int arrowImageRes;
    /**
     * Both progress styles are stored but never drawn; the refresh and footer rows are plain text,
     * while the library animates them in the chosen style.
     */
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float downY;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * The image appears only beside the refresh text once refreshing starts, not as an arrow that
     * turns during the pull as in the library.
     */
    public void setArrowImageView(int resId) {
        arrowImageRes = resId;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    /** true shows the refresh row and calls onRefresh; a refresh starts paging again, so no-more ends. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            noMore = false;
        }
        changeRows();
        if (refreshing && loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        changeRows();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        changeRows();
    }

    /**
     * No row shows the no-more state here; the library shows a closing footer text then, whereas
     * this footer exists only while loading more.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        changeRows();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(observer);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        super.setAdapter(wrapAdapter);
        checkEmpty();
    }

    /** Calls onLoadMore once the caller's last item is visible after scrolling, unless loading is off, done or busy. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || noMore
                || refreshing || loadingMore || wrapAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = wrapAdapter.inner.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last >= wrapAdapter.innerStart() + count - 1) {
            loadingMore = true;
            changeRows();
            loadingListener.onLoadMore();
        }
    }

    /** A downward pull of more than 60dp released at the top of the list starts a refresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No header follows the finger as in the library; only the distance between press and
        // release counts, so on a screen of density 3.0 the pull must exceed 180 pixels.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && !canScrollVertically(-1) && ev.getRawY() - downY > 60 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The refresh and footer rows come and go; during a layout pass the change waits for its end. */
    private void changeRows() {
        if (wrapAdapter != null && isComputingLayout()) {
            post(new Runnable() {
                @Override
                public void run() {
                    changeRows();
                }
            });
        } else if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void checkEmpty() {
        if (emptyView == null || wrapAdapter == null) {
            return;
        }
        boolean empty = wrapAdapter.inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private View stateRow(String text, int imageRes) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        if (imageRes != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(imageRes);
            row.addView(image, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        row.addView(textView);
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Rows: the refresh row while refreshing, the header views, the caller's items, the footer while loading. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        int innerStart() {
            return (refreshing ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return innerStart() + inner.getItemCount() + (loadingMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int header = position - (refreshing ? 1 : 0);
            if (header < 0) {
                return TYPE_REFRESH;
            } else if (header < headerViews.size()) {
                return TYPE_HEADER_BASE + header;
            } else if (position - innerStart() < inner.getItemCount()) {
                return inner.getItemViewType(position - innerStart());
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) {
                view = stateRow("正在刷新...", arrowImageRes);
            } else if (viewType == TYPE_FOOTER) {
                view = stateRow("正在加载...", 0);
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER_BASE);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (!(view.getLayoutParams() instanceof LayoutParams)) {
                    view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - innerStart();
            if (index >= 0 && index < inner.getItemCount()) {
                inner.onBindViewHolder(holder, index);
            }
        }

        /** Refresh, header and footer rows take a whole line of a grid. */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int index = position - innerStart();
                        return index >= 0 && index < inner.getItemCount() ? lookup.getSpanSize(index) : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
