/*
 * Shows the article passed in the intent extras as an ArticleBean. A worker thread then fetches a
 * fresh copy of the article and the patient's favourite state from the server. Both replies, and
 * the reply to an add or cancel favourite request, come back through WeakRefHandler on the main
 * thread. There the execute methods update articleBean, the views and isEnshrined. The favourite
 * button stays disabled until a favourite-state reply with status 200 arrives, so each toggle
 * knows which request to send. The comment button opens CommentListActivity with the article id.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.ConsultBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 资讯详情：显示文章（列表带来的 ArticleBean，再取 GetArticle 的最新内容），收藏或取消收藏，进入评论列表。
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that handleMessage routes to executeGetArticle, executeGetEnshrineSituation
	 * and executeEnshrine, each with a ResponseBean expected as msg.obj.
	 */
	private static final int WHAT_GET_ARTICLE_RESPONSE = 1;
	private static final int WHAT_GET_ENSHRINE_SITUATION_RESPONSE = 2;
	private static final int WHAT_ENSHRINE_RESPONSE = 3;

	private TitleView titleview;
	private TextView tv_article_title;
	private TextView tv_article_info;
	private TextView tv_article_content;
	private Button btn_article_enshrine;
	private Button btn_article_comment;

	private CustomProgressDialog mpd;
	private ToastUtil toastUtil;

	private ArticleBean articleBean;
	private String patientID;
	/** 当前文章是否已收藏 */
	private boolean isEnshrined;

	/**
	 * Created while the activity is constructed on the main thread, so the Handler binds to the
	 * main looper. The weak reference lets a finished activity be collected while requests are
	 * still running.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		// The caller must put an ArticleBean under "ArticleBean". It is shown first, and its
		// fields are later overwritten with the server's values.
		articleBean = (ArticleBean) getIntent().getExtras().getSerializable("ArticleBean");
		// Falls back to "0" when no patient id is stored, and that value is sent as is in every
		// favourite request.
		patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
		toastUtil = new ToastUtil(this);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroy();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle(R.string.article_title);
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		tv_article_info = (TextView) findViewById(R.id.tv_article_info);
		tv_article_content = (TextView) findViewById(R.id.tv_article_content);
		btn_article_enshrine = (Button) findViewById(R.id.btn_article_enshrine);
		btn_article_comment = (Button) findViewById(R.id.btn_article_comment);
		btn_article_enshrine.setOnClickListener(this);
		btn_article_comment.setOnClickListener(this);
		// 收藏状态未知前不能点
		btn_article_enshrine.setEnabled(false);
		mpd = CustomProgressDialog.createDialog(this);
		// Shows the list's copy at once; executeGetArticle repaints it once the fresh copy
		// arrives.
		showArticle();

		mpd.show();
		// Both requests run one after the other on the same thread, so the favourite state is
		// fetched only after the article call returns. Only the article reply closes the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ConsultBiz biz = new ConsultBiz();
				HandlerUtil.sendMessage(handler, WHAT_GET_ARTICLE_RESPONSE, biz.getArticle(articleBean.getAId()));
				HandlerUtil.sendMessage(handler, WHAT_GET_ENSHRINE_SITUATION_RESPONSE, biz.getEnshrineSituation(patientID, articleBean.getAId()));
			}
		}).start();
	}

	private void showArticle() {
		tv_article_title.setText(articleBean.getTitle());
		tv_article_info.setText(getString(R.string.article_info, articleBean.getUserName(),
				DateUtil.convertDateWithoutTime(articleBean.getDateline()), articleBean.getViewNum()));
		// Null content is shown as empty text instead of being passed to Html.fromHtml.
		tv_article_content.setText(Html.fromHtml(articleBean.getContent() == null ? "" : articleBean.getContent()));
		btn_article_comment.setText(getString(R.string.article_comment, articleBean.getCommenNnum()));
	}

	private void executeGetArticle(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			// Any ResultCode other than "1" leaves the list's copy on screen with no message.
			if ("1".equals(map.get("ResultCode"))) {
				articleBean.setTitle(map.get("title"));
				articleBean.setUserName(map.get("username"));
				articleBean.setDateline(map.get("dateline"));
				articleBean.setContent(map.get("content"));
				articleBean.setViewNum(map.get("viewnum"));
				articleBean.setCommenNnum(map.get("commentnum"));
				showArticle();
			}
		} else {
			toastUtil.show(R.string.loading_net_err, Toast.LENGTH_SHORT);
		}
	}

	private void executeGetEnshrineSituation(ResponseBean bean) {
		// On a non-200 status nothing changes and the button stays disabled, so an unknown state
		// cannot be toggled.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			// "1" 已收藏，"2" 未收藏
			setEnshrined("1".equals(map.get("ResultCode")));
			btn_article_enshrine.setEnabled(true);
		}
	}

	private void executeEnshrine(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if ("1".equals(map.get("ResultCode"))) {
				// The local flag flips only after the server confirms, and the toast follows the
				// new value. For example, false becomes true and shows the done message.
				setEnshrined(!isEnshrined);
				toastUtil.show(isEnshrined ? R.string.article_enshrine_done : R.string.article_enshrine_cancelled, Toast.LENGTH_SHORT);
			} else {
				toastUtil.show(R.string.article_enshrine_failed, Toast.LENGTH_SHORT);
			}
		} else {
			toastUtil.show(R.string.loading_net_err, Toast.LENGTH_SHORT);
		}
	}

	private void setEnshrined(boolean enshrined) {
		isEnshrined = enshrined;
		// When the article is already favourited the button offers cancel; otherwise it offers
		// add.
		btn_article_enshrine.setText(enshrined ? R.string.article_enshrine_cancel : R.string.article_enshrine);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_article_enshrine:
			mpd.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ConsultBiz biz = new ConsultBiz();
					// isEnshrined picks the request: true sends cancel and false sends add. The
					// flag itself is flipped later, in executeEnshrine.
					ResponseBean bean = isEnshrined ? biz.cancelEnshrineinformation(patientID, articleBean.getAId())
							: biz.addEnshrineinformation(patientID, articleBean.getAId());
					HandlerUtil.sendMessage(handler, WHAT_ENSHRINE_RESPONSE, bean);
				}
			}).start();
			break;
		case R.id.btn_article_comment:
			Bundle bd = new Bundle();
			bd.putString(CommentListActivity.AID_KEY, articleBean.getAId());
			IntentUtil.gotoActivity(this, CommentListActivity.class, bd);
			break;
		default:
			break;
		}
	}

	private static class WeakRefHandler extends Handler {
		private WeakReference<ArticleActivity> ref;

		public WeakRefHandler(ArticleActivity ref) {
			this.ref = new WeakReference<ArticleActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			ArticleActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_ARTICLE_RESPONSE:
				activity.executeGetArticle((ResponseBean) msg.obj);
				break;
			case WHAT_GET_ENSHRINE_SITUATION_RESPONSE:
				activity.executeGetEnshrineSituation((ResponseBean) msg.obj);
				break;
			case WHAT_ENSHRINE_RESPONSE:
				activity.executeEnshrine((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
