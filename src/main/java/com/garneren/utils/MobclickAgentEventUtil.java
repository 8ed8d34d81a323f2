/*
 * Reports steps of user actions to Umeng analytics through `MobclickAgent.onEvent`, passing the
 * application instance as context. Each method turns a flag or step number into an event id and a
 * label. In the boolean methods, false reports the start label and true reports the success label.
 * The step methods accept 1, 2 or 3 and report nothing for any other value. Related actions share
 * one event id and are told apart only by the label.
 */
package com.garneren.utils;

import com.garneren.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计事件上报
 *
 */
public class MobclickAgentEventUtil {

    /**
     * `resultNo` is read only when `sucess` is true. For example, `(false, 5)` reports
     * "register_start", `(true, 0)` reports "register_success", and `(true, 3)` reports
     * "register_error_:3".
     */
    public static void registerEvent(boolean sucess, int resultNo) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "register_event", "register_start");
        } else {
            if (resultNo == 0) {
                MobclickAgent.onEvent(BaseApplication.getInstance(), "register_event", "register_success");
            } else {
                MobclickAgent.onEvent(BaseApplication.getInstance(), "register_event", "register_error_:" + resultNo);
            }
        }
    }

    /**
     * Pictures and videos share the "publish_event" id, and only the label separates them.
     */
    public static void publisPicEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "publish_event", "publish_pic_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "publish_event", "publish_pic_sucess");
        }
    }

    public static void publisVideoEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "publish_event", "publish_video_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "publish_event", "publish_video_sucess");
        }
    }

    /**
     * Step 1 is a plain start, step 2 is a start that also forwards, and step 3 is success. Any
     * other step reports nothing.
     */
    public static void discussEvent(int step) {
        switch (step) {
            case 1:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "discuss_event", "discuss_start");
                break;
            case 2:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "discuss_event", "discuss_and_forward_start");
                break;
            case 3:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "discuss_event", "discuss_sucess");
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same step numbering as `discussEvent`, with step 2 meaning a forward that also
     * discusses.
     */
    public static void forwardEvent(int step) {
        switch (step) {
            case 1:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "forward_event", "forward_start");
                break;
            case 2:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "forward_event", "forward_and_discuss_start");
                break;
            case 3:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "forward_event", "forward_sucess");
                break;
            default:
                break;
        }
    }

    /**
     * Praise and cancel-praise both report under "parise_event".
     */
    public static void pariseEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "parise_event", "parise_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "parise_event", "parise_sucess");
        }
    }

    /**
     * Uses the same event id as `pariseEvent`, with labels prefixed "cancel_".
     */
    public static void cancelPariseEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "parise_event", "cancel_parise_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "parise_event", "cancel_parise_sucess");
        }
    }

    /**
     * Attention and cancel-attention both report under "attention_event".
     */
    public static void attentionEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "attention_event", "attention_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "attention_event", "attention_sucess");
        }
    }

    /**
     * Uses the same event id as `attentionEvent`, with labels prefixed "cancel_".
     */
    public static void cancelAttentionEvent(boolean sucess) {
        if (!sucess) {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "attention_event", "cancel_attention_start");
        } else {
            MobclickAgent.onEvent(BaseApplication.getInstance(), "attention_event", "cancel_attention_sucess");
        }
    }
}
