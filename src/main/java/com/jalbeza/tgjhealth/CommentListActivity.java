/*
 * Shows the comments on one article and lets the user post a new one. onCreate reads the article
 * id, init binds the views and creates the progress dialog, and registerEvent wires the buttons,
 * then shows the dialog and starts the first load. Each network call runs on its own thread and
 * passes its ResponseBean to the weak-reference handler, which runs the matching execute method on
 * the main thread. A successful post reloads the whole list instead of adding the new comment
 * locally.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.CommentAdapter;
import com.jalbeza.tgjhealth.bean.CommentBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.ConsultBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表Activity
 */
public class CommentListActivity extends BaseActivity {
	
	/**
	 * Message codes that route a worker thread's result to its execute method; each must be
	 * distinct within this handler.
	 */
	private static final int WHAT_GET_COMMENT_LIST_RESPONSE = 1;
	private static final int WHAT_ADD_COMMENT_RESPONSE = 2;
	
	public static final String AID_KEY = "aid";
	
	private ListView lv_comment;
	private ArrayList<CommentBean> list_bean = new ArrayList<CommentBean>();
	private CommentAdapter mAdapter;
	
	private CustomProgressDialog mpd;
	private LoadingUtil loadingUtil;
	
	private String aid;// 文章id
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there; it holds the activity only weakly, so a pending worker thread does not keep a
	 * finished activity in memory.
	 */
	private WeakRefHandler handler = new WeakRefHandler(CommentListActivity.this);
	
	private Button btn_comment;
	
	private LinearLayout layout_input_orginal;
	private LinearLayout layout_input;
	private Button btn_comment_close;
	private Button btn_comment_ok;
	private EditText et_commentt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		loadingUtil = new LoadingUtil();
		// The starting intent must carry extras with the article id under AID_KEY; every load and
		// post uses this value.
		aid = getIntent().getExtras().getString(AID_KEY);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here stops a dialog that is still showing from outliving the activity's
		// window.
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		
		layout_input_orginal = (LinearLayout) findViewById(R.id.layout_input_orginal);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		btn_comment_close = (Button) findViewById(R.id.btn_comment_close);
		btn_comment_ok = (Button) findViewById(R.id.btn_comment_ok);
		et_commentt = (EditText) findViewById(R.id.et_commentt);
		
		registerEvent();
	}
	
	private void registerEvent() {
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the collapsed comment bar for the input panel; the close button and a
				// successful post swap them back.
				layout_input_orginal.setVisibility(View.GONE);
				layout_input.setVisibility(View.VISIBLE);
				et_commentt.requestFocus();
			}
		});
		
		btn_comment_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_input_orginal.setVisibility(View.VISIBLE);
				layout_input.setVisibility(View.GONE);
			}
		});
		
		btn_comment_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input is rejected here, so no request is sent for an empty comment.
				if (TextUtils.isEmpty(et_commentt.getText())) {
					Toast.makeText(CommentListActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
				} else {
					addComment(et_commentt.getText().toString());
				}
			}
		});
		
		// The dialog is shown before the first load and dismissed when executeGetCommentList
		// receives the reply.
		mpd.show();
		getCommentList(aid);
	}
	
	/**
	 * 添加评论
	 */
	private void addComment(final String msg) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ConsultBiz biz = new ConsultBiz();
				// The patient id falls back to "0" and the name to an empty string when nothing is
				// stored under userinfo_share; the date comes from DateUtil at send time.
				ResponseBean rbean = biz.addComment(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), aid,
						SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_name", ""), DateUtil.getDate(), msg, "::1");
				
				HandlerUtil.sendMessage(handler, WHAT_ADD_COMMENT_RESPONSE, rbean);
			}
		}).start();
	}
	
	/**
	 * 根据文章id获取评论列表
	 * 
	 * @param aid
	 */
	private void getCommentList(final String aid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ConsultBiz biz = new ConsultBiz();
				ResponseBean rbean = biz.getCommentList(aid);
				HandlerUtil.sendMessage(handler, WHAT_GET_COMMENT_LIST_RESPONSE, rbean);
			}
		}).start();
	}
	
	/**
	 * 获取评论列表
	 * 
	 * @param rbean
	 */
	private void executeGetCommentList(ResponseBean rbean) {
		// Overlays from an earlier attempt are removed first, so a retry or reload does not stack
		// them.
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		
		// Three outcomes: status 200 with ResultCode "1" fills the list, status 200 with any other
		// code shows the empty overlay, and any other status shows an error overlay whose click
		// reloads.
		if (rbean.getStatus() == 200) {
			HashMap<String, String> hm = (HashMap<String, String>) rbean.getObject();
			
			if (hm.get("ResultCode").equals("1")) {
				list_bean = (ArrayList<CommentBean>) rbean.getObject2();
				
				mAdapter = new CommentAdapter(CommentListActivity.this, list_bean);
				lv_comment.setAdapter(mAdapter);
			} else {
				loadingUtil.createLoadingEmpty((ViewGroup) getWindow().getDecorView(), CommentListActivity.this);
			}
		} else {
			loadingUtil.createLoadingError((ViewGroup) getWindow().getDecorView(), CommentListActivity.this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getCommentList(aid);
				}
			});
		}
	}
	
	private void executeAddComment(ResponseBean rbean) {
		// On success the input panel closes and the list is fetched again to show the new comment;
		// a 200 reply with another result code changes nothing on screen.
		if (rbean.getStatus() == 200) {
			HashMap<String, String> hm = (HashMap<String, String>) rbean.getObject();
			
			if (hm.get("ResultCode").equals("1")) {
				layout_input_orginal.setVisibility(View.VISIBLE);
				layout_input.setVisibility(View.GONE);
				
				mpd.show();
				getCommentList(aid);
			}
		} else {
			Toast.makeText(CommentListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity; messages that arrive after the
	 * activity is collected are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<CommentListActivity> ref;
		
		public WeakRefHandler(CommentListActivity ref) {
			this.ref = new WeakReference<CommentListActivity>(ref);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CommentListActivity activity = ref.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			
			switch (msg.what) {
				case WHAT_GET_COMMENT_LIST_RESPONSE:
					activity.executeGetCommentList((ResponseBean) msg.obj);
					break;
				case WHAT_ADD_COMMENT_RESPONSE:
					activity.executeAddComment((ResponseBean) msg.obj);
					break;
			}
		}
	}
}
