/*
 * Shows one order's details by hosting one of two fragments in order_detail_framenlayout, chosen
 * from the OrderType extra: "1" the hospital fragment, "2" the doctor fragment, anything else
 * none. onCreate reads the intent extras and sets the title, and builds a fragment only when there
 * is no saved state. switchView starts a transaction and hides any fragment this instance holds.
 * switchFragment then adds or shows the chosen fragment, hands it the whole extras bundle and
 * commits.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 订单详情
 */
public class OrderDetailActivity extends FragmentActivity {

	private FragmentManager mManager;
	private OrderDetailHosFragment hosFragment;// 预约医院
	private OrderDetailDocFragment docFragment;// 预约专家
	private Bundle bundle;
	private String orderType;
	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detaill);
		// This whole extras bundle later becomes the chosen fragment's arguments.
		bundle = getIntent().getExtras();
		orderType = bundle.getString("OrderType");// 1为预约医院，2为预约专家
		initView();
		// With saved state, the fragment manager brings back fragments that were already added, so
		// none is added again.
		if (savedInstanceState == null) {
			switchView();
		}

	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.order_detail_titleview);
		mTitleView.setTitle("订单详情");
		mManager = this.getSupportFragmentManager();

	}

	private void switchView() {
		FragmentTransaction mTransaction = mManager.beginTransaction();
		hideFragment(mTransaction);
		// With no OrderType, the transaction is never committed and the screen shows only the
		// title.
		if (TextUtils.isEmpty(orderType)) {
			return;
		} else {
			if ("1".equals(orderType)) {
				switchFragment(0, mTransaction);
			} else if ("2".equals(orderType)) {
				switchFragment(1, mTransaction);
			}
		}
	};

	/**
	 * 切换Fragment
	 * 
	 * @param selectIndex
	 *            --标识符 根据不同的fragment对应着不同fragment的标识符
	 * @param mTransaction
	 *            --处理
	 */
	private void switchFragment(int selectIndex, FragmentTransaction mTransaction) {
		switch (selectIndex) {
		case 0:
			if (hosFragment == null) {
				hosFragment = new OrderDetailHosFragment();
				mTransaction.add(R.id.order_detail_framenlayout, hosFragment);
			} else {
				mTransaction.show(hosFragment);
			}
			// setArguments runs after add but before commit, while the fragment is not yet
			// attached.
			hosFragment.setArguments(bundle);
			break;
		case 1:
			if (docFragment == null) {
				docFragment = new OrderDetailDocFragment();
				mTransaction.add(R.id.order_detail_framenlayout, docFragment);
			} else {
				mTransaction.show(docFragment);
			}
			docFragment.setArguments(bundle);
			break;
		}
		mTransaction.commit();
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param transaction
	 *            --处理
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// Both fields are null on a fresh activity, so on the path from onCreate this hides
		// nothing; it matters only if switchView runs again.
		if (docFragment != null) {
			transaction.hide(docFragment);
		}

		if (hosFragment != null) {
			transaction.hide(hosFragment);
		}
	}
}
