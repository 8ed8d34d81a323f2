/*
 * Binds notification messages to list rows, each row a horizontal scroll view whose main part
 * fills the screen width, with more content reached by swiping. getView picks one of four layouts
 * from the read status and whether the row is a follow request, and marks unread rows read in
 * memory and in the message database. It then calls initView to find the child views, initData to
 * fill them and wire listeners, and clickItem to set the row tap. A static map of open rows, keyed
 * by position, is shared by the touch listener, the row tap and getView, and initMap must refill
 * it after every list change. Network replies arrive through Handlers that update the database,
 * the list and the row; a successful delete ends in deleteItem, which removes the message and
 * rebinds.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.EventDBManager;
import com.garneren.database.MessageDBManager;
import com.garneren.database.MessageDbBean;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DmessageHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PicsItem;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AdapterMsgFragment extends BaseAdapter {
    /**
     * Backing list, held by reference: setData swaps the reference and addData appends into it in
     * place, so the list the caller handed in is changed too.
     */
    List<MessageDbBean> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Open flag per row position, static so getMap can hand it out without an instance; each
     * constructor replaces it, so the most recently built adapter owns it. Keys are positions, not
     * messages, so they only match the right message while no row has been removed since the last
     * initMap.
     */
    private static HashMap<Integer, Boolean> isDeleteState;
    Activity context;

    /**
     * initMap has to run here because getView and the row tap unbox getMap().get(i) into a
     * boolean, and a position with no key would yield null.
     */
    public AdapterMsgFragment(Activity context, List<MessageDbBean> list) {
        super();
        isDeleteState = new HashMap<Integer, Boolean>();
        this.context = context;
        this.list = list;
        initMap();
    }

    /**
     * Replacing the rows also closes every row, since initMap writes false for each position from
     * 0 to size-1 before the redraw.
     */
    public void setData(List<MessageDbBean> list) {
        this.list = list;
        initMap();
        notifyDataSetChanged();
    }

    /**
     * Appending resets all open flags to false as well, so a row swiped open before this call
     * shows closed on the next draw.
     */
    public void addData(List<MessageDbBean> list) {
        this.list.addAll(list);
        initMap();
        notifyDataSetChanged();
    }

    /**
     * Marks each unread row (status "0") read in memory and in the message database, matched by
     * ntf_id, then redraws; rows already at "1" cause no database write.
     */
    public void reFresh() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).status.equals("0")) {
                list.get(i).status = "1";
                ContentValues values = new ContentValues();
                values.put("status", "1");
                MessageDBManager.getInstance(context).UpdateMessageDbBean(values, "ntf_id", list.get(i).ntf_id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shared accessor for the open flags; the touch listener, the delete flow and the row tap all
     * read and write through it rather than through the holder.
     */
    public static HashMap<Integer, Boolean> getMap() {
        return isDeleteState;
    }

    /**
     * Writes false only for positions 0 to size-1; keys at or beyond the current size keep
     * whatever they held, and an empty list writes nothing.
     */
    public void initMap() {
        for (int i = 0; i < list.size(); i++) {
            isDeleteState.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * No item object and a constant id are reported, so row data has to be read from list by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A fresh row view is inflated on every call instead of reusing convertView, so each bind
     * starts from the layout's defaults and no text or visibility carries over from another
     * message. Example: status "0" with follow_ext null inflates item_msg_list_newmsg and sets
     * status to "1", so the next draw of that row inflates item_msg_list.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Marking the row read at draw time means the new-message layout is shown only on the
        // first draw; the change is written to the database straight away, not batched.
        if (list.get(i).status.equals("0") && list.get(i).follow_ext == null) {
            convertView = inflater.inflate(R.layout.item_msg_list_newmsg, null);
            list.get(i).status = "1";
            ContentValues values = new ContentValues();
            values.put("status", "1");
            MessageDBManager.getInstance(context).UpdateMessageDbBean(values, "ntf_id", list.get(i).ntf_id);
        } else if (list.get(i).status.equals("1") && list.get(i).follow_ext == null) {
            convertView = inflater.inflate(R.layout.item_msg_list, null);
        } else if (list.get(i).status.equals("0") && list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
            convertView = inflater.inflate(R.layout.item_msg_applyfollow_newmsg, null);
            list.get(i).status = "1";
            ContentValues values = new ContentValues();
            values.put("status", "1");
            MessageDBManager.getInstance(context).UpdateMessageDbBean(values, "ntf_id", list.get(i).ntf_id);
        } else if (list.get(i).status.equals("1") && list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
            convertView = inflater.inflate(R.layout.item_msg_applyfollow, null);
        }
        // The holder copies this position's open flag at bind time; initData reads the copy to
        // restore the scroll offset.
        ViewHolder holder = new ViewHolder();
        holder.isDeleteState = getMap().get(i);
        initView(holder, convertView, i);
        convertView.setTag(holder);
        // initView must run before initData and clickItem, which dereference the views it looks
        // up.
        initData(holder, i);
        clickItem(holder, i);
        return convertView;
    }

    /**
     * Both branches set the row's main part to the full screen width, so any further scroll
     * content starts off screen; the cast requires that part's parent to be a LinearLayout.
     * Follow-request rows fill agree, agreeTv and ignore; other rows fill tv3, tv4, imageView and
     * circleImageView2, and the other set of fields stays null.
     */
    public void initView(ViewHolder holder, View convertView, int i) {
        if (list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
            holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.item.getLayoutParams();
            layoutParams.width = BaseApplication.getInstance().getScreenWith();
            holder.item.setLayoutParams(layoutParams);
            holder.agree = (RelativeLayout) convertView.findViewById(R.id.agree);
            holder.agreeTv = (TextView) convertView.findViewById(R.id.agree_tv);
            holder.ignore = (Button) convertView.findViewById(R.id.ignore);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            holder.scroll = (LinearLayout) convertView.findViewById(R.id.scroll);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scrollview);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circle_image1);
        } else {
            holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.item.getLayoutParams();
            layoutParams.width = BaseApplication.getInstance().getScreenWith();
            holder.item.setLayoutParams(layoutParams);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            holder.scroll = (LinearLayout) convertView.findViewById(R.id.scroll);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scrollview);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circle_image1);
            holder.circleImageView2 = (CircleImageView) convertView.findViewById(R.id.circle_image2);
        }
    }

    public void initData(final ViewHolder holder, final int i) {
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        // Restores the offset recorded for this position: scroll's width for an open row, zero for
        // a closed one.
        if (holder.isDeleteState) {
            holder.scrollView.scrollTo(holder.scroll.getWidth(), 0);
        } else {
            holder.scrollView.scrollTo(0, 0);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured when the button is tapped, and its index is looked up again
                // when the reply arrives, because other deletes may have shifted positions in
                // between; if the bean is already gone, indexOf gives -1 and nothing is removed.
                final MessageDbBean bean = list.get(i);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Either of these two codes deletes the database row and then animates
                            // the list row out; any other code leaves both in place.
                            case 2015020083:
                            case 2015020130:
                                MessageDBManager.getInstance(context).deleteMessageDbBean(bean.ntf_id);
                                int at = list.indexOf(bean);
                                if (at >= 0) {
                                    deleteItem(holder.scrollView, at);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Follow-request rows are removed through the apply-follow request with 2 as its
                // last argument, other rows through the message delete request; both reply to the
                // same handler.
                if (list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
                    DfanHttpHelper.requestDealApplyFollow(handler, list.get(i).ntf_id, 2);
                } else {
                    DmessageHttpHelper.requestDel(handler, list.get(i).ntf_id);
                }
            }
        });
        holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift is acted on. Past half of scroll's width the row snaps
                // open, otherwise it snaps closed; example: with scroll 200 px wide, lifting at
                // scrollX 120 exceeds 100 and opens the row, while 80 closes it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getScrollX() > (holder.scroll.getWidth() / 2)) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                getMap().put(i, true);
                                holder.scrollView.smoothScrollTo(holder.scroll.getWidth(), 0);
                            }
                        };
                        // The snap is posted so that it runs after the scroll view has handled
                        // this ACTION_UP itself, and returning false below leaves the event to the
                        // scroll view's own scrolling.
                        new Handler().post(runnable);
                    } else {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                getMap().put(i, false);
                                holder.scrollView.smoothScrollTo(0, 0);
                            }
                        };
                        new Handler().post(runnable);
                    }
                }
                return false;
            }
        });
        // A stored avatar id is loaded at one fifth of the screen width; an empty one falls back
        // to the head URL built from related_uid.
        if (!list.get(i).avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(list.get(i).avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.circleImageView1, options);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(list.get(i).related_uid), holder.circleImageView1, options);
        }
        holder.circleImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity(context, list.get(i).related_uid);
            }
        });
        if (list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
            holder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clickability is turned off before sending, so further taps are ignored while
                    // the request is out; only the failure code turns it back on, and any other
                    // code leaves agree disabled.
                    holder.agree.setClickable(false);
                    DfanHttpHelper.requestDealApplyFollow(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // On success deal_status "1" is saved to the database and the
                                // list, an id returned in msg.obj is passed to changeEventType
                                // when present, and the row switches to the same agreed look that
                                // case 1 below draws on a rebind.
                                case 2015020130:
                                    ContentValues values = new ContentValues();
                                    values.put("deal_status", "1");
                                    MessageDBManager.getInstance(context).UpdateMessageDbBean(values, "ntf_id", list.get(i).ntf_id);
                                    String id = (String) msg.obj;
                                    if (id != null) {
                                        EventDBManager.getInstance(BaseApplication.getInstance()).changeEventType(id, true);
                                    }

                                    list.get(i).deal_status = "1";
                                    holder.agree.setClickable(false);
                                    holder.ignore.setVisibility(View.GONE);
                                    holder.agreeTv.setText(context.getResources().getString(R.string.has_agree));
                                    holder.agree.setBackgroundColor(0);
                                    holder.agreeTv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                                    break;
                                // On failure only the in-memory deal_status goes back to "0";
                                // nothing is written to the database and no message is shown.
                                case 2015020131:
                                    list.get(i).deal_status = "0";
                                    holder.agree.setClickable(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, list.get(i).ntf_id, 1);
                }
            });
            holder.ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.ignore.setClickable(false);
                    // Same flow as agree but with 3 as the last argument: success stores
                    // deal_status "3" and shows the no_mation text, while failure re-enables
                    // ignore and shows the network error toast.
                    DfanHttpHelper.requestDealApplyFollow(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 2015020130:
                                    ContentValues values = new ContentValues();
                                    values.put("deal_status", "3");
                                    MessageDBManager.getInstance(context).UpdateMessageDbBean(values, "ntf_id", list.get(i).ntf_id);
                                    list.get(i).deal_status = "3";
                                    holder.ignore.setVisibility(View.GONE);
                                    holder.agree.setClickable(false);
                                    holder.agreeTv.setText(context.getResources().getString(R.string.no_mation));
                                    holder.agree.setBackgroundColor(0);
                                    holder.agreeTv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                                    break;
                                case 2015020131:
                                    list.get(i).deal_status = "0";
                                    holder.ignore.setClickable(true);
                                    ToastUtils.show(context.getResources().getString(R.string.network_error));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, list.get(i).ntf_id, 3);
                }
            });
        } else {
            // Non-request rows open the related event from the thumbnail, passing 0 and no comment
            // id or nickname, and report it to ReportUserInserestUtil.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startStateDetailActivity(context, null, list.get(i).related_event_id, 0, null, null);
                    ReportUserInserestUtil.reportMsgEvent(list.get(i).related_event_id);
                }
            });
        }
        holder.tv1.setText(list.get(i).related_nickname);
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalHomePageActivity(context, list.get(i).related_uid);
            }
        });

        holder.tv5.setText(DateUtils.getTimeDisplay(list.get(i).time_stamp, context, false));
        // type must be a decimal string, as Integer.valueOf throws NumberFormatException
        // otherwise; a type other than 1, 3, 4, 5 or 6 leaves tv2 to tv4 and the images as the
        // layout defines them.
        switch (Integer.valueOf(list.get(i).type)) {
            case 1:
                // Follow requests show their stored decision: "1" and "3" hide ignore, disable
                // agree and set the agreed or declined text, while any other deal_status leaves
                // both buttons active.
                if (list.get(i).follow_ext != null && list.get(i).follow_ext.equals("1")) {
                    if (list.get(i).deal_status.equals("1")) {
                        holder.ignore.setVisibility(View.GONE);
                        holder.agree.setClickable(false);
                        holder.agreeTv.setText(context.getResources().getString(R.string.has_agree));
                        holder.agree.setBackgroundColor(0);
                        holder.agreeTv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                    } else if (list.get(i).deal_status.equals("3")) {
                        holder.ignore.setVisibility(View.GONE);
                        holder.agree.setClickable(false);
                        holder.agreeTv.setText(context.getResources().getString(R.string.no_mation));
                        holder.agree.setBackgroundColor(0);
                        holder.agreeTv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
                    }
                    holder.tv2.setText(context.getResources().getString(R.string.wish_be_friend));
                } else {
                    holder.tv2.setText(context.getResources().getString(R.string.attention));
                    holder.tv3.setText(context.getResources().getString(R.string.you));
                    holder.tv4.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.circleImageView2.setVisibility(View.VISIBLE);
                    // The second avatar shows the signed-in user from BaseApplication; with no
                    // user info nothing is loaded, and tapping it does nothing.
                    if (BaseApplication.getInstance().getUerInfo() != null && !BaseApplication.getInstance().getUerInfo().getAvatar().equals("")) {
                        imageLoader.displayImage(UrlManager.getReadImgUrl(BaseApplication.getInstance().getUerInfo().getAvatar(), BaseApplication.getInstance().getScreenWith() / 5), holder.circleImageView2, options);
                    } else if (BaseApplication.getInstance().getUerInfo() != null) {
                        imageLoader.displayImage(UrlManager.getHeadUrl(BaseApplication.getInstance().getUerInfo().getUid()), holder.circleImageView2, options);
                    }
                    holder.circleImageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseApplication.getInstance().getUerInfo() != null) {
                                ActivityUtils.startPersonalHomePageActivity(context, BaseApplication.getInstance().getUerInfo().getUid());
                            }
                        }
                    });
                }
                break;
            // Cases 3, 5 and 6 choose picture or video wording from event_type "0" versus anything
            // else; the thumbnail comes from the first entry of pic either way.
            case 3:
                if (list.get(i).event_type.equals("0")) {
                    holder.tv2.setText(context.getResources().getString(R.string.comment_pic));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                } else {
                    holder.tv2.setText(context.getResources().getString(R.string.comment_video));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                }
                holder.tv3.setText("");
                holder.tv4.setText(EmotionHelper.changeCode2Emotion(list.get(i).content, context, 2));
                holder.tv4.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.circleImageView2.setVisibility(View.GONE);
                break;
            case 4:
                holder.tv2.setText(context.getResources().getString(R.string.comment_you));
                holder.tv3.setText("");
                holder.tv4.setText(EmotionHelper.changeCode2Emotion(list.get(i).content, context, 2));
                holder.tv4.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.circleImageView2.setVisibility(View.GONE);
                // Both branches make the same call, so event_type does not change what a type 4
                // row shows.
                if (list.get(i).event_type.equals("0")) {
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                } else {
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                }
                break;
            case 5:
                if (list.get(i).event_type.equals("0")) {
                    holder.tv2.setText(context.getResources().getString(R.string.parise_pic));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                } else {
                    holder.tv2.setText(context.getResources().getString(R.string.parise_video));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                }
                // Praise rows carry no content line, so tv4 is hidden while the thumbnail stays.
                holder.tv3.setText("");
                holder.tv4.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.circleImageView2.setVisibility(View.GONE);
                break;
            case 6:
                if (list.get(i).event_type.equals("0")) {
                    holder.tv2.setText(context.getResources().getString(R.string.forward_pic));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                } else {
                    holder.tv2.setText(context.getResources().getString(R.string.forward_video));
                    imageLoader.displayImage(UrlManager.getReadImgUrl(getImgId(list.get(i).pic), BaseApplication.getInstance().getScreenWith() / 5), holder.imageView, options);
                }
                holder.tv3.setText("");
                holder.tv4.setText(EmotionHelper.changeCode2Emotion(list.get(i).content, context, 2));
                holder.tv4.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.circleImageView2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The row is removed only when the animation ends. setData then resets every open flag and
     * redraws. position is the row's current index; a view no longer on screen is removed at once.
     */
    public void deleteItem(View v, final int position) {
        // The bean is taken before any removal so the list is cut by object, not by an index that
        // could shift while the animation runs.
        final MessageDbBean bean = list.get(position);
        if (!v.isShown()) {
            list.remove(bean);
            setData(list);
            return;
        }
        Animation a = AnimationUtils.loadAnimation(context, R.anim.push_out);
        v.startAnimation(a);
        // Adding the listener just after starting still catches the end, because the animation
        // only begins running on a later frame.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list.remove(bean);
                // Passing the same list back reruns initMap, so every remaining row is closed, and
                // tells the list view to redraw.
                setData(list);

            }
        });
    }

    /**
     * A tap on an open row only closes it and records false. A tap on a closed row opens a screen
     * by type: the related user's home page for 1, and the event detail for 3 to 6, passing 3 with
     * the comment id and nickname for 3 and 4, 0 with none for 5, and 2 with them for 6. Each
     * detail opening also reports the event; other types do nothing.
     */
    public void clickItem(final ViewHolder holder, final int i) {
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is unboxed, so this relies on initMap having written a key for i.
                if (getMap().get(i)) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            getMap().put(i, false);
                            holder.scrollView.smoothScrollTo(0, 0);
                        }
                    };
                    new Handler().post(runnable);
                } else {
                    switch (Integer.valueOf(list.get(i).type)) {
                        case 1:
                            ActivityUtils.startPersonalHomePageActivity(context, list.get(i).related_uid);
                            break;
                        case 3:
                            ActivityUtils.startStateDetailActivity(context, null, list.get(i).related_event_id, 3, list.get(i).related_comment_id, list.get(i).related_nickname);
                            ReportUserInserestUtil.reportMsgEvent(list.get(i).related_event_id);
                            break;
                        case 4:
                            ActivityUtils.startStateDetailActivity(context, null, list.get(i).related_event_id, 3, list.get(i).related_comment_id, list.get(i).related_nickname);
                            ReportUserInserestUtil.reportMsgEvent(list.get(i).related_event_id);
                            break;
                        case 5:
                            ActivityUtils.startStateDetailActivity(context, null, list.get(i).related_event_id, 0, null, null);
                            ReportUserInserestUtil.reportMsgEvent(list.get(i).related_event_id);
                            break;
                        case 6:
                            ActivityUtils.startStateDetailActivity(context, null, list.get(i).related_event_id, 2, list.get(i).related_comment_id, list.get(i).related_nickname);
                            ReportUserInserestUtil.reportMsgEvent(list.get(i).related_event_id);
                            break;
                    }
                }
            }
        });
    }

    /**
     * pic is JSON text parsed by JsonUtils.getPicList, and only the first item's img_id is used,
     * so a non-empty pic must parse to at least one item; an empty string returns "" without
     * parsing.
     */
    public String getImgId(String pic) {
        if (!pic.equals("")) {
            List<PicsItem> picList = JsonUtils.getPicList(pic);
            PicsItem item = picList.get(0);
            return item.img_id;
        } else {
            return "";
        }
    }

    /**
     * Holds one row's views for a single bind; getView builds a new one each time and stores it as
     * the view's tag. isDeleteState is the open flag copied at bind time; later swipes update the
     * shared map, not this copy.
     */
    class ViewHolder {
        RelativeLayout item;
        RelativeLayout agree;
        Button ignore;
        Button delete;
        TextView agreeTv;
        LinearLayout scroll;
        HorizontalScrollView scrollView;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        ImageView imageView;
        CircleImageView circleImageView1;
        CircleImageView circleImageView2;
        boolean isDeleteState;
    }
}
