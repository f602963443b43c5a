/*
 * When there are headers, the real adapter is wrapped in HeaderAdapter, which puts one full row of
 * cells per header before the data. Each header row's first cell returns the header inside a
 * FullWidthLayout that measures to the grid's inner width. The other cells in that row return
 * invisible fillers of the same height. Every position-based call shifts data positions by the
 * number of header cells.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可加表头的 GridView：每个表头占满一整行（numColumns 个位置），数据项的位置排在表头之后。表头不可点击。
 */
public class HeaderGridView extends GridView {

	private final ArrayList<View> headers = new ArrayList<View>();

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 须在 setAdapter 之前调用 */
	public void addHeaderView(View v) {
		// HeaderAdapter builds its holders from this list when it is created.
		headers.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the adapter is passed through unchanged.
		super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	/** 表头的容器：按整个表格的宽度测量 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's width less its padding, so the header spans all columns. Before the
			// first measure that width is 0 and the given spec is used instead.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
					heightMeasureSpec);
		}
	}

	private class HeaderAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;
		private final ArrayList<FrameLayout> holders = new ArrayList<FrameLayout>();

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			for (View header : headers) {
				FrameLayout holder = new FullWidthLayout(getContext());
				// A view can have only one parent, so the header is detached before it is put in
				// its holder.
				if (header.getParent() != null) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				holder.addView(header);
				holders.add(holder);
			}
		}

		private int headerCells() {
			// Two headers in a 3-column grid take positions 0 to 5, so data item 0 sits at
			// position 6. Column counts below 1 are treated as 1.
			return headers.size() * Math.max(getNumColumns(), 1);
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			int columns = Math.max(getNumColumns(), 1);
			// With 3 columns, position 4 belongs to header 1; 4 is not a multiple of 3, so it gets
			// a filler.
			FrameLayout holder = holders.get(position / columns);
			if (position % columns == 0) {
				return holder;
			}
			// 同一行的其余格子留空，高度与表头相同
			View filler = new View(getContext());
			filler.setVisibility(View.INVISIBLE);
			// Takes the holder's last laid-out height, which is 0 until the header has been laid
			// out once.
			filler.setMinimumHeight(holder.getHeight());
			return filler;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells are never enabled, so they cannot be clicked. areAllItemsEnabled
			// returns false so that the grid asks about each position.
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE keeps header and filler views out of recycling, so the wrapped adapter never
			// receives one as convertView.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its notifyDataSetChanged
			// refreshes the grid.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}
	}
}
