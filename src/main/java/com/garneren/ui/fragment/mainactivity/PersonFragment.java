package com.garneren.ui.fragment.mainactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.PersonalCenterClickEvent;
import com.garneren.R;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PersonalCenterLayoutBean;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.InstallAcitivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.ui.widget.PersonalCenterAdsView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PersonFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout install;
    private LinearLayout basic,act;
    private TextView name;
    private TextView introduce;
    private RelativeLayout information;
    private CircleImageView mCircleImageView;
    private PersonalCenterAdsView ads;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options,transparentOptions;
    private PersonalCenterLayoutBean bean;
    UserInfoBean mUserInfoBean;
    private boolean isNeedUpDate;



    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2015020006: // user info loaded
                    UserInfoBean mUerInfoBean = (UserInfoBean) msg.obj;
                    if (mUerInfoBean == null) {
                        return;
                    }
                    mUserInfoBean = mUerInfoBean;
                    BaseApplication.getInstance().setUerInfo(mUerInfoBean);
                    initData();
                    break;
                case 2015020179: // personal center layout loaded
                    if (getActivity() != null)
                        initLayout();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LogOut.i("zyx", "onresume");
        if(isNeedUpDate){
            DmainUseInfoHttpHelper.requestUserInfo(handler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garneren_main_person, null);
        initView(view);
        mUserInfoBean = BaseApplication.getInstance().getUerInfo();
        if(mUserInfoBean!=null){
            initData();
        }
        initLayout();
        DmainUseInfoHttpHelper.requestUserInfo(handler);
        return view;
    }

    public void initView(View v) {
        install = (RelativeLayout) v.findViewById(R.id.install);
        install.setOnClickListener(this);
        information = (RelativeLayout) v.findViewById(R.id.information);
        information.setOnClickListener(this);
        name = (TextView) v.findViewById(R.id.name);
        introduce = (TextView) v.findViewById(R.id.introduce);
        mCircleImageView = (CircleImageView) v.findViewById(R.id.icon);
        basic = (LinearLayout) v.findViewById(R.id.basic_layout);
        act = (LinearLayout) v.findViewById(R.id.act_layout);
        ads = (PersonalCenterAdsView)v.findViewById(R.id.ad_layout);


    }

    public void initData(){
        isNeedUpDate = false;
        name.setText(mUserInfoBean.getNickname());
        introduce.setText(mUserInfoBean.getSignature());
        options = BaseApplication.getInstance().getDisplayImageOptions();
            transparentOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.transparent)
                    .showImageForEmptyUri(R.color.transparent)
                    .showImageOnFail(R.color.transparent)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        if(!mUserInfoBean.getAvatar().equals("")){
            imageLoader.displayImage(UrlManager.getReadImgUrl(mUserInfoBean.getAvatar(), BaseApplication.getInstance().getScreenWith() / 5), mCircleImageView, options);
        }else{
            imageLoader.displayImage(UrlManager.getHeadUrl(mUserInfoBean.getUid()), mCircleImageView, options);
        }
    }

    public void initLayout(){
        bean = (PersonalCenterLayoutBean)SharedPreferenceUtils.getObject(
                BaseApplication.getInstance(), "personalCenterLayoutData");
        if(bean == null){
            //网络请求
            DmainHttpHelper dmainHttpHelper = new DmainHttpHelper();
            dmainHttpHelper.requestPersonalCenterLayout(handler);
        }else{
            if(bean.basic!=null&&bean.basic.size()>0){
                basic.setVisibility(View.VISIBLE);
                addView2TableLayout(basic,bean.basic);
            }
            if(bean.ad!=null&&bean.ad.size()>0){
                ads.setVisibility(View.VISIBLE);
                ads.init(getActivity(),bean.ad);
            }
            if(bean.act!=null&&bean.act.size()>0){
                act.setVisibility(View.VISIBLE);
                addView2TableLayout(act, bean.act);
            }
        }
    }

    public void addView2TableLayout(LinearLayout l, final ArrayList<PersonalCenterLayoutBean.PersonalCenterLayoutItem> list){
        int count = 0;
        LinearLayout currentLayout = null;
        for(int i = 0;i<list.size();i++){
            final PersonalCenterLayoutBean.PersonalCenterLayoutItem item = list.get(i);
            if(count==0){
                currentLayout = new LinearLayout(getActivity());
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            RelativeLayout block;
            int dHeight = BaseApplication.getInstance().getScreenWith() / 4;//整个block的高度
            int dWidth = dHeight;
            if(list.get(i).block_num.equals("1")){ //该项为1格
                block = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.single_block_item, null);
                count++;
                TextView title = (TextView)block.findViewById(R.id.titile);
                title.setText(list.get(i).title);

            }else{
                //该项为2格
                block = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.double_block_item, null);
                if (count == 3) { //本行只剩1格：补空格后换行
                    RelativeLayout empty = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.single_block_item, null);
                    empty.setLayoutParams(new LinearLayout.LayoutParams(dHeight, dHeight));
                    currentLayout.addView(empty);
                    l.addView(currentLayout);
                    currentLayout = new LinearLayout(getActivity());
                    currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    count = 0;
                }
                count=count+2;
                dWidth =dWidth*2;
            }
            ImageView iv = (ImageView)block.findViewById(R.id.icon);
            imageLoader.displayImage(UrlManager.getReadImgUrl(JsonUtils.getPic(list.get(i).pics).img_id, 0), iv, transparentOptions);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dWidth,dHeight);
            block.setLayoutParams(lp);
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PersonalCenterClickEvent(getActivity(),item).click();
                }
            });
            if(count<=4){
                currentLayout.addView(block);
                if(count==4||i==list.size()-1){
                    while (count < 4) {
                        count++;
                        RelativeLayout empty = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.single_block_item, null);
                        LinearLayout.LayoutParams emptylp = new LinearLayout.LayoutParams(dHeight,dHeight);
                        empty.setLayoutParams(emptylp);
                        currentLayout.addView(empty);
                    }
                    l.addView(currentLayout);
                    count = 0;
                }

            }



        }
    }
    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.install:
                    ActivityUtils.startActivity(getActivity(),InstallAcitivity.class);
                    break;
                case R.id.information:
                    isNeedUpDate = true;
                    if(mUserInfoBean!=null&&mUserInfoBean.getUid()!=null){
                        ActivityUtils.startPersonalHomePageActivity(getActivity(),mUserInfoBean.getUid());
                    }
                    break;
                default:
                    break;
            }
    }


}
