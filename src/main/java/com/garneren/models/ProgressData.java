/*
 * Serializable progress snapshot. Both sizes are int, which caps them at 2,147,483,647.
 */
package com.garneren.models;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProgressData implements Serializable {
	public int flag;
	public int nowSize;
	public int totalSize;
}
