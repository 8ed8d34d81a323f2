package com.garneren.ui.fragment.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.widget.NoScrollViewPager;
import com.garneren.utils.LogOut;
import com.garneren.utils.ScreenUtils;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment{


    private FragmentPagerAdapter mAdapter;
    NoScrollViewPager mViewPager;
    public List<Fragment> fragmentList;
    private RelativeLayout state, chat;
    private ImageView cursor;
    private TextView stateTv, chatTv, stateNum,chatNum;
    private ImageView stateIdot,chatIdot;
    private float screenWidth;
    StateFragment mStateFragment;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle ex = intent.getExtras();
            int totalMsg = ex.getInt("totalMsg");
            int letterMsg = ex.getInt("letterMsg");
            setStateNum(totalMsg-letterMsg);
            setChatNum(letterMsg);
            LogOut.i("HX","有新消息"+letterMsg);
            mStateFragment.refreshing();
        }
    };


    public void setStateNum(int num){
        if (num != 0){
            if (num <= 99){
                stateNum.setVisibility(View.VISIBLE);
                stateIdot.setVisibility(View.GONE);
                stateNum.setText("" + num);
            }else{
                stateNum.setVisibility(View.GONE);
                stateIdot.setVisibility(View.VISIBLE);
            }
        }else{
            stateNum.setVisibility(View.GONE);
            stateIdot.setVisibility(View.GONE);
        }
    }
    public void setChatNum(int num){
        if (num != 0){
            if (num <= 99){
                chatNum.setVisibility(View.VISIBLE);
                chatIdot.setVisibility(View.GONE);
                chatNum.setText("" + num);
            }else{
                chatNum.setVisibility(View.GONE);
                chatIdot.setVisibility(View.VISIBLE);
            }
        }else{
            chatNum.setVisibility(View.GONE);
            chatIdot.setVisibility(View.GONE);
        }
    }
    public void showCurrentItem(int index){
        if (mViewPager != null) {
            MainActivity.isToChatFragment = false;
            if (index == 0) {
                mViewPager.setCurrentItem(0);
                if (isAdded()) {
                    chatTv.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                    stateTv.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                }
                TranslateAnimation anim = new TranslateAnimation(
                        screenWidth * 346 / 1080 - 20, 0, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(100);
                cursor.startAnimation(anim);

            } else if (index == 1) {
                mViewPager.setCurrentItem(1);
                if (isAdded()) {
                    chatTv.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
                    stateTv.setTextColor(getResources().getColor(R.color.garneren_tab_gray));
                }
                TranslateAnimation anim = new TranslateAnimation(
                        0, screenWidth * 346 / 1080, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(100);
                cursor.startAnimation(anim);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("messageBroadcast");
        getActivity().registerReceiver(mReceiver, intentFilter);

    }



    @Override
    public void onResume() {
        super.onResume();
        Integer messageNum = 0;
        if (EMChat.getInstance().isLoggedIn()) {
            EMChatManager.getInstance().loadAllConversations();
            messageNum = EMChatManager.getInstance().getUnreadMsgsCount();
            BaseApplication.getInstance().totalMsg = BaseApplication.getInstance().totalMsg - BaseApplication.getInstance().letterMsg + messageNum;
            BaseApplication.getInstance().letterMsg = messageNum;

        }
        setChatNum(messageNum);
        MainActivity.setMsgNum();
        if (MainActivity.isToChatFragment) {
            showCurrentItem(1);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garneren_main_message, null);
        initView(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    public void initView(View view) {
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.vp);
        fragmentList = new ArrayList<Fragment>();
        mStateFragment = new StateFragment();
        fragmentList.add(mStateFragment);
        fragmentList.add(new ChatFragment());
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        state = (RelativeLayout) view.findViewById(R.id.state);
        chat = (RelativeLayout) view.findViewById(R.id.chat);
        stateTv = (TextView) view.findViewById(R.id.state_tv);
        stateTv.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
        chatTv = (TextView) view.findViewById(R.id.chat_tv);
        chatTv.setTextColor(getResources().getColor(R.color.garneren_appstart_littlegray));
        stateNum = (TextView) view.findViewById(R.id.state_num);
        chatNum = (TextView) view.findViewById(R.id.chat_num);
        stateIdot = (ImageView)view.findViewById(R.id.state_idot);
        chatIdot = (ImageView)view.findViewById(R.id.chat_idot);
        setChatNum(BaseApplication.getInstance().letterMsg);
        cursor = (ImageView) view.findViewById(R.id.cursor);
        initPosition();
        state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() != 0){
                    showCurrentItem(0);
                }
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mViewPager.getCurrentItem() != 1){
                    setStateNum(0);
                    showCurrentItem(1);
                }
            }
        });

    }
    public void initPosition(){
        screenWidth = BaseApplication.getInstance().getScreenWith();
        RelativeLayout.LayoutParams stateLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        stateLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        stateLp.leftMargin = BaseApplication.getInstance().getScreenWith() * 317 / 1080;
        stateTv.setLayoutParams(stateLp);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        stateTv.measure(w, h);
        int stateWidth = stateTv.getMeasuredWidth();
        RelativeLayout.LayoutParams cursorLp = new RelativeLayout.LayoutParams(
                stateWidth + 40, 6);
        cursorLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cursorLp.bottomMargin = ScreenUtils.dpToPxInt(getActivity(), 3);
        cursorLp.leftMargin = BaseApplication.getInstance().getScreenWith() * 317 / 1080 - 20;
        cursor.setLayoutParams(cursorLp);
        RelativeLayout.LayoutParams hotLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hotLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        hotLp.leftMargin = BaseApplication.getInstance().getScreenWith() * 663 / 1080;
        chatTv.setLayoutParams(hotLp);
    }

    public void refreshing() {
        if(mStateFragment.isVisible()){
            mStateFragment.refreshing();
        }
    }
    public void fresh() {
        if(mStateFragment!=null&&mStateFragment.isVisible()){
            mStateFragment.refreshing();
        }
    }
}
