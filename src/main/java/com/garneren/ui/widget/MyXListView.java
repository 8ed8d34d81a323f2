/*
 * An XListView that places each data item in a column by its event type: event_type 0 goes to
 * column 0 and any other value to column 1. setData supplies the list and addData appends to it,
 * so setData must come first. Positions past the end of the list keep the column chosen by
 * getNextColumn.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garneren.database.EventDbBeanItem;
import com.huewu.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class MyXListView extends XListView {
	 private ArrayList<EventDbBeanItem> type;  
	 
	public MyXListView(Context context) {
		super(context);
	}
	
	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 public void setData(ArrayList<EventDbBeanItem> type) {  
	        this.type = new ArrayList<EventDbBeanItem>();   
	        // The list passed in is stored as is, so addData later appends to the caller's own
	        // list.
	        this.type=type;  
	    }  
	 
	 public void addData(ArrayList<EventDbBeanItem> newType) {
	        this.type.addAll(newType);
	    }
	 
	 @Override  
	    protected void onItemAddedToList(int position, boolean headerOrFooter) {  
	        if (isHeaderOrFooterPosition(position)) {  
	            // Header and footer views get no column.  
	            return;  
	        }  
	        
	        final MultiColumnListView.Column column = getNextColumn(headerOrFooter, position);  
	        // Events of type 0 go to the first column, all others to the second
	        if(type.size()>position - getHeaderViewsCount())
	        {
	        	if(type.get(position - getHeaderViewsCount()).event_type==0){  
	                column.mIndex = 0;  
	            }else{  
	                column.mIndex = 1;  
	            }  
	        }  
	        // Records the chosen column index for this position in mItems.
	        mItems.append(position, column.getIndex());  
	    } 

}
