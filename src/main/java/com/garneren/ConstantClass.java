/*
 * Shared app constants; the two hide thresholds are fixed once from the screen height when the
 * class first loads, so the application instance must exist before then.
 */
package com.garneren;

public class ConstantClass {

    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
    public static final String MAX_TIME = "14394603140";
    public static final int HIDE_VALVE_SINGLE = BaseApplication.getInstance().getScreenHight()*2;
    public static final int HIDE_VALVE_DOUBLE = BaseApplication.getInstance().getScreenHight();

}
