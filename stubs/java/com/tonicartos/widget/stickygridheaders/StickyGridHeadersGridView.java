/*
 * Stand-in for the StickyGridHeaders library (com.tonicartos.widget.stickygridheaders): a GridView
 * that shows a header row above each group of a StickyGridHeadersSimpleAdapter. (The header of
 * the group at the top does not stay pinned while scrolling.)
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格：每组开始处占一整行显示组头，组的最后一行用空格子补齐。
 * Positions seen by scroll listeners count the header and blank cells too.
 */
public class StickyGridHeadersGridView extends GridView {
    private HeadersAdapter mHeadersAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A StickyGridHeadersSimpleAdapter is shown with its header rows; any other adapter as is.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Item clicks report cell positions, with header and blank cells counted. The library's
        // grid passes the wrapped adapter's own item position to its click listener instead.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
            mHeadersAdapter.setNumColumns(Math.max(getNumColumns(), 1));
            super.setAdapter(mHeadersAdapter);
        } else {
            mHeadersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only after measuring (auto_fit, or the XML value).
        if (mHeadersAdapter != null && getNumColumns() > 0) {
            mHeadersAdapter.setNumColumns(getNumColumns());
        }
    }

    /**
     * Lays the simple adapter's items out with header cells: a header starts a row and is
     * followed by blank cells up to the row's end; a group's last row is padded with blank cells.
     */
    private class HeadersAdapter extends BaseAdapter {
        /** A blank cell. */
        private static final int FILLER = Integer.MIN_VALUE;

        private final StickyGridHeadersSimpleAdapter mAdapter;
        /** Per cell: the item position (>= 0), -(position + 1) for the header of the group
         * starting at position, or FILLER. */
        private final List<Integer> mCells = new ArrayList<>();
        private int mNumColumns = 1;

        HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildCells();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    buildCells();
                    notifyDataSetInvalidated();
                }
            });
            buildCells();
        }

        void setNumColumns(int numColumns) {
            if (numColumns != mNumColumns) {
                mNumColumns = numColumns;
                buildCells();
                notifyDataSetChanged();
            }
        }

        private void buildCells() {
            mCells.clear();
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
                    fillRow();
                    mCells.add(-(i + 1));
                    fillRow();
                }
                mCells.add(i);
            }
            fillRow();
        }

        private void fillRow() {
            while (mCells.size() % mNumColumns != 0) {
                mCells.add(FILLER);
            }
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = mCells.get(position);
            return cell >= 0 ? mAdapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = mCells.get(position);
            return cell >= 0 ? mAdapter.getItemId(cell) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = mCells.get(position);
            return cell >= 0 && mAdapter.isEnabled(cell);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = mCells.get(position);
            if (cell == FILLER) {
                return mAdapter.getViewTypeCount() + 1;
            }
            return cell >= 0 ? mAdapter.getItemViewType(cell) : mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = mCells.get(position);
            if (cell == FILLER) {
                return convertView instanceof FillerCell ? convertView : new FillerCell(getContext());
            }
            if (cell >= 0) {
                return mAdapter.getView(cell, convertView, parent);
            }
            HeaderCell header = convertView instanceof HeaderCell
                    ? (HeaderCell) convertView : new HeaderCell(getContext());
            View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
            View view = mAdapter.getHeaderView(-cell - 1, old, header);
            if (view != old) {
                header.removeAllViews();
                header.addView(view);
            }
            return header;
        }
    }

    /**
     * Holds a group header; it is as wide as the whole row, drawn over the blank cells after it.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int columns = Math.max(getNumColumns(), 1);
            int rowWidth = MeasureSpec.getSize(widthMeasureSpec) * columns
                    + getHorizontalSpacing() * (columns - 1);
            super.onMeasure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * A blank cell as tall as the cell before it in the row, so the row keeps that height.
     */
    private static class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup grid = (ViewGroup) getParent();
                int index = grid.indexOfChild(this);
                if (index > 0) {
                    height = grid.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
