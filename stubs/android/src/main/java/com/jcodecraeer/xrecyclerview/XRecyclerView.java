/*
 * Keeps header views in a list and wraps the app's adapter so the headers take the first positions
 * and every inner position and change notice is shifted past them; unlike XRecyclerView, which
 * adds its own refresh header row and load-more footer row, this stub adds no rows of its own.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer, served by no registry): a RecyclerView that shows
 * header views above the adapter's items (full width in a staggered grid) and shifts the
 * adapter's positions past them. It has no pull-to-refresh or load-more gesture; the app turns
 * both off.
 */
public class XRecyclerView extends RecyclerView {
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final List<View> headers = new ArrayList<>();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored and nothing here reads it, so pull-down refresh never happens
     * whatever is passed; in XRecyclerView this call turns that gesture on or off.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * The flag is likewise only stored and never read, whereas XRecyclerView uses it to show or
     * hide loading more at the list's end.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Position in the app's adapter, not counting the headers. */
    public void notifyItemChanged(int position) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.notifyItemChanged(position);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from + headers.size(), to + headers.size());
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        private boolean isHeader(int viewType) {
            return viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            return position < headers.size() ? Long.MIN_VALUE + position : inner.getItemId(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (!isHeader(viewType)) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            View header = headers.get(viewType - HEADER_TYPE);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams old = header.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height);
                lp.setFullSpan(true);
                header.setLayoutParams(lp);
            }
            return new ViewHolder(header) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isHeader(holder.getItemViewType())) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!isHeader(holder.getItemViewType())) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!isHeader(holder.getItemViewType())) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
