/*
 * Shows illness topics as a list of images and opens a web page for the tapped topic. onCreate
 * sets the layout, then initView finds the views, initData parses an XML asset into list through
 * XMLPullUtil, and registerEvent attaches the inner adapter and the click handler. The adapter and
 * the click handler both read list, so they rely on initData having run first. Each row's image is
 * the drawable whose resource name equals the item's title, and a tap hands the item's URL to
 * WebActivity.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.WebActivity;
import com.jalbeza.tgjhealth.bean.IllnessKnowledgeBean;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class IllKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private  ListView mListView;
	private List<IllnessKnowledgeBean> list= null;
	private Context context;

	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_guide_activity);
		initView();
		initData();
		registerEvent();
	}

	private void initView(){
		// Stored because the inner adapter inflates rows with it and onItemClick starts
		// the next activity from it.
		context = this;
		mListView = (ListView) findViewById(R.id.illness_knowledge_lv);
		titleView = (TitleView) findViewById(R.id.health_guide_activity_tv);
		titleView.setTitle("疾病知识");
	}
	private void initData(){
		InputStream inputStream = null;
		try
		{
			// The stream is opened here and closed in the finally block, whether parsing finishes
			// or throws.
			inputStream = getResources().getAssets().open("mission_illness_knowledge_info.xml");
			list = XMLPullUtil.ReadXmlMissionIllnessKnowledgeByPull(inputStream);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream stays null when open itself throws, so there is nothing to close.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	private void registerEvent(){
		// The adapter is set only after initData, because getCount reads list.size().
		mListView.setAdapter(new DataAdapter());
		mListView.setOnItemClickListener(this);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Bundle bundle = new Bundle();
		// No header view is added, so the click position indexes list directly. The web page
		// receives the page path on the server under its joint key.
		bundle.putString(WebActivity.WEB_JOINT_KEY, list.get(position).getIllKnowledgeURL());
		IntentUtil.gotoActivity(context, WebActivity.class, bundle);
	}
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are positions, and onItemClick indexes list by position as well.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no view to recycle. Its ImageView is kept
			// in a holder stored as the view tag, so recycled rows skip findViewById.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.illness_knowledge_listview_item, null);
				viewHolder.mView = (ImageView) convertView.findViewById(R.id.illness_knowledge_listview_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ApplicationInfo appInfo = context.getApplicationInfo();
			// The drawable is looked up by the item's title in this app's package. getIdentifier
			// returns 0 when no drawable has that name.
			int resID = getResources().getIdentifier(list.get(position).getIllKnowledgeTitle(), "drawable", appInfo.packageName);
			// A fresh bitmap is decoded every time a row is bound, recycled rows included.
			viewHolder.mView.setImageBitmap(BitmapFactory.decodeResource(getResources(), resID));
			return convertView;
		}

		class ViewHolder{
			private ImageView mView;
		}
	}

}
