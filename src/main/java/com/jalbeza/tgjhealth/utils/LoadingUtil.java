/*
 * Adds full-size error and empty views over a parent ViewGroup and removes them later. One
 * instance keeps the inflated views and the parent they were added to. The removal methods act on
 * that remembered parent, so they only work after a create call. Only the last parent is kept, so
 * views added to two different parents are both removed from the latest one.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.R;

public class LoadingUtil
{

	private ViewGroup parent;
	private View loadingError;
	private View loadingEmpty;

	public interface retryEvent
	{
		void setEvent();
	}

	/**
	 * The error view is MATCH_PARENT and takes the click listener, so a tap anywhere over the
	 * content area reaches the listener.
	 */
	public void createLoadingError(ViewGroup parent, Context context, View.OnClickListener listener)
	{
		View v = LayoutInflater.from(context)
				.inflate(R.layout.layout_loading_error, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(layoutParams);
		parent.addView(v);
		Log.e("loading", "v:" + v.getId() + ",parent:" + parent.getId() + "," + parent.getChildCount());
		this.parent = parent;
		this.loadingError = v;
		v.setOnClickListener(listener);
	}

	public void createLoadingEmpty(ViewGroup parent, Context context)
	{
		View v = LayoutInflater.from(context)
				.inflate(R.layout.layout_loading_empty, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(layoutParams);
		parent.addView(v);
		Log.e("loading", "createLoadingEmpty");
		this.parent = parent;
		this.loadingEmpty = v;
	}

	/**
	 * Each view is removed only if it was created. The fields keep their views after removal.
	 */
	public void removeAllLoading()
	{
		if (loadingEmpty != null)
		{
			parent.removeView(loadingEmpty);
		}
		if (loadingError != null)
		{
			parent.removeView(loadingError);
		}
	}

	public void removeLoadingEmpty()
	{
		if (loadingEmpty != null)
		{
			parent.removeView(loadingEmpty);
		}
	}

	public void removeLoadingError()
	{
		if (loadingError != null)
		{
			parent.removeView(loadingError);
		}
	}
}
