/*
 * Reads an input stream into a byte array. With a positive length it fills exactly that many
 * bytes, stopping early at end of stream. Otherwise it buffers until end of stream in 16 KB
 * chunks.
 */
package com.garneren.http.zk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 功能描述: 非自动登录的服务
 */
public class NonAutoHttpAgent
{
	public static byte[] readData(InputStream in, int len) 
	{
		byte data[] = null;
		try 
		{
			if (len > 0) 
			{
				data = new byte[len];
				int counter = 0;
				while (counter != len) 
				{
					int c = in.read(data, counter, len - counter);
					if (c == -1) 
					{
						// On an early end the array keeps its full length, and the unread tail
						// bytes stay zero.
						break;
					}
					counter += c;
				}
			} 
			else 
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte buffer[] = new byte[16 * 1024];
				int c;
				while ((c = in.read(buffer)) >= 0) 
				{
					out.write(buffer, 0, c);
				}
				out.close();
				data = out.toByteArray();
			}
		} 
		catch (Throwable t) 
		{
			// Any read error, checked or not, is rethrown as an unchecked exception.
			throw new RuntimeException(t);
		}
		return data;
	}
}
