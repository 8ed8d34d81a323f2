/*
 * Feeds a ListView with home-feed rows of three kinds: original posts, reposts and ad cards,
 * chosen per position from the item's ads_data and is_forward fields. getView builds each row
 * once, keeps it in a position-keyed map, and on every call refills it through the matching
 * init*View/init*Data pair, then wires the forward, like, comment and report buttons with
 * initClick. Images, labels and muted, looping video playback are laid out to the screen width. A
 * broadcast receiver registered in the constructor keeps the rows in step: like, comment and
 * forward counts changed on other screens are written back into wEventList, and the cached row is
 * patched or the list is redrawn.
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
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.ScreenUtils;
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

/**
 * BaseAdapter over a mutable list of EventDbBeanItem, where the caller's list is held directly
 * rather than copied. The int which selects page-specific behaviour: value 6 switches rows to a
 * distance layout and hides the follow button, and every value picks the interest-report call in
 * ReportUserInserest.
 */
public class AdapterHomeFragmentIndex3 extends BaseAdapter {

    /**
     * 图片缓存技术的核心类
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing data for every position. getView, the click handlers and mReceiver all read and
     * write its items in place, so parsed ad fields, like state and counts persist across redraws.
     */
    ArrayList<EventDbBeanItem> wEventList;//用来记录事件

    /**
     * Used for inflating, creating views, reading resources and registering mReceiver; click
     * handlers cast it to Activity, so it must be an Activity for those to work.
     */
    Context context;
    /**
     * Page selector checked in initData, initCreatData and ReportUserInserest; only 6 changes the
     * layout, and only 1, 2, 3, 5 and 6 produce a report.
     */
    int which;
    /**
     * Row views cached by list position. getView returns the cached view instead of the recycled
     * convertView, PauseVideo and destoryVideo walk it to reach players, and mReceiver looks rows
     * up in it to patch like counts without a full redraw; setData and addData clear it so every
     * row is rebuilt.
     */
    Map<Integer,View> map = new HashMap<Integer,View>();
    /**
     * Kept from the four-argument constructor only; the three-argument form leaves it null.
     */
    private HomeFragment homeFragment;
    /**
     * This form also reads the "is_cut" preference (default false) into isCut, which turns on
     * height cropping of long image lists in setPic. mReceiver is already initialised by its field
     * initializer before this body runs, so registering it here is valid.
     */
    public AdapterHomeFragmentIndex3(Context context,ArrayList<EventDbBeanItem> wEventList,int which,HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
        this.context = context;
        this.wEventList = wEventList;
        this.which = which;
        isCut = SharedPreferenceUtils.getBoolean(context, "is_cut",false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sendBoardcast");//只有持有相同的action的接受者才能接收此广播
        context.registerReceiver(mReceiver, filter);
    }
    /**
     * Leaves isCut at false, so setPic never crops image columns for adapters built this way; the
     * receiver registration is the same as the four-argument form.
     */
    public AdapterHomeFragmentIndex3(Context context,ArrayList<EventDbBeanItem> wEventList,int which) {
        this.context = context;
        this.wEventList = wEventList;
        this.which = which;
        IntentFilter filter = new IntentFilter();
        filter.addAction("sendBoardcast");//只有持有相同的action的接受者才能接收此广播
        context.registerReceiver(mReceiver, filter);
    }
    
    /**
     * Pauses (state true) or resumes (state false) the player of every cached row whose
     * TextureView has a live surface. Keys are treated as 0..map.size()-1, and any exception, such
     * as a missing entry, a row without a video view or a null player, is swallowed so the loop
     * carries on with the next index.
     */
    public void PauseVideo(boolean state){
        for (int i = 0; i < map.size(); i++) {
            try {
                MyTextureView textureView = (MyTextureView) map.get(i).findViewById(R.id.video);
                if(textureView.isAvailable()){
                    if(state){
                        textureView.getPlayer().pause();
                    }else textureView.getPlayer().start();
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Visits every cached row and calls destroyDrawingCache on each video view whose surface is
     * still available; null entries and rows without a video view are skipped.
     */
    public void destoryVideo(){
        for (View v : map.values()) {
            MyTextureView textureView = v == null ? null : (MyTextureView) v.findViewById(R.id.video);
            if(textureView != null && textureView.isAvailable()){
                textureView.destroyDrawingCache();
            }
        }
    }
    /**
     * Replaces the whole list and drops every cached row so getView inflates fresh views for the
     * new data.
     */
    public void setData(ArrayList<EventDbBeanItem> wEventList){
        this.wEventList = wEventList;
        map.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Appends to the current list in place (the list must already be non-null) and, as in setData,
     * clears the row cache so all positions are rebuilt on the next layout pass.
     */
    public  void addData(ArrayList<EventDbBeanItem> list){
        wEventList.addAll(list);
    	map.clear();
    	notifyDataSetChanged();
    }

    /**
     * The count comes straight from wEventList, including items whose view type is -1 and which
     * render as empty views.
     */
    @Override
    public int getCount(){
        return wEventList.size();
    }

    /**
     * Always null: rows read their data from wEventList by position, so callers cannot get items
     * through this method.
     */
    @Override
    public Object getItem(int position){
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position){
        return 0;
    }
    /**
     * Picks the row kind. Ads take priority: any non-empty ads_data makes the row type 2, whatever
     * is_forward holds. Otherwise is_forward "0" gives 0 (original post) and "1" gives 1 (repost).
     * A null item or any other value gives -1, which getView turns into an empty placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        if(wEventList.get(position)!=null && wEventList.get(position).ads_data!=null && wEventList.get(position).ads_data.length()>0 ) return 2;//广告
        else if(wEventList.get(position)!=null && wEventList.get(position).is_forward!=null && wEventList.get(position).is_forward.equals("0")) return 0;//非转发
        else if(wEventList.get(position)!=null && wEventList.get(position).is_forward!=null && wEventList.get(position).is_forward.equals("1")) return 1;//转发
        else return -1;
    }
    /**
     * Three kinds, matching types 0, 1 and 2 from getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    
    /**
     * Builds or reuses a row, then rebinds it. A cached view is found by position in map and its
     * ViewHolder comes back from its tag; otherwise a layout is inflated for the row type and the
     * holder is filled once. Binding always runs afterwards, so listeners and data are refreshed
     * on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        // The recycled convertView is ignored; reuse comes only from this per-position cache.
        View itemView = map.get(position);
        if(itemView==null){
            if(getItemViewType(position)==0){
                holder = new ViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1, parent,false);
                initView(holder,itemView,position);
                itemView.setTag(holder);
            }else if(getItemViewType(position)==1){
                holder = new ViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1_repost, parent,false);
                initCreatView(holder,itemView,position);
                itemView.setTag(holder);
            }else if(getItemViewType(position)==2){//广告
                // card_type is taken from the ad JSON here, before binding, because it decides
                // which layout to inflate; if parsing fails, the value already on the item is
                // used.
                try {
                    JSONObject jsonObject = new JSONObject(wEventList.get(position).ads_data);
                    wEventList.get(position).card_type = jsonObject.getString("card_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                holder = new ViewHolder();
                // With no card_type, a bare View is returned without caching it, so the next call
                // for this position tries again.
                if(wEventList.get(position).card_type == null) return new View(context);
                // Types 1 and 2 share the simple ad layout, and type 3 uses a post-style ad
                // layout. Any other number returns an uncached empty View.
                int card_type = Integer.valueOf(wEventList.get(position).card_type);
                if(card_type == 1){
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_ads, parent,false);
                }else if(card_type == 2){
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_ads, parent,false);
                }else if(card_type == 3){
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_1_ads, parent,false);
                }else {
                    return new View(context);
                }
                initAdsView(holder,itemView,position,card_type);
                itemView.setTag(holder);
            }else {
                // Type -1 rows get a plain empty view with no holder; the binding block below
                // skips them because their type matches none of its branches.
                holder = null;
                itemView = new View(context);
            }
        }else{
            holder = (ViewHolder) itemView.getTag();
        }

        // Binding runs for new and cached rows alike. Posts and reposts also get their action
        // buttons wired through initClick, while ad rows do their own wiring inside initAdsData.
        if(getItemViewType(position)==0){
            initData(holder,itemView,position);
            initClick(holder, wEventList.get(position), wEventList.get(position).event_id, position);
        }else if(getItemViewType(position)==1){
            initCreatData(holder,itemView,position);
            initClick(holder, wEventList.get(position), wEventList.get(position).event_id, position);
        }else if(getItemViewType(position)==2){
            initAdsData(holder,itemView,position);
        }
        // The view is stored, or stored again, under its position, so later calls and mReceiver
        // find the same instance.
        map.put(position, itemView);
        return itemView;
    }

    /**
     * Looks up the original-post layout's views into the holder once per inflated row. initAdsView
     * reuses it for type 3 ad cards, so that layout must carry the same ids.
     */
    public void initView(ViewHolder holder,View convertView,int position) {
        holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
        holder.textureView = (MyTextureView) convertView.findViewById(R.id.video);
        holder.loadingRl = (RelativeLayout) convertView.findViewById(R.id.loading_layout);

        holder.head = (CircleImageView) convertView.findViewById(R.id.icon);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.local = (TextView) convertView.findViewById(R.id.local);
        holder.pic = (LinearLayout) convertView.findViewById(R.id.pic_ll);
        holder.tag = (LinearLayout) convertView.findViewById(R.id.tag_ll);
        holder.timeView = (TextView) convertView.findViewById(R.id.time);
        holder.contentView = (TextView) convertView.findViewById(R.id.content);
        holder.forward = (RelativeLayout) convertView.findViewById(R.id.forward);
        holder.forwardNum = (TextView) convertView.findViewById(R.id.forward_num);
        holder.praise = (RelativeLayout) convertView.findViewById(R.id.praise);
        holder.praiseNum = (TextView) convertView.findViewById(R.id.praise_num);
        holder.discuss = (RelativeLayout) convertView.findViewById(R.id.discuss);
        holder.discussNum = (TextView) convertView.findViewById(R.id.discuss_num);
        holder.report = (RelativeLayout) convertView.findViewById(R.id.report);
        holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.praise_cb);
        holder.distance = (RelativeLayout) convertView.findViewById(R.id.distance_rl);
        holder.dis = (TextView) convertView.findViewById(R.id.dis);
        holder.follow = (RelativeLayout) convertView.findViewById(R.id.follow);
    }
    /**
     * Fills an original-post row from wEventList at position: avatar, name and area (each
     * clickable), video or image column, labels, text, time, counters, like state, the distance
     * badge when which is 6, and the follow button. Listeners capture position and read the item
     * when clicked, so they see the list's contents at click time.
     */
    public void initData(final ViewHolder holder,View convertView,final int position) {
        DisplayImageOptions  options;
        options = BaseApplication.getInstance().getDisplayImageOptions();
        // A non-empty avatar id is loaded at one fifth of the screen width (for example 216 px on
        // a 1080 px screen); an empty one falls back to the uid-based head URL.
        if(!wEventList.get(position).avatar.equals("")){
            imageLoader.displayImage(UrlManager.getReadImgUrl(wEventList.get(position).avatar,BaseApplication.getInstance().getScreenWith()/5), holder.head,options);
        }else {
            imageLoader.displayImage(UrlManager.getHeadUrl(wEventList.get(position).uid), holder.head,options);
        }
        holder.head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, wEventList.get(position).uid);
            }
        });
        holder.name.setText(wEventList.get(position).nickname);
        holder.name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, wEventList.get(position).uid);
            }
        });
        holder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
        holder.local.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 500 ms of the previous one are ignored, so repeated taps do not
                // stack popups.
                if(!ButtonUtils.isFastDoubleClick(500)){
                    new LocationPopupWindow(context,holder.local, JsonUtils.getAreaMap(wEventList.get(position).areaName)).creatChatItemPopwindow();
                }
            }
        });
        // Type "5" shows the video frame and plays only the first entry of movieList, so such
        // items need at least one movie; all other types show the image column.
        if(wEventList.get(position).type.equals("5")){
            holder.pic.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            setVideo(wEventList.get(position).movieList.get(0), holder, convertView);
        }else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            setPic(holder.pic, convertView,wEventList.get(position).picList, options);
        }
        setLabel(holder.tag,wEventList.get(position).LabelList);
        // An empty content string hides the text view.
        if(wEventList.get(position).content.equals("")){
        	holder.contentView.setVisibility(View.GONE);
        }
        holder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));
        holder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp, context,false));
        // A zero count shows the action's label string in place of the number; the same rule
        // applies to likes and comments below.
        if(wEventList.get(position).forward_count.equals("0")){
            holder.forwardNum.setText(context.getResources().getString(R.string.forward));
        }else holder.forwardNum.setText(wEventList.get(position).forward_count);
        if(wEventList.get(position).like_count.equals("0")){
            holder.praiseNum.setText(context.getResources().getString(R.string.praise));
        }else holder.praiseNum.setText(wEventList.get(position).like_count);
        if(wEventList.get(position).comment_count.equals("0")){
            holder.discussNum.setText(context.getResources().getString(R.string.discuss));
        }else holder.discussNum.setText(wEventList.get(position).comment_count);
        // Only is_like "1" checks the heart; any other value leaves it unchecked.
        if(wEventList.get(position).is_like.equals("1")){
            holder.mCheckBox.setChecked(true);
        }else holder.mCheckBox.setChecked(false);
        // On the which-6 page the area text and its icon give way to a distance badge, and the
        // name is re-laid out to sit vertically centred, 11 dp to the right of the avatar, since
        // its usual neighbours are hidden.
        if(which==6){
            holder.distance.setVisibility(View.VISIBLE);
            holder.local.setVisibility(View.GONE);
            holder.iv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
            params.leftMargin = ScreenUtils.dpToPxInt(context, 11);
            holder.name.setLayoutParams(params);
            // Under 1000 the raw metre value is shown, for example 850 becomes "850m". From 1000
            // upward it is divided by 1000 and formatted to one decimal, for example 1500 becomes
            // "1.5km" and 12345 becomes "12.3km".
            if(wEventList.get(position).dis<1000){
                holder.dis.setText(wEventList.get(position).dis+"m");
            }else {
                int a=wEventList.get(position).dis;
                DecimalFormat df = new DecimalFormat("0.0");
                String s=df.format(a/1000.0);
                holder.dis.setText(s + "km");
            }
        }else holder.distance.setVisibility(View.GONE);
        // The follow button appears only when the local database has no follow record for this
        // uid, the uid is not the signed-in user's, and the page is not which 6.
        if((!DBManager.getInstance(context).isFollow("uid", wEventList.get(position).uid) && !wEventList.get(position).uid.equals(BaseApplication.getInstance().getUid())) && which!=6){
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler is created per click inside the listener, on the thread running
                    // onClick. On the message with what 2015020134 it shows the button again and
                    // toasts a network error; on 2015020133 it reads the result string and leaves
                    // the button hidden.
                    Handler handler = new Handler(){
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch(msg.what){
                            case 2015020133:
                                String flag = (String) msg.obj;
                                break;
                            case 2015020134:
                                holder.follow.setVisibility(View.VISIBLE);
                                ToastUtils.show(context.getResources().getString(R.string.network_error));
                                break;
                            }
                        }
                    };
                    // The button is hidden before the request goes out, so the tap takes effect on
                    // screen at once; only the failure message brings it back.
                    holder.follow.setVisibility(View.GONE);
                    DfanHttpHelper.requestfollowNew(handler, wEventList.get(position).uid);
                }
            });
        } else {
            holder.follow.setVisibility(View.GONE);
        }
    }
    /**
     * Same lookups as initView plus the repost-only views: creator and forwarder names, the
     * separator view and the embedded original's time and content.
     */
    public void initCreatView(ViewHolder holder,View convertView,int position) {
        holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
        holder.textureView = (MyTextureView) convertView.findViewById(R.id.video);
        holder.loadingRl = (RelativeLayout) convertView.findViewById(R.id.loading_layout);

        holder.head = (CircleImageView) convertView.findViewById(R.id.icon);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.creatName = (TextView) convertView.findViewById(R.id.writer);
        holder.fromName = (TextView) convertView.findViewById(R.id.from);
        holder.view = (View) convertView.findViewById(R.id.view);
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.local = (TextView) convertView.findViewById(R.id.local);
        holder.pic = (LinearLayout) convertView.findViewById(R.id.pic_ll);
        holder.tag = (LinearLayout) convertView.findViewById(R.id.tag_ll);
        holder.timeView = (TextView) convertView.findViewById(R.id.time);
        holder.creatTimeView = (TextView) convertView.findViewById(R.id.time_1);
        holder.contentView = (TextView) convertView.findViewById(R.id.content);
        holder.creatContentView = (TextView) convertView.findViewById(R.id.content_1);
        holder.forward = (RelativeLayout) convertView.findViewById(R.id.forward);
        holder.forwardNum = (TextView) convertView.findViewById(R.id.forward_num);
        holder.praise = (RelativeLayout) convertView.findViewById(R.id.praise);
        holder.praiseNum = (TextView) convertView.findViewById(R.id.praise_num);
        holder.discuss = (RelativeLayout) convertView.findViewById(R.id.discuss);
        holder.discussNum = (TextView) convertView.findViewById(R.id.discuss_num);
        holder.report = (RelativeLayout) convertView.findViewById(R.id.report);
        holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.praise_cb);
        holder.follow = (RelativeLayout) convertView.findViewById(R.id.follow);
    }
    /**
     * Fills a repost row. The reposter's avatar, name, area, media, labels, text and counters are
     * bound as in initData, plus the quoted original's author link, content and time. Unlike
     * initData it never shows the distance badge.
     */
    public void initCreatData(final ViewHolder holder,View convertView,final int position) {
        DisplayImageOptions  options;
        options = BaseApplication.getInstance().getDisplayImageOptions();
        if (!wEventList.get(position).avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(wEventList.get(position).avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.head, options);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(wEventList.get(position).uid), holder.head, options);
        }
        holder.head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, wEventList.get(position).uid);
            }
        });
        holder.name.setText(wEventList.get(position).nickname);
        holder.name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, wEventList.get(position).uid);
            }
        });
        // When the item came through an intermediate forwarder, creatName links to the forwarded
        // event and fromName, set below, links to the original creator's event.
        if(!wEventList.get(position).forward_nickname.equals("")){
            holder.creatName.setText(context.getResources().getString(R.string.form)+wEventList.get(position).forward_nickname);
            holder.creatName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).forward_event_id, 0, null, null);
                }
            });
        }else {
            // With no forwarder, fromName and its separator are hidden and creatName itself points
            // at the original creator's event.
            holder.fromName.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
            holder.creatName.setText(context.getResources().getString(R.string.created)+wEventList.get(position).create_nickname);
            holder.creatName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null, null);
                }
            });
        }
        // fromName is always filled, even when hidden above, so its text and listener are ready if
        // the row is rebound.
        holder.fromName.setText(context.getResources().getString(R.string.created)+wEventList.get(position).create_nickname);
        holder.fromName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null, null);
            }
        });
        holder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
        holder.local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick(500)){
                    new LocationPopupWindow(context,holder.local, JsonUtils.getAreaMap(wEventList.get(position).areaName)).creatChatItemPopwindow();
                }
            }
        });
        // Media here comes from the repost item itself, following the same type "5" rule as
        // initData.
        if(wEventList.get(position).type.equals("5")){
            holder.pic.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            setVideo(wEventList.get(position).movieList.get(0), holder, convertView);
        }else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            setPic(holder.pic, convertView,wEventList.get(position).picList, options);
        }
      	setLabel(holder.tag,wEventList.get(position).LabelList);
        if(wEventList.get(position).content.equals("")){
        	holder.contentView.setVisibility(View.GONE);
        }
        holder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));
        // The quoted original's text is hidden when empty, in the same way as the repost's own
        // text above.
        if(wEventList.get(position).create_content.equals("")){
        	holder.creatContentView.setVisibility(View.GONE);
        }
        holder.creatContentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).create_content, context, 1));
        holder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp, context,false));
        holder.creatTimeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).create_time_stamp, context,false));
        if(wEventList.get(position).forward_count.equals("0")){
            holder.forwardNum.setText(context.getResources().getString(R.string.forward));
        }else holder.forwardNum.setText(wEventList.get(position).forward_count);
        if(wEventList.get(position).like_count.equals("0")){
            holder.praiseNum.setText(context.getResources().getString(R.string.praise));
        }else holder.praiseNum.setText(wEventList.get(position).like_count);
        if(wEventList.get(position).comment_count.equals("0")){
            holder.discussNum.setText(context.getResources().getString(R.string.discuss));
        }else holder.discussNum.setText(wEventList.get(position).comment_count);
        if(wEventList.get(position).is_like.equals("1")){
            holder.mCheckBox.setChecked(true);
        }else holder.mCheckBox.setChecked(false);
        // Follow visibility follows the same three conditions as initData, with the current user's
        // uid taken from getUerInfo().
        if((!DBManager.getInstance(context).isFollow("uid", wEventList.get(position).uid) && !wEventList.get(position).uid.equals(BaseApplication.getInstance().getUerInfo().getUid())) && which!=6){
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Handler handler = new Handler(){
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch(msg.what){
                            case 2015020133:
                                String flag = (String) msg.obj;
                                break;
                            case 2015020134:
                                holder.follow.setVisibility(View.VISIBLE);
                                ToastUtils.show(context.getResources().getString(R.string.network_error));
                                break;
                            }
                        }
                    };
                    holder.follow.setVisibility(View.GONE);
                    DfanHttpHelper.requestfollowNew(handler, wEventList.get(position).uid);
                }
            });
        } else {
            holder.follow.setVisibility(View.GONE);
        }
        // A create_status of 5 or more swaps the quoted original for the delete placeholder. A
        // non-numeric value would make Integer.valueOf throw here.
        if(wEventList.get(position).create_status!=null && Integer.valueOf(wEventList.get(position).create_status)>=5){
        	View repost_view = (View)convertView.findViewById(R.id.repost_view);
        	View delete_view = (View)convertView.findViewById(R.id.delete_view);
        	repost_view.setVisibility(View.GONE);
        	delete_view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Wires the row's action bar. Forward and comment open the detail screen (modes 2 and 1) and
     * report interest for the current page; the like button toggles optimistically; report opens
     * ReportActivity. The item, eventId and position are captured as finals for the listeners.
     */
    public void initClick(final ViewHolder holder,final EventDbBeanItem item,final String eventId,final int position) {
        holder.forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityUtils.startStateDetailActivity(context, item, eventId, 2, null, null);
                ReportUserInserest(which, eventId);
            }
        });
        // The like toggle flips the checkbox, broadcasts the new count right away and sends the
        // request; the button stays unclickable until the request answers, so taps cannot overlap.
        holder.praise.setOnClickListener(new OnClickListener(){
            @SuppressLint("HandlerLeak")
            @Override
            public void onClick(View v) {
                holder.praise.setClickable(false);
                // Created on the click thread so the reply runs there and can touch the holder's
                // views.
                Handler handler = new Handler(){
                    public void handleMessage(android.os.Message msg) {
                        switch(msg.what){
                        // On success the server's count (param1) and flag (param2) overwrite the
                        // item and are saved to EventDBManager under its event_id, then the button
                        // is enabled again.
                        case 2015020029:
                            String number = msg.getData().getString("param1");
                            String flag = msg.getData().getString("param2");
                            wEventList.get(position).like_count = number;
                            wEventList.get(position).is_like = flag;
                            EventDBManager.getInstance(context).UpdateEventDbBean(wEventList.get(position),"event_id", wEventList.get(position).event_id);
                            holder.praise.setClickable(true);
                            break;
                        // On failure, the optimistic change is undone after 1000 ms by
                        // broadcasting the opposite action, computed from the checkbox and
                        // like_count as they stand at that moment. For example, an unlike of 6
                        // that fails sees the box unchecked and broadcasts action 1 with 6 + 1.
                        case 2015020030:
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {  
                                public void run(){  
                                    holder.praise.setClickable(true);
                                    if(holder.mCheckBox.isChecked()){
                                        SendUpdateBoardcast.sendBoardcast(eventId, context,2, String.valueOf(Integer.valueOf(wEventList.get(position).like_count)-1));
                                    }else {
                                        SendUpdateBoardcast.sendBoardcast(eventId, context,1, String.valueOf(Integer.valueOf(wEventList.get(position).like_count)+1));
                                    }
                                    ToastUtils.show(context.getResources().getString(R.string.network_error));
                                }   
                            }, 1000);
                            
                            break;
                        }
                    };
                }; 
                    
                // The checkbox state before the click picks the direction. For example, with
                // like_count "5" and the box unchecked, a like is requested, the box is checked
                // and action 1 is broadcast with "6". Checked gives an unlike and action 2 with
                // "4".
                if(holder.mCheckBox.isChecked()){
                	DmainEventInfoHttpHelper.requestLike(handler, eventId, false);
                    holder.mCheckBox.setChecked(false);
                    SendUpdateBoardcast.sendBoardcast(eventId, context,2, String.valueOf(Integer.valueOf(wEventList.get(position).like_count)-1));
                }else{
                	DmainEventInfoHttpHelper.requestLike(handler, eventId, true);
                    holder.mCheckBox.setChecked(true);
                    SendUpdateBoardcast.sendBoardcast(eventId, context,1, String.valueOf(Integer.valueOf(wEventList.get(position).like_count)+1));
                }
                
            }
        });
        // Opens the detail screen in mode 1, where forward uses mode 2, and records interest for
        // this event.
        holder.discuss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	ActivityUtils.startStateDetailActivity(context, item, eventId, 1, null, null);
                ReportUserInserest(which, eventId);
            }
        });
        // The report screen receives flag 1 and the event id as relation_id.
        holder.report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Bundle bundle = new Bundle();
            	bundle.putInt("flag", 1);
            	bundle.putString("relation_id", eventId);
            	ActivityUtils.startActivity(context,ReportActivity.class, bundle);
            }
        });
    }
    /**
     * Type 3 ad cards use the post layout, so only the title is added before delegating to
     * initView. Types 1 and 2 use the simple ad layout and fill only the ad fields.
     */
    public void initAdsView(ViewHolder holder,View convertView,final int position,int card_type) {
        if(card_type == 3) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            initView(holder, convertView, position);
        }else {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.des = (TextView) convertView.findViewById(R.id.ads_tv);
            holder.header = (RelativeLayout) convertView.findViewById(R.id.header);
            holder.flag = (RelativeLayout) convertView.findViewById(R.id.flag_rl);
            holder.pic = (LinearLayout) convertView.findViewById(R.id.pic_ll);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
        }
    }
    /**
     * Copies the ad JSON's fields onto the item, then binds by card_type: type 1 shows the flag
     * badge and puts the title in the description, type 2 shows the header and the title, and type
     * 3 binds like a normal post. Content and pictures always come from the item rather than the
     * JSON.
     */
    public void initAdsData(final ViewHolder holder,View convertView,final int position) {
        final DisplayImageOptions  options;
        options = BaseApplication.getInstance().getDisplayImageOptions();
        JSONObject jsonObject = null;
        try {
            // getString throws when a key is missing, so the fields after the first absent key
            // keep their earlier values; the exception is only logged.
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
        // Card types 1 and 2 differ only in which of header and flag is visible and which view
        // takes the title.
        if(wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("1")) {
            holder.header.setVisibility(View.GONE);
            holder.flag.setVisibility(View.VISIBLE);
            
            if(wEventList.get(position).content != null && wEventList.get(position).content.length() >0){
            	holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(wEventList.get(position).content);
            }else {
            	holder.contentView.setVisibility(View.GONE);
            }
            
            holder.des.setText(wEventList.get(position).title);
            setPic(holder.pic, convertView,wEventList.get(position).picList,options);
        }else if(wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("2")) {
            holder.header.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.GONE);
            
            if(wEventList.get(position).content != null && wEventList.get(position).content.length() >0){
            	holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(wEventList.get(position).content);
            }else {
            	holder.contentView.setVisibility(View.GONE);
            }
            
            holder.title.setText(wEventList.get(position).title);
            setPic(holder.pic, convertView,wEventList.get(position).picList,options);
        }else if(wEventList.get(position).card_type!=null && wEventList.get(position).card_type.equals("3")) {
            initData(holder, convertView, position);
            holder.title.setText(wEventList.get(position).title);
            try {
                holder.timeView.setText(DateUtils.getTimeDisplay(jsonObject.getString("time_stamp"), context,false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Action buttons are wired last, the same way as for posts.
            initClick(holder, wEventList.get(position), wEventList.get(position).event_id, position);
        }
    }
    /**
     * Set only by the four-argument constructor from the "is_cut" preference; while false, setPic
     * shows every image at full height.
     */
    private boolean isCut;
    /**
     * Rebuilds an image column at screen width. Each image's height keeps its aspect ratio, for
     * example a 1080 px screen and an 800×600 image give 1080*600/800 = 810 px, using integer
     * arithmetic. Width and height must be numeric strings, and zero width would throw.
     */
    public void setPic(LinearLayout linearLayout,View view,ArrayList<PicsItem> picList,DisplayImageOptions  options) {
        // Old children are removed first, so rebinding a cached row does not append duplicate
        // images.
        linearLayout.removeAllViews();

        // 获取屏幕宽度
        int screenWith = BaseApplication.getInstance().getScreenWith();
        // heightPx is the current image's scaled height and h the running total of all images so
        // far; the total is what gets compared with the crop threshold.
        int heightPx = 0, h = 0;
        ImageView iv;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < picList.size(); i++) {
            PicsItem imgBeanItem = picList.get(i);
            // 按屏幕宽度和图片宽高比计算显示高度
            heightPx = screenWith * Integer.valueOf(imgBeanItem.height)
                    / Integer.valueOf(imgBeanItem.width);
            h+=heightPx;
            // Once cropping is on and the running total passes HIDE_VALVE_SINGLE, this image is
            // shortened by the overflow, so the column ends exactly at the threshold. The row's
            // hide_layout is shown and the loop stops, dropping the remaining images. For example,
            // with a threshold of 1200 and two 810 px images, the second is cut to 810 - (1620 -
            // 1200) = 390 px.
            if(h>ConstantClass.HIDE_VALVE_SINGLE && isCut){
                iv = new ImageView(context);
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, heightPx-(h-ConstantClass.HIDE_VALVE_SINGLE));
                // Single images get no bottom margin; in multi-image columns every image gets 10
                // px.
                if (picList.size() != 1) {
                    params.bottomMargin = 10;
                }
                iv.setLayoutParams(params);
                iv.setTag(imgBeanItem.img_id);
                iv.setScaleType(ScaleType.CENTER_CROP);
                imageLoader.displayImage(
                        UrlManager.getReadImgUrl(
                                imgBeanItem.img_id, BaseApplication.getInstance().getPicWith()), iv, options);
                linearLayout.addView(iv);
                View v = view.findViewById(R.id.hide_layout);
                v.setVisibility(View.VISIBLE);
                break;
            }else{
                iv = new ImageView(context);
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, heightPx);
                if (picList.size() != 1) {
                    params.bottomMargin = 10;
                }
                iv.setLayoutParams(params);
                iv.setTag(imgBeanItem.img_id);
                iv.setScaleType(ScaleType.CENTER_CROP);
                imageLoader.displayImage(
                        UrlManager.getReadImgUrl(
                                imgBeanItem.img_id, BaseApplication.getInstance().getPicWith()), iv, options);
                linearLayout.addView(iv);
            }
        }
    }

    /**
     * Rebuilds the tag strip, one styled TextView per label, each carrying its label_id as tag and
     * opening a search for that label when tapped.
     */
    @SuppressLint("ResourceAsColor")
    public void setLabel(LinearLayout linearLayout,ArrayList<LabelInfoItem> labelList) {
        final ArrayList<LabelInfoItem> list = labelList;
        // Null or empty lists hide the strip and leave its old children in place.
        if(list==null || list.size()==0) linearLayout.setVisibility(View.GONE);
        else{
            linearLayout.removeAllViews();
            TextView tagTv;
            for (int i = 0; i < list.size(); i++) {
                tagTv = new TextView(context);
                tagTv.setBackgroundResource(R.drawable.tag_bg);
                tagTv.setTextSize(12.6f);
                tagTv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                tagTv.setText(list.get(i).label);
                tagTv.setTag(list.get(i).label_id);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.rightMargin = 10;
                tagTv.setLayoutParams(params);
                // index is copied into a final so each listener opens its own label rather than
                // the loop's last value.
                final int index = i;
                tagTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	ActivityUtils.startSearchResultActivity((Activity) context, list.get(index).label, list.get(index).label_id, "0");
                    }
                });
                linearLayout.addView(tagTv);
            }
        }

    }

    /**
     * 显示视频缩略图
     * @param linearLayout
     * @param videoId
     * @param options
     */
    public void setVideoPic(LinearLayout linearLayout,String videoId,DisplayImageOptions  options) {
        linearLayout.removeAllViews();
        // 获取屏幕宽度
        int screenWith = BaseApplication.getInstance().getScreenWith();
        int heightPx = 0;
        ImageView iv;
        // The thumbnail is always sized at a 640×480 ratio, for example 1080 * 480 / 640 = 810 px
        // on a 1080 px wide screen.
        heightPx = screenWith * 480 / 640;
        iv = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, heightPx);
        params.bottomMargin = 10;
        iv.setLayoutParams(params);
        iv.setScaleType(ScaleType.CENTER_CROP);
        imageLoader.displayImage(
                UrlManager.getReadThumbnailUrl(videoId), iv, options);
        linearLayout.addView(iv);
    }
    /*------------------------------------------视频-----------start--------------------*/
    public void setVideo(final VideoItem item, final ViewHolder holder,View view){
        // Sizes the video and its loading overlay to the screen width with the movie's aspect
        // ratio, then sets up playback that starts only once the TextureView has a surface.
        holder.videoLayout.setVisibility(View.VISIBLE);
        int screenWith = BaseApplication.getInstance().getScreenWith();
        // Float division keeps precision before the int cast, for example 1080 * 720 / 1280 =
        // 607.5, which becomes 607 px. Both dimensions must parse as floats.
        float h = (screenWith * Float.valueOf(item.movie_height) / Float.valueOf(item.movie_width));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)h);
        holder.textureView.setLayoutParams(params2);
        holder.loadingRl.setLayoutParams(params2);
        
        // Receives the local file path from VideoDownLoadHelper. It is bound to the looper of the
        // thread calling setVideo, so player setup and overlay changes run there.
        final Handler handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Both message kinds load the given path the same way: set the data source,
                // prepare synchronously, then on prepared hide the overlay, loop and start. Any
                // failure is only logged and the overlay stays visible.
                case 2015020151:
                    String pathCache= (String)msg.obj;
                    try {
                        holder.mMediaPlayer.setDataSource(pathCache);
                        holder.mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holder.loadingRl.setVisibility(View.GONE);
                                holder.mMediaPlayer.setLooping(true);
                                holder.mMediaPlayer.start();
                            }
                        });
                        holder.mMediaPlayer.prepare();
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
                // Same handling as the path above, differing only in whether looping is set before
                // or after the overlay is hidden.
                case 2015020152:
                    String path= (String)msg.obj;
                    try {
                        holder.mMediaPlayer.setDataSource(path);
                        holder.mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holder.mMediaPlayer.setLooping(true);
                                holder.loadingRl.setVisibility(View.GONE);
                                holder.mMediaPlayer.start();
                            }
                        });
                        holder.mMediaPlayer.prepare();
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
                }
            }
        };
        // The player's lifetime follows the surface: it is created when the surface becomes
        // available and released when it is destroyed, so a row scrolled off and back gets a fresh
        // player and a fresh download request.
        holder.textureView.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                    int width, int height) {
                
            }
            
            // Clears the surface and stops and releases the player. Returning true tells the
            // TextureView it may release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                holder.surface = null;
                holder.mMediaPlayer.stop();
                holder.mMediaPlayer.release();
                return true;
            }
            
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                    int height) {
                // Wraps the new texture in a Surface and gives it to a fresh MediaPlayer before
                // any data source is set, so the first prepared frame has somewhere to render.
                holder.surface = new Surface(surface);
                holder.mMediaPlayer = new MediaPlayer();
                holder.mMediaPlayer.setSurface(holder.surface);
                // Playback is muted.
                holder.mMediaPlayer.setVolume(0, 0);
                // Registering the player on the view lets PauseVideo reach it through the cached
                // row.
                holder.textureView.setPlayer(holder.mMediaPlayer);
                // Playback starts only after the handler receives a path from this download; until
                // then the loading overlay stays as laid out.
                VideoDownLoadHelper.downLoadVideo(item.movie_id, handler);
                // On any playback error the overlay is shown and the video is requested again, and
                // returning true marks the error as handled.
                holder.mMediaPlayer.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        holder.loadingRl.setVisibility(View.VISIBLE);
                        VideoDownLoadHelper.downLoadVideo(item.movie_id, handler);
                        return true;
                    }
                });
                
            }
        });
    }
    /**
     * Holds view references for one row so cached rows can be rebound without repeated
     * findViewById calls. Only the fields for the inflated layout are filled; the rest stay null.
     */
    class ViewHolder{
        //视频
        Surface surface;
        /**
         * Created in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; null
         * before the first surface exists.
         */
        MediaPlayer mMediaPlayer;
        RelativeLayout videoLayout;
        MyTextureView textureView;
        RelativeLayout loadingRl;
        
        CircleImageView head;
        TextView name;
        TextView creatName;
        TextView fromName;
        
        TextView timeView;
        TextView creatTimeView;
        TextView contentView;
        TextView creatContentView;
        TextView local;
        TextView des;//广告
        TextView title;//广告
        LinearLayout pic;
        LinearLayout tag;
        RelativeLayout forward;
        RelativeLayout praise;
        RelativeLayout discuss;
        RelativeLayout report;
        RelativeLayout distance;
        RelativeLayout follow;
        RelativeLayout flag;//广告
        RelativeLayout header;//广告
        TextView dis;
        TextView forwardNum;
        TextView praiseNum;
        TextView discussNum;
        CheckBox mCheckBox;
        View view;
        ImageView iv;
    }
    /*------------------------------------------视频-----------end--------------------*/
    /**
     * 按页面类型上报用户兴趣
     * @param value
     * @param event_id
     */
    public void ReportUserInserest(int value,String event_id){
    	// Maps the adapter's which value to one interest-report call for the event; 4 and any
    	// unlisted value report nothing.
    	switch (value) {
		case 1:
			ReportUserInserestUtil.reportPersonEvent(event_id);
			break;
		case 2:
			ReportUserInserestUtil.reportPersonLikeEvent(event_id);
			break;
		case 3:		
			ReportUserInserestUtil.reportWorldEvent(event_id);
			break;
		case 5:
			ReportUserInserestUtil.reportSearchEvent(event_id);
			break;
		case 6:
			ReportUserInserestUtil.reportNearByEvent(event_id);
			break;
		default:
			break;
		}
    }
    /**
     * 接受广播,接受到广播数据的操作
     * 
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Applies count changes for one event, identified by the event_id, action and count
        // extras. The intent must carry extras. Comment (3, 4) and forward (5, 6) changes update
        // the list and redraw everything, while like changes (0, 1, 2) update the list and patch
        // only the cached row.
        @Override
        public void onReceive(Context mContext, Intent intent) {
            Bundle bundle= intent.getExtras();
            String event_id =  bundle.getString("event_id");
            int flag = bundle.getInt("action");
            String obj = bundle.getString("count");
            LogOut.i("SendUpdateBoardcast", "onReceive event_id="+event_id+" flag="+flag);
            // Without an event_id nothing is matched; items with a null event_id are skipped.
            if(event_id!=null){
                for (int i = 0; i < wEventList.size(); i++) {
                    if(wEventList.get(i).event_id != null){
                        // Only the first item with this event_id is updated, because of the break
                        // after the switch.
                        if(wEventList.get(i).event_id.equals(event_id)){/***********************评论，转发，点赞数目修改*******/
                            switch (flag) {
                            // Actions 3 and 4 both just store the new comment count.
                            case 3://评论数目修改
                                wEventList.get(i).comment_count = obj;
                                notifyDataSetChanged();
                                
                                break;
                            case 4://评论数目修改
                                wEventList.get(i).comment_count = obj;
                                notifyDataSetChanged();
                                
                                break;
                            // Actions 5 and 6 both just store the new forward count.
                            case 5://转发数目修改
                                wEventList.get(i).forward_count = obj;
                                notifyDataSetChanged();
                                
                                break;
                            case 6://转发数目修改
                                wEventList.get(i).forward_count = obj;
                                notifyDataSetChanged();
                                
                                break;
                            // Unlike: the count is stored and is_like set to "0"; the cached row's
                            // counter and checkbox are updated directly, with "0" showing the
                            // praise label as in initData.
                            case 2://取消点赞
                                wEventList.get(i).like_count = obj;
                                wEventList.get(i).is_like = "0";
                                View itemView1 = map.get(i);
                                // If the row was never built there is nothing on screen to patch;
                                // the list change alone shows up when getView next binds it.
                                if(itemView1 == null) break;
                                // Any exception while patching, such as a row layout without these
                                // views, is ignored, leaving the list change in place.
                                try {
                                    TextView tv1 = (TextView) itemView1.findViewById(R.id.praise_num);
                                    if(wEventList.get(i).like_count.equals("0")){
                                        tv1.setText(mContext.getResources().getString(R.string.praise));
                                    }else tv1.setText(wEventList.get(i).like_count);
                                    CheckBox mCheckBox = (CheckBox) itemView1.findViewById(R.id.praise_cb);
                                    mCheckBox.setChecked(false);
                                } catch (Exception e) {
                                }
                                break;
                            // Like: count stored and is_like set to "1", then the cached row shows
                            // the number and a checked box.
                            case 1://增加点赞数目
                                wEventList.get(i).like_count = obj;
                                wEventList.get(i).is_like = "1";
                                View itemView = map.get(i);
                                if(itemView == null) break;
                                try {
                                    TextView tv = (TextView) itemView.findViewById(R.id.praise_num);
                                    tv.setText(wEventList.get(i).like_count);
                                    CheckBox mCheckBox = (CheckBox) itemView.findViewById(R.id.praise_cb);
                                    mCheckBox.setChecked(true);
                                } catch (Exception e) {
                                }
                                break;
                            // Count-only update: like_count and the visible number change, and the
                            // like state is left as it is.
                            case 0://点赞数目修改
                                wEventList.get(i).like_count = obj;
                                View itemView0 = map.get(i);
                                if(itemView0 == null) break;
                                try {
                                    TextView tv0 = (TextView) itemView0.findViewById(R.id.praise_num);
                                    tv0.setText(wEventList.get(i).like_count);
                                } catch (Exception e) {
                                }
                                break;

                            }
                            // Stops the search after the first matching event.
                            break;
                        }

                    }
                }
            }

        }

    };

}
