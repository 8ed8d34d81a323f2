/*
 * Home screen fragment that hosts three feed pages in a ViewPager behind a SmartTabLayout, plus a
 * publish progress bar, a draft shortcut and a retry view. onCreate resets the shared static
 * lists, requests user info and registers a receiver for progress broadcasts. onCreateView fills
 * the feed lists from the local event database and then either builds the pager at once or
 * requests the homepage first. One Handler receives every HTTP result: homepage data is written to
 * the database and read back before the pager is built, and failures show the error view. The
 * broadcast receiver, the retry button and refreshing() send reloads either to the pages or, from
 * the error state, back through user info and then the homepage.
 */
package com.garneren.ui.fragment.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainGetEventHttpHelper;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.models.DraftList;
import com.garneren.models.ProgressData;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.HomeBean;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.models.dsearch.UsersBeanItem;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.DraftActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.NearByActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Static, so all instances share it; initData replaces it with an empty bean on each onCreate,
     * and onCreateView and the handler later overwrite its data from the database.
     */
    public static EventBean eventList;
    ProgressBar mProgressBar;
    public static UsersBean mUsersBean;
    /**
     * Counterpart of eventList for the wevent part of the homepage response, read back through
     * queryWEventDbBean.
     */
    public static EventBean wEventList;
    /**
     * Set once initViewPager has built the pager, so later homepage responses only refresh the
     * lists and never rebuild the pages.
     */
    private boolean isInit;
    public List<Fragment> fragmentList;
    public RelativeLayout loading;
    public RelativeLayout location;
    private RelativeLayout draftRl;
    private HomeFragment mHomeFragment;
    MainActivity mMainActivity;
    private ViewPager mViewPager;
    View view;
    public boolean isEventLoadAll;
    public boolean isWeventLoadAll;
    public SmartTabLayout tab;
    public TextView tabTv;
    public static final int REQUEST_SUCCEES = 0;
    /**
     * The pager holds these pages in the order Index2, Index1, Index3, so position 1, the starting
     * page, is Index1; refreshing() and onPageSelected rely on this mapping.
     */
    public HomeFragment_Index1 mHomeFragment_Index1;
    public HomeFragment_Index2 mHomeFragment_Index2;
    public HomeFragment_Index3 mHomeFragment_Index3;
    public RelativeLayout errorLayout;
    public Button fresh;
    /**
     * Marks that the next user-info response should also request the homepage.
     */
    boolean isFresh;

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is held by the activity, not the
        // fragment.
        mMainActivity.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the stored drafts each time the screen returns, for example after DraftActivity
        // closes.
        initDraft();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before onCreateView, which dereferences eventList.data and
        // wEventList.data.
        initData();
        ((MainActivity) getActivity()).registerMyTouchListener(mTouchListener);
        mMainActivity = ((MainActivity) getActivity());
        mHomeFragment = this;
        // The reply arrives in handler case 2015020006; isFresh is still false here, so this first
        // reply does not request the homepage.
        DmainUseInfoHttpHelper.requestUserInfo(handler);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progressBroadcast");
        intentFilter.setPriority(1);
        mMainActivity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Handles publish broadcasts: flag 1 reports progress, 2 failure and 3 success; 4 refreshes
     * the visible page and 5 refreshes every page.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getExtras() is used without a null check, so the broadcast must carry extras holding
            // a "data" entry.
            ProgressData progressData = (ProgressData) intent.getExtras().getSerializable("data");

            if (progressData == null) {
                return;
            }
            // Flags 4 and 5 are handled before the switch, which has no case for them, so they run
            // even while mProgressBar is null.
            if (progressData.flag == 4) {
                refreshing(false);
            }
            if (progressData.flag == 5) {
                refreshing(true);
            }
            // mProgressBar stays null until onCreateView runs initActionBar, so progress flags
            // that arrive earlier are dropped.
            if (mProgressBar != null)
                switch (progressData.flag) {
                    case 1://正在发布动态
                        LogOut.i("progress", "发布中" + "  百分比=" + progressData.nowSize + "/" + progressData.totalSize);
                        if (mProgressBar.getVisibility() == View.GONE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            // The max is set only when the bar first appears. With totalSize 100
                            // the max is 110, so nowSize 100 shows about 91% until flag 3 sets the
                            // progress to the max.
                            mProgressBar.setMax(progressData.totalSize + 10);
                        }
                        mProgressBar.setProgress(progressData.nowSize);
                        break;
                    case 2://失败
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtils.show(context.getResources().getString(R.string.publish_fail));
                        // initDraft re-reads the stored drafts, so the draft shortcut is shown
                        // again after a failed publish.
                        initDraft();
                        break;
                    case 3://成功
                        //设置进度条进度
                        mProgressBar.setProgress(mProgressBar.getMax());
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtils.show(context.getResources().getString(R.string.publish_sucess));
                        // Only the ALL page is refreshed after a successful publish; the field is
                        // null until the pager is built.
                        if (mHomeFragment_Index1 != null) {
                            mHomeFragment_Index1.refreshing();
                        }
                        break;
                }
        }
    };

    /**
     * true refreshes all three pages and false refreshes only the visible one; errorLayout and
     * loading must already be set by onCreateView.
     */
    public void refreshing(boolean isAllRefresh) {

        // While the error view is showing, a refresh retries as the retry button does: user info,
        // then the homepage. No page is refreshed until the homepage data has been rebuilt.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            DmainUseInfoHttpHelper.requestUserInfo(handler);
            isFresh = true;
        } else {
            // Without a pager the pages do not exist yet, so there is nothing to refresh.
            if (mViewPager == null) {
                return;
            }
            // A visible loading view means the homepage is still loading, and the pages may not be
            // built yet.
            if (loading.getVisibility() != View.GONE) {
                return;
            }
            if (isAllRefresh) {
                mHomeFragment_Index1.refreshing();
                mHomeFragment_Index2.refreshing();
                mHomeFragment_Index3.refreshing();
            } else {
                // Position 1 holds Index1, 0 holds Index2 and 2 holds Index3, following the list
                // order in initViewPager.
                if (mViewPager.getCurrentItem() == 1) {
                    mHomeFragment_Index1.refreshing();
                } else if (mViewPager.getCurrentItem() == 0) {
                    mHomeFragment_Index2.refreshing();
                } else if (mViewPager.getCurrentItem() == 2) {
                    mHomeFragment_Index3.refreshing();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_garneren_main_home, null);
        errorLayout = (RelativeLayout) view.findViewById(R.id.network_error);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        fresh = (Button) view.findViewById(R.id.fresh);
        // Retry shows the loading view, hides the error view and sets isFresh, so the user-info
        // reply also reloads the homepage.
        fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                DmainUseInfoHttpHelper.requestUserInfo(handler);
                isFresh = true;
            }
        });
        initActionBar(view);
        // Cached feeds are read from the local database first; the same string argument is passed
        // to both queries.
        eventList.data = EventDBManager.getInstance(mMainActivity).queryEventDbBean("14394603140");
        wEventList.data = EventDBManager.getInstance(mMainActivity).queryWEventDbBean("14394603140");

        // If either cached list is empty, the pager waits for the homepage reply in handler case
        // 2015020141. If both hold data, the pager is built now and the loading view is hidden.
        if (eventList.data.size() == 0 || wEventList.data.size() == 0) {
            DmainGetEventHttpHelper.requestHomepage(handler, null, null);
        } else {
            loading.setVisibility(View.GONE);
            initViewPager(view);
            errorLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Shows the draft shortcut only when the stored DraftList holds drafts whose uid matches the
     * current user; it needs draftRl, which initActionBar assigns.
     */
    public void initDraft() {
        final DraftList object = (DraftList) SharedPreferenceUtils.getObject(mMainActivity, "DRAFT");
        if (object == null || object.list == null || object.list.size() == 0) {
            draftRl.setVisibility(View.GONE);
            return;
        }
        // 只保留当前用户的草稿
        for (int i = 0; i < object.list.size(); i++) {
            if (!object.list.get(i).uid.equals(BaseApplication.getInstance().getUid())) {
                // After a removal the next item moves into index i, and i-- makes the loop check
                // it. With [other, mine], "other" is removed at i=0, i goes back to 0 and "mine"
                // is kept.
                object.list.remove(i);
                i--;
            }

        }
        // The filter can empty the list, so the empty check is repeated.
        if (object == null || object.list == null || object.list.size() == 0) {
            draftRl.setVisibility(View.GONE);
            return;
        }
        draftRl.setVisibility(View.VISIBLE);
        // The click passes the filtered object, so DraftActivity gets only this user's drafts.
        draftRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DRAFT",object);
                ActivityUtils.startActivity(mMainActivity, DraftActivity.class, bundle);
            }
        });

    }

    /**
     * Gesture state: y1 is the y of the last ACTION_DOWN, and flag allows one show or hide per
     * gesture.
     */
    boolean flag;
    float y1 = 0;
    float y2 = 0;
    private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {

        @Override
        public void onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y1 = event.getY();
                    flag = true;
                    break;
            }
            y2 = event.getY();

            // A gesture counts once it moves more than 100 pixels from the down point. Down at 500
            // and a move to 380 gives 120, which hides the bottom bar; a move to 620 would show
            // it.
            if (y1 - y2 > 100) {
                if (flag) {
                    mMainActivity.hideBottom();
                    // Clearing flag blocks further calls until the next ACTION_DOWN sets it again.
                    flag = false;
                }

            } else if (y2 - y1 > 100) {
                if (flag) {
                    mMainActivity.showBottom();
                    flag = false;
                }

            }

        }
    };

    /**
     * Gives the three static beans new empty lists; because onCreate calls this, a recreated
     * fragment starts empty until the database is read.
     */
    public void initData() {
        mUsersBean = new UsersBean();
        mUsersBean.data = new ArrayList<UsersBeanItem>();
        wEventList = new EventBean();
        wEventList.data = new ArrayList<EventDbBeanItem>();
        eventList = new EventBean();
        eventList.data = new ArrayList<EventDbBeanItem>();
    }

    public void initActionBar(View parentView) {

        mProgressBar = (ProgressBar) parentView.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.GONE);
        tab = (SmartTabLayout) parentView.findViewById(R.id.tab);

        // getResources() needs the fragment attached, so when it is not, literal colors and texts
        // are used.
        if (isAdded()) {
            tab.setBackgroundColor(getResources().getColor(R.color.transparent));
            tab.setDividerColors(getResources().getColor(R.color.transparent));
            tab.setSelectedIndicatorColors(getResources().getColor(R.color.garneren_appstart_orange));
        } else {
            tab.setBackgroundColor(Color.parseColor("#00000000"));
            tab.setDividerColors(Color.parseColor("#00000000"));
            tab.setSelectedIndicatorColors(Color.parseColor("#EB533A"));
        }

        final LayoutInflater inflater = LayoutInflater.from(tab.getContext());
        // Each tab is inflated from item_tab; tabTv ends up referring to the text of the last tab
        // created.
        tab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabIcon = inflater.inflate(R.layout.item_tab, container, false);
                tabTv = (TextView) tabIcon.findViewById(R.id.attention);

                switch (position) {
                    case 0:
                        if (isAdded()) {
                            tabTv.setText(getResources().getString(R.string.add_attention));
                        } else {
                            tabTv.setText("关注");
                        }
                        break;
                    // Tab 1 starts orange because initViewPager selects page 1 first.
                    case 1:
                        if (isAdded()) {
                            tabTv.setText(getResources().getString(R.string.all));
                            tabTv.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                        } else {
                            tabTv.setText("ALL");
                            tabTv.setTextColor(Color.parseColor("#EB533A"));
                        }
                        break;
                    case 2:
                        if (isAdded()) {
                            tabTv.setText(getResources().getString(R.string.hot));
                        } else {
                            tabTv.setText("世界");
                        }
                        break;
                    // The pager has exactly three pages, so any other position is rejected.
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabIcon;
            }
        });

        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // These are the views built by the custom tab provider above.
                TextView attention = (TextView) tab.getTabAt(0).findViewById(R.id.attention);
                TextView all = (TextView) tab.getTabAt(1).findViewById(R.id.attention);
                TextView hot = (TextView) tab.getTabAt(2).findViewById(R.id.attention);
                switch (position) {
                    case 0:
                        // The selected page's adapter gets PauseVideo(false) and the others
                        // PauseVideo(true). Any exception is ignored, so the tab colors below
                        // still change.
                        try {

                            mHomeFragment_Index2.adapter.PauseVideo(false);

                            mHomeFragment_Index1.mAdapter.PauseVideo(true);
                            mHomeFragment_Index3.adapter.PauseVideo(true);
                        } catch (Exception e) {
                        }
                        attention.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                        all.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        hot.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        break;
                    case 1:
                        try {

                            mHomeFragment_Index2.adapter.PauseVideo(true);

                            mHomeFragment_Index1.mAdapter.PauseVideo(false);
                            mHomeFragment_Index3.adapter.PauseVideo(true);
                        } catch (Exception e) {
                        }
                        attention.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        all.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                        hot.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        break;
                    case 2:
                        try {

                            mHomeFragment_Index2.adapter.PauseVideo(true);

                            mHomeFragment_Index1.mAdapter.PauseVideo(true);
                            mHomeFragment_Index3.adapter.PauseVideo(false);
                        } catch (Exception e) {
                        }
                        attention.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        all.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                        hot.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        location = (RelativeLayout) parentView.findViewById(R.id.location);
        // Opens NearByActivity from the location button.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getActivity(), NearByActivity.class);

            }
        });
        // draftRl must be assigned before the initDraft call below, which sets its visibility.
        draftRl = (RelativeLayout) parentView.findViewById(R.id.draft_rl);
        initDraft();
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * Builds the pager once. It is called both from onCreateView with cached data and from the
     * homepage reply, and isInit makes any later call do nothing.
     */
    public void initViewPager(View view) {
        if (isInit) {
            return;
        }
        LogOut.i("zyx", "initViewPager");
        mViewPager = (ViewPager) view.findViewById(R.id.m_view_pager);
        fragmentList = new ArrayList<Fragment>();
        mHomeFragment_Index1 = new HomeFragment_Index1(this);
        mHomeFragment_Index2 = new HomeFragment_Index2(this);
        mHomeFragment_Index3 = new HomeFragment_Index3(this);
        fragmentList.add(mHomeFragment_Index2);
        fragmentList.add(mHomeFragment_Index1);
        fragmentList.add(mHomeFragment_Index3);
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        // Starts on the ALL page, which matches the tab the provider colors orange.
        mViewPager.setCurrentItem(1);
        // Called after setAdapter so the tab layout can build one tab per adapter page through the
        // custom provider.
        tab.setViewPager(mViewPager);
        isInit = true;
    }


    /**
     * Serves a fixed fragment list; getItem and getCount read fragmentsList, which only the
     * two-argument constructor sets.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited default reports positions as unchanged, so existing pages are kept
            // when the adapter is notified.
            return super.getItemPosition(object);
        }

    }

    /**
     * Receives every HTTP result, keyed by msg.what; the no-argument Handler binds to the looper
     * of the thread that builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 2015020141: // 首页数据

                    HomeBean data = (HomeBean) msg.obj;
                    // The recommended users replace mUsersBean's list directly.
                    mUsersBean.data = data.recommend;
                    // Each event is tagged event_type 0, and each wevent event_type 1, before it
                    // is written. Both lists are then read back from the database, so they hold
                    // what is stored there, not just this reply.
                    for (int i = 0; i < data.event.size(); i++) {
                        data.event.get(i).event_type = 0;
                        EventDBManager.getInstance(mMainActivity).CreatEventDbBean(data.event.get(i));
                    }
                    eventList.data = EventDBManager.getInstance(mMainActivity).queryEventDbBean("14394603140");
                    for (int i = 0; i < data.wevent.size(); i++) {
                        data.wevent.get(i).event_type = 1;
                        EventDBManager.getInstance(mMainActivity).CreatEventDbBean(data.wevent.get(i));
                    }
                    wEventList.data = EventDBManager.getInstance(mMainActivity).queryWEventDbBean("14394603140");

                    // If the pager already exists, initViewPager returns at once and only the
                    // reloaded lists change.
                    loading.setVisibility(View.GONE);
                    initViewPager(view);
                    errorLayout.setVisibility(View.GONE);
                    break;
                case 2015020142:

                    // A failed homepage request shows the error view; the null check covers
                    // replies that arrive before onCreateView.
                    if (errorLayout != null) errorLayout.setVisibility(View.VISIBLE);

                    break;
                case 2015020006: // 用户信息

                    UserInfoBean userInfoBean = (UserInfoBean) msg.obj;
                    if (userInfoBean != null) {
                        // Logs into the chat service only when not already logged in and the reply
                        // carries both credentials; the result is only logged.
                        if (EMChat.getInstance().isLoggedIn() == false && userInfoBean.getHx_username() != null && userInfoBean.getHx_password() != null) {
                            EMChatManager.getInstance().login(userInfoBean.getHx_username(), userInfoBean.getHx_password(), new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {

                                    LogOut.i("HX", "检测到没有登录环信，重新登录成功");


                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }

                                @Override
                                public void onError(int i, String s) {

                                    LogOut.i("HX", "登陆聊天服务器失败！");

                                }
                            });
                        }
                        // The user info is stored on the application object whether or not the
                        // chat login runs.
                        BaseApplication.getInstance().setUerInfo(userInfoBean);

                        // isFresh is set by the retry button and a refresh. The homepage is reloaded after
                        // user info arrives and then cleared, so later user-info responses do not
                        // trigger another reload.
                        if (isFresh) {
                            DmainGetEventHttpHelper.requestHomepage(handler, null, null);
                            isFresh = false;
                        }

                    }
                    break;
                case 2015020007:

                    // A failed user-info request also shows the error view, and retrying from
                    // there starts again with user info.
                    if (errorLayout != null) errorLayout.setVisibility(View.VISIBLE);

                    break;
                case 2015020023:
                    // Replaces the static eventList object itself, not only its data list.
                    eventList = (EventBean) msg.obj;

                    break;
                case 2015020024:

                    // This failure also shows the error view.
                    if (errorLayout != null) errorLayout.setVisibility(View.VISIBLE);

                    break;
                case 2015020025:
                    // Replaces the static wEventList object itself.
                    wEventList = (EventBean) msg.obj;

                    break;
                case 2015020026:

                    // This failure also shows the error view.
                    if (errorLayout != null) errorLayout.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };
}
