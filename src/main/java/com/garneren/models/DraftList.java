/*
 * Serializable wrapper around an ArrayList of drafts. The list is null until assigned.
 */
package com.garneren.models;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DraftList implements Serializable{
	public ArrayList<DraftItem> list;
}
