/*
 * Shows the message list from a local database page by page and extends it from the network by
 * pulling at either end. onCreateView first reads the first database page. If it has rows, they
 * are shown and a top refresh is started; otherwise the first network page is requested. The
 * refresh listener chooses between a newer-messages request from the first row's time stamp,
 * another database page, and an older-messages request from the last row's time stamp. The handler
 * merges each reply according to msg.arg1. The list, the page counter and the refresh and
 * isDbDataShowAll flags are shared by the listener and the handler.
 */
package com.garneren.ui.fragment.mainactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterMsgFragment;
import com.garneren.database.MessageDBManager;
import com.garneren.database.MessageDbBean;
import com.garneren.http.api.DmessageHttpHelper;
import com.garneren.models.dmessage.MessageBean;
import com.garneren.ui.BaseFragment;
import com.garneren.utils.LogOut;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 消息列表
 */
public class StateFragment extends BaseFragment {

    PullToRefreshListView listView;
    LinearLayout rootView;
    /**
     * Rows shown now: top pulls take their time stamp from index 0 and bottom pulls from the last
     * index.
     */
    List<MessageDbBean> list;
    AdapterMsgFragment adapter;
    MessageDBManager messageDBManager=MessageDBManager.getInstance(BaseApplication.getInstance());
    /**
     * 从本地数据库读取的页数
     */
    int page;

    /**
     * 是否是刷新
     */
    boolean refresh;
    /**
     * 是否是本地数据库的数据展示完毕
     */
    boolean isDbDataShowAll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_garneren_state, null);
        list = new ArrayList<>();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        this.rootView = (LinearLayout) rootView.findViewById(R.id.root_view);
        initView();

        // page starts at 0, so the first database page is read here.
        list = messageDBManager.queryMessageDbBean(page);

        if (list!=null&&list.size()!=0) {
            LogOut.i("DB","有数据 展示并请求新数据");
            // The next bottom pull reads the following database page.
            page++;
            adapter=new AdapterMsgFragment(getActivity(),list);
            listView.setAdapter(adapter);

            // The refresh flag makes the onRefresh call started by setRefreshing ask the network
            // for newer messages.
            refresh=true;
            listView.setRefreshing();
        }else {
            LogOut.i("DB","数据库无数据，请求网络");

            // Page 1 with no time stamps. The pull requests instead pass -1 for the page, a row's
            // time stamp, and 1 when pulling from the top or 0 when pulling from the bottom.
            DmessageHttpHelper.requestGetAllList(handler, 1, -1, -1);
        }


        return rootView;
    }

    /***
     * 刷新列表显示
     */
    public void fresh() {
        // Before any data has arrived there is no adapter, and nothing happens.
        if (adapter != null) {
            adapter.reFresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops queued replies so none reach the handler after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 下拉刷新 消息页面
     */
    public void refreshing() {
       // Forces the next onRefresh to fetch newer messages whichever end the indicator shows.
       refresh=true;
        if (listView!=null)
        listView.setRefreshing();
    }

    public void initView() {
        // Pulls at both the top and the bottom call the same onRefresh listener, which tells them
        // apart with isHeaderShown.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A started refresh always asks for newer messages, clearing the flag first so
                // only this one call is affected.
                if (refresh) {
                    refresh = false;
                    if (list != null && list.size() != 0) {
                        String time_stamp = list.get(0).time_stamp;
                        DmessageHttpHelper.requestGetAllList(handler, -1, Integer.valueOf(time_stamp), 1);
                    } else {
                        DmessageHttpHelper.requestGetAllList(handler, 1, -1, -1);
                    }
                } else {
                    // A top pull with rows asks for messages newer than the first row; with no
                    // rows it asks for the first page.
                    if (refreshView.isHeaderShown()) {
                        if (list != null && list.size() != 0) {
                            String time_stamp = list.get(0).time_stamp;
                            DmessageHttpHelper.requestGetAllList(handler, -1, Integer.valueOf(time_stamp), 1);
                        } else {
                            DmessageHttpHelper.requestGetAllList(handler, 1, -1, -1);
                        }
                    } else {

                      // A bottom pull serves the next database page first and goes to the network
                      // only when that page is empty or the database is marked as fully shown.
                      final List<MessageDbBean>   lessdb =messageDBManager.queryMessageDbBean(page);
                        if (lessdb != null && lessdb.size() != 0&&!isDbDataShowAll) {
                            LogOut.i("DB","下拉 数据库还有数据");
                            // The list returns to two rows past the first visible one; the
                            // selection and the end of the pull run 100 ms later, and errors from
                            // setSelection are ignored.
                            final int i = listView.getFirstVisiblePosition() + 2;
                            list.addAll(lessdb);
                            adapter.setData(list);
                           page++;
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.onRefreshComplete();
                                    try {
                                        listView.getRefreshableView().setSelection(i);
                                    }catch (Exception e){}
                                }
                            },100);
                        }else {
                            LogOut.i("DB","下拉 请求网络");
                            // From now on, bottom pulls go straight to the network.
                            isDbDataShowAll=true;
                            if (list!=null&&list.size()!=0){
                                // Older messages are requested from the time stamp of the last
                                // row.
                                String time_stamp = list.get(list.size()-1).time_stamp;
                                DmessageHttpHelper.requestGetAllList(handler, -1, Integer.valueOf(time_stamp), 0);
                            }
                        }
                    }
                }

            }
        });
    }

    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Replies that arrive while the fragment has no activity are ignored, since every case
            // needs getActivity().
            if (getActivity() == null) return;

            switch (msg.what) {
                case 2015020067: // 获取消息列表成功
                    MessageBean bean = (MessageBean) msg.obj;
                    if (bean==null) return;
                    // arg1 decides how the reply is merged: -1 replaces the list, 0 appends at the
                    // bottom, 1 handles newer messages.
                    switch (msg.arg1){
                        //刷新
                        case -1:
                            // A refresh reply replaces the whole list and marks the database as
                            // fully shown, so later bottom pulls use the network.
                            list=bean.data;
                            isDbDataShowAll=true;
                            if (adapter!=null) {
                                adapter.setData(list);
                            }else {
                                adapter=new AdapterMsgFragment(getActivity(),list);
                                listView.setAdapter(adapter);
                            }
                            listView.onRefreshComplete();
                            if (list.size()!=0) {
                                listView.setVisibility(View.VISIBLE);
                                ((ListView)listView.getRefreshableView()).setSelection(0);
                            }
                            else {
                                // With no messages the list is hidden and an empty-state view is
                                // appended to rootView.
                                listView.setVisibility(View.GONE);
                                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.no_content_layout_msg,null);
                                rootView.addView(contentView);
                            }
                            break;
                        //进行向下请求 不是刷新

                        case 0:
                            LogOut.i("DB","向下请求 网络");
                            MessageBean msgList = bean;
                            // Restores the position the same way as the database branch: two rows
                            // past the first visible row.
                            final int i = listView.getFirstVisiblePosition() + 2;
                            if (msgList.data != null && msgList.data.size() != 0) {
                                list.addAll(msgList.data);
                                adapter.setData(list);
                            }
                            listView.onRefreshComplete();
                            try {
                                listView.getRefreshableView().setSelection(i);
                            }catch (Exception e){}
                            break;

                        //进行向上请求
                        case 1:
                            MessageBean topmsgList= bean;
                            if (topmsgList.data!=null&&topmsgList.data.size()!=0) {
                                LogOut.i("DB","上面还有数据 继续请求 网络");
                                // While newer messages keep coming, another request is sent from
                                // the first returned row's time stamp, until a reply comes back
                                // empty.
                                int time_stamp =Integer.valueOf(topmsgList.data.get(0).time_stamp) ;
                                DmessageHttpHelper.requestGetAllList(handler, -1, time_stamp, 1);
                            }
                            else {
                                LogOut.i("DB","已到顶部，取前十条数据展示 网络");

                                // At the top the list is rebuilt from the database's first page,
                                // not from the replies. page goes from 0 to 1 so the next bottom
                                // pull reads the second page.
                                list.clear();
                                page=0;
                                list  = messageDBManager.queryMessageDbBean(page);
                                if (list!=null&&list.size()!=0) {
                                    page++;
                                    adapter.setData(list);
                                    ((ListView)listView.getRefreshableView()).setSelection(0);
                                }
                            }
                            // Called for every reply in this case, even when another request has
                            // just been sent.
                            listView.onRefreshComplete();
                            break;

                    }

                    break;
                case 2015020068: // 获取消息列表失败
                    // A failure only ends the pull animation; the list is left unchanged.
                    listView.onRefreshComplete();
                    break;
            }

        }
    };


}
