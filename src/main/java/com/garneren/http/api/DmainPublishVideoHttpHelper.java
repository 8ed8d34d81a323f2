/*
 * Uploads a local video file to the server as a multipart POST over HttpURLConnection, then
 * publishes a post that carries a movie id, the video's metadata and location. uploadVideo signs
 * its form fields with an MD5 over timestamp, file hash, a fixed type value, client version and a
 * key. It then streams the file and reports progress, the returned id or an error code to the
 * caller's Handler. requestPublishVideo reads duration, dimensions and size from the video, builds
 * a JSON payload, signs it through the base class and sends it with Volley. Both methods report
 * only through Handler messages.
 */
package com.garneren.http.api;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.dmain.ShareBean;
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

public class DmainPublishVideoHttpHelper extends BaseHttpHelper {

	/**
	 * Maps a nibble value 0 to 15 to its lowercase hex character; toHexString indexes it with each
	 * half of a byte.
	 */
	private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * Runs blocking network I/O on the calling thread. uploadURL is opened as a local file path,
	 * and the server address comes from UrlManager instead.
	 */
	public static void uploadVideo(String uploadURL, final Handler handler) {
		File uploadFile_01 = null;
		StringBuilder stringBuilder = null;
		DataOutputStream outputStream = null;
		HttpURLConnection con = null;
		
		final String newLine = "\r\n";
		final String prefix = "--";
        // Each part opens with "--" plus this boundary plus CRLF, and the body ends with "--" plus
        // boundary plus "--".
        final String boundary = "---------------------------7db1c523809b2";
        uploadFile_01 = new File(uploadURL);
        
        // 拼接前面需要的
		String tStr = String.valueOf(System.currentTimeMillis() / 1000);
		// Hex MD5 of the file contents, or null if the file cannot be read; string concatenation
		// then puts the text "null" into both the field and the signature input.
		String h = md5sum(uploadFile_01.toString());
		String v = null;
		try {
			v = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// s=客户端版本号 v=校验串(v = md5(t + h + f + s + key))
		
		String const_key = new StringBuilder("UPLOAD_SIGN_KEY").toString();
		String fStr = "5";
		// Here v holds the client version that the comment above calls s, while vStr becomes the v
		// field, so the concatenation order t, h, f, version, key decides the signature.
		String vStr = tStr + h + fStr + v + const_key;
		vStr = MD5Utils.md5(vStr);
		
		// Each text part is a boundary line, a Content-Disposition header, a blank line, the value
		// and a closing CRLF.
		stringBuilder = new StringBuilder();
		stringBuilder.append(prefix).append(boundary).append(newLine);
		stringBuilder.append("Content-Disposition: form-data; name=\"t\"\r\n");
		stringBuilder.append("\r\n").append(tStr).append("\r\n");
		
		stringBuilder.append(prefix).append(boundary).append(newLine);
		stringBuilder.append("Content-Disposition: form-data; name=\"h\"\r\n");
		stringBuilder.append("\r\n").append(h).append("\r\n");
		
		stringBuilder.append(prefix).append(boundary).append(newLine);
		stringBuilder.append("Content-Disposition: form-data; name=\"f\"\r\n");
		stringBuilder.append("\r\n").append(fStr).append("\r\n");

		stringBuilder.append(prefix).append(boundary).append(newLine);
		stringBuilder.append("Content-Disposition: form-data; name=\"s\"\r\n");
		stringBuilder.append("\r\n").append(v).append("\r\n");
		
		stringBuilder.append(prefix).append(boundary).append(newLine);
		stringBuilder.append("Content-Disposition: form-data; name=\"v\"\r\n");
		stringBuilder.append("\r\n").append(vStr).append("\r\n");
		
		// This opening boundary belongs to the file part whose headers are written after the
		// connection opens.
		stringBuilder.append(prefix).append(boundary).append(newLine);
		
		try {
			new StringBuilder(prefix).append(boundary).append(prefix).append(newLine).toString()
					.getBytes("UTF-8");
			
			URL httpUrl = new URL(UrlManager.getUploadVideoUrl());
			con = (HttpURLConnection) httpUrl.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			
			// writeBytes keeps only the low eight bits of each char of the string it writes.
			outputStream = new DataOutputStream(con.getOutputStream());
			outputStream.writeBytes(stringBuilder.toString());
			
			// The file part is named "data" with filename "data" and carries no Content-Type
			// header of its own.
			outputStream.writeBytes("Content-Disposition: form-data; name=\"data\";"
					+ "filename="
					+ "\"data\""
					+ "\r\n");
			outputStream.writeBytes("\r\n");
			
			LogOut.i("TPush", "upload"+stringBuilder.toString());
			// For example, a 25,600-byte file read in full 1024-byte chunks gives 25 writes and
			// two progress messages, after the 10th and 20th chunk; the 5 chunks left over send
			// none.
			FileInputStream fin = new FileInputStream(uploadFile_01);
			
			int bytes = 0;
			byte[] buffer = new byte[1024];
			int i = 0;
			while ((bytes = fin.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytes);
				++i;
				
				// 每写入 10 块通知一次进度
				if(i == 10){
					HandlerUtils.sendMessage(handler, 2015020102);
					LogOut.i("zyx", "10kb");
					i = 0;
				}
			}
			// A CRLF ends the file bytes, then "--boundary--" closes the whole multipart body.
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes(prefix);
			outputStream.writeBytes(boundary);
			outputStream.writeBytes(prefix);
			outputStream.writeBytes(newLine);
			
			fin.close();
			outputStream.flush();
			outputStream.close();
			
			// Reading the response sends the request and waits; an HTTP error status throws
			// IOException and lands in the failure branch below.
			InputStream input = con.getInputStream();
			StringBuffer buffer1 = new StringBuffer();
			// Each byte becomes one char, so multi-byte UTF-8 sequences are not joined back into
			// single characters.
			for (int j = input.read(); j != -1; j = input.read()) {
				buffer1.append((char) j);
			}
			LogOut.i("zyx", "上传视频=="+buffer1.toString());
			// A non-null id goes out with the success code; otherwise the server's retCode string
			// goes out with the failure code, or null if the body is not JSON.
			String movieId = parseResult(buffer1.toString().trim());
			if(movieId != null ){
				HandlerUtils.sendMessage(handler, 2015020145, movieId);
			}else{
				String error = null;
				try {
					JSONObject jb = new JSONObject(buffer1.toString().trim());
					error = jb.optString("retCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HandlerUtils.sendMessage(handler, 2015020146, error);
			}
			
		} catch (MalformedURLException e) {
			// Every exception path sends the failure code with no payload.
			e.printStackTrace();
			LogOut.i("zyx", "MalformedURLException="+e);
			HandlerUtils.sendMessage(handler, 2015020146);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogOut.i("zyx", "UnsupportedEncodingException="+e);
			HandlerUtils.sendMessage(handler, 2015020146);
		} catch (IOException e) {
			e.printStackTrace();
			LogOut.i("zyx", "IOException="+e);
			HandlerUtils.sendMessage(handler, 2015020146);
		}
	}

	/**
	 * Masking before the shift stops sign extension, so byte 0xFF gives "ff" and 0x0A gives "0a";
	 * the output is always twice the input length.
	 */
	public static String toHexString(byte[] b) {
		final StringBuilder hexString = new StringBuilder(2 * b.length);
		for (int i = 0; i < b.length; i++) {
			hexString.append(HEX_DIGITS[(b[i] & 0xF0) >>> 4]).append(
					HEX_DIGITS[b[i] & 0x0F]);
		}
		return hexString.toString();
	}

	/*** 得到文件的Md5 值 */
	public static String md5sum(String filename) {
		InputStream fis;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
	}
	
	/**
	 * optString gives "" for a missing retCode, so equals never sees null; only retCode "0" with
	 * data.id present returns an id, and anything else, including bad JSON, returns null.
	 */
	public static String parseResult(String value) {
		try {
			JSONObject jb = new JSONObject(value);
			String retCode = jb.optString("retCode");
			if (retCode.equals("0")) {
				JSONObject data = jb.getJSONObject("data");
				return data.getString("id");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads metadata synchronously and then posts asynchronously; the Volley listeners report the
	 * result to the handler.
	 */
	public static void requestPublishVideo(final Handler handler,
			String content,String videoPath,String movieId,String thumbnailId,String labels,final LocationBean locationBean,final int share){
		LogOut.i("zyx", "content="+content);
		LogOut.i("zyx", "videoPath="+videoPath);
		LogOut.i("zyx", "labels="+labels);
		Map<String, String> initParams = new HashMap<String, String>();
		final String URL = UrlManager.getPublishMovieUrl();
		LogOut.i("zyx", "URL="+URL);
		
		LogOut.i("zyx", "longitude="+locationBean.longitude);
		LogOut.i("zyx", "latitude="+locationBean.latitude);
		LogOut.i("zyx", "country="+locationBean.country);
		LogOut.i("zyx", "state="+locationBean.state);
		LogOut.i("zyx", "city="+locationBean.city);
		LogOut.i("zyx", "subLocality="+locationBean.subLocality);
		LogOut.i("zyx", "address="+locationBean.address);
		
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		// Metadata values come back as strings, with duration in milliseconds, or null when a key
		// is absent.
		mmr.setDataSource(videoPath);
		String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);					//时长
		String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		int size = 0;
		try {
			// size stays 0 if either FileUtility call throws.
			size = FileUtility.setFileSizeFormatKb(FileUtility.getFileSizes(videoPath)) * 1024 ;	//文件大小
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogOut.i("zyx", "duration="+duration);
		LogOut.i("zyx", "width="+width);
		LogOut.i("zyx", "height="+height);
		LogOut.i("zyx", "size="+size);
		// Nests the same location values that are also added to the payload as flat fields.
		JSONObject placeMark = new JSONObject();
		try {
			placeMark.put("longitude", locationBean.longitude);
			placeMark.put("latitude", locationBean.latitude);
			placeMark.put("country", locationBean.country);
			placeMark.put("state", locationBean.state);
			placeMark.put("city", locationBean.city);
			placeMark.put("subLocality", locationBean.subLocality);
			placeMark.put("address", locationBean.address);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// getSign reads d only after every field is put, so any field added after the signing line
		// would fall outside the signature.
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();
		try {
			d.put("movie_id", movieId);
			d.put("movie_duration", duration);
			d.put("movie_size", size);
			d.put("movie_height", width);
			d.put("movie_width", height);
			// Thumbnail dimensions are sent as fixed values, not read from the thumbnail.
			d.put("thumbnail_width", 640);
			d.put("thumbnail_height", 480);
			d.put("thumbnail_id", thumbnailId);
			d.put("content", content.trim());
			d.put("labels", labels);	//标签
			
			d.put("longitude", locationBean.longitude);
			d.put("latitude", locationBean.latitude);
			d.put("country", locationBean.country);
			d.put("state", locationBean.state);
			d.put("city", locationBean.city);
			d.put("sublocality", locationBean.subLocality);
			d.put("place_mark", placeMark);
			
			d.put("share", share);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Signs the payload with two fixed names and the timestamp; the server receives t, v and
		// the JSON text as d.
		String v = getSign(d, "publishmovie", "dmain", t);
		initParams.put("t", t);
		initParams.put("v", v);
		initParams.put("d", d.toString());
		
		requestPost(URL, initParams,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogOut.i("zyx", "requestPublishVideo request="+response.toString());
					// A non-zero retCode sends the failure code. Otherwise the share flag goes out
					// with the success code, and when share is 1 the response data is parsed into
					// a ShareBean and attached.
					int retCode = getretCode(response);
					if(retCode != 0){
						HandlerUtils.sendMessage(handler, 2015020150);
					}else{
						if(share == 1){
							Gson gson = new Gson();
							ShareBean shareBean = gson.fromJson(getData(response).toString(), ShareBean.class);
							HandlerUtils.sendMessage(handler, 2015020149,share,shareBean);
						}else{
							HandlerUtils.sendMessage(handler, 2015020149,share);
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError throwable) {
					LogOut.i("zyx", "requestPublishVideo throwable="+throwable.toString());
					// Cancels queued requests whose Volley tag equals the publish URL before
					// reporting the failure.
					BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
					HandlerUtils.sendMessage(handler, 2015020150);
				}
			});
	}
	
}
