/*
 * Feeds a home timeline XListView from a list of EventDbBeanItem, building recommended-user cards,
 * original and reposted posts with pictures or video, hidden placeholder rows with an optional
 * empty-content tip, and ad cards parsed from JSON. getView builds each position once and keeps
 * the view in map under that position, so the broadcast receiver, PauseVideo and destoryVideo can
 * reach a row's widgets directly by index. Like taps change the checkbox at once and send a new
 * count through SendUpdateBoardcast. The receiver registered in the constructor for the
 * "sendBoardcast" action writes counts back into the list and patches cached rows. Video rows
 * start a download once their texture surface exists and pass the file to a shared
 * SyncVideoLoader, which the list's touch listener locks while a finger is down and loadView
 * unlocks for the visible range once scrolling settles. setData and addData clear the position
 * cache together with the data.
 */
package com.garneren.adapter;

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
import android.view.MotionEvent;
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
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DmainEventInfoHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.garneren.photo.helper.VideoDownLoadHelper;
import com.garneren.service.SendUpdateBoardcast;
import com.garneren.service.SyncVideoLoader;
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
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseAdapter whose rows, except those of type -1, stay in map under their position until
 * setData or addData clears it, so each position keeps its own widgets, video surface and player
 * for as long as the data set is unchanged.
 */
public class AdapterHomeFragmentIndex1 extends BaseAdapter {
    Context context;
    /**
     * One ImageLoader instance serves every avatar, picture and thumbnail load in this adapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read once in the constructor from the "is_cut" preference, default false; when true, the
     * list form of setPic stops stacking pictures once their summed height passes
     * ConstantClass.HIDE_VALVE_DOUBLE.
     */
    private boolean isCut;
    /**
     * Set through isNeedTip(boolean); when true, the first fake row met in getView becomes the
     * no-content tip instead of a hidden row.
     */
    public boolean isNeedTip;
    private HomeFragment homeFragment;
    /**
     * Held by reference, not copied: addData appends to this same list object, so whoever passed
     * it in sees it grow as well.
     */
    ArrayList<EventDbBeanItem> totalEventList;
    XListView list;
    /**
     * Progress dialog of the most recent follow tap; one field serves all user cards, and the
     * follow handler dismisses whatever it holds when a result arrives.
     */
    LoadingDialog loading;
    /**
     * Records that the no-content tip row was already built for the current data; setData and
     * addData reset it, so at most one tip appears per data set.
     */
    private boolean isInitTip;
    /**
     * Listens for the "sendBoardcast" action. The extras carry event_id, an integer action flag
     * and a new count as a string; a null event_id or a null list makes it do nothing.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String event_id = extras.getString("event_id");
            int flag = extras.getInt("action");
            String number = extras.getString("count");

            LogOut.i("SendUpdateBoardcast", "onReceive event_id=" + event_id + " flag=" + flag);

            if (event_id != null) {
                if (totalEventList != null) {
                    // Scans the list for a row whose event_id matches and returns after handling
                    // it, so later duplicates are left unchanged; a flag outside 0 to 6 matches no
                    // case and the scan simply moves on to later rows.
                    for (int i = 0; i < totalEventList.size(); i++) {
                        if (totalEventList.get(i) != null) {
                            // Recommended-user rows are skipped: only rows whose mUsersBeanItem is
                            // null are plain events that carry like, comment and forward counts.
                            if (totalEventList.get(i).mUsersBeanItem == null) {
                                LogOut.i("SendUpdateBoardcast", "onReceive totalEventList.get(i).event_id=" + totalEventList.get(i).like_count);
                                if (totalEventList.get(i).event_id != null && totalEventList.get(i).event_id.equals(event_id)) {
                                    // Flags 0 to 2 touch only the like widgets of the cached row
                                    // view, so the row is not rebound; flags 3 to 6 change counts
                                    // that are redrawn through a full notifyDataSetChanged.
                                    switch (flag) {
                                        case 0:
                                            totalEventList.get(i).like_count = number;
                                            // map is keyed by position and the loop index is the
                                            // list position, so this finds the row built for this
                                            // event; null means the row was not built yet, and the
                                            // model update alone is enough because getView reads
                                            // it on the next bind.
                                            View viewA = map.get(i);
                                            if (viewA == null) {
                                            } else {
                                                try {
                                                    // A cached row whose layout lacks praise_num makes
                                                    // findViewById return null; the exception is caught
                                                    // and ignored, leaving only the model changed.
                                                    TextView praise_numA = (TextView) viewA.findViewById(R.id.praise_num);
                                                    praise_numA.setText(totalEventList.get(i).like_count);
                                                } catch (Exception e) {
                                                }
                                            }
                                            return;
                                        // Flag 1 marks the event as liked by the current user
                                        // together with the new count, and ticks the checkbox of
                                        // the cached row.
                                        case 1:
                                            totalEventList.get(i).like_count = number;
                                            totalEventList.get(i).is_like = "1";
                                            View viewB = map.get(i);
                                            if (viewB == null) {
                                            } else {
                                                try {
                                                    TextView praise_numB = (TextView) viewB.findViewById(R.id.praise_num);
                                                    praise_numB.setText(totalEventList.get(i).like_count);
                                                    CheckBox checkBoxB = (CheckBox) viewB.findViewById(R.id.praise_cb);
                                                    checkBoxB.setChecked(true);
                                                } catch (Exception e) {
                                                }
                                            }
                                            return;
                                        // Flag 2 clears the like; a count of "0" shows the generic
                                        // praise label rather than a digit, the same rule initData
                                        // and initCreatData apply.
                                        case 2:
                                            totalEventList.get(i).like_count = number;
                                            totalEventList.get(i).is_like = "0";
                                            View viewC = map.get(i);
                                            if (viewC == null) {
                                            } else {
                                                try {
                                                    TextView praise_numC = (TextView) viewC.findViewById(R.id.praise_num);
                                                    if (totalEventList.get(i).like_count.equals("0")) {
                                                        praise_numC.setText(context.getResources().getString(R.string.praise));
                                                    } else {
                                                        praise_numC.setText(totalEventList.get(i).like_count);
                                                    }
                                                    CheckBox checkBoxC = (CheckBox) viewC.findViewById(R.id.praise_cb);
                                                    checkBoxC.setChecked(false);
                                                } catch (Exception e) {
                                                }
                                            }
                                            return;
                                        // Flags 3 and 4 both store the new comment count and flags
                                        // 5 and 6 both store the forward count; the visible rows
                                        // are then redrawn through getView, which rebinds cached
                                        // rows of types 0, 1, 2 and 5.
                                        case 3:
                                            totalEventList.get(i).comment_count = number;
                                            notifyDataSetChanged();
                                            return;
                                        case 4:
                                            totalEventList.get(i).comment_count = number;
                                            notifyDataSetChanged();
                                            return;
                                        case 5:
                                            totalEventList.get(i).forward_count = number;
                                            notifyDataSetChanged();
                                            return;
                                        case 6:
                                            totalEventList.get(i).forward_count = number;
                                            notifyDataSetChanged();
                                            return;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    };


    /**
     * The touch listener is installed before the fields are assigned; it can use syncVideoLoader
     * here because field initializers run before the constructor body, even though that field is
     * declared further down.
     */
    public AdapterHomeFragmentIndex1(Context context, ArrayList<EventDbBeanItem> totalEventList
            , HomeFragment homeFragment, XListView list) {
        this.list = list;
        list.setOnTouchListener(new View.OnTouchListener() {
            // Scroll offset seen at the last poll; it starts at 0, so a view still at offset 0
            // when the finger lifts counts as settled on the first poll.
            int lastY = 0;
            // Message id used only by this handler to tell its own polling messages apart.
            int touchEventId = -9983761;
            // Created without a Looper argument, so it posts to the looper of the thread that
            // builds the adapter.
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    // Polls the touched view's scroll offset after the finger lifts: while it
                    // keeps changing, the new offset is saved and another check is queued 1 ms
                    // later; once two polls agree, loadView runs. With offsets 120, 300, 300, the
                    // first poll saves 120, the second saves 300 and the third calls loadView.
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            loadView();
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Touch-down locks the shared loader before any scroll starts; the matching
                    // unlock comes only from loadView, reached through the polling handler after
                    // ACTION_UP.
                    case MotionEvent.ACTION_DOWN:
                        syncVideoLoader.lock();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The first poll runs 5 ms after the finger lifts, carrying the touched
                        // view as msg.obj so the handler can read its scroll offset.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles taps itself.
                return false;
            }
        });
        this.context = context;
        this.totalEventList = totalEventList;
        this.homeFragment = homeFragment;
        // Read only here, so a later change to the "is_cut" preference affects adapters created
        // after it, not this one.
        isCut = SharedPreferenceUtils.getBoolean(context, "is_cut", false);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("sendBoardcast");
        context.registerReceiver(mReceiver, mFilter);
    }

    /**
     * Gives the loader the range of visible positions and unlocks it; the touch handler calls it
     * once scrolling stops, and it is public so other callers can trigger the same step.
     */
    public void loadView() {
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int lastVisiblePosition = list.getLastVisiblePosition();
        // Clamps the last index into the data range: with 10 items and a last visible position of
        // 11, the loader receives the range up to 9 instead of an index past the list.
        lastVisiblePosition = lastVisiblePosition >= getCount() ? (getCount() - 1) : lastVisiblePosition;
        syncVideoLoader.setLoadLimit(firstVisiblePosition, lastVisiblePosition);
        syncVideoLoader.unlock();
    }

    /**
     * Pauses or restarts players by looking up map keys 0 to map.size()-1; a key with no entry, a
     * row without the video view or a failing player call throws inside the try and is skipped, so
     * the remaining rows are still handled.
     */
    public void PauseVideo(boolean isPause) {
        for (int i = 0; i < map.size(); i++) {
            try {
                MyTextureView textureView = (MyTextureView) map.get(i).findViewById(R.id.video);
                // A player is handed to the texture view in setVideo's onSurfaceTextureAvailable,
                // so textures without a surface are skipped.
                if (textureView.isAvailable()) {
                    if (isPause)
                        textureView.getPlayer().pause();
                    else
                        textureView.getPlayer().start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Walks every cached row view and calls destroyDrawingCache on its video texture where one
     * exists and its surface is available; null entries and rows without the video view are passed
     * over by the checks.
     */
    public void destoryVideo() {
        for (View v : map.values()) {
            MyTextureView textureView = v == null ? null : (MyTextureView) v.findViewById(R.id.video);
            if (textureView != null && textureView.isAvailable())
                textureView.destroyDrawingCache();
        }
    }

    /**
     * Swaps in a new list and clears the position-keyed cache, since rows built for the old list
     * would otherwise be returned for the same positions.
     */
    public void setData(ArrayList<EventDbBeanItem> totalEventList) {
        this.totalEventList = totalEventList;
        map.clear();
        isInitTip = false;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; it affects fake rows built after this call, not ones already cached.
     */
    public void isNeedTip(boolean isNeedTip) {
        this.isNeedTip = isNeedTip;
    }

    /**
     * Appends to the current list in place, then drops every cached row, so all visible rows are
     * rebuilt rather than just the new ones, and the tip state is reset as well.
     */
    public void addData(ArrayList<EventDbBeanItem> addList) {
        totalEventList.addAll(addList);
        map.clear();
        isInitTip = false;
        notifyDataSetChanged();
    }

    /**
     * Counts every list entry, including null entries, which getItemViewType maps to -1.
     */
    public int getCount() {
        return totalEventList.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * The tests are ordered and the first match wins: non-empty ads_data gives 5 whatever the
     * other fields hold, then event_type 0 with a user payload gives 0, then is_forward combined
     * with isfake picks 1 to 4. An item with is_forward "1" and isfake true is 4; a null item, or
     * one whose is_forward is null or another value, is -1.
     */
    public int getItemViewType(int position) {
        if (totalEventList.get(position) != null && totalEventList.get(position).ads_data != null && totalEventList.get(position).ads_data.length() > 0) {
            return 5;
        } else if (totalEventList.get(position) != null && totalEventList.get(position).event_type == 0 && totalEventList.get(position).mUsersBeanItem != null) {
            return 0;
        } else if (totalEventList.get(position) != null && totalEventList.get(position).is_forward != null && totalEventList.get(position).is_forward.equals("0") && !totalEventList.get(position).isfake) {
            return 1;
        } else if (totalEventList.get(position) != null && totalEventList.get(position).is_forward != null && totalEventList.get(position).is_forward.equals("1") && !totalEventList.get(position).isfake) {
            return 2;
        } else if (totalEventList.get(position) != null && totalEventList.get(position).isfake && totalEventList.get(position).is_forward != null && totalEventList.get(position).is_forward.equals("0")) {
            return 3;
        } else if (totalEventList.get(position) != null && totalEventList.get(position).isfake && totalEventList.get(position).is_forward != null && totalEventList.get(position).is_forward.equals("1")) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Six types cover the values 0 to 5 that getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * 存放已经加载过的View
     */

    public Map<Integer, View> map = new HashMap<Integer, View>();

    /**
     * Builds each position once and caches it; later calls reuse the cached view and its tag
     * holder and rerun only the data binding, so counts changed through the receiver or
     * notifyDataSetChanged are redrawn without inflating again.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        UserViewHolder userViewHolder = null;
        // the recycled view is never reused; rows come from the map or are inflated fresh
        convertView = null;
        // A cache hit skips inflation; the view found here was built for this same position under
        // the current data, because setData and addData clear the cache whenever the data changes.
        View v = map.get(position);
        if (v == null) {
            // User cards get a UserViewHolder; initUser does both the widget lookup and the
            // binding, so it runs in the shared binding step below on every call.
            if (getItemViewType(position) == 0) {
                userViewHolder = new UserViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_user_double, parent, false);
                convertView.setTag(userViewHolder);
            } else if (getItemViewType(position) == 1) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_0, parent, false);
                initView(holder, convertView, position);
                convertView.setTag(holder);
            } else if (getItemViewType(position) == 2) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_0_repost, parent, false);
                initCreatView(holder, convertView, position);
                convertView.setTag(holder);
            } else if (getItemViewType(position) == 3) {
                // Only the first fake row built while the tip is wanted shows the no-content
                // layout, disabled and unclickable; it gets no tag and no binding. Other fake rows
                // use the normal post layout but stay GONE and disabled, so they take up no space.
                if (!isInitTip && isNeedTip) {
                    isInitTip = true;
                    convertView = LayoutInflater.from(context).inflate(R.layout.no_content_layout_home_fragment, parent, false);
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_0, parent, false);
                    initView(holder, convertView, position);
                    convertView.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                    convertView.setTag(holder);
                }
            } else if (getItemViewType(position) == 4) {
                // Fake reposts follow the same rule with the repost layout and share the one
                // isInitTip flag with type 3 rows.
                if (!isInitTip && isNeedTip) {
                    isInitTip = true;
                    convertView = LayoutInflater.from(context).inflate(R.layout.no_content_layout_home_fragment, parent, false);
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_0_repost, parent, false);
                    initCreatView(holder, convertView, position);
                    convertView.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                    convertView.setTag(holder);
                }
            } else if (getItemViewType(position) == 5) {
                // Only card_type is read here, to choose the layout; a JSON error leaves any
                // earlier card_type in place, and a null one leads to the hidden empty view below.
                try {
                    JSONObject jsonObject = new JSONObject(totalEventList.get(position).ads_data);
                    totalEventList.get(position).card_type = jsonObject.getString("card_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder = new ViewHolder();
                if (totalEventList.get(position).card_type != null) {
                    // Card types 1 and 2 share the double ad layout and differ only in
                    // initAdsData; type 3 uses a post-like ad layout; any other number gets a
                    // hidden empty View, for which initAdsView finds only null widgets and
                    // initAdsData binds nothing.
                    int type = Integer.valueOf(totalEventList.get(position).card_type);
                    if (type == 1) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_ads_double, parent, false);
                    } else if (type == 2) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_ads_double, parent, false);
                    } else if (type == 3) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_garneren_main_home_0_ads, parent, false);
                    } else {
                        convertView = new View(context);
                        convertView.setVisibility(View.GONE);
                    }
                    initAdsView(holder, convertView, position, type);
                    convertView.setTag(holder);
                } else {
                    convertView = new View(context);
                    convertView.setVisibility(View.GONE);
                    convertView.setTag(holder);
                }
            } else {
                // Rows of type -1 get a fresh blank view on every call and are not cached.
                return new View(context);
            }
        } else {
            // User card rows carry a UserViewHolder tag and every other cached row a ViewHolder;
            // the tip row has no tag, so holder is null for it, and no binding branch below runs
            // for its type.
            if (getItemViewType(position) == 0) {
                userViewHolder = (UserViewHolder) v.getTag();
                convertView = v;
            } else {
                holder = (ViewHolder) v.getTag();
                convertView = v;
            }
        }
        // Binding runs for new and cached rows alike; fake rows of types 3 and 4 get no data
        // binding.
        if (getItemViewType(position) == 0) {
            initUser(userViewHolder, convertView, position);
        } else if (getItemViewType(position) == 1) {
            initData(holder, convertView, position);
            // The like listener is replaced on every bind and captures this position and its
            // event_id.
            initClick(holder, totalEventList.get(position).event_id, position);
        } else if (getItemViewType(position) == 2) {
            initCreatData(holder, convertView, position);
            initClick(holder, totalEventList.get(position).event_id, position);
        } else if (getItemViewType(position) == 5) {
            initAdsData(holder, convertView, position);
        }
        // Caching happens after binding, so the receiver and PauseVideo find fully bound rows
        // under this position.
        map.put(position, convertView);
        return convertView;
    }

    /**
     * Looks up the card widgets and binds them on every call, so a cached card is refreshed from
     * mUsersBeanItem each time; has_follow 1 shows the unfollow icon and text in orange, any other
     * value the follow icon and text in gray.
     */
    public void initUser(final UserViewHolder holder, View view, final int position) {
        DisplayImageOptions displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();
        holder.item = (LinearLayout) view.findViewById(R.id.item);
        holder.mCircleImageView = (CircleImageView) view.findViewById(R.id.icon);
        holder.add = (RelativeLayout) view.findViewById(R.id.add);
        holder.addIcon = (RelativeLayout) view.findViewById(R.id.add_icon);
        holder.tv = (TextView) view.findViewById(R.id.add_tv);
        if (totalEventList.get(position).mUsersBeanItem.has_follow == 1) {
            holder.addIcon.setBackgroundResource(R.drawable.command_del);
            holder.tv.setText(context.getResources().getString(R.string.del_attention));
            holder.tv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_orange));
        } else {
            holder.addIcon.setBackgroundResource(R.drawable.command_add);
            holder.tv.setText(context.getResources().getString(R.string.add_attention1));
            holder.tv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_littlegray));
        }
        // A tap requests the opposite of the current follow state and shows a loading dialog; view
        // and model flip only when the success message arrives, and a failure only dismisses the
        // dialog and shows a network error toast.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created inside onClick, which runs on the UI thread, so the results are handled
                // there; it captures holder and position from this bind.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 2015020051: // follow request succeeded
                                if (totalEventList.get(position).mUsersBeanItem.has_follow == 1) {
                                    totalEventList.get(position).mUsersBeanItem.has_follow = 0;
                                    holder.addIcon.setBackgroundResource(R.drawable.command_add);
                                    holder.tv.setText(context.getResources().getString(R.string.add_attention1));
                                    holder.tv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_littlegray));
                                } else {
                                    totalEventList.get(position).mUsersBeanItem.has_follow = 1;
                                    holder.addIcon.setBackgroundResource(R.drawable.command_del);
                                    holder.tv.setText(context.getResources().getString(R.string.del_attention));
                                    holder.tv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_orange));
                                }
                                loading.dismiss();
                                break;
                            case 2015020052: // follow request failed
                                loading.dismiss();
                                ToastUtils.show(context.getResources().getString(R.string.network_error));
                                break;
                        }
                    }
                };
                if (totalEventList.get(position).mUsersBeanItem.has_follow == 1) {
                    DfanHttpHelper.requestFollow(handler, totalEventList.get(position).mUsersBeanItem.uid, false);
                } else {
                    DfanHttpHelper.requestFollow(handler, totalEventList.get(position).mUsersBeanItem.uid, true);
                }
                // Although the request is sent first, its reply can only reach this handler after
                // onClick returns, so loading is already set when the handler dismisses it.
                loading = new LoadingDialog(context);
                loading.show();
            }
        });
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.introduce = (TextView) view.findViewById(R.id.introduce);
        holder.imageViewLl = (LinearLayout) view.findViewById(R.id.iv_ll);
        // The thumbnail strip is one photo tall, screen width / 4 - 20, for example 250 px on a
        // 1080 px screen, matching the square size used by the single-image setPic.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.getInstance().getScreenWith() / 4 - 20);
        holder.imageViewLl.setLayoutParams(params);
        // An empty avatar id falls back to a URL built from the uid; otherwise the avatar is
        // requested at a fifth of the screen width.
        if (!totalEventList.get(position).mUsersBeanItem.avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(totalEventList.get(position).mUsersBeanItem.avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.mCircleImageView, displayImageOptions);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(totalEventList.get(position).mUsersBeanItem.uid), holder.mCircleImageView, displayImageOptions);
        }
        // Only events 0 and 1 contribute a thumbnail, each using its first picture. An event
        // without pictures gets none.
        holder.imageViewLl.removeAllViews();
        // Clearing the strip first keeps repeated binds of a cached card from adding duplicate
        // thumbnails.
        for (int i = 0; i < totalEventList.get(position).mUsersBeanItem.events.size(); i++) {
            if (i < 2 && totalEventList.get(position).mUsersBeanItem.events.get(i).picList != null
                    && totalEventList.get(position).mUsersBeanItem.events.get(i).picList.size() > 0) {
                setPic(holder.imageViewLl, totalEventList.get(position).mUsersBeanItem.events.get(i).picList.get(0).img_id, displayImageOptions);
            }
        }
        holder.name.setText(totalEventList.get(position).mUsersBeanItem.nickname);
        holder.introduce.setText(totalEventList.get(position).mUsersBeanItem.signature);
    }

    /**
     * Only looks up the widgets of the plain post layout into the holder; it runs once when the
     * row is inflated, while initData fills them on every bind. creatName and the ad fields stay
     * null for these rows.
     */
    public void initView(ViewHolder holder, View view, int position) {
        holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        holder.textureView = (MyTextureView) view.findViewById(R.id.video);
        holder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
        holder.head = (CircleImageView) view.findViewById(R.id.icon);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.local = (TextView) view.findViewById(R.id.local);
        holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.contentView = (TextView) view.findViewById(R.id.content);
        holder.praise = (RelativeLayout) view.findViewById(R.id.praise);
        holder.praiseNum = (TextView) view.findViewById(R.id.praise_num);
        holder.mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
        holder.discussNum = (TextView) view.findViewById(R.id.discuss_num);
    }

    /**
     * Fills a post row from the list item at position; initAdsData also calls it for card type 3
     * and then overrides the title and time.
     */
    public void initData(final ViewHolder holder, View view, final int position) {
        DisplayImageOptions displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();

        if (!totalEventList.get(position).avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(totalEventList.get(position).avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.head, displayImageOptions);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(totalEventList.get(position).uid), holder.head, displayImageOptions);
        }
        // Avatar and name both open the poster's personal page; the listener reads the list at
        // click time, so it uses whatever item sits at this position then.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, totalEventList.get(position).uid);
            }
        });
        holder.name.setText(totalEventList.get(position).nickname);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, totalEventList.get(position).uid);
            }
        });
        holder.local.setText(JsonUtils.getAreaName(totalEventList.get(position).areaName));
        holder.local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ButtonUtils.isFastDoubleClick(500) reports as too close to the
                // previous one opens no popup.
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    LocationPopupWindow locationPopupWindow = new LocationPopupWindow(context, holder.local,
                            JsonUtils.getAreaMap(totalEventList.get(position).areaName));
                    locationPopupWindow.creatChatItemPopwindow();
                }
            }
        });
        // Type "5" marks a video post: the picture area is hidden and only the first entry of
        // movieList is played; any other type shows the picture stack.
        if (totalEventList.get(position).type.equals("5")) {
            holder.pic.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            setVideo(totalEventList.get(position).movieList.get(0), holder, view, position);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            setPic(holder.pic, view, totalEventList.get(position).picList, displayImageOptions);
        }
        // Empty content hides the text view so it leaves no gap; non-empty content goes through
        // EmotionHelper before display.
        if (totalEventList.get(position).content.equals("")) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(EmotionHelper.changeCode2Emotion(totalEventList.get(position).content, context,1));
        }
        holder.timeView.setText(DateUtils.getTimeDisplay(totalEventList.get(position).time_stamp, context, false));
        // A like count of "0" shows the praise label in place of the number; any other string is
        // shown as it is.
        if (totalEventList.get(position).like_count.equals("0")) {
            holder.praiseNum.setText(context.getResources().getString(R.string.praise));
        } else {
            holder.praiseNum.setText(totalEventList.get(position).like_count);
        }
        if (totalEventList.get(position).is_like.equals("1")) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        holder.discussNum.setText(totalEventList.get(position).comment_count);
    }

    /**
     * Same lookups as initView for the repost layout, plus creatName for the line naming the
     * original author.
     */
    public void initCreatView(ViewHolder holder, View view, int position) {
        holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        holder.textureView = (MyTextureView) view.findViewById(R.id.video);
        holder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
        holder.head = (CircleImageView) view.findViewById(R.id.icon);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.creatName = (TextView) view.findViewById(R.id.writer);
        holder.local = (TextView) view.findViewById(R.id.local);
        holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.contentView = (TextView) view.findViewById(R.id.content);
        holder.praise = (RelativeLayout) view.findViewById(R.id.praise);
        holder.praiseNum = (TextView) view.findViewById(R.id.praise_num);
        holder.mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
        holder.discussNum = (TextView) view.findViewById(R.id.discuss_num);
    }

    /**
     * Binds a repost row like initData, adding the original author line that opens the original
     * event, and swapping the repost area for the deleted notice when create_status is 5 or above.
     */
    public void initCreatData(final ViewHolder holder, View view, final int position) {
        DisplayImageOptions displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();

        if (!totalEventList.get(position).avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(totalEventList.get(position).avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.head, displayImageOptions);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(totalEventList.get(position).uid), holder.head, displayImageOptions);
        }
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, totalEventList.get(position).uid);
            }
        });
        holder.name.setText(totalEventList.get(position).nickname);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity((Activity) context, totalEventList.get(position).uid);
            }
        });
        // The label string is joined directly to the original poster's nickname, with no separator
        // added here.
        holder.creatName.setText(context.getResources().getString(R.string.created) + totalEventList.get(position).create_nickname);
        holder.creatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the original event by create_event_id, not by the repost's own event_id.
                ActivityUtils.startStateDetailActivity(context, null, totalEventList.get(position).create_event_id, 0, null, null);
            }
        });
        holder.local.setText(JsonUtils.getAreaName(totalEventList.get(position).areaName));
        holder.local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    LocationPopupWindow locationPopupWindow = new LocationPopupWindow(context, holder.local,
                            JsonUtils.getAreaMap(totalEventList.get(position).areaName));
                    locationPopupWindow.creatChatItemPopwindow();
                }
            }
        });
        if (totalEventList.get(position).type.equals("5")) {
            holder.pic.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            setVideo(totalEventList.get(position).movieList.get(0), holder, view, position);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            setPic(holder.pic, view, totalEventList.get(position).picList, displayImageOptions);
        }
        if (totalEventList.get(position).content.equals("")) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(EmotionHelper.changeCode2Emotion(totalEventList.get(position).content, context,1));
        }
        holder.timeView.setText(DateUtils.getTimeDisplay(totalEventList.get(position).time_stamp, context, false));
        if (totalEventList.get(position).like_count.equals("0")) {
            holder.praiseNum.setText(context.getResources().getString(R.string.praise));
        } else {
            holder.praiseNum.setText(totalEventList.get(position).like_count);
        }
        if (totalEventList.get(position).is_like.equals("1")) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        holder.discussNum.setText(totalEventList.get(position).comment_count);
        // create_status is parsed as an integer, so a value of "5" or higher hides repost_view and
        // shows delete_view.
        if (totalEventList.get(position).create_status != null && Integer.valueOf(totalEventList.get(position).create_status) >= 5) {
            View repostView = (View) view.findViewById(R.id.repost_view);
            View deleteView = (View) view.findViewById(R.id.delete_view);
            repostView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the like toggle for a post. The UI changes at once: the checkbox flips, and a
     * broadcast carries flag 2 with the count minus one or flag 1 with the count plus one, the
     * flags the receiver's cases 2 and 1 handle. The request result then either stores the
     * server's values or, on failure, sends the reverse change a second later.
     */
    public void initClick(final ViewHolder holder, final String event_id, final int position) {
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise area stays unclickable until a result arrives, so each row has at
                // most one like request pending.
                holder.praise.setClickable(false);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 2015020029: // like request succeeded
                                // On success the server's count and like state replace the values
                                // set at tap time, and the item is written to EventDBManager by
                                // event_id so the stored copy matches.
                                totalEventList.get(position).like_count = msg.getData().getString("param1");
                                totalEventList.get(position).is_like = msg.getData().getString("param2");
                                EventDBManager eventDBManager = EventDBManager.getInstance(context);
                                eventDBManager.UpdateEventDbBean(totalEventList.get(position), "event_id", totalEventList.get(position).event_id);
                                holder.praise.setClickable(true);
                                break;
                            case 2015020030: // like request failed: roll back the optimistic update
                                Handler handler = new Handler();
                                // The rollback runs 1000 ms later and reads the checkbox then:
                                // checked means the tap was a like, so flag 2 with the count minus
                                // one undoes it. With a count of 4, a like broadcasts 5; once the
                                // receiver has stored 5, the failure sends 4 with flag 2.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.praise.setClickable(true);
                                        if (holder.mCheckBox.isChecked()) {
                                            SendUpdateBoardcast.sendBoardcast(event_id, context, 2, String.valueOf(Integer.valueOf(totalEventList.get(position).like_count) - 1));
                                        } else {
                                            SendUpdateBoardcast.sendBoardcast(event_id, context, 1, String.valueOf(Integer.valueOf(totalEventList.get(position).like_count) + 1));
                                        }
                                        ToastUtils.show(context.getResources().getString(R.string.network_error));
                                    }
                                }, 1000);
                                break;
                        }
                    }
                };
                // The branch follows the checkbox as it was before this tap: checked means the
                // post was liked, so this tap unlikes it.
                if (holder.mCheckBox.isChecked()) {
                    SendUpdateBoardcast.sendBoardcast(event_id, context, 2, String.valueOf(Integer.valueOf(totalEventList.get(position).like_count) - 1));
                    holder.mCheckBox.setChecked(false);
                    DmainEventInfoHttpHelper.requestLike(handler, event_id, false);
                } else {
                    holder.mCheckBox.setChecked(true);
                    SendUpdateBoardcast.sendBoardcast(event_id, context, 1, String.valueOf(Integer.valueOf(totalEventList.get(position).like_count) + 1));
                    DmainEventInfoHttpHelper.requestLike(handler, event_id, true);
                }
            }
        });
    }

    /**
     * Card type 3 looks up the post widgets plus title; every other type looks up the ad card
     * widgets, leaving the post fields null. For types other than 1 to 3 the view is a bare View,
     * so every lookup here returns null.
     */
    public void initAdsView(ViewHolder holder, View view, int position, int type) {
        if (type == 3) {
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
            holder.textureView = (MyTextureView) view.findViewById(R.id.video);
            holder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
            holder.head = (CircleImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.local = (TextView) view.findViewById(R.id.local);
            holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            holder.praise = (RelativeLayout) view.findViewById(R.id.praise);
            holder.praiseNum = (TextView) view.findViewById(R.id.praise_num);
            holder.mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
            holder.discussNum = (TextView) view.findViewById(R.id.discuss_num);
        } else {
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.des = (TextView) view.findViewById(R.id.ads_tv);
            holder.header = (RelativeLayout) view.findViewById(R.id.header);
            holder.flag = (RelativeLayout) view.findViewById(R.id.flag_rl);
            holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
            holder.contentView = (TextView) view.findViewById(R.id.content);
        }
    }

    /**
     * Parses ads_data on every bind and copies its fields into the item, then fills the row by
     * card_type. getString throws for a missing key, so the fields after the first missing one
     * keep their old values while earlier ones are already set.
     */
    public void initAdsData(ViewHolder holder, View view, int position) {

        DisplayImageOptions displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(totalEventList.get(position).ads_data);
            totalEventList.get(position).card_ad_id = jsonObject.getString("card_ad_id");
            totalEventList.get(position).card_type = jsonObject.getString("card_type");
            totalEventList.get(position).title = jsonObject.getString("title");
            totalEventList.get(position).skip_type = jsonObject.getString("skip_type");
            totalEventList.get(position).related_id = jsonObject.getString("related_id");
            totalEventList.get(position).key = jsonObject.getString("key");
            totalEventList.get(position).label_id = jsonObject.getString("label_id");
            totalEventList.get(position).area_id = jsonObject.getString("area_id");
            totalEventList.get(position).act_id = jsonObject.getString("act_id");
            totalEventList.get(position).url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Card 1 hides header, shows the flag area and puts the ad title into des; card 2 shows
        // header with the title in title and hides the flag. Both show content only when it is
        // non-empty and stack picList with setPic.
        if (totalEventList.get(position).card_type != null && totalEventList.get(position).card_type.equals("1")) {
            holder.header.setVisibility(View.GONE);
            holder.flag.setVisibility(View.VISIBLE);
            if (totalEventList.get(position).content != null && totalEventList.get(position).content.length() > 0) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(totalEventList.get(position).content);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            holder.des.setText(totalEventList.get(position).title);
            setPic(holder.pic, view, totalEventList.get(position).picList, displayImageOptions);
        } else if (totalEventList.get(position).card_type != null && totalEventList.get(position).card_type.equals("2")) {
            holder.header.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.GONE);
            holder.title.setText(totalEventList.get(position).title);
            if (totalEventList.get(position).content != null && totalEventList.get(position).content.length() > 0) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(totalEventList.get(position).content);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            setPic(holder.pic, view, totalEventList.get(position).picList, displayImageOptions);
        } else if (totalEventList.get(position).card_type != null && totalEventList.get(position).card_type.equals("3")) {
            // Card 3 is drawn as a normal post by initData, then its title and the time from the
            // ad JSON's time_stamp override what initData wrote; the like toggle is attached as
            // for other posts.
            initData(holder, view, position);
            holder.title.setText(totalEventList.get(position).title);
            try {
                holder.timeView.setText(DateUtils.getTimeDisplay(jsonObject.getString("time_stamp"), context, false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initClick(holder, totalEventList.get(position).event_id, position);
        }
    }

    /**
     * Stacks pictures vertically, each as wide as the strip and as tall as half the screen width
     * times its height-to-width ratio; with isCut set, stacking stops at the height threshold.
     */
    public void setPic(LinearLayout ll, View view, ArrayList<PicsItem> picList, DisplayImageOptions displayImageOptions) {
        ll.removeAllViews();
        int screenWidth = BaseApplication.getInstance().getScreenWith();
        int screenHeight = 0;
        int picHeight = 0;
        int visibleHeight = 0;
        for (int i = 0; i < picList.size(); i++) {
            // Integer arithmetic from left to right: on a 1080 px screen a picture 800 wide and
            // 600 high gets 540 * 600 / 800 = 405 px. Width and height are parsed from strings on
            // each pass.
            picHeight = screenWidth / 2 * Integer.valueOf(picList.get(i).height) / Integer.valueOf(picList.get(i).width);
            screenHeight += picHeight;
            // When the running total first passes ConstantClass.HIDE_VALVE_DOUBLE with cutting on,
            // this picture is shortened by the overflow so the stack ends exactly at the
            // threshold, hide_layout is shown, and later pictures are dropped. With three 405 px
            // pictures the third brings the total to 1215, and its height becomes 405 - (1215 -
            // threshold).
            if (screenHeight > ConstantClass.HIDE_VALVE_DOUBLE && isCut) {
                visibleHeight = picHeight - (screenHeight - ConstantClass.HIDE_VALVE_DOUBLE);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, visibleHeight);
                if (picList.size() != 1) {
                    layoutParams.bottomMargin = 10;
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(picList.get(i).img_id);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(UrlManager.getReadImgUrl(picList.get(i).img_id, BaseApplication.getInstance().getPicWith()), imageView, displayImageOptions);
                ll.addView(imageView);
                // hide_layout is looked up in the row view, so any layout used here with cutting
                // on must contain that id.
                view.findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
                return;
            } else {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
                // Pictures get a 10 px gap below them only in stacks of more than one picture.
                if (picList.size() != 1) {
                    layoutParams.bottomMargin = 10;
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(picList.get(i).img_id);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(UrlManager.getReadImgUrl(picList.get(i).img_id, BaseApplication.getInstance().getPicWith()), imageView, displayImageOptions);
                ll.addView(imageView);
            }
        }
    }

    /**
     * Appends one square thumbnail of screen width / 4 - 20 with a 10 px left margin and does not
     * clear the strip, leaving that to the caller. The image is requested at a fifth of the screen
     * width, for example 216 px on a 1080 px screen while drawn at 250 px.
     */
    public void setPic(LinearLayout ll, String img_id, DisplayImageOptions displayImageOptions) {
        int photoWidth = BaseApplication.getInstance().getScreenWith() / 4 - 20;
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        layoutParams.leftMargin = 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(img_id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(UrlManager.getReadImgUrl(img_id, BaseApplication.getInstance().getScreenWith() / 5), imageView, displayImageOptions);
        ll.addView(imageView);
    }

    /**
     * Replaces the strip's content with one thumbnail at a 480:640 height-to-width ratio over half
     * the screen width: a 1080 px screen gives 1080 * 480 / 640 / 2 = 405 px.
     */
    public void setVideoPic(LinearLayout ll, String smallImg, DisplayImageOptions displayImageOptions) {
        ll.removeAllViews();
        int picHeight = BaseApplication.getInstance().getScreenWith() * 480 / 640 / 2;
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
        layoutParams.bottomMargin = 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(UrlManager.getReadThumbnailUrl(smallImg), imageView, displayImageOptions);
        ll.addView(imageView);
    }

    /**
     * One loader is shared by all rows: the touch listener locks it, loadView sets its visible
     * range and unlocks it, and each video row's download handler passes it the row position, file
     * path, texture view and loading overlay.
     */
    SyncVideoLoader syncVideoLoader = new SyncVideoLoader();

    /**
     * Sizes the video area, then leaves all playback work to the texture's surface callbacks: only
     * once the surface exists is a muted MediaPlayer created and the download started, and the
     * download result is then passed on to syncVideoLoader.
     */
    public void setVideo(final VideoItem video, final ViewHolder holder, View view, final int position) {

        holder.videoLayout.setVisibility(View.VISIBLE);
        int width = BaseApplication.getInstance().getScreenWith();
        // Float math, then truncation: a movie 1280 wide and 720 high on a 1080 px screen gives
        // 1080 * 720 / 1280 / 2 = 303.75, so 303 px.
        int height = (int) (width * Float.valueOf(video.movie_height) / Float.valueOf(video.movie_width) / 2);

        // The same params go to the texture and the loading overlay, so the overlay covers exactly
        // the video area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        holder.textureView.setLayoutParams(params);
        holder.loadingRl.setLayoutParams(params);

        // Created during binding on the UI thread, so download results are handled there and can
        // touch the row's views directly.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // both download results carry the local video path to play
                switch (msg.what) {
                    case 2015020151:
                        String path = (String) msg.obj;
                        holder.textureView.setTag(path);
                        syncVideoLoader.loadVideo(position, path, holder.textureView, holder.loadingRl);
                        break;
                    case 2015020152:
                        String path1 = (String) msg.obj;
                        holder.textureView.setTag(path1);
                        syncVideoLoader.loadVideo(position, path1, holder.textureView, holder.loadingRl);
                        break;
                }
            }
        };
        // Each bind replaces the previous listener, so the holder and video item of the latest
        // bind are the ones used when the surface appears.
        holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                    int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is stopped and released when the surface goes away; returning true
                // lets the TextureView release the SurfaceTexture itself, and a later
                // onSurfaceTextureAvailable builds a fresh player.
                holder.surface = null;
                holder.mMediaPlayer.stop();
                holder.mMediaPlayer.release();
                return true;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
                                                  int width, int height) {
                // The player gets its surface and is muted before being handed to the texture view
                // that PauseVideo reaches through getPlayer, and the download starts only after
                // the player exists.
                holder.surface = new Surface(surfaceTexture);
                holder.mMediaPlayer = new MediaPlayer();
                holder.mMediaPlayer.setSurface(holder.surface);
                holder.mMediaPlayer.setVolume(0f, 0f);
                holder.textureView.setPlayer(holder.mMediaPlayer);
                VideoDownLoadHelper.downLoadVideo(video.movie_id, handler);
                // A playback error shows the loading overlay and starts the download again;
                // returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                holder.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        holder.loadingRl.setVisibility(View.VISIBLE);
                        VideoDownLoadHelper.downLoadVideo(video.movie_id, handler);
                        return true;
                    }
                });
            }
        });

    }

    /**
     * One holder type serves plain, repost and ad rows; each init method fills only the fields its
     * layout has, and the rest stay null. mMediaPlayer and surface are not looked up but set and
     * cleared by the surface callbacks in setVideo.
     */
    class ViewHolder {
        RelativeLayout videoLayout;
        MyTextureView textureView;
        MediaPlayer mMediaPlayer;
        Surface surface;
        RelativeLayout loadingRl;
        CircleImageView head;
        TextView name;
        TextView creatName;
        TextView local;
        LinearLayout pic;
        TextView timeView;
        TextView contentView;
        RelativeLayout praise;
        TextView praiseNum;
        CheckBox mCheckBox;
        TextView discussNum;
        //ads
        TextView title;
        TextView des;
        RelativeLayout header;
        RelativeLayout flag;
    }

    /**
     * Holder for recommended-user cards; initUser fills its widget fields on every bind.
     */
    class UserViewHolder {
        ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
        LinearLayout item;
        TextView name;
        TextView introduce;
        TextView tv;
        RelativeLayout add;
        RelativeLayout addIcon;
        CircleImageView mCircleImageView;
        LinearLayout imageViewLl;
    }
}
