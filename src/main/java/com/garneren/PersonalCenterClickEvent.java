/*
 * Turns a personal-center layout item into navigation. click() first drops the click while the
 * item's click_time lies in the future, then dispatches on the numeric click_type to open a web
 * page or a praise, attention, search, profile, state-detail or campaign screen, or to show a
 * toast. The context and item are fixed at construction, and the item's fields are read at the
 * moment of each click.
 */
package com.garneren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garneren.models.dmain.PersonalCenterLayoutBean;
import com.garneren.ui.activity.CampaignActivity;
import com.garneren.ui.activity.WebViewActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ToastUtils;

/**
 * 这个类用于处理PersonalCenterLayoutBean.PersonalCenterLayoutItem的点击事件
 */
public class PersonalCenterClickEvent {

    Context context;

    /**
     * Supplies click_time and click_type plus the per-case extras url, key, label_id, area_id,
     * related_id and act_id.
     */
    PersonalCenterLayoutBean.PersonalCenterLayoutItem item;


    public PersonalCenterClickEvent(Context context, PersonalCenterLayoutBean.PersonalCenterLayoutItem item) {
        this.context = context;
        this.item = item;
    }

    /**
     * 驱动PersonalCenterLayoutBean.PersonalCenterLayoutItem来完成跳转
     */
    public void click() {
        // click_time is compared in whole seconds: with click_time "100" and the clock at 99999
        // ms, 99999/1000 = 99, so 100 > 99 and the click is dropped. A non-numeric click_time
        // throws NumberFormatException.
        if (Long.valueOf(item.click_time) > System.currentTimeMillis() / 1000)
            return;

        // click_type must parse as an int; values without a case, such as 0 or 12, pass through
        // the switch with no effect.
        int clickType = Integer.valueOf(item.click_type);

        switch (clickType) {
            case 1:
                Bundle web = new Bundle();
                // The address travels under the "url" extra key.
                web.putString("url", item.url);
                ActivityUtils.startActivity(context, WebViewActivity.class, web);
                break;
            case 2:
                // Cases 2–7 and 10 cast context to Activity, so callers must pass an Activity for
                // them. Cases 1, 8 and 11 accept any Context.
                ActivityUtils.startPraiseActivity((Activity) context, BaseApplication.getInstance().getUid(), 1);
                break;
            case 3:
                ActivityUtils.startAttentionActivity((Activity) context, BaseApplication.getInstance().getUid(), 1);
                break;
            case 4:
                ActivityUtils.startAttentionActivity((Activity) context, BaseApplication.getInstance().getUid(), 2);
                break;
            case 5:
                // Cases 5 and 9 open no screen; they only show a toast.
                ToastUtils.show("跳收藏");
                break;
            case 6:
                ActivityUtils.startSearchResultActivity((Activity) context, item.key, item.label_id, item.area_id);
                break;
            case 7:
                ActivityUtils.startPersonalHomePageActivity((Activity) context, item.related_id);
                break;
            case 8:
                ActivityUtils.startStateDetailActivity(context, null, item.related_id, 0, null, null);
                break;
            case 9:
                ToastUtils.show("跳约饭");
                break;
            case 10:
                ActivityUtils.startPraiseActivity((Activity) context, BaseApplication.getInstance().getUid(), 2);
                break;
            case 11:
                Bundle bundle = new Bundle();
                // The campaign id comes from act_id, not related_id, though it is stored under the
                // "related_id" key.
                bundle.putString("related_id", item.act_id);
                ActivityUtils.startActivity(context, CampaignActivity.class, bundle);
                break;
        }
    }

}
