/*
 * Lets the user pick an area from an expandable list supplied by PinyinAdapter and returns the
 * choice to the caller. PinyinAdapter.StrList links each index string to a group, and
 * PinyinAdapter.generals holds the entries. Touching the AssortView index jumps to the matching
 * group. Tapping an entry finishes the screen with result code 1 and that entry's string under
 * AREA.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.PinyinAdapter;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.AssortView;

public class ChooseAreaActivity extends BaseFragmentActivity {
	public static final String AREA = "area";
	public static String AREA_CODE;
	public static String AREA_NAME;
	private PinyinAdapter adapter;
	ExpandableListView eListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseAreaActivity.this.finish();
			}
		});
		adapter = new PinyinAdapter(this);
		eListView.setAdapter(adapter);
		// Every group is expanded once here, so jumping to a group shows its entries straight
		// away.
		for (int z = 0; z < adapter.getGroupCount(); z++) {
			eListView.expandGroup(z);
		}
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			@Override
			public void onTouchAssortUP() {
			}

			@Override
			public void onTouchAssortListener(String str) {
				// "+" maps to group 0; any other string is searched for in StrList, and the last
				// match wins. A string that is not found leaves the list where it is.
				int index = -1;
				if (str.equals("+")) {
					index = 0;
				} else {
					for (int x = 0; x < PinyinAdapter.StrList.length; x++) {
						if (PinyinAdapter.StrList[x].equals(str)) {
							index = x;
						}
					}
				}
				if (index != -1) {
					eListView.setSelectedGroup(index);
				}
			}
		});
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent i = new Intent();
				// The result is the generals string at the tapped group and child. Returning false
				// reports the click as not consumed.
				i.putExtra(AREA, PinyinAdapter.generals[groupPosition][childPosition]);
				setResult(1, i);
				finish();
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private AssortView	assortView;
	private RelativeLayout back;
}
