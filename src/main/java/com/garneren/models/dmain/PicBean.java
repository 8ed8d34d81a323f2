/*
 * A picture id with integer width, height and flag.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class PicBean implements Serializable
{
	public String id;
	public int width;
	public int height;
	public int flag;
}
