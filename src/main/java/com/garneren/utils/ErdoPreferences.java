/*
 * Holds a preference name and an access mode, both fixed at construction.
 */
package com.garneren.utils;

/**
 * 按名称区分的私有配置存储
 */
public class ErdoPreferences {

	private final String name;
	private final int mode;

	public ErdoPreferences(String name, int mode) {
		this.name = name;
		this.mode = mode;
	}
}
