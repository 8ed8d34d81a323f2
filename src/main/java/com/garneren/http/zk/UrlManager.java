/*
 * Builds the HTTP endpoint URLs the app calls by joining a base host, a module segment and an
 * action segment as base/module/action. The four base hosts are mutable static fields that setIp
 * fills: once from the cached IpEneity when the class is loaded, and again whenever a caller
 * passes a new one. Getters read the fields at call time. Most use serviceUrl, the two upload
 * getters use img_upload_ip, and the two media readers use img_read_ip or img_video_ip and add a
 * signed query of time, platform code, app version and an MD5 digest. If a chosen host field is
 * null, string concatenation puts the text null at the start of the URL.
 */
package com.garneren.http.zk;

import android.content.pm.PackageInfo;

import com.garneren.BaseApplication;
import com.garneren.models.login.IpEneity;
import com.garneren.utils.LogOut;
import com.garneren.utils.MD5Utils;
import com.garneren.utils.SetObjectToSharedPreferences;

/**
 * 功能描述：url管理器
 *
 */
public class UrlManager {
	/**
	 * Meta-data key read in setIp. When its boolean is true, the test fallbacks and the extra
	 * logging are used; when it is absent or false, the other fallbacks are used.
	 */
	private static final String TEST_API = "com.garneren.TEST_API";
	/**
	 * Each API_ constant is the module segment, the middle part of base/module/action. The ACTION_
	 * constants in each section below supply the last part.
	 */
	public final static String API_LOGIN = "login";  //登录
	public final static String API_DMAIN = "dmain"; //核心内容
	/**
	 * Used only by getUploadImgUrl and getUploadVideoUrl, which pair it with img_upload_ip instead
	 * of serviceUrl.
	 */
	public final static String API_IMAGE = "image"; //图片
	public final static String API_DSEARCH = "dsearch";  //搜索  
	public final static String API_DFAN = "dfan";  //粉丝
	public final static String API_DIMHUANXIN = "dimhuanxin"; //环信
	public final static String API_DSPACE = "dspace";//个人空间
	public final static String API_DMESSAGE = "dmessage";//消息
	public final static String API_DPRIVATELETTER = "dprivateletter";//私信
	public final static String API_DREPORT = "dreport";//举报
	public final static String API_DPUSH = "dpush";//推送
	/**
	 * The dpic getters below build on serviceUrl. getReadImgUrl and getReadVideoUrl sit in the
	 * same section but do not use this segment at all.
	 */
	public final static String API_DPIC = "dpic";//图片接口
	public final static String API_DNEARBY = "dnearby";//附近
	public final static String API_SELECTED = "selected"; //发现

	/**
	 * These null initialisers must stay above the static block. Static initialisers run in textual
	 * order, so setIp in that block overwrites them; placed after it, they would reset the hosts
	 * to null once setIp had run.
	 */
	public static String serviceUrl = null;
	/**
	 * Base for getReadImgUrl. setIp assigns it together with img_upload_ip and img_video_ip,
	 * taking all three from the same first clientList entry or from the same fallback branch.
	 */
	public static String img_read_ip = null;
	/**
	 * Base for getUploadImgUrl and getUploadVideoUrl only; getUploadThumbnailUrl uses serviceUrl
	 * instead.
	 */
	public static String img_upload_ip = null;
	/**
	 * 视频读取地址
	 */
	public static String img_video_ip = null;
    
	/**
	 * 缓存的接口ip信息
	 */
	private static IpEneity mIpEneity = SetObjectToSharedPreferences.getObject(BaseApplication.getInstance());
	static {
		// Runs after mIpEneity has been read from SharedPreferences, because field initialisers
		// and static blocks execute in textual order. Loading the class therefore resolves all
		// four hosts before any getter can run.
		setIp(mIpEneity);
	}

	/**判断ip是否是测试版本
	 * 
	 * @param ipEneity   
	 * 当前选择的ip信息
	 */
	public static void setIp(IpEneity ipEneity){
		// The flag comes from the application's meta-data with false as the default. Both branches
		// take the same fields from clientList.get(0) when it is usable; they differ only in their
		// fallback hosts and in whether the chosen values are logged.
		if(BaseApplication.getInstance().getMetaData().getBoolean(TEST_API, false)){
			/**
			 * 判断是否ip为空
			 */
			if(ipEneity == null ||ipEneity.clientList == null || ipEneity.clientList.size() == 0 || ipEneity.clientList.get(0) == null ){
				// Fallback used only when nothing usable is cached. The checks cover a null or
				// empty clientList and a null first entry.
				serviceUrl ="http://203.0.113.10:9199";
			}else {
				// Only the first entry is used for selection; later entries are just logged below.
				// If this entry's url field is null, serviceUrl becomes null and getters return
				// URLs beginning with the text null.
				serviceUrl=ipEneity.clientList.get(0).url;
				LogOut.i("client", "serviceUrl="+serviceUrl);
			}
			/**
			 * 判断是否图片ip为空
			 */
			if(ipEneity == null || ipEneity.clientList == null || ipEneity.clientList.size() == 0 ||ipEneity.clientList.get(0) == null ){
				// The three media fallbacks share one host and differ only by port, so read,
				// upload and video keep separate endpoints even without a cached list.
				img_read_ip ="http://203.0.113.10:9185";
				img_upload_ip ="http://203.0.113.10:9183";
				img_video_ip ="http://203.0.113.10:9184";
			}else {
				// Fields are copied as they stand from the first entry, so a null field there
				// leaves only the matching host null while the other two may still be set.
				img_read_ip=ipEneity.clientList.get(0).read_img_url;
				img_upload_ip=ipEneity.clientList.get(0).upload_url;
				img_video_ip =ipEneity.clientList.get(0).read_video_url;
				LogOut.i("client", "img_read_ip="+img_read_ip);
			}
		}else{
			/**
			 * 判断是否ip为空
			 */
		   	if(ipEneity == null ||ipEneity.clientList == null || ipEneity.clientList.size() == 0 || ipEneity.clientList.get(0) == null ){
				// The guard repeats the test branch's checks, so the same input picks the cached
				// entry in both modes; only this fallback host differs.
				serviceUrl ="http://203.0.113.20:9199";
			}else {
				serviceUrl=ipEneity.clientList.get(0).url;
			}
		  	/**
			 * 判断是否图片ip为空
			 */
			if(ipEneity == null ||ipEneity.clientList == null || ipEneity.clientList.size() == 0 || ipEneity.clientList.get(0) == null ){
				// In the non-test branch the media fallbacks use a different host from the API
				// fallback, whereas in the test branch API and media share one host.
				img_read_ip ="http://203.0.113.30:9185";
				img_upload_ip ="http://203.0.113.30:9183";
				img_video_ip ="http://203.0.113.30:9184";
			}else {
				// Same copy as the test branch, but without logging the chosen read host.
				img_read_ip=ipEneity.clientList.get(0).read_img_url;
				img_upload_ip=ipEneity.clientList.get(0).upload_url;
				img_video_ip =ipEneity.clientList.get(0).read_video_url;
			}
		}
		// This logging runs in both modes. A null IpEneity or a null list skips the loop, and an
		// empty list logs nothing.
		if( ipEneity!=null && ipEneity.clientList != null){
			for (int i = 0; i < ipEneity.clientList.size(); i++) {
				// Logs one line per entry with its index, ip and speed. A two-entry list produces
				// lines for index 0 and index 1.
				LogOut.i("client","读取缓存接口ip列表" +i+ "=ip:"+ipEneity.clientList.get(i).ip+"  speed:"+ipEneity.clientList.get(i).speed);
			}
		}
		
	}
	
	/***********************************  API_LOGIN ****************************************/
	/*-----------邮箱注册---------*/	
	public final static String ACTION_LOGIN_REGISTER = "register";
	/**
	 * 获取邮箱注册的Url，返回String类型
	 */
	public final static  String getRegisterUrl(){
		// serviceUrl is read on each call, so a later setIp takes effect on the next call. A base
		// B gives B/login/register; strings built before the change keep the old base.
		return  serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_REGISTER;
	}
	
	/*-----------手机注册---------*/
	public final static String ACTION_LOGIN_TELREGISTER = "telregister";
	public final static String getTelRegisterUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_TELREGISTER;
	}
	
	/*-----------登录接口---------*/
	public final static String ACTION_LOGIN_LOGIN = "login";	// login接口
	public final static String getLoginUrl(){
		// Both module and action are login here, so the path repeats the segment: B/login/login.
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_LOGIN;
	}
	
	/*-----------第三方登录---------*/
	public final static String ACTION_LOGIN_THIRDPARTYLOGIN = "thirdpartylogin";	// 第三方登录接口
	public final static String getThirdPartyLoginUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_THIRDPARTYLOGIN;
	}
	
	/*-----------邮箱绑定---------*/
	public final static String ACTION_LOGIN_BINDTHIRDPARTY = "bindthirdparty";	// 邮箱绑定
	public final static String getBindThirdPartyUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_BINDTHIRDPARTY;
	}
	
	/*-----------homepage接口---------*/
	public final static String ACTION_LOGIN_HOMEPAGE = "homepage"; //homepage接口
	/**
	 * The homepage action also exists under dmain (getMainHomePageUrl). Only the module segment
	 * separates the two; this getter returns B/login/homepage.
	 */
	public final static String getHomePageUrl() {
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_HOMEPAGE;
	}
	
	/*-----------重发邮件---------*/
	public final static String ACTION_LOGIN_SENDEMAIL = "sendemail";
	public final static String getSendEmailUrl() {
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_SENDEMAIL;
	}
	
	/*-----------忘记密码---------*/
	public final static String ACTION_LOGIN_FORGETPASSWORD = "forgetpassword";
	public final static String getForgetPassWordUrl() {
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_FORGETPASSWORD;
	}
	
	/*-----------获取图片名字---------*/
	public final static String ACTION_LOGIN_GETPICNAME = "getpicname";	// 获取图片名接口
	public final static String getGetPicNameUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" + ACTION_LOGIN_GETPICNAME;
	}
	
	/*-----------注册后返回客户端接口---------*/
	public final static String ACTION_LOGIN_RETURNCLIENTADD = "returnclientaddnew";
	/**
	 * The path ends in returnclientaddnew, which is longer than the constant's name. Only the
	 * string decides the request path.
	 */
	public final static String getReturnClientAddUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_RETURNCLIENTADD;
	}
	
	/*-----------注册后获取图片服务器地址接口---------*/
	public final static String ACTION_LOGIN_RETURNIMGADD = "returnimgadd";
	/**
	 * Built on serviceUrl like the other login actions; the media host fields are not consulted
	 * here.
	 */
	public final static String getReturnImgAddUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_RETURNIMGADD;
	}
	
	/*-----------连接测试接口---------*/
	public final static String ACTION_LOGIN_CONNECTTIME = "connecttime";
	public final static String getConnectTimeUrl(String ip){
		// The only getter that takes its base as an argument instead of reading serviceUrl, so it
		// can target a host other than the current one. Passing H returns H/login/connecttime, and
		// a null argument yields a URL starting with the text null.
		return ip + "/" + API_LOGIN + "/" +ACTION_LOGIN_CONNECTTIME;
	}
	
	/*-----------获取验证码接口---------*/
	public final static String ACTION_LOGIN_GETTELCODE = "gettelcode";//获取短信验证码
	public final static String getGetTelCodeUrl() {
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_GETTELCODE;
	}
	
	
	/*-----------验证验证码接口---------*/
	public final static String ACTION_LOGIN_VERIFYTEL = "verifytel";
	public final static String getVerifyTelUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_VERIFYTEL;
	}
	
	/*-----------手机修改密码接口---------*/
	public final static String ACTION_LOGIN_TELMODIFYPASSWORD = "telmodifypassword";//手机短信验证修改密码
	public final static String getTelModifyPassWordUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_TELMODIFYPASSWORD;
	}
	
	/*-----------修改手机号接口---------*/
	public final static String ACTION_LOGIN_MODIFYTEL = "modifytel";
	public final static String getModifyTelUrl(){
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_MODIFYTEL;
	}
	
	/*-----------上传通讯录接口---------*/
	public final static String ACTION_LOGIN_UPLOADADDRESSBOOK = "uploadaddressbook";
	public final static String getUpLoadAddressBookUrl() {
		return serviceUrl + "/" + API_LOGIN + "/" +ACTION_LOGIN_UPLOADADDRESSBOOK;
	}
	
	/********************  API_DMAIN ********************************/   
	
	/*-----------获取用户信息接口---------*/
	public final static String ACTION_DMAIN_USER_INFO = "userinfo";	//获取用户信息接口
	public final static String getUserInfoUrl(){
		// Every dmain getter follows this pattern, so changing API_DMAIN moves all of them at
		// once.
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_USER_INFO;
	}

	/*-----------修改年龄接口---------*/
	public final static String ACTION_DMAIN_SETAGE = "setage";//修改年龄接口
	public final static String getSetAgeUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETAGE;
	}
	
	/*-----------修改昵称接口---------*/
	public final static String ACTION_DMAIN_SETNICKNAME = "setnickname";//修改昵称接口
	public final static String getSetNickNmaeUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETNICKNAME;
	}
	
	/*-----------修改性别接口---------*/
	public final static String ACTION_DMAIN_SETSEX = "setsex";//修改性别接口
	public final static String getSetSexUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETSEX;
	}
	
	/*-----------修改签名接口---------*/
	public final static String ACTION_DMAIN_SETSIGNATURE = "setsignature"; //修改签名接口
	public final static String getSetSignatureUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETSIGNATURE;
	}
	
	/*-----------修改动弹通知接口---------*/
	public final static String ACTION_DMAIN_SETMESSAGE = "setmessage"; //修改动弹通知接口
	public final static String getSetMessageUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETMESSAGE;
	}
	
	/*-----------修改密码接口---------*/
	public final static String ACTION_DMAIN_SETPASSWORD = "setpassword"; //修改密码接口
	public final static String getSetPassWordUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_SETPASSWORD;
	}
	
	/*-----------上传图片接口---------*/
	public final static String ACTION_DMAIN_UPLOADIMG = "uploadimg";	//上传图片接口
	public final static String getUploadImgUrl(){
		// Unlike the dmain getters around it, this one joins img_upload_ip with the image module,
		// giving U/image/uploadimg for an upload base U.
		return img_upload_ip + "/" + API_IMAGE + "/" + ACTION_DMAIN_UPLOADIMG;
	}
	
	/*-----------上传视频接口-----------*/
	public final static String ACTION_DMAIN_UPLOADVIDEO = "uploadVideo"; //上传视频接口
	public final static String getUploadVideoUrl(){
		// Same base and module as the image upload. The action is sent exactly as written, with
		// its capital V.
		return img_upload_ip + "/" + API_IMAGE + "/" + ACTION_DMAIN_UPLOADVIDEO;
	}
	
	/*----------缩略图接口-----------*/
	public final static String ACTION_DMAIN_UPLOADTHUMBNAIL = "uploadthumbnail"; //上传缩略图接口
	public final static String getUploadThumbnailUrl(){
		// Thumbnail upload goes to serviceUrl under dmain, not to img_upload_ip, so changing the
		// upload host does not move this endpoint.
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_UPLOADTHUMBNAIL;
	}
	
	/*----------动弹-----------*/
	public final static String ACTION_DMAIN_EVENT = "event"; //动弹接口
	public final static String getEventUrl(){
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_EVENT;
	}
	
	/*---------wap分享的动弹----------*/
	public final static String ACTION_DMAIN_WEVENT = "wevent"; //wap分享动弹
	public final static String getWeventUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_WEVENT;
	}
	
	/*---------我的动弹----------*/  
	public final static String ACTION_DMAIN_MYEVENTLIST = "myeventlist"; //我的动弹接口
	public final static String getMyEventListUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_MYEVENTLIST;
	}
	/*---------标签评论 列表----------*/  
	public final static String ACTION_DMAIN_COMMENTLIST = "commentList"; 
	public final static String getCommentListUrl() {
		// The action keeps its capital L in the path: B/dmain/commentList.
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_COMMENTLIST;
	}
	/*---------动弹编辑----------*/
	public final static String ACTION_DMAIN_PUBLISH = "publish"; //动弹编辑
	public final static String getPublishUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_PUBLISH;
	}
	/*---------视频发布----------*/
	public final static String ACTION_DMAIN_PUBLISHMOVIE = "publishmovie"; //视频
	public final static String getPublishMovieUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_PUBLISHMOVIE;
	}
	/*---------评论----------*/
	public final static String ACTION_DMAIN_COMMENT = "comment"; //评论
	public final static String getCommentUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_COMMENT;
	}
	/*---------转发----------*/
	public final static String ACTION_DMAIN_REBLOG = "reblog"; //转发
	public final static String getReBlogUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_REBLOG;
	}
	
	/*---------喜欢/取消喜欢----------*/
	public final static String ACTION_DMAIN_LIKE = "like"; //喜欢/取消喜欢
	public final static String getLikeUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_LIKE;
	}
	
	/*---------获取动弹所有喜欢者----------*/
	public final static String ACTION_DMAIN_GETLABELLIKE = "getlabellike"; //获取动弹所有喜欢者
	public final static String getGetLabelLikeUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_GETLABELLIKE;
	}
	
	/*--------修改头像-----------*/
	public final static String ACTION_DMAIN_MODOFYHEAD = "modofyhead"; //修改头像
	public final static String getModofyHeadUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_MODOFYHEAD;
	}
	
	/*------------删除评论---------*/
	public final static String ACTION_DMAIN_DELCOMMENT = "delcomment";// 删除评论
	public final static String getDelcommentUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_DELCOMMENT;
	}
	
	/*-------------删除动弹--------*/
	public final static String ACTION_DMAIN_DELEVENT = "delevent";//删除动弹
	public final static String getDelEventUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" + ACTION_DMAIN_DELEVENT;
	}
	
	/*-------------分享动弹-------*/
	public final static String ACTION_DMAIN_SHARE = "share"; //分享动弹
	public final static String getShareUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_SHARE;
	}
	
	/*-------------检测验证码-------*/
	public final static String ACTION_DMAIN_CHECKVERIFYCODE = "checkverifycode"; //检测验证码
	public final static String getCheckVerifyCodeUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_CHECKVERIFYCODE;
	}
	
	/*------------上报用户兴趣-------*/
	public final static String ACTION_DMAIN_REPORTUSERINSEREST = "reportuserinserest"; //上报用户兴趣
	public final static String getReportUserInserestUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_REPORTUSERINSEREST;
	}
	
	/*------------上报错误信息-------*/
	public final static String ACTION_DMAIN_REPORTERROE = "reporterror"; //上报错误信息
	public final static String getReportErrorUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_REPORTERROE;
	}
	
	/*------------活动-------*/
	public final static String ACTION_DMAIN_ACTIVITYCONTENT = "activitycontent"; //活动
	public final static String getActivityContentUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_ACTIVITYCONTENT;
	}
	
	/*------------首页-------*/
	public final static String ACTION_DMAIN_HOMEPAGE = "homepage"; //首页
	/**
	 * Same homepage action as getHomePageUrl but under dmain, so it returns B/dmain/homepage.
	 */
	public final static String getMainHomePageUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_HOMEPAGE;
	}
	
	/*-------------Ad列表-------*/
	public final static String ACTION_DMAIN_ADLIST = "adlist"; //Ad列表
	public final static String getAdListUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_ADLIST;
	}
	
	/*-------------获取IP地址-------*/
	public final static String ACTION_DMAIN_GETIPLOCATION = "getiplocation"; //获取IP地址
	public final static String getIpLocationUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_GETIPLOCATION;
	}
	
	/*-------------页面布局-------*/
	public final static String ACTION_DMAIN_PERSONALCENTERLAYOUT = "personalcenterlayout"; //页面布局
	public final static String getPersonalCenterLayoutUrl() {
		return serviceUrl + "/" + API_DMAIN + "/" +ACTION_DMAIN_PERSONALCENTERLAYOUT;
	}
	
	
	/********************** API_DPIC*************************/
	
	/*-------------头像-------*/
	public final static String ACTION_DPIC_HEAD = "head"; // 头像
	public final static String getHeadUrl(String uid) {
		// Appends the id as extra path segments: uid 42 gives B/dpic/head/uid/42. The value is
		// concatenated without encoding, and a null uid becomes the text null.
		return serviceUrl + "/" + API_DPIC + "/" +ACTION_DPIC_HEAD + "/uid/"+uid;
	}
	
	/*-------------readimgs图片-------*/
	public final static String ACTION_DPIC_READIMGS = "readimgs"; //readimgs图片
	public final static String getReadImgsUrl(String picId) {
		// Same path-parameter form as getHeadUrl: picId 7 gives B/dpic/readimgs/pic_id/7.
		return serviceUrl + "/" + API_DPIC + "/" +ACTION_DPIC_READIMGS + "/pic_id/"+picId;
	}
	
	/*-------------图片-------*/
	public final static String ACTION_DPIC_GETPIC2 = "getpic2"; //图片
	public final static String getGetPic2Url(String pic) {
		// The parameter goes after a literal pic segment: B/dpic/getpic2/pic/ followed by the
		// given value.
		return serviceUrl + "/" + API_DPIC + "/" +ACTION_DPIC_GETPIC2 + "/pic/"+pic;
	}

	/********读图片接口*************/
	public final static String getReadImgUrl(String picId,int hasThumb) {
		// Unix time in whole seconds, so 12345678 ms becomes 12345. The same string is both hashed
		// and sent as t, which keeps the two identical within one URL.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// Platform code that is both hashed and sent as f; getReadVideoUrl uses the same value.
		final int f = 5; // 字段 android的为5
		String s = null;
		try {
			// If the version lookup throws, s stays null. String concatenation then puts the text
			// null into both the digest input and the s parameter.
			s = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String access_key = "<READ_ACCESS_KEY>";
		// The digest input is the four values joined with no separator, in this order. Time 12345,
		// f 5 and version 1.2 give 1234551.2 followed by the key string, and any change to the
		// order changes the digest.
		String v = MD5Utils.md5(time + f + s + access_key);
		// Zero selects the plain picId.jpg file. Any other value, negatives included, is inserted
		// before the extension: picId p with hasThumb 2 gives p.2.jpg, and -1 gives p.-1.jpg.
		if(hasThumb==0){
			return img_read_ip + "/" + picId
					+ ".jpg" + "?t=" + time + "&v=" + v + "&f=" + f
					+ "&s=" + s;
		}else{
			return img_read_ip + "/" + picId
					+ "."+hasThumb+".jpg" + "?t=" + time + "&v=" + v + "&f=" + f
					+ "&s=" + s;
		}
		
	}
	
	/*******读取视频接口*******/
	public final static String getReadVideoUrl(String picId) {
		// Repeats getReadImgUrl's time, platform, version and digest steps line for line. A change
		// to one method's signing inputs has to be copied to the other to keep both readers alike.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		final int f = 5; // 字段 android的为5
		String s = null;
		try {
			s = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String access_key = "<READ_ACCESS_KEY>";
		String v = MD5Utils.md5(time + f + s + access_key);
		
		// Always appends .mp4, with no thumbnail variant, and uses img_video_ip rather than the
		// image read host as base.
		return img_video_ip  + "/" + picId
					+ ".mp4" + "?t=" + time + "&v=" + v + "&f=" + f
					+ "&s=" + s;
	}
	
	/*-------------readthumbnail缩略图-------*/
	public final static String ACTION_DPIC_READTHUMBNAIL = "readthumbnail"; //readthumbnail缩略图
	public final static String getReadThumbnailUrl(String movieId) {
		// Served from serviceUrl under dpic, unlike getReadVideoUrl: movie id m gives
		// B/dpic/readthumbnail/movie_id/m.
		return serviceUrl + "/" + API_DPIC + "/" +ACTION_DPIC_READTHUMBNAIL + "/movie_id/"+movieId;
	}
	
	/*****************获取用户软件版本********************/
	public static String getVersionName() throws Exception{
		// Looks up the app's own package with flags 0. A lookup failure propagates to the caller
		// as an Exception; both media readers catch it and continue with a null version.
		PackageInfo packInfo = BaseApplication.getInstance() .getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
		        return packInfo.versionName;
	}
	
	/***********************************  API_DSEARCH ****************************************/
	/*-----------搜索用户---------*/
	public final static String ACTION_DSEARCH_RESULTUSERS = "resultusers";
	public final static String getResultUsersUrl() {
		// The dsearch getters all join serviceUrl with the search module, so this returns
		// B/dsearch/resultusers.
		return serviceUrl + "/" + API_DSEARCH + "/" +ACTION_DSEARCH_RESULTUSERS;
	}
	
	/*-----------搜索动弹---------*/
	public final static String ACTION_DSEARCH_RESULTEVENTS = "resultevents";
	public final static String getResultEventsUrl() {
		return serviceUrl + "/" + API_DSEARCH + "/" +ACTION_DSEARCH_RESULTEVENTS;
	}
	
	/*----------获取流行标签---------*/
	public final static String ACTION_DSEARCH_GETPOPULARLABELS = "getpopularlabels";
	public final static String getGetPopularLabelsUrl() {
		return serviceUrl + "/" + API_DSEARCH + "/" +ACTION_DSEARCH_GETPOPULARLABELS;
	}
	
	/*----------获取推荐用户---------*/
	public final static String ACTION_DSEARCH_GETCOMMENDUSERS = "getcommendusers";
	public final static String getGetCommendUsersUrl() {
		return serviceUrl + "/" + API_DSEARCH + "/" +ACTION_DSEARCH_GETCOMMENDUSERS;
	}
	
	/*----------搜索webView---------*/
	public final static String ACTION_DSEARCH_SEARCHRESULT = "searchresult";
	public final static String getSearchResultUrl() {
		return serviceUrl + "/" + API_DSEARCH + "/" +ACTION_DSEARCH_SEARCHRESULT;
	}
	
	/***********************************  API_DSPACE ****************************************/
	
	/*-----------他人动弹列表---------*/
	public final static String ACTION_DSPACE_GETPICLIST = "getpiclist";
	public final static String getGetPicListUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_GETPICLIST;
	}
	
	/*-----------他人喜欢列表---------*/
	public final static String ACTION_DSPACE_LIKELIST = "getlikelist";
	/**
	 * The path segment is getlikelist, so the URL ends in /dspace/getlikelist even though the
	 * constant name omits get.
	 */
	public final static String getLikeListUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_LIKELIST;
	}
	
	/*-----------他人关注列表---------*/
	public final static String ACTION_DSPACE_FOLLOWLIST = "followlist";
	/**
	 * followlist also exists under dfan (getDfanFollowListUrl); only the module segment tells the
	 * two apart.
	 */
	public final static String getFollowListUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_FOLLOWLIST;
	}
	
	/*-----------他人粉丝列表---------*/
	public final static String ACTION_DSPACE_FANLIST = "fanlist";
	public final static String getFanListUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_FANLIST;
	}
	
	/*-----------动弹详情---------*/
	public final static String ACTION_DSPACE_EVENTINFO = "eventinfo";
	public final static String getEventInfoUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_EVENTINFO;
	}
	
	/*-----------获取用户个人信息---------*/
	public final static String ACTION_DSPACE_GETUSERINFO = "getuserinfo";
	public final static String getGetUserInfoUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_GETUSERINFO;
	}
	
	/*-----------获取动弹喜欢信息---------*/
	public final static String ACTION_DSPACE_EVENTLIKEINFO = "eventlikeinfo";
	public final static String getGetEventLikeinfoUrl() {
		return serviceUrl + "/" + API_DSPACE + "/" +ACTION_DSPACE_EVENTLIKEINFO;
	}
	
	/***********************************  API_DMESSAGE ****************************************/
	
	/*---------获取消息索引---------*/
	public final static String ACTION_DMESSAGE_GETNOTIINDEX = "getnotiindex";
	public final static String getGetNotiIndexUrl() {
		return serviceUrl + "/" + API_DMESSAGE + "/" +ACTION_DMESSAGE_GETNOTIINDEX;
	}
	
	/*------------获取消息列表---------*/
	public final static String ACTION_DMESSAGE_GETALLLIST = "getalllist";
	public final static String getGetAllListUrl() {
		return serviceUrl + "/" + API_DMESSAGE + "/" +ACTION_DMESSAGE_GETALLLIST;
	}
	
	/*------------删除接口---------*/
	public final static String ACTION_DMESSAGE_DEL = "del";
	/**
	 * A bare del action under dmessage. The module segment is what separates it from the delete
	 * actions in dmain and dprivateletter.
	 */
	public final static String getDelUrl() {
		return serviceUrl + "/" + API_DMESSAGE + "/" +ACTION_DMESSAGE_DEL;
	}
	
	/***********************************  API_DFAN ****************************************/
	/*------------------个人关注列表----------------*/
	public final static String ACTION_DFAN_FOLLOWLIST = "followlist"; 
	public final static String getDfanFollowListUrl() {
		// Same followlist action as getFollowListUrl, but under dfan: B/dfan/followlist.
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_FOLLOWLIST;
	}
	
	/*------------------关注/取关----------------*/
	public final static String ACTION_DFAN_FOLLOW = "follow"; 
	public final static String getDfanUrl() {
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_FOLLOW;
	}
	
	/*------------------查询关注关系----------------*/
	public final static String ACTION_DFAN_QUERYRELATION = "queryrelation"; 
	public final static String getQueryRelationUrl() {
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_QUERYRELATION;
	}
	
	/*------------------同意关注请求----------------*/
	public final static String ACTION_DFAN_DEALAPPLYFOLLOW = "dealapplyfollow"; 
	public final static String getDealApplyFollowUrl() {
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_DEALAPPLYFOLLOW;
	}
	
	/*------------------申请关注请求----------------*/
	public final static String ACTION_DFAN_APPLYFOLLOW = "applyFollow"; 
	public final static String getApplyFollowUrl() {
		// The action keeps its capital F in the path: B/dfan/applyFollow.
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_APPLYFOLLOW;
	}
	
	/***********************************  API_DIMHUANXIN ****************************************/
	/*------------------根据环信用户名获取用户信息----------------*/
	public final static String ACTION_DIMHUANXIN_HXUSERNAMETOUSER = "hxusernametouser"; 
	public final static String getHxUserNameTouserUrl() {
		return serviceUrl + "/" + API_DIMHUANXIN + "/" +ACTION_DIMHUANXIN_HXUSERNAMETOUSER;
	}
	/*------------------是否已经关注该用户,和是合关注该用户----------------*/
	public final static String ACTION_DFAN_FOLLOWNEW = "follownew"; 
	/**
	 * Although it follows the dimhuanxin section header, this getter builds under the dfan module:
	 * B/dfan/follownew.
	 */
	public final static String getFollowNewUrl() {
		return serviceUrl + "/" + API_DFAN + "/" +ACTION_DFAN_FOLLOWNEW;
	}
	
	/***********************************  API_DPRIVATELETTER ****************************************/
	/*------------------获取用户lsid----------------*/
	public final static String ACTION_DPRIVATELETTER_GETLSID = "getlsid"; 
	public final static String getlsidUrl() {
		// The dprivateletter getters share this pattern; this one returns
		// B/dprivateletter/getlsid.
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_GETLSID;
	}
	
	/*------------------私信列表的索引----------------*/
	public final static String ACTION_DPRIVATELETTER_LETTERINDEXLIST = "letterindexlist"; 
	public final static String getLetterIndexlistUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_LETTERINDEXLIST;
	}
	
	/*------------------用户发私信----------------*/
	public final static String ACTION_DPRIVATELETTER_SENDLETTER = "sendletter"; 
	public final static String getSendLetterUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_SENDLETTER;
	}
	
	/*------------------删除私信----------------*/
	public final static String ACTION_DPRIVATELETTER_DELBYUID = "delbyuid"; 
	public final static String getDelByUidUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_DELBYUID;
	}
	
	/*------------------根据用户id和偏移获取私信列表----------------*/
	public final static String ACTION_DPRIVATELETTER_LETTERLIST = "letterlist"; 
	public final static String getLetterListUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_LETTERLIST;
	}
	
	/*------------------动态获取屏蔽用户列表----------------*/
	public final static String ACTION_DPRIVATELETTER_GETSHIELDUSERSLIST = "getshielduserslist"; 
	public final static String getGetShieldUsersListUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_GETSHIELDUSERSLIST;
	}
	
	/*------------------屏蔽用户----------------*/
	public final static String ACTION_DPRIVATELETTER_SHIELDUSERS = "shieldusers"; 
	public final static String getShieldUsersUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_SHIELDUSERS;
	}
	
	/*------------------取消屏蔽用户----------------*/
	public final static String ACTION_DPRIVATELETTER_CANCELSHIELDUSERS = "cancelshieldusers"; 
	public final static String getCancelShieldUsersUrl() {
		return serviceUrl + "/" + API_DPRIVATELETTER + "/" +ACTION_DPRIVATELETTER_CANCELSHIELDUSERS;
	}
	
	/***********************************  API_DREPORT ****************************************/
	/*------------------举报接口----------------*/
	public final static String ACTION_DREPORT_REPORT = "report"; 
	public final static String getReportUrl() {
		return serviceUrl + "/" + API_DREPORT + "/" +ACTION_DREPORT_REPORT;
	}
	
	/***********************************  API_DPUSH ****************************************/
	/*------------------更新token接口----------------*/
	public final static String ACTION_DPUSH_FLUSHTOKEN = "flushtoken"; 
	public final static String getFlushTokenUrl() {
		return serviceUrl + "/" + API_DPUSH + "/" +ACTION_DPUSH_FLUSHTOKEN;
	}
	
	/*------------------消息推送接口----------------*/
	public final static String ACTION_DPUSH_PUSHSHUT = "pushshut"; 
	public final static String getPushShutUrl() {
		return serviceUrl + "/" + API_DPUSH + "/" +ACTION_DPUSH_PUSHSHUT;
	}
	
	/*------------------收到通知是否免打扰接口 ----------------*/
	public final static String ACTION_DPUSH_DISDURB = "disdurb"; 
	public final static String getDisdurbUrl() {
		return serviceUrl + "/" + API_DPUSH + "/" +ACTION_DPUSH_DISDURB;
	}
	
	/*------------------获取用户的推送状况 ----------------*/
	public final static String ACTION_DPUSH_GET_PUSH_STATUS = "get_push_status"; 
	public final static String getGetPushStatusUrl() {
		// The action keeps its underscores in the path: B/dpush/get_push_status.
		return serviceUrl + "/" + API_DPUSH + "/" +ACTION_DPUSH_GET_PUSH_STATUS;
	}
	
	/***********************************  API_NEARBY ****************************************/
	/*------------------附近动弹----------------*/
	public final static String ACTION_DNEARBY_EVENTS = "events"; 
	public final static String getNearbyUrl() {
		// The only dnearby getter; it returns B/dnearby/events.
		return serviceUrl + "/" + API_DNEARBY + "/" +ACTION_DNEARBY_EVENTS;
	}
	
	/***********************************  API_SELECTED ****************************************/
	/*------------------推荐用户----------------*/
	public final static String ACTION_SELECTED_RECOMMENDUSER = "recommenduser"; 
	public final static String getRecommenduserUrl() {
		// The only getter under the selected module; it returns B/selected/recommenduser.
		return serviceUrl + "/" + API_SELECTED + "/" +ACTION_SELECTED_RECOMMENDUSER;
	}
	
}
