/*
 * Shows a list of health-action details passed in the launching intent. The DIET_KEY flag decides
 * the layout. When it is true, the nutrition and improvement strings are flattened into one list
 * of section headers and item rows for PlanExpandableAdapter. When it is false, a plain string
 * list goes to ActionDetailAdapter. Callers must put the extras under the public key constants
 * below.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.ActionDetailAdapter;
import com.jalbeza.tgjhealth.adapter.PlanExpandableAdapter;
import com.jalbeza.tgjhealth.bean.MorePlanBean;

import java.util.ArrayList;

public class HealthActionDetailActivity extends BaseActivity {

    private ListView lv_health_action_detail;
    /**
     * Public so launching code can use the same keys when filling the intent extras.
     */
    public static final String IMPROVE_KEY = "improve";
    public static final String NUTRITION_KEY = "nutrition";
    public static final String DETAIL_KEY = "detail_key";
    public static final String DIET_KEY = "is_diet";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_action_detail);
        init();
    }

    private void init() {
        lv_health_action_detail = (ListView) findViewById(R.id.lv_health_action_detail);
        setAdapter();
    }

    public void setAdapter() {
        // getExtras() must not be null; when the flag is missing, getBoolean returns false and the
        // plain detail list is used.
        boolean isDiet = getIntent().getExtras().getBoolean(DIET_KEY);
        if(isDiet) {
            ArrayList<String> nutrition = getIntent().getExtras().getStringArrayList(NUTRITION_KEY);
            ArrayList<String> improve = getIntent().getExtras().getStringArrayList(IMPROVE_KEY);
            ArrayList<MorePlanBean> list = new ArrayList<>();
            // A header is added only for a non-empty group, so an empty group leaves no header;
            // when DIET_KEY is true, both string lists must be present because size() is called on
            // them.
            if (nutrition.size() != 0) {
                MorePlanBean m = new MorePlanBean();
                m.setIsSection(true);
                m.setTitle("科学合理营养");
                m.setTag(4);
                list.add(m);
            }
            // With 2 nutrition items and 0 improvement items, the list has 3 rows: one header with
            // tag 4, then 2 item rows.
            for (int i = 0; i < nutrition.size(); i++) {
                MorePlanBean m = new MorePlanBean();
                m.setIsSection(false);
                // Item rows are marked as not expandable; only header rows are marked as sections.
                m.setIsCanExpanded(false);
                m.setTitle(nutrition.get(i));
                list.add(m);
            }
            if (improve.size() != 0) {
                MorePlanBean m = new MorePlanBean();
                m.setIsSection(true);
                // Tag 5 marks the improvement header, and tag 4 marks the nutrition header.
                m.setTag(5);
                m.setTitle("改进饮食习惯");
                list.add(m);
            }
            for (int i = 0; i < improve.size(); i++) {
                MorePlanBean m = new MorePlanBean();
                m.setIsSection(false);
                m.setIsCanExpanded(false);
                m.setTitle(improve.get(i));
                list.add(m);
            }
            PlanExpandableAdapter adapter = new PlanExpandableAdapter(
                    HealthActionDetailActivity.this, list);
            lv_health_action_detail.setAdapter(adapter);
        }else{
            ArrayList<String> detailList = getIntent().getExtras().getStringArrayList(DETAIL_KEY);
            // When the detail list is missing, no adapter is set and the list view stays empty.
            if (detailList != null) {
                ActionDetailAdapter adapter = new ActionDetailAdapter(
                        HealthActionDetailActivity.this, detailList);
                lv_health_action_detail.setAdapter(adapter);
            }
        }

    }


}
