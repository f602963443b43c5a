/*
 * Lists the user's reminder types and opens the matching editor screen for a tapped type. The view
 * is inflated once in onCreate into view_parent. On each resume, if the stored login flag is true,
 * a database read is queued on DataBaseOperQueue. Its result comes back through a weakly held
 * handler, is sorted so enabled types come first, and is shown through AlertsAdapter. Page start
 * and end events are also reported to MobclickAgent analytics on resume and pause.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.AlertApplyMaskActivity;
import com.jalbeza.tgjhealth.AlertCommonActivity;
import com.jalbeza.tgjhealth.AlertTakeDrugActivity;
import com.jalbeza.tgjhealth.AlertWaterActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.AlertsAdapter;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.AlertType;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DiscoverFragment extends BaseFragment {

    private static final int WHAT_GET_ALERT_TYPE_RESPONSE = 1;

    public static final String IS_NEW_USER_DEFINE_KEY = "is_new_userdefine";
    /**
     * Bundle key under which each editor screen receives the tapped reminder's type number.
     */
    public static final String TYPE_KEY = "type";

    private DiscoverFragment fragment;

    private ListView lv_alert;
    /**
     * Replaced by each loaded result. The click handler and the checked-change listener both index
     * into it, so it must match what the adapter shows.
     */
    private ArrayList<AlertType> list = new ArrayList<AlertType>();
    private AlertsAdapter adapter;
    private WeakRefHandler handler = new WeakRefHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating in onCreate builds the view once per fragment instance rather than once per
        // view creation.
        view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);
        init();
        fragment = this;
    }

    private void init() {
        lv_alert = (ListView) view_parent.findViewById(R.id.lv_alert);
        registerEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only for a logged-in user; otherwise the list keeps whatever it held before, which
        // is empty at first.
        if (SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "isLogin",
                false))
            initData();
        MobclickAgent.onPageStart("DiscoverFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoverFragment");
    }

    public void initData() {
        getAlertType();
    }

    /**
     * 获取用户更新后的提醒类型
     */
    private void getAlertType() {
        DataBaseOperQueue.addTask(new Runnable() {

            @Override
            public void run() {
                ArrayList<AlertType> list = AlertManager.getUpdateAlertType(getActivity());
                // Posts the list even when it is null; executeGetAlertType ignores a null result.
                HandlerUtil.sendMessage(handler, WHAT_GET_ALERT_TYPE_RESPONSE, list);
            }
        });
    }

    private void executeGetAlertType(ArrayList<AlertType> alertTypes) {
        // A null result leaves the current list and adapter in place.
        if (alertTypes != null) {
            list = alertTypes;
            // Collections.sort is stable, so types with the same isOpen value keep the order the
            // query returned.
            Collections.sort(list, comparator);
            adapter = new AlertsAdapter(getActivity(), list);
            lv_alert.setAdapter(adapter);
        }
    }

    public static Comparator<AlertType> comparator = new Comparator<AlertType>() {

        // If s1 is open (1) and s2 is closed (0), the result is 0 - 1 = -1, which places s1 first.
        public int compare(AlertType s1, AlertType s2) {
            //降序
            return s2.getIsOpen() - s1.getIsOpen();
        }
    };

    private void registerEvent() {
        lv_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the water screen, 10 the take-drug screen and 12 the mask screen.
                // Types 2–9, 11 and 13 open the common screen. Any other number does nothing.
                // Every branch passes the type under TYPE_KEY.
                switch (list.get(position).getType()) {
                case 1:
                    Bundle waterbd = new Bundle();
                    waterbd.putInt(TYPE_KEY, list.get(position).getType());
                    IntentUtil.gotoActivity(getActivity(), AlertWaterActivity.class, waterbd);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 13:
                    Bundle cbd = new Bundle();
                    cbd.putInt(TYPE_KEY, list.get(position).getType());
                    IntentUtil.gotoActivity(getActivity(), AlertCommonActivity.class, cbd);
                    break;
                case 10:
                    Bundle drugbd = new Bundle();
                    drugbd.putInt(TYPE_KEY, list.get(position).getType());
                    IntentUtil.gotoActivity(getActivity(), AlertTakeDrugActivity.class, drugbd);
                    break;
                case 12:
                    Bundle maskbd = new Bundle();
                    maskbd.putInt(TYPE_KEY, list.get(position).getType());
                    IntentUtil.gotoActivity(getActivity(), AlertApplyMaskActivity.class, maskbd);
                    break;
                default:
                    break;
                }
            }
        });
    }

    AlertsAdapter.OnAlertTypeCheckedChangedListener listener = new AlertsAdapter.OnAlertTypeCheckedChangedListener() {

        @Override
        public void onAlertTypeCheckedChangedListener(int position, AlertType type, boolean isChecked) {
            // Saves the new state first, then copies it into the in-memory item so the list shows
            // it without reloading.
            AlertManager.updateType(getActivity(), list.get(position), isChecked);
            list.get(position).setIsOpen(isChecked ? 1 : 0);
            adapter.notifyDataSetChanged();
        }
    };

    private static class WeakRefHandler extends Handler {
        private WeakReference<DiscoverFragment> ref;

        public WeakRefHandler(DiscoverFragment ref) {
            this.ref = new WeakReference<DiscoverFragment>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverFragment f = ref.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (f == null) {
                return;
            }
            switch (msg.what) {
            case WHAT_GET_ALERT_TYPE_RESPONSE:
                f.executeGetAlertType((ArrayList<AlertType>) msg.obj);
                break;
            default:
                break;
            }
        }
    }

}
