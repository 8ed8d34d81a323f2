/*
 * Holds app-wide settings as public static fields that are not final, so any class can reassign
 * them at runtime. They cover the database name and version, page size, keys for stored values,
 * the current session ids and message type codes.
 */
package com.garneren.models;

/**
 * Description: 配置文件
 */
public class Garneren_Config {


    public static String DATABASE_NAME = "garneren";
    public static int DATABASE_VERSION = 1;

    public static int PAGESIZE = 15;//每页显示条数

    public static int SOURCE = 1;//1:来自交换定位，2:来自首页，3：来自搜索
    public static int V = 256;

    public static String LATITUDE_KEY = "nlatitude";
    public static String LONTITUDE_KEY = "nlontitude";
    public static String TYPELOCATION_KEY = "typelocation";

    public static String GARNEREN_USERNAME = "garneren_username";//当前用户账号
    public static String GARNEREN_USERPASS = "garneren_userpass";//当前用户密码
    public static String GARNEREN_USERPASS_PASS = "garneren";//当前用户密码
    public static Long GARNEREN_ACCESSID_KEY = 0l;
    public static String SALT_KEY = "salt_key";

    /**
     * ACCESSID and UID start as null and stay null until assigned elsewhere. Unboxing either to
     * long before then throws NullPointerException.
     */
    public static Long ACCESSID = null;

    public static Long UID = null; //用户

    /**
     * Message type codes run from 0 to 5, then jump to 9 for system messages.
     */
    public static int MESSAGE_TYPE_PRIVATELETTER = 0; //私信类型标识
    public static int MESSAGE_TYPE_COMMENTS = 1; //评论类型标识
    public static int MESSAGE_TYPE_GOOD = 2; //赞类型标识
    public static int MESSAGE_TYPE_FORWARD = 3; //转帖类型标识
    public static int MESSAGE_TYPE_AT = 4; //AT类型标识
    public static int MESSAGE_TYPE_FANS = 5; //粉丝类型标识
    public static int MESSAGE_TYPE_SYSTEMMESSAGE = 9; //系统消息标识

}
