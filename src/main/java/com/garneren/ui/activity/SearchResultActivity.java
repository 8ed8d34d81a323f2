/*
 * Shows search results for a key, label id and area id, taken from a link's query, the intent
 * extras, or a push message's custom JSON. Each request goes through DsearchHttpHelper with
 * handler, and SearchHandler feeds the answer back. The first result is stored in mSearchBean, and
 * initRecommendUser builds two views of the same event list, a grid and a pull-to-refresh list,
 * with one visible at a time. Each view carries its own copy of a header listing matching users.
 * Paging state in event_page and isLoading is shared by onLoadMore, RefreshListener and
 * SearchHandler.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex1;
import com.garneren.adapter.AdapterHomeFragmentIndex3;
import com.garneren.http.api.DsearchHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dsearch.SearchBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseFragmentActivity implements View.OnClickListener,
		me.maxwin.view.XListView.IXListViewListener
{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These search parameters are sent with every request, including later pages.
	 */
	String key;
	String areaid;
	String labelid;
	
	private RelativeLayout back;
	private RelativeLayout changeStyle; 
	private ImageView mButton;
	private TextView title;
	LoadingDialog loading;
	
	XListView mAdapterView;
	PullToRefreshListView mListView;
	
	AdapterHomeFragmentIndex1 mXListViewAdapter;
	AdapterHomeFragmentIndex3 mListViewAdapter;
	private boolean isListStyle;
	
	private View mAdapterViewHeader;
	private View mListViewHeader;
	
	private LinearLayout mAdapterViewLinearLayout;
	private LinearLayout mListViewLinearLayout;
	
	private DisplayImageOptions options;
	private boolean isFromURL; // 当从URL进入此页面时
	/**
	 * Set when a push message started the search; like isFromURL, it makes finish open
	 * MainActivity.
	 */
	private boolean isFromPush;
	/**
	 * The first request asks for page 1, so the next page to load starts at 2; SearchHandler bumps
	 * it after each non-empty page.
	 */
	int event_page = 2;
	/**
	 * True while a next-page request is outstanding; SearchHandler clears it on an appended page
	 * or an error.
	 */
	boolean isLoading;
	
	SearchBean mSearchBean;
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Non-null when this start came from a tapped push notification; its custom content is
		// then parsed as JSON.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null)
		{
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0)
			{
				try
				{
					JSONObject json = new JSONObject(customContent);
					// All three keys must be present and not JSON null, or the push is ignored.
					if (!json.isNull("key"))
					{
						if (!json.isNull("label_id"))
						{
							if (!json.isNull("area_id"))
							{
								String keytemp = json.getString("key");
								String labeltemp = json.getString("label_id");
								String areatemp = json.getString("area_id");
								
								key = keytemp;
								labelid = labeltemp;
								areaid = areatemp;
								// Without a token the user is sent to log in and no search is
								// made.
								if (BaseApplication.getInstance().getToken() == null || BaseApplication.getInstance().getToken().equals(""))
								{
									BaseApplication.getInstance().Login(false);
								}
								else
								{
									if (key != null)
									{
										// Marks the screen as push-started and runs a fresh page-1
										// search, which SearchHandler treats as a new whole
										// result.
										isFromPush = true;
										title.setText(key);
										DsearchHttpHelper.requestSearchResult(handler, key, labelid, areaid, null, 1, 1);
									}								
								}
							}	
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		// a link brings its words in the URL's query, not in extras
		Uri uri = intent.getData();
		// Dropping the extras makes the URL's query win whenever it carries a key.
		if (uri != null && uri.getQueryParameter("key") != null)
			b = null;
		key = b != null ? b.getString("key") : uri.getQueryParameter("key");
		labelid = b != null ? b.getString("labelid") : uri.getQueryParameter("label_id");
		areaid = b != null ? b.getString("areaid") : uri.getQueryParameter("area_id");
		// This instance finishes and a new one is started with the new parameters. finish may
		// first open MainActivity when this screen came from a link or push.
		finish();
		ActivityUtils.startSearchResultActivity(SearchResultActivity.this, key, labelid, areaid);

		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish()
	{
		// A screen entered from a link or push opens MainActivity before closing, so leaving it
		// lands on the main screen.
		if (isFromURL || isFromPush)
		{
			ActivityUtils.startActivity(this, MainActivity.class);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		options = BaseApplication.getInstance().getDisplayImageOptions();
		setContentView(R.layout.activity_search_result);
		
		loading = new LoadingDialog(this);
		loading.show();
		
		Bundle b = getIntent().getExtras();
		    
		String k = null;
		String lid = null;
		String aid = null;
		try
		{
			// getData is null for ordinary starts, so reading the query throws here and is caught,
			// leaving k null so the extras branch runs.
			Uri uri = getIntent().getData();
			k = uri.getQueryParameter("key");
			lid = uri.getQueryParameter("label_id");
			aid = uri.getQueryParameter("area_id");
		}
		catch (Exception e)
		{
			// 非URL启动时忽略
		}
		if (k != null)
		{
			key = k;
			labelid = lid;
			areaid = aid;
			isFromURL = true;
			// A link opened without a token sends the user to log in and returns here, before the
			// action bar is set up or any request is made.
			if (BaseApplication.getInstance().getToken() == null || BaseApplication.getInstance().getToken().equals(""))
			{
				BaseApplication.getInstance().Login(false);
				loading.dismiss();
				return;
			}
		}
		else
		{
			// A start without a link key must carry extras holding these values.
			key = b.getString("key");
			labelid = b.getString("labelid");
			areaid = b.getString("areaid");
		}
		if (key != null)
		{
			// The answer arrives in SearchHandler, which dismisses the loading dialog.
			DsearchHttpHelper.requestSearchResult(handler, key, labelid, areaid, null, 1, 1);
		}
		initActionBar();
		
	}

	public void initActionBar()
	{
		back = (RelativeLayout) findViewById(R.id.back);// 返回
		back.setOnClickListener(this);
		changeStyle = (RelativeLayout) findViewById(R.id.change_style); //风格切换
		changeStyle.setOnClickListener(this);
		mButton = (ImageView) findViewById(R.id.btn);
		title = (TextView) findViewById(R.id.title);
		if (key != null)
		{
			// Keys longer than 24 characters are drawn at 36 px instead of the layout's size.
			if (key.length() > 24)
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F);
			title.setText(key);
		}
	}
	/**
	 * Created when the activity is constructed, before onCreate, so it exists when the first
	 * request is sent.
	 */
	Handler handler = new SearchHandler(this);
	
	public void initUserList()
	{
		// The header is inflated twice because a view can be attached to only one parent; each
		// copy gets its own user rows.
		mAdapterViewHeader = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.header_searchresult, null);
		mAdapterViewLinearLayout = (LinearLayout) mAdapterViewHeader.findViewById(R.id.user_list);
		
		mListViewHeader = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.header_searchresult, null);
		mListViewLinearLayout = (LinearLayout) mListViewHeader.findViewById(R.id.user_list);
		
		addView2Header(mListViewLinearLayout);
		addView2Header(mAdapterViewLinearLayout);
	
	}
	public void addView2Header(LinearLayout ll)
	{
		// Builds one row per user in mSearchBean.user. The index i stored in the row's listeners
		// points back into that list, so the list must keep its order while these rows exist.
		for (int i=0; i<mSearchBean.user.size(); i++)
		{
			View view = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.item_searchresult_userlist, null);
			CircleImageView icon = (CircleImageView) view.findViewById(R.id.icon);
			RelativeLayout add = (RelativeLayout) view.findViewById(R.id.add);
			RelativeLayout addBtn = (RelativeLayout) view.findViewById(R.id.add_btn);
			View line = (View) view.findViewById(R.id.line);
			// The last row hides its divider line.
			if (i == mSearchBean.user.size()-1)
			{
				line.setVisibility(View.INVISIBLE);
			}
			// The icon mirrors has_follow: delete_icon for 1 and add otherwise, matching what
			// FollowButtonListener sets.
			if (mSearchBean.user.get(i).has_follow == 1)
			{
				add.setBackgroundResource(R.drawable.delete_icon);
			}
			else
			{
				add.setBackgroundResource(R.drawable.add);
			}
			addBtn.setOnClickListener(new FollowButtonListener(this, addBtn, i, add));
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView introduce = (TextView) view.findViewById(R.id.introduce);
			// A non-empty avatar is loaded at a fifth of the screen width; an empty one falls back
			// to the head image addressed by uid.
			if (!mSearchBean.user.get(i).avatar.equals(""))
			{
				imageLoader.displayImage(UrlManager.getReadImgUrl(mSearchBean.user.get(i).avatar, BaseApplication.getInstance().getScreenWith() /5), icon, options);
			}
			else
			{
				imageLoader.displayImage(UrlManager.getHeadUrl(mSearchBean.user.get(i).uid), icon, options);
			}
			name.setText(mSearchBean.user.get(i).nickname);
			introduce.setText(mSearchBean.user.get(i).signature);
			view.setOnClickListener(new UserItemClickListener(this, i));
			ll.addView(view);
		}
	}
	public void initRecommendUser()
	{
		// Must run after mSearchBean is set, as SearchHandler does. Both adapters get the same
		// mSearchBean.event list, so appended pages show in either view.
		initUserList();
		mAdapterView = (XListView) findViewById(R.id.x_list_view);
		// The grid only loads more at the bottom; pull-to-refresh at the top stays off, which is
		// why onRefresh does nothing.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setSelector(new ColorDrawable(0));
		mAdapterView.setXListViewListener(this);
		mXListViewAdapter = new AdapterHomeFragmentIndex1(SearchResultActivity.this, mSearchBean.event, null, mAdapterView);
		// The header is added before setAdapter, which older ListView versions require.
		mAdapterView.addHeaderView(mAdapterViewHeader);
		mAdapterView.setAdapter(mXListViewAdapter);   
		mAdapterView.setVisibility(View.VISIBLE);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setOnItemClickListener(new PlaEventItemClickListener(this));
		
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// The list only pulls from the end and starts hidden, so the grid is the style shown
		// first.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new RefreshListener(this));
		mListView.getRefreshableView().addHeaderView(mListViewHeader);
		mListViewAdapter = new AdapterHomeFragmentIndex3(SearchResultActivity.this, mSearchBean.event, 5);
		mListView.setAdapter(mListViewAdapter);
		mListView.setVisibility(View.GONE);	
		mListView.setOnItemClickListener(new EventItemClickListener(this));
	
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.change_style:
			// Until the first result has built both views, there is nothing to switch.
			if (mAdapterView == null || mListView == null)
				break;
			if (!isListStyle)
			{
				isListStyle = true;
				// The button shows the icon of the style the next tap switches to.
				mButton.setBackgroundResource(R.drawable.change_style_grid);
				mAdapterView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			else
			{
				isListStyle = false;
				mButton.setBackgroundResource(R.drawable.change_style_list);
				mAdapterView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh()
	{}

	@Override
	public void onLoadMore()
	{
		// Uses the same guard as RefreshListener, so only one next-page request for event_page is
		// in flight at a time.
		if (!isLoading)
		{
			isLoading = true;
			DsearchHttpHelper.requestSearchResult(handler, key, labelid, areaid, null, event_page, 1);
		}
	}

	
}
