/*
 * Scrambles or restores a string by XOR-ing each UTF-8 byte with every byte of a fixed key in
 * turn; XOR undoes itself, so encode and decode run identical steps, and null input returns null.
 */
package com.garneren.utils;

import java.nio.charset.Charset;

/**编码 解码*/
public class DeEncodeUtil {
	private static final String key0="KEY_PLACEHOLDER";
	private static final Charset charset = Charset.forName("UTF-8");
	private static byte[] keyBytes=key0.getBytes(charset);
	public static String encode(String data) {
		//如果输入串不为空，则对此字符串进行编码
		if(null!= data){
			byte[] dataBytes = data.getBytes(charset);
			for(int i=0,len=dataBytes.length;i<len;i++){
				// Applying all key bytes in sequence equals one XOR with their combined value.
				for(byte keyByte:keyBytes){
					dataBytes[i] =(byte) (keyByte^dataBytes[i]);
				}
			}
			return new String(dataBytes);
		}
		return null;
	}
	
	/**解码*/
	public static String decode(String data) {
		// 如果输入串不为空，则对此字符串进行解码
		if (null != data) {
			byte[] dataBytes = data.getBytes(charset);

			for (int i = 0, len = dataBytes.length; i < len; i++) {
				for (byte keyByte : keyBytes) {
					dataBytes[i] = (byte) (keyByte ^ dataBytes[i]);
				}
			}

			return new String(dataBytes);
		}

		return null;
	}

}
