/*
 * Health consultation screen that loads the category list once, when the fragment is created, and
 * then shows one ConsultFragment page per category under a sliding tab strip. getCategoryList
 * fetches on a worker thread and posts the result to WeakRefHandler, which calls
 * executegetCategoryList on the main thread. That method fills categoryList and builds the pager,
 * or shows the error view. Creating the fragment also clears the stored consult push count and
 * sends a broadcast. The view is inflated in onCreate, so the views exist before any callback that
 * touches them runs.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.EnshrineInformationActivity;
import com.jalbeza.tgjhealth.HealthConsultationActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.CategoryBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.ConsultBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HealthConsultFragment extends BaseFragment implements View.OnClickListener {
    private static final int WHAT_GET_CATEGORY_LIST_RESPONSE = 1;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Starts empty so the pager count is zero until a successful response replaces the list.
     */
    private ArrayList<CategoryBean> categoryList = new ArrayList<CategoryBean>();
    /**
     * Holds the fragment weakly so a slow request does not keep a destroyed fragment alive.
     */
    private WeakRefHandler handler = new WeakRefHandler(this);
    private LinearLayout layout_consult;
    private CustomProgressDialog mpd;
    private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_consult, null);
        loading_error = view_parent.findViewById(R.id.layout_loading_error);
        loadingErrorTv = (TextView)loading_error.findViewById(R.id.loading_error_tv);
        loadingErrorBtn = (Button)loading_error.findViewById(R.id.loading_error_btn);
        layout_consult = (LinearLayout)view_parent.findViewById(R.id.layout_consult);
        mpd = CustomProgressDialog.createDialog(getActivity());
        init();
    }

	@Override
	public void onDestroy() {
		// Dismisses the dialog before the fragment goes away, so a request still in flight does
		// not leave it on screen.
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroy();
	}


    private void init() {
        tabs = (PagerSlidingTabStrip) view_parent.findViewById(R.id.sliding_tabs);
        pager = (ViewPager) view_parent.findViewById(R.id.pagers);
        view_parent.findViewById(R.id.btn_enshrine).setOnClickListener(this);
        view_parent.findViewById(R.id.btn_jkzx_files).setOnClickListener(this);
        // Sets the stored consult push count to 0 and sends the removal broadcast, so opening this
        // screen clears the pending consult count.
        SpUtil.putSPValue(HApplication.context,"userinfo_share",0,"push_consult_num",0);
        Intent intent = new Intent();
        intent.setAction("push_remove_consult_action");
        getActivity().sendBroadcast(intent);
        
        getCategoryList();
    }

	/**
	 * The dialog is shown on the main thread before the worker starts and is dismissed first thing
	 * in executegetCategoryList.
	 */
	private void getCategoryList() {
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		new Thread (new Runnable() {
            public void run() {
                ConsultBiz biz = new ConsultBiz();
                ResponseBean bean = biz.getCategoryList();
                HandlerUtil.sendMessage(handler, WHAT_GET_CATEGORY_LIST_RESPONSE, bean);
            }
        }).start();
	}
	
	private void executegetCategoryList(ResponseBean bean) {
		mpd.dismiss();
		if(bean.getStatus() == 200){
    		HashMap<String, String> data = (HashMap<String, String>) bean.getObject();
    		if(data.get("ResultCode").equals("1")){
    			// The category beans come from the response's second object, not from the string
    			// map used for ResultCode.
    			categoryList = (ArrayList<CategoryBean>) bean.getObject2();
    	        initDatas();
    	        layout_consult.setVisibility(View.VISIBLE);
    	        loading_error.setVisibility(View.GONE);
    		}else if(data.get("ResultCode").equals("2")){
    			layout_consult.setVisibility(View.GONE);
    			loading_error.setVisibility(View.VISIBLE);
    			loadingErrorTv.setText(R.string.loading_err_empty_data);
    			loadingErrorBtn.setVisibility(View.GONE);
    		}
    	}else{
    		layout_consult.setVisibility(View.GONE);
    		loading_error.setVisibility(View.VISIBLE);
    		loadingErrorTv.setText(R.string.loading_err_empty_data);
    		loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
    	}
	}

    private void initDatas() {
        // Uses the activity's fragment manager, and the state adapter rebuilds pages from
        // categoryList by position, so the list must not shrink while the pager shows it.
        pager.setAdapter(new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its position and that category's id; pages are created lazily as
                // the pager needs them.
                return ConsultFragment.newInstance(position, categoryList.get(position).getCatId());
            }

            @Override
            public int getCount() {
                return categoryList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categoryList.get(position).getCatName();
            }
        });

        // Converts 4 dp to pixels for the current screen density, e.g. 8 px at density 2.0; the
        // cast truncates any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Must run after setAdapter, because the tab strip reads its titles from the pager's
        // adapter.
        tabs.setViewPager(pager);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only wired up on the non-200 branch, where it repeats the category request.
		case R.id.loading_error_btn:
			getCategoryList();
			break;
		case R.id.btn_enshrine:
			IntentUtil.gotoActivity(getActivity(), EnshrineInformationActivity.class);
			break;
		case R.id.btn_jkzx_files:
			IntentUtil.gotoActivity(getActivity(), HealthConsultationActivity.class);
			break;

		default:
			break;
		}
	}
	
	 private static class WeakRefHandler extends Handler {
	        private WeakReference<HealthConsultFragment> ref;
	 
	        public WeakRefHandler(HealthConsultFragment activity) {
	            ref = new WeakReference<HealthConsultFragment>(activity);
	        }
	 
	        @Override
	        public void handleMessage(Message msg) {
	        	HealthConsultFragment healthConsultFragment = ref.get();
	        	// Drops the response if the fragment has been collected or is no longer attached,
	        	// so the views are never touched after detachment.
	        	if (healthConsultFragment == null || !healthConsultFragment.isAdded()) {
	        		return;
	        	}
	            switch (msg.what) {
	                case WHAT_GET_CATEGORY_LIST_RESPONSE:
	                	healthConsultFragment.executegetCategoryList((ResponseBean) msg.obj);
	                    break;
	            }
	        }
	 }

}
