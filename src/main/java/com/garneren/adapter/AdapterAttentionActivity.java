/*
 * Binds a list of users to rows showing avatar, nickname, signature and one of three follow
 * buttons, and lets the user follow or unfollow from a row. getView reuses a row's ViewHolder,
 * then initData picks the button from has_follow and is_friend, and clickItem attaches listeners
 * for that position. Follow and unfollow change the row's bean and buttons right after
 * DfanHttpHelper.requestFollow is issued; the Handler passed to it undoes that change and shows
 * the network-error string when it receives 2015020052. When isOwn is true, each change is also
 * written to the local follow table, but only for uids already stored there.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.database.FollowListDbBean;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 关注类adapter
 */
public class AdapterAttentionActivity extends BaseAdapter {

    /**
     * The hosting Activity; dialogs, resource strings, DBManager and the profile screen all use
     * it.
     */
    Activity context;

    private int which;//记录列表里存的数据是哪一类

    /**
     * Keeps the passed list itself, not a copy, and redraws; since click handlers edit the
     * FollowListDbBean objects in place, the caller's beans change too.
     */
    public void setData(List<FollowListDbBean> list){
        this.list=list;
        this.notifyDataSetChanged();
    }



    /**
     * Must not be null, since getCount calls size() on it; every listener looks rows up here by
     * position.
     */
    List<FollowListDbBean> list;

    private DisplayImageOptions options;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Gates the two unfollow buttons and the database sync; the follow button works whatever its
     * value.
     */
    boolean isOwn;                  //表示这个页面是不是用户自己的


    public AdapterAttentionActivity(Activity context, List<FollowListDbBean> list , boolean isOwn ,int which) {
        this.which = which;
        this.isOwn = isOwn;
        this.context = context;
        this.list = list;
        // resetViewBeforeLoading clears a recycled row's old avatar before the new one arrives,
        // and RGB_565 stores 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_launcher)//加载图片出现问题，会显示该图片
            .cacheInMemory()//使用内存缓存
            .cacheOnDisc()//使用SD卡缓存
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//缩放
            .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片编码
            .resetViewBeforeLoading()
            .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated only when no view is offered for reuse; its holder is kept in
        // the view's tag, so later reuse skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attention, null);
            holder = new ViewHolder();
            initView(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Data and listeners are rebound on every call, because a reused row still carries the
        // previous position's text, buttons and listeners.
        initData(holder, i);
        clickItem(holder, i);
        return view;
    }


    class ViewHolder {
        RelativeLayout item;  // item整体
        CircleImageView circleImageView;
        TextView tv1;                   //昵称
        TextView tv2;                   //签名
        RelativeLayout add;             //加关注
        RelativeLayout attention;       //取消关注（单方面）
        RelativeLayout attentionEachother;        //取消关注 (双方面)
    }




    /**
     * Each looked-up id must exist in R.layout.item_attention, or the matching holder field stays
     * null.
     */
    public void initView(ViewHolder holder, View view){
        holder.item = (RelativeLayout)view.findViewById(R.id.item);
        holder.tv1 = (TextView)view.findViewById(R.id.tv1);
        holder.tv2 = (TextView)view.findViewById(R.id.tv2);
        holder.add = (RelativeLayout)view.findViewById(R.id.add);
        holder.attention = (RelativeLayout)view.findViewById(R.id.attention);
        holder.attentionEachother = (RelativeLayout)view.findViewById(R.id.atttention_eachother);
        holder.circleImageView = (CircleImageView)view.findViewById(R.id.circle_image1);
    }

    public void initData(ViewHolder holder, final int i){

        // A non-empty avatar is fetched at a fifth of the screen width, e.g. 1080 px gives 216; an
        // empty one falls back to a head image by uid. A null avatar throws NullPointerException.
        if (!list.get(i).avatar.equals("")) {
            imageLoader.displayImage(UrlManager.getReadImgUrl(list.get(i).avatar, BaseApplication.getInstance().getScreenWith() / 5), holder.circleImageView, options);
        } else {
            imageLoader.displayImage(UrlManager.getHeadUrl(list.get(i).uid), holder.circleImageView, options);
        }

        // The listener captures position i, so a tap opens the profile of whichever uid sits at i
        // at that moment.
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startPersonalHomePageActivity(context,list.get(i).uid);

            }
        });



        holder.tv1.setText(list.get(i).nickname);
        holder.tv2.setText(list.get(i).signature);
        // Exactly one button is shown: none on the signed-in user's own row, add when has_follow
        // is "0", the mutual button when is_friend is "1", otherwise the one-way button. Any
        // has_follow other than "0" counts as followed.
        if (list.get(i).uid.equals(BaseApplication.getInstance().getUid())) {
            holder.add.setVisibility(View.GONE);
            holder.attentionEachother.setVisibility(View.GONE);
            holder.attention.setVisibility(View.GONE);
        } else {
            if (list.get(i).has_follow.equals("0")) {
                holder.add.setVisibility(View.VISIBLE);
                holder.attentionEachother.setVisibility(View.GONE);
                holder.attention.setVisibility(View.GONE);
            } else {
                if (list.get(i).is_friend.equals("1")) {
                    holder.attentionEachother.setVisibility(View.VISIBLE);
                    holder.attention.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                } else {
                    holder.attention.setVisibility(View.VISIBLE);
                    holder.add.setVisibility(View.GONE);
                    holder.attentionEachother.setVisibility(View.GONE);
                }
            }
        }


    }


    /**
     * Unfollows the user at position i: it issues requestFollow with false, then at once marks the
     * bean unfollowed, mirrors it to the database on the user's own page and shows the add button.
     * Only the callback below can reverse this.
     */
    public void cancelAttention(final int i, final ViewHolder holder) {
        DfanHttpHelper.requestFollow(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // On this code the follow is restored: has_follow returns to "1" and is_friend
                    // is rebuilt from be_followed, e.g. be_followed "1" brings back the mutual
                    // button, then the network-error string is shown.
                    case 2015020052:
                        list.get(i).has_follow = "1";
                        if (list.get(i).be_followed.equals("1")) {
                            list.get(i).is_friend = "1";
                            holder.attention.setVisibility(View.GONE);
                            holder.add.setVisibility(View.GONE);
                            holder.attentionEachother.setVisibility(View.VISIBLE);
                        } else {
                            list.get(i).is_friend = "0";
                            holder.attention.setVisibility(View.VISIBLE);
                            holder.add.setVisibility(View.GONE);
                            holder.attentionEachother.setVisibility(View.GONE);
                        }
                        // UpdateFollowListDbBean runs only for uids already in the table; rows are
                        // never inserted here.
                        if (isOwn && DBManager.getInstance(context).existsFollowListDbBean("uid", list.get(i).uid)) {
                            DBManager.getInstance(context).UpdateFollowListDbBean(list.get(i), "uid", list.get(i).uid);
                        }
                        ToastUtils.show(context.getResources().getString(R.string.network_error));
                        break;
                    default:
                        break;
                }
            }
        }, list.get(i).uid, false);
        list.get(i).has_follow = "0";
        list.get(i).is_friend = "0";
        //如果是个人中心，同步更新数据库中的关注状态
        if(isOwn) {
            if (DBManager.getInstance(context).existsFollowListDbBean("uid", list.get(i).uid)) {
                DBManager.getInstance(context).UpdateFollowListDbBean(list.get(i), "uid", list.get(i).uid);
            }
        }

        holder.attention.setVisibility(View.GONE);
        holder.add.setVisibility(View.VISIBLE);
        holder.attentionEachother.setVisibility(View.GONE);


    }


    /**
     * Attaches this position's listeners to the three buttons; it runs on every getView, replacing
     * listeners left from the row's previous position.
     */
    public void clickItem(final ViewHolder holder, final int i) {
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that ButtonUtils.isFastDoubleClick(500) reports as a fast repeat sends no
                // request.
                if(ButtonUtils.isFastDoubleClick(500))
                    return;
                DfanHttpHelper.requestFollow(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // On this code the follow is undone: both flags go back to "0", the
                            // database copy is updated on the user's own page, the add button
                            // returns and the network-error string is shown.
                            case 2015020052:
                                list.get(i).has_follow = "0";
                                list.get(i).is_friend = "0";
                                //如果是个人中心，同步更新数据库中的关注状态
                                if(isOwn) {
                                    if (DBManager.getInstance(context).existsFollowListDbBean("uid", list.get(i).uid)) {
                                        DBManager.getInstance(context).UpdateFollowListDbBean(list.get(i), "uid", list.get(i).uid);
                                    }
                                }
                                holder.attention.setVisibility(View.GONE);
                                holder.add.setVisibility(View.VISIBLE);
                                holder.attentionEachother.setVisibility(View.GONE);
                                ToastUtils.show(context.getResources().getString(R.string.network_error));
                                break;
                            default:
                                break;
                        }
                    }
                }, list.get(i).uid, true);
                // be_followed "1" makes the row mutual with is_friend "1"; any other value gives a
                // one-way follow with is_friend "0".
                if (list.get(i).be_followed.equals("1")) {
                    list.get(i).has_follow = "1";
                    list.get(i).is_friend = "1";
                    holder.attention.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    holder.attentionEachother.setVisibility(View.VISIBLE);
                } else {
                    list.get(i).has_follow = "1";
                    list.get(i).is_friend = "0";
                    holder.attention.setVisibility(View.VISIBLE);
                    holder.add.setVisibility(View.GONE);
                    holder.attentionEachother.setVisibility(View.GONE);
                }
                //如果是个人中心，同步更新数据库中的关注状态
                if(isOwn) {
                    if (DBManager.getInstance(context).existsFollowListDbBean("uid", list.get(i).uid)) {
                        DBManager.getInstance(context).UpdateFollowListDbBean(list.get(i), "uid", list.get(i).uid);
                    }
                }

            }
        });
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfollowing is offered only on the user's own page; elsewhere the tap does
                // nothing.
                if(!isOwn || ButtonUtils.isFastDoubleClick(500))
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) means the dialog closes only through its two buttons; the
                // positive one calls cancelAttention for this row.
                builder.setMessage(context.getResources().getString(R.string.dialog_tip))
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.dialog_positive_button_4), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cancelAttention(i, holder);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.dialog_negative_button_1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        holder.attentionEachother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation flow as the one-way button; both end in cancelAttention, which
                // clears is_friend as well as has_follow.
                if(!isOwn || ButtonUtils.isFastDoubleClick(500))
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.dialog_tip))
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.dialog_positive_button_4), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cancelAttention(i, holder);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.dialog_negative_button_1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

}
