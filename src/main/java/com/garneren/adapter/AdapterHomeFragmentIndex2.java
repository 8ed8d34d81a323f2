/*
 * Feeds a ListView with home-feed rows built from a list of EventDbBeanItem records:
 * recommended-user cards, plain events, reposts, and ads cards whose kind comes from JSON in
 * ads_data. The first time a position is shown, getView picks its row type, inflates and binds a
 * layout, and keeps that view in a position-keyed map instead of using convertView. setData and
 * addData clear the map so rows are rebuilt. A BroadcastReceiver registered in the constructor
 * patches like, comment and forward counts in both the model and the cached row views. Video rows
 * create a MediaPlayer when their TextureView surface becomes available, and PauseVideo and
 * destoryVideo reach those players through the cached views.
 */
package com.garneren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.ConstantClass;
import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DmainEventInfoHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.garneren.photo.helper.VideoDownLoadHelper;
import com.garneren.service.SendUpdateBoardcast;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.ui.fragment.mainactivity.HomeFragment;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.ui.widget.LocationPopupWindow;
import com.garneren.ui.widget.MyTextureView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterHomeFragmentIndex2  extends BaseAdapter {
    
    /**
     * Shared Universal Image Loader instance; every avatar, picture and thumbnail in the rows is
     * loaded through it with the application's display options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list, kept as the very reference handed in, so addData appends into the caller's
     * list. Every getView and helper reads the row's record by position, so it must not be null.
     */
    ArrayList<EventDbBeanItem> wEventList;
    /**
     * Cast to Activity for profile, location and search navigation, so the adapter must be built
     * with an Activity context; it is also where mReceiver is registered.
     */
    Context context;
    /**
     * Adapter-wide dialog for the follow request in initUser; each click replaces it, and the
     * reply handler dismisses whichever dialog the field holds at that moment.
     */
    LoadingDialog loading;
    private HomeFragment homeFragment;
    /**
     * Read once in the constructor from the is_cut preference (false if absent); when true, setPic
     * stops adding pictures once their total height passes the limit.
     */
    private boolean isCut;
    /**
     * Feed value from the caller; 6 turns on the distance line in initData and hides the follow
     * button on featured cards in initAdsData.
     */
    private int which;
    @Override
    public int getCount() {
        return wEventList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Checks run in this order, so an item with non-empty ads_data is an ads row (3) even if
        // it also has a user card. Next come event_type 0 with a recommended user (0), is_forward
        // "0" as a plain event (1) and "1" as a repost (2). Anything else, including a null item,
        // gets -1, which getView answers with an empty View.
        int Type;
        if (wEventList.get(position) != null && wEventList.get(position).ads_data != null && wEventList.get(position).ads_data.length() >0)
        {
            Type =3;
        }else if (wEventList.get(position) != null && wEventList.get(position).event_type == 0 && wEventList.get(position).mUsersBeanItem !=null) {
            Type = 0;
        }else if (wEventList.get(position) != null && wEventList.get(position).is_forward !=null && wEventList.get(position).is_forward.equals("0")) {
            Type = 1;
        }else if (wEventList.get(position) != null && wEventList.get(position).is_forward !=null && wEventList.get(position).is_forward.equals("1")) {
            Type = 2;
        }else {
            Type = -1;
        }
        return Type;
    }
    
    @Override
    public int getViewTypeCount() {
        return 4;
    }
    
    @Override
    public View getView(int position,View convertView,ViewGroup item){
        View view = null;
        ViewHolder viewHolder = null;
        // Rows are looked up in map by position rather than taken from convertView, so each
        // position keeps the view built for it, with its holder and any video player, until
        // setData or addData clears the map.
        View mConvertView = map.get(position);
        UserViewHolder usviewHolder = null;
        // First showing of this position: inflate the layout for its type, create a holder and tag
        // it on the view. View lookups for user cards happen later, in initUser, on each bind.
        if (mConvertView==null) {
            if (getItemViewType(position) == 0) {
                usviewHolder = new UserViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_user_single,item,false);
                
                view.setTag(usviewHolder);
            } else if (getItemViewType(position) == 1) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1,item,false);
                // initView only looks up child views; values are written by initData below on
                // every bind.
                initView(viewHolder,view,position);
                view.setTag(viewHolder);
            }else if (getItemViewType(position) == 2) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1_repost,item,false);
                initCreatView(viewHolder,view,position);
                view.setTag(viewHolder);
            }else if (getItemViewType(position) == 3) {
                // card_type is parsed before inflation because it picks the layout. If parsing
                // fails, card_type keeps its previous value. If it is still null, an empty
                // view stands for this row.
                try {
                    JSONObject jsonObject = new JSONObject(wEventList.get(position).ads_data);
                    wEventList.get(position).card_type = jsonObject.getString("card_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder = new ViewHolder();
                if (wEventList.get(position).card_type != null) {
                    // card_type must hold a decimal integer here, as Integer.valueOf parses it.
                    // Types 1 and 2 share the item_ads layout and differ only in what initAdsData
                    // shows.
                    int card_type = Integer.valueOf(wEventList.get(position).card_type);
                    if (card_type == 1) {//广告
                        view = LayoutInflater.from(context).inflate(R.layout.item_ads,item,false);
                    }else if (card_type == 2) {//话题
                        view = LayoutInflater.from(context).inflate(R.layout.item_ads,item,false);
                    }else if (card_type == 3) {//大咖
                        view = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1_ads,item,false);
                    }else {
                        // An unknown card_type still goes through initAdsView, whose lookups on a
                        // bare View return null, and initAdsData then matches none of its
                        // branches.
                        view = new View(context);
                    }
                    
                    initAdsView(viewHolder,view,position,card_type);
                    view.setTag(viewHolder);
                }else {
                    view = new View(context);
                }
            }else {
                // Type -1 gets a fresh empty View on every call and is not stored in map.
                return new View(context);
            }
        } else {
            // Reused view: recover the holder from its tag. An ads row built as an empty View
            // carries no tag, so its holder is null here and initAdsData finds no card_type branch
            // to run.
            if (getItemViewType(position) == 0) {
                usviewHolder = (UserViewHolder) mConvertView.getTag();
                view = mConvertView;
            }else {
                viewHolder = (ViewHolder) mConvertView.getTag();
                view = mConvertView;
            }
        }
        // Binding runs on every call, new or cached, so model changes followed by
        // notifyDataSetChanged reach the cached views. Plain events and reposts also get their
        // button listeners rewired here.
        if (getItemViewType(position) == 0) {
            initUser(usviewHolder,view,position);
        }else if(getItemViewType(position) == 1) {
            initData(viewHolder,view,position);
            initClick(viewHolder,wEventList.get(position),wEventList.get(position).event_id,position);
        }else if(getItemViewType(position) == 2) {
            initCreatData(viewHolder,view,position);
            initClick(viewHolder,wEventList.get(position),wEventList.get(position).event_id,position);
        }else if(getItemViewType(position) == 3) {
            
            initAdsData(viewHolder,view,position);
        }
        // Stored only after binding; PauseVideo, destoryVideo and mReceiver reach rows through
        // this map.
        map.put(position, view);
        
        return view;
    }
    /**
     * Position-to-row-view cache filled by getView. Keys are list positions, so it is cleared
     * whenever the list is replaced or extended.
     */
    Map<Integer,View> map = new HashMap<Integer, View>();

    /**
     * Registers mReceiver on the given context for the "sendBoardcast" action; the intents it
     * handles must carry the extras event_id, action and count.
     */
    public AdapterHomeFragmentIndex2(Context context,ArrayList<EventDbBeanItem> wEventList,int which,HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
        this.context = context;
        this.wEventList = wEventList;
        isCut = SharedPreferenceUtils.getBoolean(context,"is_cut",false);
        this.which = which;
        IntentFilter filter = new IntentFilter();
        filter.addAction("sendBoardcast");
        context.registerReceiver(mReceiver, filter);
    }
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras must be non-null. A missing action extra reads as 0, which is the plain
            // like-count update.
            Bundle bundle = intent.getExtras();
            String event_id = bundle.getString("event_id");
            int flag = bundle.getInt("action");
            String count = bundle.getString("count");
            LogOut.i("SendUpdateBoardcast","onReceive event_id="+event_id +" flag="+flag);
            if (event_id == null || wEventList == null) {
                return;
            }
            // Recommended-user rows and rows with another or no event_id are passed over by the
            // condition below.
            for (int i = 0; i < wEventList.size(); i++) {
                if (wEventList.get(i) != null && wEventList.get(i).mUsersBeanItem != null
                        || wEventList.get(i).event_id == null
                        || !wEventList.get(i).event_id.equals(event_id))
                    continue;
                // 只处理第一条匹配的动态
                switch (flag) {
                // Flags 0 to 2 write the new count into the model and patch the cached row
                // directly instead of rebinding; a row lacking these views throws inside the try
                // and is ignored. Flag 0 shows the count as sent, even "0", while flag 2 swaps "0"
                // for the praise label.
                case 0:// 更新赞数
                    wEventList.get(i).like_count = count;
                    View likeView = map.get(i);
                    if (likeView != null) {
                        try {
                            TextView praise_num = (TextView) likeView.findViewById(R.id.praise_num);
                            praise_num.setText(wEventList.get(i).like_count);
                        } catch (Exception e) {
                        }
                    }
                    return;
                case 1:// 点赞
                    wEventList.get(i).like_count = count;
                    // Flag 1 also marks the event liked and checks the praise box, e.g. count "8"
                    // with a checked box.
                    wEventList.get(i).is_like = "1";
                    View view = map.get(i);
                    if (view != null) {
                        try {
                            TextView praise_num = (TextView) view.findViewById(R.id.praise_num);
                            praise_num.setText(wEventList.get(i).like_count);
                            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
                            mCheckBox.setChecked(true);
                        } catch (Exception e) {
                        }
                    }
                    return;
                case 2:// 取消赞
                    wEventList.get(i).like_count = count;
                    wEventList.get(i).is_like = "0";
                    View views = map.get(i);
                    if (views != null) {
                        try {
                            TextView praise_num1 = (TextView) views.findViewById(R.id.praise_num);
                            if (wEventList.get(i).like_count.equals("0")) {
                                praise_num1.setText(context.getResources().getString(R.string.praise));
                            }else {
                                praise_num1.setText(wEventList.get(i).like_count);
                            }
                            CheckBox mCheckBox = (CheckBox) views.findViewById(R.id.praise_cb);
                            mCheckBox.setChecked(false);
                        }catch (Exception e) {
                        }
                    }
                    return;
                // Comment (3, 4) and forward (5, 6) counts are written to the model and the whole
                // list rebinds through notifyDataSetChanged; getView then reuses the cached views
                // and rewrites their counters.
                case 3:
                    wEventList.get(i).comment_count = count;
                    AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
                    return;
                case 4:
                    wEventList.get(i).comment_count = count;
                    AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
                    return;
                case 5:
                    wEventList.get(i).forward_count = count;
                    AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
                    return;
                case 6:
                    wEventList.get(i).forward_count = count;
                    AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
                    return;
                default:
                    return;
                }
            }
        }
    };
    /**
     * Treats map keys as 0 to size-1. Each row is tried separately, so a missing key, a row
     * without a video view or a player in the wrong state is caught and logged and the loop goes
     * on. Only rows whose TextureView surface is available are touched, since their player is
     * attached in setVideo's onSurfaceTextureAvailable.
     */
    public void PauseVideo(boolean pause) {
        for (int i = 0; i < map.size(); i++) {
            try {
                MyTextureView mTextureView = (MyTextureView)map.get(i).findViewById(R.id.video);
                if (mTextureView.isAvailable()) {
                    if (pause) {
                        mTextureView.getPlayer().pause();
                        LogOut.i("HX","PauseVideo");
                    }else {
                        mTextureView.getPlayer().start();
                        LogOut.i("HX","startVideo");
                    }
                }
            } catch (Exception e) {
                LogOut.i("HX","PauseVideo Exception="+e);
            }
        }
    }
    /**
     * Walks the cached rows and drops the drawing cache of each video view whose surface is
     * available.
     */
    public void destoryVideo() {
        for (View cached : map.values()) {
            // Null cached entries are passed over, and rows without a video view yield null from
            // findViewById.
            MyTextureView mTextureView = cached == null ? null : (MyTextureView)cached.findViewById(R.id.video);
            if (mTextureView != null && mTextureView.isAvailable()) {
                mTextureView.destroyDrawingCache();
            }
        }
    }
    /**
     * Swaps in a new list and drops every cached row, so the next getView calls inflate and bind
     * fresh views for each position.
     */
    public void setData(ArrayList<EventDbBeanItem> wEventListClass) {
        this.wEventList = wEventListClass;
        map.clear();
        AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
        
    }
    
    /**
     * Appends to the current list object and drops all cached rows, so existing positions are
     * rebuilt too, not only the new ones.
     */
    public void addData(ArrayList<EventDbBeanItem> wEventListClass) {
        wEventList.addAll(wEventListClass);
        map.clear();
        AdapterHomeFragmentIndex2.this.notifyDataSetChanged();
    }
    /**
     * Binds a recommended-user card. Child views are looked up and the follow listener is replaced
     * on every bind. The record's mUsersBeanItem, its avatar and its events must be non-null.
     */
    public void initUser(final UserViewHolder mViewHolder,View mView,final int position) {
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        mViewHolder. item = (LinearLayout)mView.findViewById(R.id.item);
        mViewHolder.mCircleImageView = (CircleImageView) mView.findViewById(R.id.icon);
        mViewHolder.add = (RelativeLayout) mView.findViewById(R.id.add);
        if (wEventList.get(position).mUsersBeanItem.has_follow == 1) {
            mViewHolder.add.setBackgroundResource(R.drawable.delete_icon);
        }else {
            mViewHolder.add.setBackgroundResource(R.drawable.add);
        }
        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each click makes its own Handler on the UI thread. On the success message the
                // follow state is flipped locally and the icon swapped; on the failure message the
                // state stays as it was and a network error toast shows.
                Handler mHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case 2015020051://关注请求成功
                            if (wEventList.get(position).mUsersBeanItem.has_follow == 1) {
                                wEventList.get(position).mUsersBeanItem.has_follow = 0;
                                mViewHolder.add.setBackgroundResource(R.drawable.add);
                            }else {
                                wEventList.get(position).mUsersBeanItem.has_follow = 1;
                                mViewHolder.add.setBackgroundResource(R.drawable.delete_icon);
                            }
                            loading.dismiss();
                            break;
                        case 2015020052://关注请求失败
                            loading.dismiss();
                            ToastUtils.show(context.getResources().getString(R.string.network_error));
                            break;
                        default:
                            break;
                        }
                    }
                };
                // Sends the opposite of the current has_follow as the request flag; the model only
                // changes once the success message arrives.
                if (wEventList.get(position).mUsersBeanItem.has_follow==1) {
                    DfanHttpHelper.requestFollow(mHandler, wEventList.get(position).mUsersBeanItem.uid,false);
                }else {
                    DfanHttpHelper.requestFollow(mHandler, wEventList.get(position).mUsersBeanItem.uid,true);
                }
                // The dialog is shown after the request is issued and kept in the shared loading
                // field for the handler to dismiss.
                loading = new LoadingDialog(context);
                loading.show();
            }
        });
        mViewHolder.name = (TextView) mView.findViewById(R.id.name);
        mViewHolder.introduce = (TextView) mView.findViewById(R.id.introduce);
        mViewHolder.imageViewLl = (LinearLayout) mView.findViewById(R.id.iv_ll);
        // Strip height is screen width / 4 - 20, the same as the square thumbnails setPic adds,
        // e.g. 250 px on a 1080 px screen.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.getInstance().getScreenWith() /4 -20);
        mViewHolder.imageViewLl.setLayoutParams(layoutParams);
        // A non-empty avatar id loads a sized image at screen width / 5 (216 px on a 1080 px
        // screen); an empty one falls back to a uid-based head URL.
        if (!wEventList.get(position).mUsersBeanItem.avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(wEventList.get(position).mUsersBeanItem.avatar,
                            BaseApplication.getInstance().getScreenWith() /5),
                    mViewHolder.mCircleImageView, options);
        }else {
            imageLoader.displayImage(UrlManager.getHeadUrl(wEventList.get(position).mUsersBeanItem.uid),
                    mViewHolder.mCircleImageView, options);
        }
        // Only the first four events get a thumbnail, each from its first picture. An event
        // without pictures gets none.
        mViewHolder.imageViewLl.removeAllViews();
        for (int i = 0; i < wEventList.get(position).mUsersBeanItem.events.size(); i++) {
            if (i<4 && wEventList.get(position).mUsersBeanItem.events.get(i).picList != null
                    && wEventList.get(position).mUsersBeanItem.events.get(i).picList.size() > 0) {
                setPic(mViewHolder.imageViewLl,((PicsItem) wEventList.get(position).mUsersBeanItem.events.get(i).picList.get(0)).img_id,options);
            }

        }
        
        mViewHolder.name.setText(wEventList.get(position).mUsersBeanItem.nickname);
        mViewHolder.introduce.setText(wEventList.get(position).mUsersBeanItem.signature);
    }
    /**
     * 初始化方法，定义控件
     * @param mViewHolder
     * @param mView
     */
    public void initView(ViewHolder mViewHolder,View mView,final int position) {
        // Fields whose id is missing from the inflated layout stay null; featured ads cards reuse
        // these lookups through initAdsView.
        mViewHolder.videoLayout = (RelativeLayout) mView.findViewById(R.id.video_layout);
        mViewHolder.textureView = (MyTextureView) mView.findViewById(R.id.video);
        mViewHolder.loadingRl = (RelativeLayout) mView.findViewById(R.id.loading_layout);
        mViewHolder.head = (CircleImageView) mView.findViewById(R.id.icon);
        mViewHolder.name = (TextView) mView.findViewById(R.id.name);
        mViewHolder.local = (TextView) mView.findViewById(R.id.local);
        mViewHolder.pic = (LinearLayout) mView.findViewById(R.id.pic_ll);
        mViewHolder.tag = (LinearLayout) mView.findViewById(R.id.tag_ll);
        mViewHolder.timeView = (TextView) mView.findViewById(R.id.time);
        mViewHolder.contentView = (TextView) mView.findViewById(R.id.content);
        mViewHolder.forward = (RelativeLayout) mView.findViewById(R.id.forward);
        mViewHolder.forwardNum = (TextView) mView.findViewById(R.id.forward_num);
        mViewHolder.praise = (RelativeLayout) mView.findViewById(R.id.praise);
        mViewHolder.praiseNum = (TextView) mView.findViewById(R.id.praise_num);
        mViewHolder.discuss = (RelativeLayout) mView.findViewById(R.id.discuss);
        mViewHolder.discussNum = (TextView) mView.findViewById(R.id.discuss_num);
        mViewHolder.report = (RelativeLayout) mView.findViewById(R.id.report);
        mViewHolder.mCheckBox = (CheckBox) mView.findViewById(R.id.praise_cb);
        mViewHolder.distance = (RelativeLayout) mView.findViewById(R.id.distance_rl);
        mViewHolder.dis = (TextView) mView.findViewById(R.id.dis);
        mViewHolder.follow = (RelativeLayout) mView.findViewById(R.id.follow);
    }
    /**
     * 初始化方法，给控件赋值
     * @param mViewHolder
     * @param mView
     * @param position
     */
    public void initData(final ViewHolder mViewHolder,View mView,final int position) {
        // Runs on every bind. avatar, type, content and the three counters are compared with
        // equals, so they must be non-null strings.
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        if (!wEventList.get(position).avatar.equals("")) {//该用户有自己的头像
            imageLoader.displayImage(UrlManager.getReadImgUrl(wEventList.get(position).avatar,
                            BaseApplication.getInstance().getScreenWith() /5),
                    mViewHolder.head, options);
        }else {//该用户没有自己的头像
            imageLoader.displayImage(UrlManager.getHeadUrl(wEventList.get(position).uid),
                    mViewHolder.head, options);
        }
        mViewHolder.head.setOnClickListener(new View.OnClickListener() {//点击头像跳转个人主页
            
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context,wEventList.get(position).uid);
            }
        });
        mViewHolder.name.setText(wEventList.get(position).nickname);
        mViewHolder.name.setOnClickListener(new View.OnClickListener() {//点击昵称跳转个人主页
            
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context,wEventList.get(position).uid);
            }
        });
        mViewHolder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
        mViewHolder.local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick(500) filters repeated taps, so one tap opens one popup built
                // from the area map of areaName.
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    LocationPopupWindow mLocationPopupWindow = new LocationPopupWindow(context,mViewHolder.local,JsonUtils.getAreaMap(wEventList.get(position).areaName));
                    mLocationPopupWindow.creatChatItemPopwindow();
                }
            }
        });
        // Type "5" is a video post and needs at least one entry in movieList, of which only the
        // first plays; other types show pictures.
        if (wEventList.get(position).type.equals("5")) {//视频类型
            mViewHolder.pic.setVisibility(View.GONE);
            mViewHolder.videoLayout.setVisibility(View.VISIBLE);
                mViewHolder.pic.setVisibility(View.GONE);
                mViewHolder.videoLayout.setVisibility(View.VISIBLE);
                setVideo(wEventList.get(position).movieList.get(0),mViewHolder,mView);
        }else {//图片类型
            mViewHolder.pic.setVisibility(View.VISIBLE);
            mViewHolder.videoLayout.setVisibility(View.GONE);
            setPic(mViewHolder.pic, mView,wEventList.get(position).picList,options);
        }
        setLabel(mViewHolder.tag,wEventList.get(position).LabelList);
        if (wEventList.get(position).content.equals("")) {
            mViewHolder.contentView.setVisibility(View.GONE);
        }
        mViewHolder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));
        mViewHolder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp,context,false));
        // Each counter shows its label string instead of the number when the count is "0".
        if (wEventList.get(position).forward_count.equals("0")) {
            mViewHolder.forwardNum.setText(context.getResources().getString(R.string.forward));
        }else {
            mViewHolder.forwardNum.setText(wEventList.get(position).forward_count);
        }
        if (wEventList.get(position).like_count.equals("0")) {
            mViewHolder.praiseNum.setText(context.getResources().getString(R.string.praise));
        }else {
            mViewHolder.praiseNum.setText(wEventList.get(position).like_count);
        }
        if (wEventList.get(position).comment_count.equals("0")) {
            mViewHolder.discussNum.setText(context.getResources().getString(R.string.discuss));
        }else {
            mViewHolder.discussNum.setText(wEventList.get(position).comment_count);
        }
        
        // Only "1" checks the box; any other is_like value leaves it unchecked.
        if (wEventList.get(position).is_like.equals("1")) {//已赞
            mViewHolder.mCheckBox.setChecked(true);
        }else {//已取消赞
            mViewHolder.mCheckBox.setChecked(false);
        }
        if (which==6) {//显示距离
            mViewHolder.distance.setVisibility(View.VISIBLE);
            // Distances under 1000 print in metres, e.g. 850 gives "850m". From 1000 up they are
            // divided by 1000.0 and formatted with one decimal, e.g. 15680 gives 15.68 and then
            // "15.7km".
            if (wEventList.get(position).dis<1000) {
                mViewHolder.dis.setText(new StringBuilder().append(wEventList.get(position).dis).append("m").toString());
            }else {
                int distence_new = wEventList.get(position).dis;
                double distence_new_1 = distence_new/1000.0;
                DecimalFormat df = new DecimalFormat("0.0");
                String distencs = df.format(distence_new_1);
                mViewHolder.dis.setText(new StringBuilder().append(distencs).append("km").toString());
            }
        }else {
            mViewHolder.distance.setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化方法，定义转发view的控件
     * @param mViewHolder
     * @param mView
     * @param position
     */
    public void initCreatView(ViewHolder mViewHolder,View mView,final int position) {
        // Same lookups as initView plus the original-author line (writer, from, divider view),
        // original time and original content. There are no distance or follow views, so those
        // holder fields stay null for reposts.
        mViewHolder.videoLayout = (RelativeLayout) mView.findViewById(R.id.video_layout);
        mViewHolder.textureView = (MyTextureView) mView.findViewById(R.id.video);
        mViewHolder.loadingRl = (RelativeLayout) mView.findViewById(R.id.loading_layout);
        mViewHolder.head = (CircleImageView) mView.findViewById(R.id.icon);
        mViewHolder.name = (TextView) mView.findViewById(R.id.name);
        mViewHolder.creatName = (TextView) mView.findViewById(R.id.writer);
        mViewHolder.fromName = (TextView) mView.findViewById(R.id.from);
        mViewHolder.view = (View) mView.findViewById(R.id.view);
        mViewHolder.local = (TextView) mView.findViewById(R.id.local);
        mViewHolder.pic = (LinearLayout) mView.findViewById(R.id.pic_ll);
        mViewHolder.tag = (LinearLayout) mView.findViewById(R.id.tag_ll);
        mViewHolder.timeView = (TextView) mView.findViewById(R.id.time);
        mViewHolder.creatTimeView = (TextView) mView.findViewById(R.id.time_1);
        mViewHolder.contentView = (TextView) mView.findViewById(R.id.content);
        mViewHolder.creatContentView = (TextView) mView.findViewById(R.id.content_1);
        mViewHolder.forward = (RelativeLayout) mView.findViewById(R.id.forward);
        mViewHolder.forwardNum = (TextView) mView.findViewById(R.id.forward_num);
        mViewHolder.praise = (RelativeLayout) mView.findViewById(R.id.praise);
        mViewHolder.praiseNum = (TextView) mView.findViewById(R.id.praise_num);
        mViewHolder.discuss = (RelativeLayout) mView.findViewById(R.id.discuss);
        mViewHolder.discussNum = (TextView) mView.findViewById(R.id.discuss_num);
        mViewHolder.report = (RelativeLayout) mView.findViewById(R.id.report);
        mViewHolder.mCheckBox = (CheckBox) mView.findViewById(R.id.praise_cb);
    }
    /**
     * 初始化方法，给转发view赋值
     * @param mViewHolder
     * @param mView
     * @param position
     */
    public void initCreatData(final ViewHolder mViewHolder,View mView,final int position) {
        // Repost binding: the top part describes the reposting user, the nested part the original
        // post.
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        if (!wEventList.get(position).avatar.equals("")) {//该用户有自己的头像
            imageLoader.displayImage(UrlManager.getReadImgUrl(wEventList.get(position).avatar,
                            BaseApplication.getInstance().getScreenWith() /5),
                    mViewHolder.head, options);
        }else {//该用户没有自己的头像
            imageLoader.displayImage(UrlManager.getHeadUrl(wEventList.get(position).uid),
                    mViewHolder.head, options);
        }
        mViewHolder.head.setOnClickListener(new View.OnClickListener() {//点击头像跳转个人主页
            
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context,wEventList.get(position).uid);
            }
        });
        mViewHolder.name.setText(wEventList.get(position).nickname);
        mViewHolder.name.setOnClickListener(new View.OnClickListener() {//点击转发姓名跳转个人主页
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context,wEventList.get(position).uid);
            }
        });
        // With a forward_nickname, the writer line names that user and opens forward_event_id, and
        // the from line below names the creator. Without one, the from line and divider are
        // hidden, and the writer line names the creator and opens create_event_id instead.
        if (!wEventList.get(position).forward_nickname.equals("")) {//被转发者有昵称
            mViewHolder.creatName.setText(context.getResources().getString(R.string.form) +wEventList.get(position).forward_nickname);//被转发者姓名
            mViewHolder.creatName.setOnClickListener(new View.OnClickListener() {//点击跳转被转发的微博
                
                @Override
                public void onClick(View v) {
                    ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).forward_event_id, 0, null,null);
                }
            });
            
        }else {//被转发者无昵称
            mViewHolder.fromName.setVisibility(View.GONE);//隐藏来自
            mViewHolder.view.setVisibility(View.GONE);
            mViewHolder.creatName.setText(context.getResources().getString(R.string.created)+wEventList.get(position).create_nickname);//原始发表者姓名
            mViewHolder.creatName.setOnClickListener(new View.OnClickListener() {//点击跳转原始微博

                @Override
                public void onClick(View v) {
                    ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null,null);
                }
            });
        }
        // Set in both cases, but only visible when forward_nickname is non-empty.
        mViewHolder.fromName.setText(context.getResources().getString(R.string.created) +wEventList.get(position).create_nickname);//原始发表者
        mViewHolder.fromName.setOnClickListener(new View.OnClickListener() {//点击跳转原始微博

            @Override
            public void onClick(View v) {
                ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null,null);
            }
        });
        
        mViewHolder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
        mViewHolder.local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    LocationPopupWindow mLocationPopupWindow = new LocationPopupWindow(context,mViewHolder.local,JsonUtils.getAreaMap(wEventList.get(position).areaName));
                    mLocationPopupWindow.creatChatItemPopwindow();
                }
            }
        });
        
        if (wEventList.get(position).type.equals("5")) {//视频类型
            mViewHolder.pic.setVisibility(View.GONE);
            mViewHolder.videoLayout.setVisibility(View.VISIBLE);
            setVideo(wEventList.get(position).movieList.get(0),mViewHolder,mView);
        }else {//图片类型
            mViewHolder.pic.setVisibility(View.VISIBLE);
            mViewHolder.videoLayout.setVisibility(View.GONE);
            setPic(mViewHolder.pic, mView,wEventList.get(position).picList,options);
        }
        
        setLabel(mViewHolder.tag, wEventList.get(position).LabelList);
        if (wEventList.get(position).content.equals("")) {
            mViewHolder.contentView.setVisibility(View.GONE);
        }
        mViewHolder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));
        // create_content must be non-null; an empty value hides the nested content view.
        if (wEventList.get(position).create_content.equals("")) {
            mViewHolder.creatContentView.setVisibility(View.GONE);
        }
        mViewHolder.creatContentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).create_content, context, 1));
        mViewHolder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp,context,false));
        mViewHolder.creatTimeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).create_time_stamp,context,false));
        if (wEventList.get(position).forward_count.equals("0")) {
            mViewHolder.forwardNum.setText(context.getResources().getString(R.string.forward));
        }else {
            mViewHolder.forwardNum.setText(wEventList.get(position).forward_count);
        }
        if (wEventList.get(position).like_count.equals("0")) {
            mViewHolder.praiseNum.setText(context.getResources().getString(R.string.praise));
        }else {
            mViewHolder.praiseNum.setText(wEventList.get(position).like_count);
        }
        if (wEventList.get(position).comment_count.equals("0")) {
            mViewHolder.discussNum.setText(context.getResources().getString(R.string.discuss));
        }else {
            mViewHolder.discussNum.setText(wEventList.get(position).comment_count);
        }
        
        if (wEventList.get(position).is_like.equals("1")) {//已赞
            mViewHolder.mCheckBox.setChecked(true);
        }else {//已取消赞
            mViewHolder.mCheckBox.setChecked(false);
        }
        
        // create_status is parsed as an integer when present; a value of 5 or above swaps the
        // nested repost block for the delete placeholder.
        if (wEventList.get(position).create_status!=null&&Integer.valueOf(wEventList.get(position).create_status)>=5) {//原帖被删除或不可用状态
            View repostView = (View)mView.findViewById(R.id.repost_view);
            View deleteView = (View)mView.findViewById(R.id.delete_view);
            repostView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 点击事件
     * @param mViewHolder
     * @param eventItem
     * @param event_id
     * @param position
     */
    public void initClick(final ViewHolder mViewHolder,final EventDbBeanItem eventItem,final String event_id,final int position) {
        mViewHolder.forward.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                            // Forward opens the detail screen in mode 2 (discuss below uses mode
                            // 1) and reports interest in this event.
                            ActivityUtils.startStateDetailActivity(context, eventItem, event_id,2, null,null);
                            ReportUserInserestUtil.reportFriendsEvent(event_id);
            }
        });
        // Optimistic like toggle. The button is disabled until the request answers, the checkbox
        // flips at once, and a broadcast with action 1 (like, count + 1) or 2 (unlike, count - 1)
        // carries the new count, the codes mReceiver handles. Example: with like_count "7" and the
        // box unchecked, a click sends like=true, checks the box and broadcasts "8".
        mViewHolder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mViewHolder.praise.setClickable(false);
                    Handler mHandler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                            case 2015020029://点赞请求成功
                                // Success takes the server's count and like state from param1 and
                                // param2, then stores the record in the event database keyed by
                                // event_id before re-enabling the button.
                                wEventList.get(position).like_count = msg.getData().getString("param1");
                                wEventList.get(position).is_like = msg.getData().getString("param2");
                                EventDBManager.getInstance(context).UpdateEventDbBean(wEventList.get(position), "event_id", wEventList.get(position).event_id);
                                mViewHolder.praise.setClickable(true);
                                break;
                            case 2015020030://点赞请求失败，恢复原状态
                                // Failure waits one second, then re-enables the button and
                                // broadcasts the reverse change. The checkbox already shows the
                                // new state, so a checked box means a like is rolled back with
                                // count - 1, e.g. "8" back to "7".
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mViewHolder.praise.setClickable(true);
                                        if (mViewHolder.mCheckBox.isChecked()) {
                                            SendUpdateBoardcast.sendBoardcast(event_id,context,
                                                    2,
                                                    String.valueOf(Integer.valueOf(wEventList.get(position).like_count)-1));
                                        }else {
                                            SendUpdateBoardcast.sendBoardcast(event_id,context,
                                                    1,
                                                    String.valueOf(Integer.valueOf(wEventList.get(position).like_count)+1));
                                        }
                                        ToastUtils.show(context.getResources().getString(R.string.network_error));
                                    }
                                }, 1000);
                                break;
                            default:
                                break;
                            }
                        }
                    };
                    // like_count must be a numeric string, as Integer.valueOf parses it.
                    // requestLike gets the opposite of the current checkbox state.
                    if (mViewHolder.mCheckBox.isChecked()) {
                        DmainEventInfoHttpHelper.requestLike(mHandler, event_id, false);
                        mViewHolder.mCheckBox.setChecked(false);
                        SendUpdateBoardcast.sendBoardcast(event_id,context,
                                2,
                                String.valueOf(Integer.valueOf(wEventList.get(position).like_count)-1));

                    }else {
                        DmainEventInfoHttpHelper.requestLike(mHandler, event_id, true);
                        mViewHolder.mCheckBox.setChecked(true);
                        SendUpdateBoardcast.sendBoardcast(event_id,context,
                                1,
                                String.valueOf(Integer.valueOf(wEventList.get(position).like_count)+1));
                    }
            }
        });
        mViewHolder.discuss.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                            ActivityUtils.startStateDetailActivity(context, eventItem, event_id,1, null,null);
                            ReportUserInserestUtil.reportFriendsEvent(event_id);
            }
        });
        mViewHolder.report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report screen receives flag 1 and this event's id as relation_id.
                Bundle b = new Bundle();
                b.putInt("flag", 1);
                b.putString("relation_id", event_id);
                ActivityUtils.startActivity(context,ReportActivity.class,b);
            }
        });
    }
    /**
     * 初始化方法，定义控件
     * @param mViewHolder
     * @param mView
     */
    public void initAdsView(ViewHolder mViewHolder,View mView,final int position,int card_type) {
        // Featured cards (3) use the event layout, so they get the full initView lookups plus the
        // title. Ad and topic cards get only the item_ads views.
        if (card_type == 3) {
            mViewHolder.title = (TextView) mView.findViewById(R.id.title);
            initView(mViewHolder,mView,position);
        }else {
            mViewHolder.title = (TextView) mView.findViewById(R.id.title);
            mViewHolder.des = (TextView) mView.findViewById(R.id.ads_tv);
            mViewHolder.header = (RelativeLayout) mView.findViewById(R.id.header);
            mViewHolder.flag = (RelativeLayout) mView.findViewById(R.id.flag_rl);
            mViewHolder.pic = (LinearLayout) mView.findViewById(R.id.pic_ll);
            mViewHolder.contentView = (TextView) mView.findViewById(R.id.content);
        }
    }
    public void initAdsData(final ViewHolder mViewHolder,final View mView,final int position) {
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        JSONObject jsonObject = null;
        // Re-parses ads_data on every bind. getString throws on the first missing key, so every
        // field from that key onward keeps its previous value, and the order of these lines
        // decides which fields a partial object still fills. If the JSON itself is invalid,
        // jsonObject stays null.
        try {
            jsonObject = new JSONObject(wEventList.get(position).ads_data);
            wEventList.get(position).card_ad_id = jsonObject.getString("card_ad_id");
            wEventList.get(position).card_type = jsonObject.getString("card_type");
            wEventList.get(position).title = jsonObject.getString("title");
            wEventList.get(position).skip_type = jsonObject.getString("skip_type");
            wEventList.get(position).related_id = jsonObject.getString("related_id");
            wEventList.get(position).key = jsonObject.getString("key");
            wEventList.get(position).label_id = jsonObject.getString("label_id");
            wEventList.get(position).area_id = jsonObject.getString("area_id");
            wEventList.get(position).act_id = jsonObject.getString("act_id");
            wEventList.get(position).url = jsonObject.getString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Ad card: header hidden, flag shown, the title goes into the description view, and
        // pictures from picList fill pic_ll.
        if (wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("1")) {//广告
            
            mViewHolder.header.setVisibility(View.GONE);
            mViewHolder.flag.setVisibility(View.VISIBLE);
            if (wEventList.get(position).content!=null&&wEventList.get(position).content.length()>0) {
                mViewHolder.contentView.setVisibility(View.VISIBLE);
                mViewHolder.contentView.setText(wEventList.get(position).content);
            }else {
                mViewHolder.contentView.setVisibility(View.GONE);
            }
            mViewHolder.des.setText(wEventList.get(position).title);
            setPic(mViewHolder.pic, mView,wEventList.get(position).picList,options);
        }else if (wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("2")) {//话题
            mViewHolder.header.setVisibility(View.VISIBLE);
            mViewHolder.flag.setVisibility(View.GONE);
            if (wEventList.get(position).content!=null&&wEventList.get(position).content.length()>0) {
                mViewHolder.contentView.setVisibility(View.VISIBLE);
                mViewHolder.contentView.setText(wEventList.get(position).content);
            }else {
                mViewHolder.contentView.setVisibility(View.GONE);
            }
            mViewHolder.title.setText(wEventList.get(position).title);
            setPic(mViewHolder.pic, mView,wEventList.get(position).picList,options);
        }else if (wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("3")) {//大咖
            // Featured card: bound like a plain event by initData, then given the ads title, its
            // own follow button, ads_data's time_stamp in place of the event time, and the
            // standard buttons through initClick.
            initData(mViewHolder,mView,position);
            mViewHolder.title.setText(wEventList.get(position).title);
            // The follow button is hidden when the local database already follows this uid, when
            // it is the signed-in user's own uid, or when which is 6.
            if (DBManager.getInstance(context).isFollow("uid", wEventList.get(position).uid) || wEventList.get(position).uid.equals(BaseApplication.getInstance().getUid()) || which==6) {
                mViewHolder.follow.setVisibility(View.GONE);
            }else {
                mViewHolder.follow.setVisibility(View.VISIBLE);
                mViewHolder.follow.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Handler handler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                case 2015020133://关注请求成功
                                    String state = (String)msg.obj;
                                    break;
                                case 2015020134://关注请求失败
                                    mViewHolder.follow.setVisibility(View.VISIBLE);
                                    ToastUtils.show(context.getResources().getString(R.string.network_error));
                                    break;
                                default:
                                    break;
                                }
                            }
                        };
                        // The button hides before the request, so it cannot be tapped again while
                        // pending. Only the failure message shows it again, with a toast; success
                        // leaves it hidden.
                        mViewHolder.follow.setVisibility(View.GONE);
                        DfanHttpHelper.requestfollowNew(handler, wEventList.get(position).uid);
                    }
                });
            }
            try {
                mViewHolder.timeView.setText(DateUtils.getTimeDisplay(jsonObject.getString("time_stamp"),context,false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
                initClick(mViewHolder, wEventList.get(position),wEventList.get(position).event_id,position);
        }
    }
    /**
     * 显示图片，根据宽高显示
     * @param mlinearLayout linearLayout控件，用来添加ImageView
     * @param mView 父view，用来添加隐藏面板
     * @param picsItems 图片数据集合
     * @param options 显示图片选项
     */
    public void setPic(LinearLayout mlinearLayout,View mView,ArrayList<PicsItem> picsItems,DisplayImageOptions options) {
        // Clears previous images, then stacks one full-width ImageView per picture. picsItems must
        // be non-null, and each width must be a non-zero numeric string.
        mlinearLayout.removeAllViews();
        int maxHight = ConstantClass.HIDE_VALVE_SINGLE;
        int image_with = BaseApplication.getInstance().getScreenWith();

        int old_height = 0;
        for (int i = 0; i < picsItems.size(); i++) {
            // Height keeps the picture's aspect ratio at screen width, multiplying first so
            // integer division loses less. For example, a picture 1000 wide and 1500 high on a
            // 1080 px screen gives 1080*1500/1000 = 1620.
            int image_height = image_with * Integer.valueOf(picsItems.get(i).height) / Integer.valueOf(picsItems.get(i).width);
            old_height = old_height + image_height;
            // With isCut on, the picture that pushes the running total past the limit is shortened
            // to the height left, the row's hide_layout is shown, and no further pictures are
            // added. Example: heights 1620 then 1080 total 2700, so for a limit L between 1620 and
            // 2700 the second picture gets 1080 - (2700 - L) = L - 1620 px.
            if (old_height > maxHight && isCut) {//达到最大高度
                ImageView mImageView = new ImageView(context);
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, image_height-(old_height-maxHight));
                // A lone picture gets no bottom margin; several get 10 px each.
                if (picsItems.size()!=1) {
                    layoutParams.bottomMargin = 10;
                }
                mImageView.setLayoutParams(layoutParams);
                mImageView.setTag(picsItems.get(i).img_id);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(UrlManager.getReadImgUrl(picsItems.get(i).img_id,
                                BaseApplication.getInstance().getPicWith()),
                        mImageView, options);
                mlinearLayout.addView(mImageView);
                mView.findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
                return;
            }
            ImageView mImageView = new ImageView(context);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,image_height);
            if (picsItems.size()!=1) {
                layoutParams.bottomMargin = 10;
            }
            mImageView.setLayoutParams(layoutParams);
            mImageView.setTag(picsItems.get(i).img_id);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(UrlManager.getReadImgUrl(picsItems.get(i).img_id, BaseApplication.getInstance().getPicWith()), mImageView, options);
            mlinearLayout.addView(mImageView);
        }

    }
    /**
     * 动态添加标签
     * @param linearLayout 用来添加tag
     * @param list tag的集合
     */
    @SuppressLint("ResourceAsColor") 
    public void setLabel(LinearLayout linearLayout,final ArrayList<LabelInfoItem> list) {
        // Clears old tags first; a null or empty list hides the container.
        linearLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        }else {
            for (int i = 0; i < list.size(); i++) {
                // The loop index is copied to a final local so each click listener opens the
                // search for its own label.
                final int postion = i;
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.tag_bg);
                textView.setTextSize(12.6f);
                textView.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                textView.setText(list.get(i).label);
                textView.setTag(list.get(i).label_id);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = 10;
                textView.setLayoutParams(layoutParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startSearchResultActivity((Activity)context, list.get(postion).label, list.get(postion).label_id, "0");
                    }
                });
                linearLayout.addView(textView);
            }
        }
    }
    
    /**
     * 显示图片，固定大小
     * @param layout LinearLayout
     * @param img_id 显示的图片id
     * @param options 显示图片的选项
     */
    public void setPic(LinearLayout layout,String img_id,DisplayImageOptions options) {
        // Square side is screen width / 4 - 20, e.g. 250 px on 1080, matching the strip height set
        // in initUser; the image is requested at width / 5. It adds without clearing, so the
        // caller clears the layout first.
        int with = BaseApplication.getInstance().getScreenWith() /4 -20;
        ImageView mImageView = new ImageView(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(with,with);
        layoutParams.leftMargin = 10;
        mImageView.setLayoutParams(layoutParams);
        mImageView.setTag(img_id);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(UrlManager.getReadImgUrl(img_id, BaseApplication.getInstance().getScreenWith() /5), mImageView,options);
        layout.addView(mImageView);
    }
    /**
     * 显示视频略缩图，根据比例显示
     * @param layout LinearLayout
     * @param img_id 显示的图片id
     * @param options 显示图片的选项
     */
    public void setVideoPic(LinearLayout layout,String img_id,DisplayImageOptions options) {
        layout.removeAllViews();
        int image_with = BaseApplication.getInstance().getScreenWith();
        // Fixed 4:3 frame at screen width, e.g. 1080 * 480 / 640 = 810 px.
        int image_height = image_with *480 / 640;
        ImageView mImageView = new ImageView(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,image_height);
        layoutParams.bottomMargin = 10;
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(UrlManager.getReadThumbnailUrl(img_id), mImageView,options);
        layout.addView(mImageView);
    }
    /**
     * Sizes the video frame and ties playback to the TextureView lifecycle, so a player exists
     * only while the surface does. movie_width and movie_height must parse as floats, with a
     * non-zero width.
     */
    public void setVideo(final VideoItem data,final ViewHolder mViewHolder,View mView) {
        mViewHolder.videoLayout.setVisibility(View.VISIBLE);
        int image_with = BaseApplication.getInstance().getScreenWith();
        // Height follows the video's aspect ratio in float math and is then truncated, e.g.
        // 1280x720 on 1080 px gives 607.5 and then 607. The loading overlay shares the same
        // LayoutParams, so it covers the frame exactly.
        int image_height =(int)(image_with *Float.valueOf(data.movie_height) / Float.valueOf(data.movie_width));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,image_height);
        mViewHolder.textureView.setLayoutParams(layoutParams);
        mViewHolder.loadingRl.setLayoutParams(layoutParams);
        
        // Both download results carry the local file path in msg.obj and are handled the same way:
        // set the source, then once prepared hide the loading overlay and start looping playback.
        // Exceptions from the player setup are only logged.
        final Handler playHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 2015020151:
                    String path =  (String)msg.obj;
                    try {
                        mViewHolder.mMediaPlayer.setDataSource(path);
                        mViewHolder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                mViewHolder.loadingRl.setVisibility(View.GONE);
                                mViewHolder.mMediaPlayer.setLooping(true);
                                mViewHolder.mMediaPlayer.start();
                            }
                        });
                        mViewHolder.mMediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2015020152:
                    String path1 =  (String)msg.obj;
                    try {
                        mViewHolder.mMediaPlayer.setDataSource(path1);
                        mViewHolder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                mViewHolder.loadingRl.setVisibility(View.GONE);
                                mViewHolder.mMediaPlayer.setLooping(true);
                                mViewHolder.mMediaPlayer.start();
                            }
                        });
                        mViewHolder.mMediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        };
        mViewHolder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                
            }
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mViewHolder.surface=null;
                mViewHolder.mMediaPlayer.stop();
                mViewHolder.mMediaPlayer.release();
                return true;
            }
            
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mViewHolder.surface = new Surface(surface);
                mViewHolder.mMediaPlayer = new MediaPlayer();
                mViewHolder.mMediaPlayer.setSurface(mViewHolder.surface);
                mViewHolder.mMediaPlayer.setVolume(0, 0);
                mViewHolder.textureView.setPlayer(mViewHolder.mMediaPlayer);
                VideoDownLoadHelper.downLoadVideo(data.movie_id, playHandler);
                // On a player error the loading overlay returns and the video is downloaded again;
                // returning true marks the error as handled.
                mViewHolder.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mViewHolder.loadingRl.setVisibility(View.VISIBLE);
                        VideoDownLoadHelper.downLoadVideo(data.movie_id, playHandler);
                        return true;
                    }
                });
            }
        });
    }
    
    /**
     * One holder type serves plain events, reposts and all ads cards. Each initializer fills only
     * the fields its layout has, and surface and mMediaPlayer are set later by setVideo's surface
     * listener.
     */
    class ViewHolder {
        CircleImageView head;
        TextView name;
        TextView creatName;
        TextView fromName;
        TextView local;
        LinearLayout pic;
        LinearLayout tag;
        TextView timeView;
        TextView creatTimeView;
        TextView contentView;
        TextView creatContentView;
        RelativeLayout forward;
        TextView forwardNum;
        RelativeLayout praise;
        TextView praiseNum;
        RelativeLayout discuss;
        TextView discussNum;
        RelativeLayout report;
        MyTextureView textureView;
        RelativeLayout loadingRl;
        Surface surface;
        MediaPlayer mMediaPlayer;
        CheckBox mCheckBox;
        RelativeLayout videoLayout;
        RelativeLayout distance;
        TextView dis;
        View view;
        TextView title;
        TextView des;
        RelativeLayout header;
        RelativeLayout flag;
        RelativeLayout follow;
    }
    /**
     * Holder for recommended-user cards; initUser fills its view fields on every bind.
     */
    class UserViewHolder {
        LinearLayout item;
        CircleImageView mCircleImageView;
        TextView name;
        TextView introduce;
        LinearLayout imageViewLl;
        RelativeLayout add;
        ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
    }
}
