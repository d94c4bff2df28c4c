package com.dortazo.therapies.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortazo.therapies.R;

/**
 * A ListView that asks its listener for more rows when it is scrolled to its last row. It shows a
 * loading footer and asks once, and asks again only after onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private View mProgressBarLoadMore;
    private boolean mIsLoadingMore = false;
    /**
     * Whether the last row was in view at the previous scroll event, so that one arrival at the
     * end asks only once.
     */
    private boolean mAtEnd = false;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
        mProgressBarLoadMore = footer.findViewById(R.id.progressLoadMore);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a list longer than the screen can be scrolled to its end.
        boolean atEnd = visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !mAtEnd && !mIsLoadingMore && mOnLoadMoreListener != null) {
            mIsLoadingMore = true;
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
        mAtEnd = atEnd;
    }

    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }
}
