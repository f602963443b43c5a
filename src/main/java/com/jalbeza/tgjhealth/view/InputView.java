/*
 * Builds a form row: it inflates view_input into itself, reads the InputView styled attributes
 * (title, annotation, unit, display type, text size, input type and value color), and uses the
 * display type to decide which inner widgets are visible. setValue and getValue branch on the same
 * type. Types 1 and 2 use the editable field, and every other type uses the read-only text view.
 * Toggle changes go to a listener that can be set at any time, because registerEvent reads the
 * field only when an event fires. Text watchers can be attached to either value widget.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;

/**
 * 输入控件
 * 
 */
public class InputView extends LinearLayout {
	private EditText et_input_value;
	private ImageView imgview_input_list;
	private ToggleButton tb_check;
	private OnInputViewCheckedChangeListener listener;

	private int valueTextColor;
	private String titleText, anotationText, unitText;// 标题、注释、单位
	private float textSize;
	/**
	 * type defaults to 1 when the attribute is absent. A value outside 1 to 4 matches no switch
	 * case, so every widget keeps the layout's own visibility, yet setValue and getValue still use
	 * tv_input_value.
	 */
	private int type, inputType;
	private TextView tv_input_title;
	private TextView tv_input_anotation;
	private TextView tv_input_unit, tv_input_value;
	private Context context;
	/**
	 * Starts false and changes only through setInputViewChecked, so during construction the type 3
	 * toggle always starts unchecked.
	 */
	private boolean isChecked=false;

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// 添加item布局到自身
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_input, null);
		// Inflating with a null root drops the root's layout_ attributes from the XML, so width
		// and height are supplied here before adding the view.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);

		// These lookups search this view's children, so they work only after addView above has
		// attached the inflated layout.
		tv_input_title = (TextView) findViewById(R.id.tv_input_title);
		tv_input_anotation = (TextView) findViewById(R.id.tv_input_anotation);
		tv_input_unit = (TextView) findViewById(R.id.tv_input_unit);
		et_input_value = (EditText) findViewById(R.id.et_input_value);
		tv_input_value = (TextView) findViewById(R.id.tv_list_value);
		imgview_input_list = (ImageView) findViewById(R.id.imgview_input_list);
		tb_check = (ToggleButton) findViewById(R.id.tb_check);

		// 获得自定义样式属性
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.InputView);
		// Attributes are read by position in R.styleable.InputView: 0 text size, 1 input type, 2
		// title, 3 unit, 4 display type, 5 annotation, 6 value color.
		titleText = array.getString(2);
		anotationText = array.getString(5);
		unitText = array.getString(3);
		type = array.getInt(4, 1);
		// getDimension returns pixels, and setTextSize(float) expects sp, so the value is divided
		// by scaledDensity. With scaledDensity 2, a 30px attribute gives 15. The default of 15
		// times scaledDensity comes back as exactly 15.
		textSize = array.getDimension(0, 15f * getResources().getDisplayMetrics().scaledDensity) / getResources().getDisplayMetrics().scaledDensity;
		// Without the attribute, the field accepts plain text with auto-complete.
		inputType = array.getInt(1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		valueTextColor=array.getColor(6, context.getResources().getColor(R.color.black));
		et_input_value.setInputType(inputType);
		et_input_value.setSingleLine(false);
		//字体大小
		tv_input_title.setTextSize(textSize);
		tv_input_unit.setTextSize(textSize);
		et_input_value.setTextSize(textSize);
		//字体颜色
		tv_input_value.setTextColor(valueTextColor);
		et_input_value.setTextColor(valueTextColor);

		if (titleText != null) {
			tv_input_title.setText(titleText);
		}
		// An empty or missing annotation leaves whatever text the layout already gives
		// tv_input_annotation.
		if (anotationText != null & !TextUtils.isEmpty(anotationText)) {
			tv_input_anotation.setText(anotationText);
		}
		/**
		 * 设置输入项控件显示类型 1输入项_Edittext;2输入项(带单位)_Edittext+TextView;
		 * 3输入项控件_TextView+CheckBox 4输入项控件(下拉列表项)_TextView+ImageView
		 */
		switch (type) {
		case 1:
			tv_input_unit.setVisibility(GONE);
			et_input_value.setVisibility(VISIBLE);
			tv_input_value.setVisibility(GONE);
			imgview_input_list.setVisibility(GONE);
			tb_check.setVisibility(GONE);
			break;
		case 2:
			tv_input_unit.setVisibility(VISIBLE);
			et_input_value.setVisibility(VISIBLE);
			tv_input_value.setVisibility(GONE);
			imgview_input_list.setVisibility(GONE);
			tb_check.setVisibility(GONE);
			if (unitText != null) {
				tv_input_unit.setText(unitText);
			}
			break;
		case 3:
			tv_input_unit.setVisibility(GONE);
			et_input_value.setVisibility(GONE);
			tv_input_value.setVisibility(VISIBLE);
			imgview_input_list.setVisibility(GONE);
			tb_check.setVisibility(VISIBLE);
			tb_check.setChecked(isChecked);
			break;
		case 4:
			tv_input_unit.setVisibility(GONE);
			et_input_value.setVisibility(GONE);
			tv_input_value.setVisibility(VISIBLE);
			imgview_input_list.setVisibility(VISIBLE);
			tb_check.setVisibility(GONE);
			break;
		}
		// Runs after the toggle has been found. The listener may still be null here; it is checked
		// each time an event fires.
		registerEvent();
		array.recycle();
	}

	private void registerEvent() {
		tb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (listener != null) {
					listener.onInputViewCheckedChangeListener(buttonView, isChecked);
				}
			}
		});
	}

	/**
	 * 设置调节器
	 * 
	 * @param watcher
	 */
	public void setEditTextWatcher(TextWatcher watcher) {
		et_input_value.addTextChangedListener(watcher);
	}

	/**
	 * 设置调节器
	 * 
	 * @param watcher
	 */
	public void setTextWatcher(TextWatcher watcher) {
		tv_input_value.addTextChangedListener(watcher);
	}
	
	/**
	 * CompoundButton.setChecked calls the change listener when the state actually flips, so a
	 * registered listener also hears changes made in code.
	 */
	public void setInputViewChecked(boolean isChecked) {
		this.isChecked=isChecked;
		tb_check.setChecked(isChecked);
		invalidate();
	}
	
	public void setDrawableLeft(int id){
		Drawable drawable=context.getResources().getDrawable(id);
		// 未设置边界的图片不会显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_input_title.setCompoundDrawables(drawable, null, null, null);
	}
	public void setOnInputViewCheckedChangeListener(
			OnInputViewCheckedChangeListener onInputViewCheckedChangeListener) {
		this.listener = onInputViewCheckedChangeListener;
	}
	public void setTitleText(CharSequence title){
		tv_input_title.setText(title);
	}
	/**
	 * A null value is ignored, so the current text stays. Otherwise the text goes to the widget
	 * that getValue reads for the same type.
	 */
	public void setValue(CharSequence value){
		if (value!=null) {
			if (type==1||type==2) {
				et_input_value.setText(value);
			}else{
				tv_input_value.setText(value);
			}
			
		}
		
	}
	public void setUnit(CharSequence unit){
		if (unit!=null) {
			tv_input_unit.setText(unit);
		}
	}
	/**
	 * Reads from the same widget that setValue writes, chosen by type.
	 */
	public String getValue(){
		if (type==1||type==2) {
			return et_input_value.getText().toString();
		}
		return tv_input_value.getText().toString();
	}
	public interface OnInputViewCheckedChangeListener {
		public void onInputViewCheckedChangeListener(
				CompoundButton buttonView, boolean isChecked);
	}
}
