/*
 * Uploads one local picture to the image endpoint as a hand-built multipart POST, and publishes a
 * post with text, picture list and location through a Volley request. uploadFile rotates the
 * picture from its EXIF orientation with revolveBitmap, saves a copy through Bimp, hashes that
 * copy with md5sum and toHexString, and signs timestamp, hash, version name and salt; parsePic
 * then reads the reply. requestPublish builds a JSON body, signs it with getSign and posts it.
 * Both methods report results only as message codes sent to the caller's Handler, and uploadFile
 * blocks the calling thread during network I/O.
 */
package com.garneren.http.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.dmain.PicBean;
import com.garneren.models.dmain.ShareBean;
import com.garneren.photo.helper.Bimp;
import com.garneren.utils.FileUtility;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.MD5Utils;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DmainPublishHttpHelper extends BaseHttpHelper {

	/**
	 * Lookup table for toHexString, indexed by a 4-bit value from 0 to 15.
	 */
	private static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The position argument is returned in the success and failure messages, so the caller can
	 * tell which picture a result belongs to.
	 */
	public static void uploadFile(String file, Handler handler, int position) {
		File bitmapFile;
		try {
			// If decoding, rotating or saving throws, the original file is uploaded unchanged.
			bitmapFile = Bimp.saveBitmap(revolveBitmap(file));
		} catch (Exception e) {
			bitmapFile = new File(file);
		}
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		// Hashes the file that is actually sent, so the h field matches the uploaded bytes; md5sum
		// returns null on a read error.
		String fm = md5sum(bitmapFile.toString());
		String m = null;
		try {
			// If the version name cannot be read, m stays null and both the signature and the s
			// field contain the text "null".
			m = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order must match the form fields: t, h, the literal 5 also sent as f, then s. For
		// example, t "100", hash "abc" and version "2.1" give "100abc52.1UPLOAD_SIGN_SALT".
		String b1 = t + fm + 5 + m + "UPLOAD_SIGN_SALT";
		String b = MD5Utils.md5(b1);
		LogOut.i("TPush", "签名==" + b);
		 
		// Every part starts with "--" plus this boundary, and the Content-Type header below must
		// carry exactly the same string.
		String BOUNDARY = "---------------------------" + "7db1c523809b2"; // 边界标识
		// 传输内容
		StringBuilder sb = new StringBuilder();

		// 上传的表单参数部分
		sb.append("--" + BOUNDARY + "\r\n");
		// Each text part is a header line, a blank line, then the value, all ended by CRLF; the
		// last boundary appended below opens the file part.
		sb.append("Content-Disposition: form-data; name=\"t\"" + "\r\n");
		sb.append("\r\n");
		sb.append(String.valueOf(t) + "\r\n");
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"h\"" + "\r\n");
		sb.append("\r\n");
		sb.append(fm + "\r\n");
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"f\"" + "\r\n");
		sb.append("\r\n");
		sb.append("5" + "\r\n");
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"s\"" + "\r\n");
		sb.append("\r\n");
		sb.append(String.valueOf(m) + "\r\n");
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"v\"" + "\r\n");
		sb.append("\r\n");
		sb.append(b + "\r\n");
		sb.append("--" + BOUNDARY + "\r\n");

		try {
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"); // 定义最后数据分隔线
			URL url = new URL(UrlManager.getUploadImgUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

			// getOutputStream starts the request, so all request properties must be set before
			// this line.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(sb.toString());
			dos.writeBytes("Content-Disposition: form-data; name=\"data\";filename=\"data\"\r\n");
			dos.writeBytes("\r\n");
			LogOut.i("TPush", "upload" + sb.toString());
			InputStream is = new FileInputStream(bitmapFile);
			byte[] bytes = new byte[1024];

			int len = 0;
			int i = 0;
			// The file is copied in reads of up to 1024 bytes, with a progress message after every
			// ten reads; a file that needs fewer than ten reads sends no progress message.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				i++;
				// 每写入十块发送一次进度
				if (i == 10) {
					HandlerUtils.sendMessage(handler, 2015020102);
					i = 0;
				}
			}
			// 必须的空行
			dos.writeBytes("\r\n");
			// data要按照协议中对边界的定义进行区分，所以前后均多添加了两个“-”，这事协议规定的格式
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");

			// The CRLF and the closing boundary, marked by the trailing "--", must be written
			// before the stream is closed, or the server sees an unterminated file part.
			is.close();
			dos.flush();
			dos.close();
			// Reading the reply waits for the server; an HTTP error status makes this throw
			// IOException, which is reported through the failure branch below.
			InputStream isr = conn.getInputStream();
			int ch;
			StringBuffer response = new StringBuffer();
			while ((ch = isr.read()) != -1) {
				response.append((char) ch);
			}
			LogOut.i("zyx", "上传图片==" + response.toString());
			// When retCode is not "0", parsePic already sends a failure message without a
			// position, so the handler then gets a second failure message from the else branch.
			PicBean picBean = parsePic(response.toString().trim(), handler);
			// Success needs both a parsed bean and flag 1. The saved copy, never the user's own
			// file, is deleted on either branch.
			if (picBean != null && picBean.flag==1) {
				FileUtility.deleteFolderFile(bitmapFile.getAbsolutePath(), !bitmapFile.getPath().equals(file));
				HandlerUtils.sendMessage(handler, 2015020019, position, picBean);
			} else {
				FileUtility.deleteFolderFile(bitmapFile.getAbsolutePath(), !bitmapFile.getPath().equals(file));
				String retCode = null;
				try {
					// The reply is parsed again only to pass retCode along with position; retCode
					// stays null if the reply is not JSON.
					JSONObject jsonObject = new JSONObject(response.toString().trim());
					retCode = jsonObject.optString("retCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HandlerUtils.sendMessage(handler, 2015020020, position, retCode);
				return;
			}
		}catch (MalformedURLException e) {
			e.printStackTrace();
			LogOut.i("zyx", "MalformedURLException="+e);
			HandlerUtils.sendMessage(handler, 2015020020, position);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogOut.i("zyx", "UnsupportedEncodingException="+e);
			HandlerUtils.sendMessage(handler, 2015020020, position);
		} catch (IOException e) {
			e.printStackTrace();
			LogOut.i("zyx", "IOException="+e);
			HandlerUtils.sendMessage(handler, 2015020020, position);
		}
	}

	// 旋转图片
	public static Bitmap revolveBitmap(String picPath) {

		Bitmap bm = null;
		
		try {
			// decodeFile returns null for an unreadable file, and the bitmap stays null.
			bm = BitmapFactory.decodeFile(picPath);
		} catch (Exception e1) {
		}

		// 获取图片参数
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(picPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exifInterface != null) {
			// A missing orientation tag reads as undefined, leaves degree at 0 and returns the
			// decoded bitmap unrotated.
			int state = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			// Only the three plain rotations are handled; mirrored orientations also leave degree
			// at 0.
			switch (state) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		}

		if (degree != 0) {
			// 旋转图片
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Rotating allocates a second bitmap; if memory runs out, the unrotated bitmap is
			// returned instead.
			try {
				// 创建新的图片
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
			}
		}
		return bm;
	}

	/**
	 * 解析上传图片后返回的地址
	 */
	public static PicBean parsePic(String object,Handler handler) {

		PicBean cell = null;
		try {
			JSONObject jsonObject = new JSONObject(object);
			Gson gson = new Gson();
			// Only retCode "0" counts as success; a missing retCode reads as an empty string and
			// takes the failure branch with "" as the message object.
			if (jsonObject.optString("retCode").equals("0")) {
				cell = gson.fromJson(jsonObject.optString("data").toString(),
						PicBean.class);
			} else {
				HandlerUtils.sendMessage(handler, 2015020020, jsonObject.optString("retCode"));
				return null;
			}
		} catch (Exception e) {
			// Malformed JSON or data that Gson cannot map returns null without sending a message.
			e.printStackTrace();
		}
		return cell;
	}

	/**
	 * Writes two lowercase hex characters per byte, high half first. The masks keep negative bytes
	 * in range: 0xF0 becomes "f0" and 0x3C becomes "3c".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	// 获得文件的MD5sum
	public static String md5sum(String filename) {

		InputStream fis;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		String value = null;
		try {
			// Any failure, such as a missing file or an unavailable algorithm, returns null.
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");

			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			value = toHexString(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
		}
		return value;
	}

	/**
	 * 发布
	 */
	public static void requestPublish(final Handler handler,final String content, final String pics,
			String labels, LocationBean locationBean, final int share) {
		LogOut.i("zyx", "content="+content);
		LogOut.i("zyx", "pics="+pics);
		LogOut.i("zyx", "labels="+labels);
		final Map<String, String> map = new HashMap<String, String>();
		final String URL = UrlManager.getPublishUrl();
		LogOut.i("zyx", "URL="+UrlManager.getPublishUrl());
		// locationBean must be non-null, since its fields are read here and again below.
		LogOut.i("zyx", "longitude="+locationBean.longitude);
		LogOut.i("zyx", "latitude="+locationBean.latitude);
		LogOut.i("zyx", "country="+locationBean.country);
		LogOut.i("zyx", "state="+locationBean.state);
		LogOut.i("zyx", "city="+locationBean.city);
		LogOut.i("zyx", "subLocality="+locationBean.subLocality);
		LogOut.i("zyx", "address="+locationBean.address);
		// The location is sent twice: nested under place_mark with address, and at top level
		// without address and with the key spelled "sublocality".
		JSONObject place_mark = new JSONObject();
		try {
			place_mark.put("longitude", locationBean.longitude);
			place_mark.put("latitude", locationBean.latitude);
			place_mark.put("country", locationBean.country);
			place_mark.put("state", locationBean.state);
			place_mark.put("city", locationBean.city);
			place_mark.put("subLocality", locationBean.subLocality);
			place_mark.put("address", locationBean.address);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		LogOut.i("zyx", "place_mark="+place_mark);
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject jsonObject = getJSON();
		try {
			// content must be non-null because it is trimmed.
			jsonObject.put("content", content.trim());
			jsonObject.put("pics", pics);
			jsonObject.put("labels", labels);
			jsonObject.put("longitude", locationBean.longitude);
			jsonObject.put("latitude", locationBean.latitude);
			jsonObject.put("country", locationBean.country);
			jsonObject.put("state", locationBean.state);
			jsonObject.put("city", locationBean.city);
			jsonObject.put("sublocality", locationBean.subLocality);
			jsonObject.put("place_mark", place_mark);
			jsonObject.put("share", share);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The signature covers the JSON as built so far, and the d field must carry the same JSON
		// text.
		String v = getSign(jsonObject, "publish", "dmain", t);
		map.put("t", t);
		map.put("v", v);
		map.put("d", jsonObject.toString());
		requestPost(URL, map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				LogOut.i("zyx", "requestPublish request="+arg0.toString());
				// On success the share flag goes back as the message argument; only when share is
				// 1 is the response data parsed into a ShareBean and attached.
				if (getretCode(arg0)==0) {
					if (share==1) {
						Gson gson = new Gson();
						ShareBean shareBean = gson.fromJson(getData(arg0).toString(), ShareBean.class);
						HandlerUtils.sendMessage(handler, 2015020041, share, shareBean);
					}else {
						HandlerUtils.sendMessage(handler, 2015020041, share);
					}
				}else {
					HandlerUtils.sendMessage(handler, 2015020042);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogOut.i("zyx", "requestPublish throwable="+arg0.toString());
				// Cancels any queued requests whose tag equals the publish URL before reporting
				// the failure.
				BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
				HandlerUtils.sendMessage(handler, 2015020042);
			}

		});

	}
}
