/*
 * Shows recommended users in a list and popular labels in a grid, above a search box that suggests
 * labels as the user types. onCreateView wires the views and sends two requests through
 * DsearchHttpHelper. Their replies arrive as messages on the shared handler, which builds or
 * updates the adapters and switches between the loading and error layouts. Each edit sends the
 * trimmed text to DmainHttpHelper, and the matching labels refill labelList in place. The refresh
 * flag set by refreshing() tells the handler to update the existing user adapter instead of
 * rebuilding it.
 */
package com.garneren.ui.fragment.mainactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterAutoComplete;
import com.garneren.adapter.AdapterLabelGridView;
import com.garneren.adapter.AdapterSearchFragment;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DsearchHttpHelper;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.LabelBean;
import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dsearch.LabelsBean;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.widget.MyGridView;
import com.garneren.ui.widget.MyListView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

	// 显示图片
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private MyListView mListView;
	private MyGridView mGridView;

	private UsersBean SearchUsersBean = null;
	private EventBean SearchEventBean = null;
	
	/**
	 * After a failure the handler hides loading and shows errorLayout; refreshing() reads
	 * errorLayout's visibility to decide whether a full reload is needed.
	 */
	public RelativeLayout loading;
	public RelativeLayout errorLayout;
	public Button fresh;
	private TextView changeTv;
	LoadingDialog loadingDialog;

	/** 搜索 */
	Button mButton;
	public AdapterAutoComplete adapter;
	AutoCompleteTextView mAutoCompleteTextView;

	/**
	 * Backs the suggestion adapter; the label-match case clears and refills this same list object
	 * instead of replacing it.
	 */
	ArrayList<LabelInfoItem> labelList;
	/**
	 * Latest recommended-user reply; the list's click listener reads it at click time, so a
	 * refresh changes which user a position opens.
	 */
	UsersBean mUsersBean;
	LabelsBean mLabelsBean;
	LabelBean mLabelBean;

	AdapterSearchFragment mAdapter;
	private AdapterLabelGridView mGridAdapter;

	/**
	 * Trimmed search text, updated on every edit and when a suggestion is picked; the keyboard
	 * search action starts a search only when it is non-empty.
	 */
	String editString;

	ScrollView scrollView;
	
	RelativeLayout change;
	/**
	 * Popular-label page, set to 1 in onCreateView and increased by one for each tap on the change
	 * button.
	 */
	int LabelPage;       //第几页请求
	@Override
	public void onResume() {
		// Both search beans are cleared each time the fragment resumes.
		super.onResume();
		SearchUsersBean = null;
		SearchEventBean = null;
	}

	/**
	 * Set by refreshing() once the page is loaded; the user success case checks it, updates the
	 * current adapter, dismisses the dialog and clears it.
	 */
	boolean refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_garneren_main_search, null);
		loadingDialog = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.refresh));
		options =BaseApplication.getInstance().getDisplayImageOptions();

		mListView = (MyListView) rootView.findViewById(R.id.listview);
		mGridView = (MyGridView) rootView.findViewById(R.id.tag);
		
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.network_error);
		loading = (RelativeLayout) rootView.findViewById(R.id.loading);
		fresh = (Button) rootView.findViewById(R.id.fresh);
		// Retry from the error layout: show the spinner again and request page 1 of both users and
		// labels.
		fresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				DsearchHttpHelper.requestGetCommendUsers(handler, 1);
				DsearchHttpHelper.requestgetPopularLabels(handler, 1);
			}
		});

		initEdittext(rootView);
		//"换一批"按钮设置点击事件
		change = (RelativeLayout) rootView.findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until initTagGallery re-enables it, so a second tap
				// cannot ask for another page before this one arrives.
				change.setClickable(false);
				LabelPage++;
				DsearchHttpHelper.requestgetPopularLabels(handler, LabelPage);
			}
		});
  		// Disabled until the first label page has been shown.
  		change.setClickable(false);
  		changeTv = (TextView) rootView.findViewById(R.id.change_tv);
		// 请求推荐用户和推荐标签
		DsearchHttpHelper.requestGetCommendUsers(handler, 1);
		LabelPage = 1;
		DsearchHttpHelper.requestgetPopularLabels(handler, LabelPage);
		return rootView;
	}

	/**
	 * 刷新搜索页面
	 */
	public void refreshing() {
		// After a failed load this redoes the full first load with the spinner. If the page is
		// loaded, it shows the dialog and re-fetches only the users. While the first load is still
		// running it does nothing.
		if (errorLayout.getVisibility() == View.VISIBLE) {
			loading.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			DsearchHttpHelper.requestGetCommendUsers(handler, 1);
			DsearchHttpHelper.requestgetPopularLabels(handler, 1);
		} else if (loading.getVisibility() == View.GONE) {
			loadingDialog.show();
			refresh = true;
			DsearchHttpHelper.requestGetCommendUsers(handler, 1);
		}
	}

	public void initRecommendUser(final UsersBean bean) {
		// A missing reply or missing data leaves the current list as it is.
		if (bean == null || bean.data == null)
			return;

		// A new adapter is built on each call, so the list shows exactly bean.data.
		mAdapter = new AdapterSearchFragment(getActivity(), bean.data);
		mListView.setAdapter(mAdapter);
        //添加一个底边
		if (mListView.getFooterViewsCount() == 0)
			mListView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.header_homepage_listview,null));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the rows shown now (a refresh replaces them); the footer opens nothing
				if (position < mUsersBean.data.size())
					ActivityUtils.startPersonalHomePageActivity(getActivity(), mUsersBean.data.get(position).uid);
			}
		});

	}

	public void initTagGallery(final LabelsBean bean, int itemsFetched) {
		LogOut.i("zyx","推荐标签个数==="+bean.data.size());
		// itemsFetched is the msg.arg1 the handler received. A value of 1 builds a new grid
		// adapter; any other value only swaps the data of the adapter built earlier.
		if ( itemsFetched == 1) {
			 mGridAdapter = new AdapterLabelGridView(getActivity(), bean.data);
			mGridView.setAdapter(mGridAdapter);
		}else {
			mGridAdapter.setData(bean.data);
		}
		// Re-enables the change button that was disabled when the request was sent.
		change.setClickable(true);
	}

	public void initEdittext(View rootView) {
		mAutoCompleteTextView = (AutoCompleteTextView) rootView.findViewById(R.id.searchcontent);
		mButton = (Button) rootView.findViewById(R.id.delete);
		mButton.setOnClickListener(this);
		mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is acted on, but returning true consumes every
				// editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (editString != null && !editString.equals("")) {
						ActivityUtils.startSearchResultActivity(getActivity(), editString, "0", "0");
					}else {
						ToastUtils.show(getActivity().getResources().getString(R.string.enter_search_content));
					}
				}
				return true;
			}
		});
		labelList = new ArrayList<LabelInfoItem>();
		adapter = new AdapterAutoComplete(getActivity(), labelList);

		mAutoCompleteTextView.setAdapter(adapter);

		mAutoCompleteTextView.setThreshold(1);// 从第一个字符开始变化

		mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes labelList, the list the suggestion adapter was built on.
				// setText also runs afterTextChanged, so a new match request is sent for the
				// chosen label.
				LabelInfoItem item = labelList.get(position);
				editString = item.label;
				mAutoCompleteTextView.setText(editString);
				mAutoCompleteTextView.setSelection(editString.length());
			}
		});

		mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editString = s.toString().trim();
				// A match request goes out on every change, even when the text becomes empty. The
				// button shows the delete icon while there is text and the search icon otherwise.
				DmainHttpHelper.requestGetLabelLike(handler, editString);
				if (!editString.isEmpty()) {
					mButton.setBackgroundResource(R.drawable.icon_search_delete);
				} else {
					mButton.setBackgroundResource(R.drawable.icon_search);
				}
			}
		});
	}

	/**
	 * Runs on the thread that created the fragment and handles the helpers' replies by msg.what;
	 * the meaning of each case is given by its own comment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 2015020057: // 获取推荐用户列表成功
					mUsersBean = (UsersBean) msg.obj;
					// On a refresh only the adapter data and the dialog change. Otherwise, on the
					// first load or a retry, the list is rebuilt, scrolled to the top and the
					// spinner hidden.
					if (refresh&&mAdapter!=null){
						refresh=false;
						mAdapter.setData(mUsersBean.data);
						loadingDialog.dismiss();
					}else {
						initRecommendUser(mUsersBean);
						scrollView.smoothScrollTo(0,0);
						loading.setVisibility(View.GONE);
					}

					break;
				case 2015020058://用户推荐   失败
					// 使显示错误图片提示网络连接异常
					if (loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					if (loading!=null && errorLayout!=null) {
						loading.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					}
					break;

				case 2015020059:  // 获取推荐标签列表
					 mLabelsBean = (LabelsBean) msg.obj;
					// arg1 is passed on to initTagGallery, where 1 means building a new grid
					// adapter.
					int Pages = msg.arg1;

					initTagGallery(mLabelsBean, Pages);

					if (loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					// Either first-load reply hides the spinner, so it is gone whichever of the
					// two arrives last.
					loading.setVisibility(View.GONE);
					break;
				case 2015020060:   // 推荐标签 失败
					// 使显示错误图片提示网络连接异常
					if (loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					if (loading!=null && errorLayout!=null) {
						errorLayout.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
					break;

				case 2015020061: // 按输入匹配标签
					mLabelBean = (LabelBean) msg.obj;
					// Refilled in place so the suggestion adapter and the click listener keep
					// indexing the same list.
					labelList.clear();
					labelList.addAll(mLabelBean.data);
					adapter.setData(labelList);
					break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		// Only the delete/search button is handled. Clearing the text runs afterTextChanged, which
		// restores the search icon.
		switch (v.getId()) {
			case R.id.delete:
				mAutoCompleteTextView.setText("");

				break;
		}
	}


}
