/*
 * Shows a server page inside a WebView. The address is built from Net.getServerRoot(), "app/" and
 * the "joint_key" extra. Extras can ask for the cache to be cleared first and pick a right-hand
 * title action by tag. The back button and back key both finish with the same exit animation. When
 * the page finishes loading, the activity title is set from it. onDestroy detaches and destroys
 * the WebView, and onSaveInstanceState saves its state only once a URL is loaded.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 含有webview的界面
 *
 */
public class WebActivity extends BaseActivity
{
	public static final String SHOULD_CLEAR_CACHE = "should_clear_cache";
	public static final String WEB_JOINT_KEY = "joint_key";
	private static final String WEBVIEW_STATE_PRESENT = "webview_state_present";
	public static final String RIGHT_ACTION_TAG = "right_action_tag";

	private String joint;
	private TitleView titleview;
	private WebView webView;
	private LinearLayout layout_webview;
	private boolean should_clear_cache = false;
	private int rightActionTag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Bundle bundle = getIntent().getExtras();
		joint = bundle.getString(WEB_JOINT_KEY);
		should_clear_cache = bundle.getBoolean(SHOULD_CLEAR_CACHE);
		// getInt yields 0 when the extra is missing, and registerEvent treats 0 the same as the -1
		// default: no right action.
		rightActionTag = bundle.getInt(RIGHT_ACTION_TAG);
		init();

	}

	private void init()
	{
		titleview = (TitleView) findViewById(R.id.titleview);
		layout_webview = (LinearLayout) findViewById(R.id.layout_webview);
		webView = (WebView) findViewById(R.id.webview);
		if (should_clear_cache)
		{
			// Passing true also clears the cache files on disk, not just memory.
			webView.clearCache(true);
		}

		registerEvent();
		webView.setWebViewClient(new HelpClient());
	}

	private void registerEvent()
	{
		// For example, a joint of "report.html" loads the server root followed by
		// "app/report.html".
		webView.loadUrl(Net.getServerRoot() + "app/" + joint);
		Log.e("webview", "url:" + Net.getServerRoot() + "app/" + joint);
		titleview.setLeftAction(R.drawable.back_arrow, R.string.back, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				finish();
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});
		// Tag mapping: 101 reopens the questionnaire with assessment type 1, 102 opens
		// HealthStatusAddActivity, and 103 reopens the questionnaire with type 4. Any other value
		// leaves the right side empty.
		if (rightActionTag == 0 || rightActionTag == -1)
		{
			return;
		} else if (rightActionTag == 101)
		{
			titleview.setRightAction("重新评估", new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Bundle bd = new Bundle();
					bd.putInt("assessment_type_key", 1);
					bd.putBoolean("assessment_is_new", false);
					IntentUtil.gotoActivity(WebActivity.this, QuestionnaireActivity.class, bd);
				}
			});
		} else if (rightActionTag == 102)
		{
			titleview.setRightAction("录入体检报告", new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					IntentUtil.gotoActivity(WebActivity.this, HealthStatusAddActivity.class);
				}
			});
		} else if (rightActionTag == 103)
		{
			titleview.setRightAction("重新评估", new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Bundle bd = new Bundle();
					bd.putInt("assessment_type_key", 4);
					bd.putBoolean("assessment_is_new", false);
					IntentUtil.gotoActivity(WebActivity.this, QuestionnaireActivity.class, bd);
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches the WebView from its parent and drops its children before destroy(), so the
		// destroyed view is not left in the layout.
		layout_webview.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}
	
	@Override
    protected void onSaveInstanceState(Bundle state) 
	{
		// WebView state is saved only when a page URL exists, and WEBVIEW_STATE_PRESENT marks that
		// the bundle holds it.
		String url = webView.getUrl();
    	if (url != null && url.length() > 0) 
    	{
    		webView.saveState(state);
            state.putBoolean(WEBVIEW_STATE_PRESENT, true);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	private final class HelpClient extends WebViewClient
	{
		/**
		 * 页面载入完成事件监听
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Calls the enclosing activity's setTitle with the document title of the loaded page.
			setTitle(view.getTitle());
		}

		/**
		 * 连接跳转事件监听
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// Returning false lets this WebView load every followed link itself instead of handing
			// it to another app.
			return false;
		}
	}
}
