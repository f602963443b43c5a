/*
 * Shows one question from a list, either as up to six single-choice rows or, when the question has
 * no options, as a numeric wheel. The constructors inflate the layout and cache its child views;
 * setListener then supplies the three callbacks, and initData binds question number index of the
 * list. A row tap checks its radio button, and the group's change listener reports the zero-based
 * option and enables Next. The Next button's tag holds the gate: 0 blocks it with a Toast, and 1
 * lets it report to the next listener. getWheelViewCurrentIndex gives the wheel answer.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.NumericWheelAdapter;
import com.jalbeza.tgjhealth.bean.Question;
import com.jalbeza.tgjhealth.bean.QuestionItem;
import com.jalbeza.tgjhealth.widget.WheelView;

import java.util.List;

/**
 * 问卷形式的view
 * 
 */
public class QuestionnaireView extends LinearLayout {

    /**
     * Kept for the Toast that the Next handler shows when no option has been chosen.
     */
    private Context ctx;
    
	/** 点击"下一页"时的回调接口 */
	private OnNextBtnClickListener nextListener;
	
	/** 点击"上一页"时的回调接口 */
	private OnBackBtnClickListener backListener;
	
	/** 选择题选择不同选项时的回调接口 */
	private OnQuestionnaireRadioGroupCheckedChangedListener checkedListener;
	
	/** 整个问卷视图 */
	private View view;
	
	/** 带选择题的问卷视图布局 */
	private LinearLayout layout_choice_layout;
	
	/** 带输入框的问卷视图布局 */
	private LinearLayout layout_input_layout;
	
	/** 问题标题  */
	private TextView tv_title;
	
	/** 第一个选项视图布局 */
	private LinearLayout layout_choice_1;
	
	/** 第二个选项视图布局 */
	private LinearLayout layout_choice_2;
	
	/** 第三个选项视图布局 */
	private LinearLayout layout_choice_3;
	
	/** 第四个选项视图布局 */
	private LinearLayout layout_choice_4;
	
	/** 第五个选项视图布局 */
	private LinearLayout layout_choice_5;
	
	/** 第六个选项视图布局 */
	private LinearLayout layout_choice_6;
	
	private TextView tv_choice_1;
	private TextView tv_choice_2;
	private TextView tv_choice_3;
	private TextView tv_choice_4;
	private TextView tv_choice_5;
	private TextView tv_choice_6;
	
	/** 一个单选组 */
	private QuestionnaireRadioGroup rg;
	
	/** 六个radioButton */
	private RadioButton rb_choice_1;
	private RadioButton rb_choice_2;
	private RadioButton rb_choice_3;
	private RadioButton rb_choice_4;
	private RadioButton rb_choice_5;
	private RadioButton rb_choice_6;
	
	/** 带输入框的问卷标题 */
	private TextView tv_question_title2;
	
	/** 轮盘选择控件wheelview */
	private WheelView wheelview;
	
	/** "上一页"按钮 */
	private Button btn_back;
	
	/** "下一页"按钮 */
	private Button btn_next;

	public QuestionnaireView(Context context) {
		super(context);
		ctx = context;
		initViews(context);
	}
	
	public QuestionnaireView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initViews(context);
	}
	
	private void initViews(Context context) {
		// The inflated layout becomes this view's only child, and every lookup below searches
		// inside it.
		view = LayoutInflater.from(context).inflate(R.layout.cell_questionnaire, null);
		addView(view);
		
		layout_choice_layout = (LinearLayout) view.findViewById(R.id.layout_choice_layout);
		layout_input_layout = (LinearLayout) view.findViewById(R.id.layout_input_layout);
		
		tv_title = (TextView) view.findViewById(R.id.tv_question_title);
		
		layout_choice_1 = (LinearLayout) view.findViewById(R.id.layout_choice_1);
		layout_choice_2 = (LinearLayout) view.findViewById(R.id.layout_choice_2);
		layout_choice_3 = (LinearLayout) view.findViewById(R.id.layout_choice_3);
		layout_choice_4 = (LinearLayout) view.findViewById(R.id.layout_choice_4);
		layout_choice_5 = (LinearLayout) view.findViewById(R.id.layout_choice_5);
		layout_choice_6 = (LinearLayout) view.findViewById(R.id.layout_choice_6);
		
		tv_choice_1 = (TextView) view.findViewById(R.id.tv_choice_1);
		tv_choice_2 = (TextView) view.findViewById(R.id.tv_choice_2);
		tv_choice_3 = (TextView) view.findViewById(R.id.tv_choice_3);
		tv_choice_4 = (TextView) view.findViewById(R.id.tv_choice_4);
		tv_choice_5 = (TextView) view.findViewById(R.id.tv_choice_5);
		tv_choice_6 = (TextView) view.findViewById(R.id.tv_choice_6);
		
		
		rg = (QuestionnaireRadioGroup) view.findViewById(R.id.rg_choice);
		
		rb_choice_1 = (RadioButton) view.findViewById(R.id.rb_choice_1);
		rb_choice_2 = (RadioButton) view.findViewById(R.id.rb_choice_2);
		rb_choice_3 = (RadioButton) view.findViewById(R.id.rb_choice_3);
		rb_choice_4 = (RadioButton) view.findViewById(R.id.rb_choice_4);
		rb_choice_5 = (RadioButton) view.findViewById(R.id.rb_choice_5);
		rb_choice_6 = (RadioButton) view.findViewById(R.id.rb_choice_6);
		
		tv_question_title2 = (TextView) view.findViewById(R.id.tv_question_title2);
		
		// Default wheel setup with a numeric adapter from 0 to 24; initData swaps in other
		// adapters for questions 19 and 20.
		wheelview = (WheelView) view.findViewById(R.id.wheelview_hour);
		
		wheelview.initData(context);
		NumericWheelAdapter adapter = new NumericWheelAdapter(0, 24);
		wheelview.setAttribute(true, 10, "", adapter);
		
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		
		// Runs last because it attaches listeners to the row layouts found above.
		registerEvent();
	}
	
	/**
	 * Must be called before the user interacts, because the back, next and option handlers call
	 * these listeners directly.
	 */
	public void setListener(OnBackBtnClickListener bl, OnNextBtnClickListener nl, OnQuestionnaireRadioGroupCheckedChangedListener cl) {
		backListener = bl;
		nextListener = nl;
		checkedListener = cl;
	}
	
	/**
	 * Makes each whole option row tappable, not only its small radio button.
	 */
	private void registerEvent() {
		layout_choice_1.setOnClickListener(clk);
		layout_choice_2.setOnClickListener(clk);
		layout_choice_3.setOnClickListener(clk);
		layout_choice_4.setOnClickListener(clk);
		layout_choice_5.setOnClickListener(clk);
		layout_choice_6.setOnClickListener(clk);
	}
	
	/**
	 * Turns a row tap into a check of the radio button with the same number, so row taps and
	 * button taps end in the same checked state.
	 */
	OnClickListener clk = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_choice_1:
					rb_choice_1.setChecked(true);
					break;
				case R.id.layout_choice_2:
					rb_choice_2.setChecked(true);
					break;
				case R.id.layout_choice_3:
					rb_choice_3.setChecked(true);
					break;
				case R.id.layout_choice_4:
					rb_choice_4.setChecked(true);
					break;
				case R.id.layout_choice_5:
					rb_choice_5.setChecked(true);
					break;
				case R.id.layout_choice_6:
					rb_choice_6.setChecked(true);
					break;
				default:
					break;
			}
		}
		
	};
	
	/**
	 * listQ.get(index) throws if index is outside the list; the list size is also used to find the
	 * last question.
	 */
	public void initData(List<Question> listQ, final int index) {
		Question q = listQ.get(index);
		
		rg.setOnCheckedChangeListener(new QuestionnaireRadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(QuestionnaireRadioGroup group, int checkedId) {
				// 点击选项时，不论是哪一个，都可以点击"下一步"按钮
				btn_next.setBackgroundResource(R.drawable.blue_btn_normal);
				// Tag 1 is the enabled state that the Next handler reads back through
				// getNextButtonTag.
				btn_next.setTag(1);
				// Converts the checked button into a zero-based option number; for example,
				// rb_choice_3 on question 4 reports (4, 2).
				switch (checkedId) {
					case R.id.rb_choice_1:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 0);
						break;
					case R.id.rb_choice_2:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 1);
						break;
					case R.id.rb_choice_3:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 2);
						break;
					case R.id.rb_choice_4:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 3);
						break;
					case R.id.rb_choice_5:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 4);
						break;
					case R.id.rb_choice_6:
						checkedListener.onQuestionnaireRadioGroupCheckedChangedListener(index, 5);
						break;
					default:
						break;
				}
			}
		});
		
		// The first question hides Back, and the last one relabels Next as submit. Because of the
		// else-if, a one-question list hides Back but keeps the Next label.
		if (index == 0) {
			btn_back.setVisibility(View.GONE);
		}
		else if (index == listQ.size() - 1) {
			btn_next.setText("提交");
		}
		
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backListener.onBackBtnClickListener(index);
			}
		});
		
		// The tag is reset to 0 right after this handler is attached, so Next stays blocked until
		// an option is checked or setNextButtonClickable is called.
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unboxes the tag, which initData has always set by the time a click can arrive.
				if (getNextButtonTag() == 0) {
					// 按钮不可点击
					Toast.makeText(ctx, "请选择您认为合适的选项", Toast.LENGTH_SHORT).show();
					return;
				}
				nextListener.onNextBtnClickListener(index);
			}
		});
		
		// 初始并未选中任何被选项
		btn_next.setTag(0);
		
		tv_title.setText(q.getTitle()); 
		
		// No options means an input question: the choice layout is hidden, the input layout is
		// shown, and the title also goes into the second title view. Question 19 gets a 0 to 50
		// range and question 20 gets 0 to 24. An option count of 1 or more than 6 matches no
		// branch, so no row is shown or labeled here.
		if (q.getOptions().size() == 0) {
			// 第19、20题使用不同的轮盘取值范围
			if (index == 19) {
				NumericWheelAdapter adapter = new NumericWheelAdapter(0, 50);
				wheelview.setAttribute(true, 10, "", adapter);
			}
			else if (index == 20) {
				NumericWheelAdapter adapter = new NumericWheelAdapter(0, 24);
				wheelview.setAttribute(true, 8, "", adapter);
			}
			layout_choice_layout.setVisibility(View.GONE);
			layout_input_layout.setVisibility(View.VISIBLE);
			tv_question_title2.setText(q.getTitle());
		}
		else if (q.getOptions().size() == 2) {
			// Only the rows for the options present are made visible and labeled; the other rows
			// keep the visibility they have in the layout. Each option is cast to QuestionItem to
			// read its name.
			layout_choice_1.setVisibility(View.VISIBLE);
			layout_choice_2.setVisibility(View.VISIBLE);
			tv_choice_1.setText(((QuestionItem) q.getOptions().get(0)).getOptName());
			tv_choice_2.setText(((QuestionItem) q.getOptions().get(1)).getOptName());
		}
		else if (q.getOptions().size() == 3) {
			layout_choice_1.setVisibility(View.VISIBLE);
			layout_choice_2.setVisibility(View.VISIBLE);
			layout_choice_3.setVisibility(View.VISIBLE);
			tv_choice_1.setText(((QuestionItem) q.getOptions().get(0)).getOptName());
			tv_choice_2.setText(((QuestionItem) q.getOptions().get(1)).getOptName());
			tv_choice_3.setText(((QuestionItem) q.getOptions().get(2)).getOptName());
		}
		else if (q.getOptions().size() == 4) {
			layout_choice_1.setVisibility(View.VISIBLE);
			layout_choice_2.setVisibility(View.VISIBLE);
			layout_choice_3.setVisibility(View.VISIBLE);
			layout_choice_4.setVisibility(View.VISIBLE);
			tv_choice_1.setText(((QuestionItem) q.getOptions().get(0)).getOptName());
			tv_choice_2.setText(((QuestionItem) q.getOptions().get(1)).getOptName());
			tv_choice_3.setText(((QuestionItem) q.getOptions().get(2)).getOptName());
			tv_choice_4.setText(((QuestionItem) q.getOptions().get(3)).getOptName());
		}
		else if (q.getOptions().size() == 5) {
			layout_choice_1.setVisibility(View.VISIBLE);
			layout_choice_2.setVisibility(View.VISIBLE);
			layout_choice_3.setVisibility(View.VISIBLE);
			layout_choice_4.setVisibility(View.VISIBLE);
			layout_choice_5.setVisibility(View.VISIBLE);
			tv_choice_1.setText(((QuestionItem) q.getOptions().get(0)).getOptName());
			tv_choice_2.setText(((QuestionItem) q.getOptions().get(1)).getOptName());
			tv_choice_3.setText(((QuestionItem) q.getOptions().get(2)).getOptName());
			tv_choice_4.setText(((QuestionItem) q.getOptions().get(3)).getOptName());
			tv_choice_5.setText(((QuestionItem) q.getOptions().get(4)).getOptName());
		}
		else if (q.getOptions().size() == 6) {
			layout_choice_1.setVisibility(View.VISIBLE);
			layout_choice_2.setVisibility(View.VISIBLE);
			layout_choice_3.setVisibility(View.VISIBLE);
			layout_choice_4.setVisibility(View.VISIBLE);
			layout_choice_5.setVisibility(View.VISIBLE);
			layout_choice_6.setVisibility(View.VISIBLE);
			tv_choice_1.setText(((QuestionItem) q.getOptions().get(0)).getOptName());
			tv_choice_2.setText(((QuestionItem) q.getOptions().get(1)).getOptName());
			tv_choice_3.setText(((QuestionItem) q.getOptions().get(2)).getOptName());
			tv_choice_4.setText(((QuestionItem) q.getOptions().get(3)).getOptName());
			tv_choice_5.setText(((QuestionItem) q.getOptions().get(4)).getOptName());
			tv_choice_6.setText(((QuestionItem) q.getOptions().get(5)).getOptName());
		}
	}
	
	/**
	 * Returns the position that WheelView reports, which the caller reads as the answer to an
	 * input question.
	 */
	public int getWheelViewCurrentIndex() {
		return wheelview.getCurrentItem();
	}
	
	/**
	 * Brings back the Back button that initData hid on the first question.
	 */
	public void setBackVisible() {
		btn_back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Enables Next the same way as checking an option does, for answers that do not come from the
	 * radio group.
	 */
	public void setNextButtonClickable() {
		btn_next.setBackgroundResource(R.drawable.blue_btn_normal);
		btn_next.setTag(1);
	}
	
	/**
	 * Unboxing throws if the tag was never set, so call this only after initData.
	 */
	public int getNextButtonTag() {
		return (Integer) btn_next.getTag();
	}
	
	/**
	 * An argument of 0 checks the first option, and any other value checks the second.
	 */
	public void setGenderChecked(int i) {
		RadioButton rb;
		if (i == 0) {
			rb = (RadioButton) view.findViewById(R.id.rb_choice_1);
		}
		else {
			rb = (RadioButton) view.findViewById(R.id.rb_choice_2);
		}
		rb.setChecked(true);
	}
	
	/** 定义接口 */
	public interface OnNextBtnClickListener {
		void onNextBtnClickListener(int index);
	}

	public interface OnBackBtnClickListener {
		void onBackBtnClickListener(int index);
	}
	
	public interface OnQuestionnaireRadioGroupCheckedChangedListener {
		/**
		 * Both numbers are zero-based: the position of the question in the list and the option's
		 * position among its rows.
		 */
		void onQuestionnaireRadioGroupCheckedChangedListener(int questionIndex, int optionIndex);
	}
}
