/*
 * Inflates the same questionnaire layout as QuestionnaireView and caches only its title text view.
 * setWithQuestion and registerEvent have empty bodies, so the cell shows the layout exactly as
 * inflated.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.Question;

public class QuestionnaireViewCell extends LinearLayout {

	private Context context;
	private TextView tv_title;
	private RadioGroup rg_choices;
	private Question question;
	
	public QuestionnaireViewCell(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	public QuestionnaireViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	/**
	 * Each of the three constructors runs the same init, so the cell looks the same whether it is
	 * built in code or from XML.
	 */
	public QuestionnaireViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}
	
	private void init(Context context) {
		// The inflated layout is added as the only child, and then findViewById searches this
		// view's own tree for the title.
		addView(LayoutInflater.from(context).inflate(R.layout.cell_questionnaire, null));
		tv_title = (TextView) findViewById(R.id.tv_question_title);
		registerEvent();
	}
	
	public void setWithQuestion(Question q) {
		
	}
	
	private void registerEvent() {
		
	}
}
