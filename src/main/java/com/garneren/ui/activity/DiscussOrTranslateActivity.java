/*
 * Screen for writing a comment or a repost on an event, chosen by the "flag" extra: 1 sends
 * through requestComment, and any other value sends through requestReblog. In both modes the
 * forward value is 1 when the checkbox is ticked. onCreate reads the extras, builds the views in
 * initView, opens the soft keyboard after a delay and wires an emoticon panel through
 * EmotionHelper. Replies come back to the handler field, where a failure re-enables the send
 * button and a success closes the screen; when from_where is 1, a success also sets
 * StateDetailActivity.isNeedFresh.
 */
package com.garneren.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.adapter.EmoticonsGridAdapter;
import com.garneren.adapter.EmoticonsPagerAdapter;
import com.garneren.http.api.DmainEventInfoHttpHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.views.CustomRelativeLayout;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscussOrTranslateActivity extends BaseFragmentActivity
implements View.OnClickListener,EmoticonsGridAdapter.KeyClickListener{
	private RelativeLayout back;
	RelativeLayout send,emotionIcon;
	/**
	 * Value of flag that selects comment mode; onClick tests for the same value as the literal 1.
	 */
	private final int DISCUSS=1;
	private int flag;
	/**
	 * Read from the "from_where" extra; only the value 1 has an effect, in the handler's success
	 * cases.
	 */
	int fromWhere;
	private TextView title;
	TextView limitNum;
	EditText mEditText;
	private LinearLayout isSelect,emoticonsCover;
	private CheckBox mCheckBox;
	private CustomRelativeLayout rootView;
	private String event_id,reply_comment_id,reply_comment_name;
	private TextView mTextView;
	/**
	 * Text length kept by the TextWatcher for the counter; the 70 limit is only displayed here,
	 * not enforced.
	 */
	int num;
	EmotionHelper helper;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_or_translate);
		// Extras must be present and must contain "reply_comment_id", because initView calls
		// equals on it.
		Bundle extras = this.getIntent().getExtras();
		flag=extras.getInt("flag");
		event_id=extras.getString("event_id");
		reply_comment_id=extras.getString("reply_comment_id");
		reply_comment_name=extras.getString("reply_comment_name");
		fromWhere=extras.getInt("from_where");
		// Must run before the focus and emoticon setup below, which use mEditText and rootView
		// assigned in initView.
		initView(flag);
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		// The one-shot TimerTask runs after 500 ms on the Timer's own thread rather than the UI
		// thread, then asks the input method to show the keyboard for mEditText.
		Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
			public void run() { 
				InputMethodManager inputManager = (InputMethodManager)mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			} 

		}, 500); 

		emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		CheckBox emoticonsButton=(CheckBox)findViewById(R.id.emoticons_button);
		List<String> reslist = new ArrayList<String>();
		// Builds the 44 emoticon file names "1.png" to "44.png", in order, for the pager adapter.
		for (short i = 1; i <= 44; i++) {
			String f=i+".png";
			reslist.add(f);
		}
		EmoticonsPagerAdapter adapter=new EmoticonsPagerAdapter(this,reslist, this,mEditText);
		helper=new EmotionHelper(emoticonsCover,mEditText, this, adapter, emoticonsButton,rootView,false);
		helper.enableFooterView();
		helper.readEmoticons();
		helper.enablePopUpView();
		helper.checkKeyboardHeight(rootView);
	}


	public void initView(int flag){
		emotionIcon=(RelativeLayout)findViewById(R.id.emotion_layout);
		rootView=(CustomRelativeLayout)findViewById(R.id.root_view);
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		send=(RelativeLayout)findViewById(R.id.send);
		send.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		mEditText=(EditText)findViewById(R.id.edittext);
		// A reply_comment_id of "0" means no reply target, so no hint is set; otherwise the hint
		// becomes "@" plus reply_comment_name.
		if(!reply_comment_id.equals("0")){
			mEditText.setHint("@"+reply_comment_name);
		}
		limitNum=(TextView)findViewById(R.id.limit_num);
		isSelect=(LinearLayout)findViewById(R.id.is_select);
		isSelect.setOnClickListener(this);
		mCheckBox=(CheckBox)findViewById(R.id.cb);
		mTextView=(TextView)findViewById(R.id.tv1);
		rootView.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// A shrinking root layout shows the emoticon toggle, and any other size change
				// hides it; for example, a height going from 1200 to 800 makes it visible.
				if (h < oldh) {
					emotionIcon.setVisibility(View.VISIBLE);
				}else{
					emotionIcon.setVisibility(View.GONE);
				}
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editalbe) {
				num=mEditText.getText().length();
				// Recomputed from the whole text after every edit, so 12 characters display as
				// "12/70".
				limitNum.setText(num+"/70");
			}
		});
		// The checkbox label offers the other action: comment mode asks whether to forward too,
		// and forward mode asks whether to comment too.
		if(flag==DISCUSS){
			title.setText(getResources().getString(R.string.publish_comment));
			mTextView.setText(getResources().getString(R.string.forward_too));
		}else{
			title.setText(getResources().getString(R.string.publish_forward));
			mTextView.setText(getResources().getString(R.string.comment_too));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When EmotionHelper reports it handled the key, super.onKeyDown is skipped, so the
		// default Back handling does not close the activity.
		if (helper.onKeyDown())
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			LogOut.i("zyx", "send");
			int forward = 0;
			if(mCheckBox.isChecked()){
				forward=1;
			}
			// Comment mode rejects blank or whitespace-only text. Forward mode rejects it only
			// when forward is 1, so with the box unticked an empty repost is sent.
			if(flag==1){
				if(mEditText.getText().toString().trim().equals("")){
					ToastUtils.show(getResources().getString(R.string.enter_content));
				}else{
					// Disabled to block repeat requests; only the handler's failure cases make it
					// clickable again.
					send.setClickable(false);
					DmainEventInfoHttpHelper.requestComment(handler, event_id, 
							mEditText.getText().toString(), reply_comment_id,forward);
				}
			}else{
				if(forward==1&&mEditText.getText().toString().trim().equals("")){
					ToastUtils.show(getResources().getString(R.string.enter_content));
				}else{
					send.setClickable(false);
					DmainEventInfoHttpHelper.requestReblog( handler, event_id, 
							mEditText.getText().toString(), forward);
				}
			}

			break;
		case R.id.is_select:
			// Tapping the row toggles the checkbox, so the whole row acts as its label.
			if(mCheckBox.isChecked()){          
				mCheckBox.setChecked(false);          
			}else{         
				mCheckBox.setChecked(true);          
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020035:
				if(fromWhere==1){
					StateDetailActivity.isNeedFresh=true;
				}else if(fromWhere==2){
				}
				ToastUtils.show(getResources().getString(R.string.forward_sucess));
				finish();
				break;
			case 2015020036:
				ToastUtils.show(getResources().getString(R.string.forward_fail));
				send.setClickable(true);
				break;
			case 2015020033:
				if(fromWhere==1){
					StateDetailActivity.isNeedFresh=true;
				}else if(fromWhere==2){
				}
				finish();
				break;
			case 2015020034:
				ToastUtils.show(getResources().getString(R.string.comment_fial));
				send.setClickable(true);
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void keyClickedIndex(String str) {
		// Emoticon clicks from the grid adapter are handed on to EmotionHelper.keyClickIndex.
		helper.keyClickIndex(str);	
	}
}
