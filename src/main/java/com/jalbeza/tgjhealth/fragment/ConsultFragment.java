/*
 * Shows the article list for one category, with a cache in front of the network request. When the
 * view is created it reads the patient id from shared preferences and looks up a cached JSON
 * string keyed by category id plus patient id. If there is a cached string it is parsed at once;
 * otherwise the list is fetched on a worker thread. The worker posts a ResponseBean to a weakly
 * held handler, which calls executeArticleList on the handler's thread. That method caches the
 * list string for a day, turns it into ArticleBean objects and installs an adapter. Tapping a row
 * opens the article screen for that bean, and a failed request offers a retry that repeats the
 * fetch.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.ArticleActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.ArticleAdapter;
import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.ConsultBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ConsultFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_POSITION = "position";
    private static final String CAT_ID = "catId";

    /**
     * Message code the handler uses to route the worker's ResponseBean to executeArticleList.
     */
    private static final int WHAT_GET_ARTICLE_LIST_RESPONSE = 1;

    private int position;
    private String catId;
    private String patientID;
    private String cacheData;

    private View view;

    private View loading_error;
    private TextView loadingErrorTv;
    private Button loadingErrorBtn;

    private ListView lv_articles;
    private ArrayList<HashMap<String, String>> list;
    private ArticleAdapter mAdapter;
    /**
     * The adapter is built over this same list, and row clicks look beans up by position, so it
     * must stay in the order the adapter shows.
     */
    private ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * responses are delivered on that thread.
     */
    private WeakRefHandler handler = new WeakRefHandler(this);

    /**
     * Stores position and catId in the arguments Bundle, which the framework keeps when it
     * re-creates the fragment; onCreate reads them back.
     */
    public static ConsultFragment newInstance(int position, String catId) {
        ConsultFragment f = new ConsultFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(CAT_ID, catId);
        f.setArguments(b);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments from newInstance; getArguments returns null for a fragment built any
        // other way.
        position = getArguments().getInt(ARG_POSITION);
        catId = getArguments().getString(CAT_ID);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consult, null);
        loading_error = view.findViewById(R.id.layout_loading_error);
        loadingErrorTv = (TextView) loading_error.findViewById(R.id.loading_error_tv);
        loadingErrorBtn = (Button) loading_error.findViewById(R.id.loading_error_btn);
        lv_articles = (ListView) view.findViewById(R.id.lv_articles);
        // Falls back to "0" when no patient id is stored. For catId "5" and patient id "12" the
        // cache key is "512".
        patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
        cacheData = HApplication.mACache.getAsString(catId + patientID);
        registerEvent();
        // An empty or missing cache entry starts a network fetch; a cached entry is shown with no
        // request until it expires.
        if (TextUtils.isEmpty(cacheData)) {
            getArticleList(catId);
        } else
            parseData(cacheData);
        return view;
    }

    private void registerEvent() {
        lv_articles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                bd.putSerializable("ArticleBean", articleBeans.get(position));
                IntentUtil.gotoActivity(getActivity(), ArticleActivity.class, bd);
            }
        });
    }

    /**
     * 获取文章列表
     *
     * @param catid
     */
    private void getArticleList(final String catid) {
        // The request runs off the main thread, and the result goes back through the handler
        // instead of touching views here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ConsultBiz biz = new ConsultBiz();
                ResponseBean bean = biz.getArticleList(catid);
                HandlerUtil.sendMessage(handler, WHAT_GET_ARTICLE_LIST_RESPONSE, bean);
            }
        }).start();
    }

    private void executeArticleList(ResponseBean bean) {
        // Status 200 means the request itself succeeded. ResultCode "1" then carries data and "2"
        // means no data. Any other code leaves the views as they are.
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            if (map.get("ResultCode").equals("1")) {
                // Caches under the same catId + patientID key that onCreateView reads, for
                // 24*60*60 = 86400 seconds, one day.
                HApplication.mACache.put(catId + patientID, map.get("List"), 24 * 60 * 60);
                parseData(map.get("List"));
                loading_error.setVisibility(View.GONE);
            } else if (map.get("ResultCode").equals("2")) {
                loading_error.setVisibility(View.VISIBLE);
                loadingErrorTv.setText(R.string.loading_err_empty_data);
                // For an empty result, only the message is shown and the retry button is hidden.
                loadingErrorBtn.setVisibility(View.GONE);
            }
        } else {
            // For a failed request, the retry button is labelled and routed to onClick.
            loading_error.setVisibility(View.VISIBLE);
            loadingErrorTv.setText(R.string.loading_err_empty_data);
            loadingErrorBtn.setText(R.string.loading_err_try_again);
            loadingErrorBtn.setOnClickListener(this);
        }
    }

    private void parseData(String data) {
        try {
            // parseJsonArray runs before clear, so malformed JSON throws here and leaves the
            // previous beans untouched.
            list = JsonUtil.parseJsonArray(data);
            articleBeans.clear();
            // Copies each element's fields by key; a key absent from the element leaves that field
            // null.
            for (int i = 0; i < list.size(); i++) {
                ArticleBean aBean = new ArticleBean();
                aBean.setCatId(list.get(i).get("catid"));
                aBean.setAId(list.get(i).get("aid"));
                aBean.setCommenNnum(list.get(i).get("commentnum"));
                aBean.setContent(list.get(i).get("content"));
                aBean.setDateline(list.get(i).get("dateline"));
                aBean.setPic(list.get(i).get("pic"));
                aBean.setSummary(list.get(i).get("summary"));
                aBean.setTitle(list.get(i).get("title"));
                aBean.setUserName(list.get(i).get("username"));
                aBean.setViewNum(list.get(i).get("viewnum"));
                articleBeans.add(aBean);
            }
            // An empty array sets no adapter, and a non-empty one replaces any earlier adapter.
            if (articleBeans.size() > 0) {
                mAdapter = new ArticleAdapter(getActivity(), articleBeans);
                lv_articles.setAdapter(mAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loading_error_btn:
            // Retries with the same catId. The error layout stays visible until a result with
            // ResultCode "1" hides it.
            getArticleList(catId);
            break;
        default:
            break;
        }
    }

    /**
     * Holds the fragment weakly. If it has already been collected or has no activity when the
     * response arrives, the message is dropped.
     */
    private static class WeakRefHandler extends Handler {
        private WeakReference<ConsultFragment> ref;

        public WeakRefHandler(ConsultFragment ref) {
            this.ref = new WeakReference<ConsultFragment>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            ConsultFragment f = ref.get();
            if (f == null || f.getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case WHAT_GET_ARTICLE_LIST_RESPONSE:
                // Runs executeArticleList on the handler's thread with the ResponseBean the worker
                // posted.
                f.executeArticleList((ResponseBean) msg.obj);
                break;
            default:
                break;
            }
        }
    }
}
