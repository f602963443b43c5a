/*
 * Wraps a bottom-anchored PopupWindow. One of the init overloads must run before show, dismiss or
 * getCurrentItem, because popupWindow is created only in init, and each call replaces the previous
 * popup. The three list overloads (String array, string-array resource id, ArrayList) build the
 * same list popup: tapping an item reports the item text, its position and the caller's pos tag,
 * then dismisses. The numeric overload builds a WheelView with an apply button, and getCurrentItem
 * reads that wheel. show makes the popup focusable and places it at the bottom of parent's window.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.NumericWheelAdapter;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.widget.WheelView;

import java.util.ArrayList;

/**
 * 带有选择列表的底部弹出框封装类
 * 
 */
public class PopChoiceView {
	/** 上下文 */
	private Context context;
	/** 主界面view */
	private View parent;
	/** 选择框 */
	private PopupWindow popupWindow;
	/** 选择框列表 */
	private ListView lv_choices;
	/**
	 * Reassigned by each list overload. The wheel overload builds its own local adapter instead.
	 */
	private ArrayAdapter<String> adapter;
	private WheelView wheelview;
	private Button btn_cancel, btn_apply;
	private int slectedIndex=0;

	public PopChoiceView(Context context, View parent) {
		this.context = context;
		this.parent = parent;
	}

	/**
	 * 初始化普通单列表列表框
	 * 
	 * @param pos
	 *            标识选框位置
	 * @param list
	 *            列表数据
	 * @param onPopWindowItemClickListener
	 *            列表框点击事件
	 */
	public void init(final int pos,final String[]list,
			final OnPopWindowItemClickListener onPopWindowItemClickListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_choice, null);
		// Created non-focusable; show switches focus on just before display.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_choices = (ListView) view.findViewById(R.id.lv_choice);
		btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		adapter = new ArrayAdapter<String>(context,
				R.layout.item_popupwindow_choice, list);
		lv_choices.setAdapter(adapter);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		lv_choices.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pos is passed through unchanged, so one listener shared by several popups can
				// tell which one fired. The popup closes after every selection.
				onPopWindowItemClickListener.onPopWindowItemClickListener(list[position], position, pos);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * 初始化普通单列表列表框
	 * 
	 * @param pos
	 *            标识选框位置
	 * @param arr
	 *            列表数据的字符串数组资源
	 * @param onPopWindowItemClickListener
	 *            列表框点击事件
	 */
	public void init(final int pos,final int arr,
			final OnPopWindowItemClickListener onPopWindowItemClickListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_choice, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_choices = (ListView) view.findViewById(R.id.lv_choice);
		btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		Resources res =context.getResources();
		// The resource is resolved once at init, and the same array feeds both the adapter and the
		// click handler.
		final String[]list=res.getStringArray(arr);
		adapter = new ArrayAdapter<String>(context,
				R.layout.item_popupwindow_choice, list);
		lv_choices.setAdapter(adapter);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		lv_choices.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onPopWindowItemClickListener.onPopWindowItemClickListener(list[position], position, pos);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * 初始化普通单列表列表框
	 * 
	 * @param pos
	 *            标识选框位置
	 * @param listStr
	 *            列表数据
	 * @param onPopWindowItemClickListener
	 *            列表框点击事件
	 */
	public void init(final int pos,final ArrayList<String> listStr,
			final OnPopWindowItemClickListener onPopWindowItemClickListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_choice, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_choices = (ListView) view.findViewById(R.id.lv_choice);
		btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		// Copies the list into an array for the adapter. The click handler reads listStr itself,
		// so displayed and reported items match only while listStr is not changed after init.
		String[]list=new String[listStr.size()];
		for (int i = 0; i < listStr.size(); i++) {
			list[i]=listStr.get(i);
		}
		adapter = new ArrayAdapter<String>(context,
				R.layout.item_popupwindow_choice, list);
		lv_choices.setAdapter(adapter);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		lv_choices.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onPopWindowItemClickListener.onPopWindowItemClickListener(listStr.get(position), position, pos);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * 初始化滚轮控件
	 * 
	 * @param minItem
	 *            最小值
	 * @param maxItem
	 *            最大值
	 * @param currentItem
	 *            当前值
	 * @param label
	 *            标签
	 * @param onClickListener
	 *            确定按钮点击事件
	 */
	public void init(final int minItem,final int maxItem,int currentItem,final String label,final OnClickListener onClickListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_wheel_view, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置滚轮控件
		wheelview = (WheelView) view.findViewById(R.id.wheelview_hour);
		wheelview.initData(context);
		// This local adapter shadows the field, so the field keeps whatever a list overload last
		// assigned.
		NumericWheelAdapter adapter=new NumericWheelAdapter(minItem, maxItem);
		// currentItem and label are handed straight to the wheel along with the min-to-max
		// adapter.
		wheelview.setAttribute(true, currentItem, label, adapter );
		popupWindow.setOutsideTouchable(true);
		btn_apply=(Button) view.findViewById(R.id.apply_btn);
		// The caller's listener replaces any apply behavior, and nothing here dismisses the popup,
		// so the caller must call dismiss, usually after reading getCurrentItem.
		btn_apply.setOnClickListener(onClickListener);
	}
	
	/**
	 * wheelview is assigned only by the wheel overload of init, so this is meaningful only after
	 * that overload has run.
	 */
	public int getCurrentItem(){
		return wheelview.getCurrentItem();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 展示弹出框
	 */
	public void show() {
		// Focusability is set before showAtLocation because changing it on an already showing
		// PopupWindow takes effect only on the next show or update.
		popupWindow.setFocusable(true);
		DialogUtil.showInput(parent, false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public interface OnPopWindowItemClickListener {
		public void onPopWindowItemClickListener(String item, int position,
				int pos);

	}
}
