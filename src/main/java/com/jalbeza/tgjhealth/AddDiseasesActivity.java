/*
 * Gathers one disease-history entry into a DiseasesHistoryBean and hands it back to the calling
 * activity as a result. Tapping a field opens the shared PopChoiceView with a tag from 0 to 3, or
 * a date dialog. The pop listener uses that tag to update both the on-screen InputView and the
 * bean. The type and relation fields choose which fields are shown and which illness list is
 * offered. On submit, the required fields are checked and the bean goes back under the key "bean"
 * with RESULT_OK.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.bean.DiseasesHistoryBean;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;

public class AddDiseasesActivity extends BaseActivity
{
	/**
	 * Index 0 is the personal history, index 1 the family history; the chosen index is stored in
	 * type.
	 */
	private String types[] =
	{ "疾病史", "家族病史" };
	/**
	 * The chosen index goes into relation and into the bean; index 3 switches the illness list to
	 * family_arr1.
	 */
	private String relations[] =
	{ "家族病史(父亲)", "家族病史(母亲)", "家族病史(兄弟姐妹)", "家族病史(子女)" };
	private InputView inputview_diseases_type;
	private InputView inputview_diseases_name;
	private LinearLayout layout_relation;
	private InputView inputview_diseases_relation;
	private LinearLayout layout_confirmed_time;
	private InputView inputview_diseases_confirmed_time;
	private InputView inputview_diseases_lapse_to;
	private LinearLayout layout_confirmed_age;
	private InputView inputview_diseases_confirmed_age;
	private PopChoiceView pop;
	/**
	 * Name arrays and their id arrays are paired by index, so each pair must have the same length
	 * for the id lookups in the pop listener.
	 */
	private String ill_arr[];
	private String illId_arr[];
	private String family_arr[];
	private String familyId_arr[];
	private String family_arr1[];
	private String familyId_arr1[];
	private Button btn_submit;
	private String lapse[] =
	{ "痊愈", "好转", "后遗", "恶化" };
	/**
	 * Chosen types index, 0 or 1; it decides which layouts are visible, which illness list is
	 * offered and which fields submit checks.
	 */
	private int type = 0;
	private int relation = 0;
	/**
	 * Filled in step by step by the pop and date callbacks and returned whole on submit.
	 */
	private DiseasesHistoryBean dbean = new DiseasesHistoryBean();
	private ToastUtil toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_diseases);
		init();
	}

	/**
	 * Runs once from onCreate; the views must be bound and the arrays loaded before registerEvent
	 * makes any click possible.
	 */
	private void init()
	{
		toast = new ToastUtil(this);
		inputview_diseases_type = (InputView) findViewById(R.id.inputview_diseases_type);
		inputview_diseases_type.setValue("疾病史");
		inputview_diseases_name = (InputView) findViewById(R.id.inputview_diseases_name);
		layout_relation = (LinearLayout) findViewById(R.id.layout_relation);
		inputview_diseases_relation = (InputView) findViewById(R.id.inputview_diseases_relation);
		// The relation view is prefilled with the first entry, matching relation = 0 written to
		// the bean below.
		inputview_diseases_relation.setValue("家族病史(父亲)");
		layout_confirmed_time = (LinearLayout) findViewById(R.id.layout_confirmed_time);
		inputview_diseases_confirmed_time = (InputView) findViewById(R.id.inputview_diseases_confirmed_time);
		inputview_diseases_lapse_to = (InputView) findViewById(R.id.inputview_diseases_lapse_to);
		layout_confirmed_age = (LinearLayout) findViewById(R.id.layout_confirmed_age);
		inputview_diseases_confirmed_age = (InputView) findViewById(R.id.inputview_diseases_confirmed_age);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// One popup is reused for every choice list; each pop.init call resets its items and the
		// tag that comes back to listener.
		pop = new PopChoiceView(this, getWindow().getDecorView());
		Resources res = getResources();
		ill_arr = res.getStringArray(R.array.ill_arr);
		illId_arr = res.getStringArray(R.array.ill_id_arr);
		family_arr = res.getStringArray(R.array.famliy_illness);
		familyId_arr = res.getStringArray(R.array.famliy_illness_id);
		family_arr1 = res.getStringArray(R.array.famliy_illness1);
		familyId_arr1 = res.getStringArray(R.array.famliy_illness_id1);
		dbean.setIsSection(false);
		dbean.setIsOther(false);
		dbean.setIsFamilyIll(false);
		dbean.setRelation(relation);
		registerEvent();
	}

	/**
	 * 控件事件监听
	 */
	private void registerEvent()
	{
		inputview_diseases_type.setOnClickListener(clk);
		inputview_diseases_name.setOnClickListener(clk);
		inputview_diseases_relation.setOnClickListener(clk);
		inputview_diseases_confirmed_time.setOnClickListener(clk);
		inputview_diseases_lapse_to.setOnClickListener(clk);
		inputview_diseases_confirmed_age.setOnClickListener(clk);
		btn_submit.setOnClickListener(clk);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clk = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The age input is registered too but has no case here, so its clicks fall to default
			// and do nothing.
			switch (v.getId())
			{
			case R.id.inputview_diseases_type:
				pop.init(0, types, listener);
				pop.show();
				break;
			case R.id.inputview_diseases_name:
				if (type == 0)
					pop.init(1, ill_arr, listener);
				else
				{
					// Relation 3 uses its own illness list, so the list shown here must match the
					// one the pop listener reads at the same index.
					if (relation == 3)
						pop.init(1, family_arr1, listener);
					else
						pop.init(1, family_arr, listener);
				}
				pop.show();
				break;
			case R.id.inputview_diseases_relation:
				pop.init(2, relations, listener);
				pop.show();
				break;
			case R.id.inputview_diseases_confirmed_time:
				// monthOfYear is zero-based, hence the +1; picking 5 March 2020 stores "2020-3-5",
				// with no zero padding.
				DialogUtil.showDatePickDialog(AddDiseasesActivity.this, "1970-1-1",
					new DatePickerDialog.OnDateSetListener()
					{

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
						{
							inputview_diseases_confirmed_time.setValue(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
							dbean.setDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						}
					});
				break;
			case R.id.inputview_diseases_lapse_to:
				pop.init(3, lapse, listener);
				pop.show();
				break;
			case R.id.btn_submit:
			{
				// A personal entry needs the outcome field, while a family entry needs the age
				// instead, since each mode shows only one of them.
				if (type == 0)
				{
					if (TextUtils.isEmpty(inputview_diseases_lapse_to.getValue())
							|| TextUtils.isEmpty(inputview_diseases_type.getValue())
							|| TextUtils.isEmpty(inputview_diseases_name.getValue())
							|| TextUtils.isEmpty(inputview_diseases_relation.getValue()))
					{
						toast.show("请将信息填写完整", 0);
					}

					else
					{
						// The calling activity's own intent is reused as the result carrier, so
						// any extras it already holds go back with the bean.
						Intent intent = getIntent();
						Bundle bd = new Bundle();
						bd.putSerializable("bean", dbean);
						intent.putExtras(bd);
						AddDiseasesActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
				else
				{
					if (TextUtils.isEmpty(inputview_diseases_confirmed_age.getValue())
							|| TextUtils.isEmpty(inputview_diseases_type.getValue())
							|| TextUtils.isEmpty(inputview_diseases_name.getValue())
							|| TextUtils.isEmpty(inputview_diseases_relation.getValue()))
					{
						toast.show("请将信息填写完整", 0);
					}

					else
					{
						// An age text that is not a whole number in int range is not submitted.
						try
						{
							dbean.setAge(Integer.valueOf(inputview_diseases_confirmed_age.getValue()));
						}
						catch (NumberFormatException e)
						{
							break;
						}
						Intent intent = getIntent();
						Bundle bd = new Bundle();
						bd.putSerializable("bean", dbean);
						intent.putExtras(bd);
						AddDiseasesActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * pop点击事件
	 */
	private PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener()
	{

		@Override
		public void onPopWindowItemClickListener(String text, int position, int tag)
		{
			// The tag is the first argument given to pop.init: 0 type, 1 illness name, 2 relation,
			// 3 outcome.
			switch (tag)
			{
			case 0:
				type = position;
				inputview_diseases_type.setValue(types[position]);
				// Switching type only swaps which layouts are visible and the family flag; values
				// already entered in the hidden fields stay in the bean.
				if (position == 0)
				{
					layout_relation.setVisibility(View.GONE);
					layout_confirmed_time.setVisibility(View.VISIBLE);
					layout_confirmed_age.setVisibility(View.GONE);
					dbean.setIsFamilyIll(false);
				}
				else
				{
					layout_relation.setVisibility(View.VISIBLE);
					layout_confirmed_time.setVisibility(View.GONE);
					layout_confirmed_age.setVisibility(View.VISIBLE);
					dbean.setIsFamilyIll(true);
				}
				break;
			case 1:
			{
				// The same type and relation test as in the click handler picks the list, so
				// position indexes the array that was actually shown.
				if (type == 0)
				{
					inputview_diseases_name.setValue(ill_arr[position]);
					dbean.setIllnessName(ill_arr[position]);
					dbean.setIllnessId(illId_arr[position]);
				}
				else
				{
					if (relation == 3)
					{
						inputview_diseases_name.setValue(family_arr1[position]);
						dbean.setIllnessName(family_arr1[position]);
						dbean.setIllnessId(familyId_arr1[position]);
					}
					else
					{
						inputview_diseases_name.setValue(family_arr[position]);
						dbean.setIllnessName(family_arr[position]);
						dbean.setIllnessId(familyId_arr[position]);
					}
				}
				// Choosing the literal "其他" entry opens a free-text dialog so the user can type a
				// name in place of the list entry.
				if (dbean.getIllnessName().equalsIgnoreCase("其他"))
					DialogUtil.showInputDg(AddDiseasesActivity.this, new TextWatcher()
					{

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count)
						{
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after)
						{
						}

						@Override
						public void afterTextChanged(Editable s)
						{
							// Runs after every edit, so the bean always holds the latest typed
							// text, and id "0" marks a name not taken from the list.
							inputview_diseases_name.setValue(s);
							dbean.setIllnessName(s.toString());
							dbean.setIllnessId("0");

						}
					}, new CustomDialog.OnClickListener()
					{

						@Override
						public void onClick(CustomDialog dialog, int id, Object object)
						{
							// Dismissing keeps whatever was typed, because the watcher has already
							// copied it into the bean.
							dialog.dismiss();
						}
					});
			}
				break;
			case 2:
				relation = position;
				inputview_diseases_relation.setValue(relations[position]);
				dbean.setRelation(position);
				break;
			case 3:
			{
				inputview_diseases_lapse_to.setValue(lapse[position]);
				// The outcome is stored as its index into lapse (0 to 3), not as text.
				dbean.setLapseto(position);
			}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancelling here hides any pending validation toast once the screen is no longer in the
		// foreground.
		toast.cancel();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		toast.cancel();
	}
}
