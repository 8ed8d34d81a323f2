/*
 * Lists the drafts passed in as a serialized DraftList under the "DRAFT" extra, rendered through
 * AdapterDraftActivity; the back button only finishes the activity.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.AdapterDraftActivity;
import com.garneren.models.DraftList;
import com.garneren.ui.BaseFragmentActivity;

public class DraftActivity extends BaseFragmentActivity{
	private AdapterDraftActivity adapter;
	private RelativeLayout back;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		// getSerializableExtra returns null if the extra is absent, and that value goes to the
		// adapter unchanged.
		DraftList mDraftList=(DraftList) this.getIntent().getSerializableExtra("DRAFT");
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView=(ListView)findViewById(R.id.list);
		adapter=new AdapterDraftActivity(this, mDraftList);
		listView.setAdapter(adapter);
	}
}
