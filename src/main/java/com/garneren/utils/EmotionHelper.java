/*
 * Drives an emoticon panel for a chat input: a PopupWindow holding a ViewPager of icons, shown
 * over a cover view sized to the soft keyboard, plus helpers that turn emoticon codes into image
 * spans. The caller constructs the helper, then calls enablePopUpView. That call creates the popup
 * used by the toggle button, dismissPop, isShow, onKeyDown, enableFooterView and the layout
 * listener, so it must run before any of them. readEmoticons must run before keyClickIndex, which
 * inserts the chosen icon as a span at the cursor. checkKeyboardHeight keeps keyboardHeight and
 * isKeyBoardVisible current, and the toggle button reads both when opening the popup.
 */
package com.garneren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.EmoticonsPagerAdapter;
import com.garneren.chat.ChatActivity;
import com.garneren.models.Emotions;
import com.garneren.models.EmotionsCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionHelper {
	/**
	 * code holds the text inserted for each icon and searched for in changeCode2Emotion; code1
	 * holds the part matched between "[:" and ":]"; index j in both maps to asset (j+1).png.
	 */
	static String[] code = EmotionsCode.CODE;
	static String[] code1 = EmotionsCode.str;
	/**
	 * The number of icon assets, 1.png to 44.png, that readEmoticons loads.
	 */
	public final static int NO_OF_EMOTICONS = 44;
	/**
	 * The gap between the root view height and the visible frame bottom at the previous layout
	 * pass, used to spot the keyboard closing.
	 */
	int previousHeightDiffrence = 0 ;
	
	private Bitmap[] emoticons;
	PopupWindow popupWindow;
	EmoticonsPagerAdapter adapter;
	Context context;
	LinearLayout emoticonsCover;
	CheckBox emoticonsButton;
	private View popUpView;
	ArrayList<Emotions> emotionList;
	boolean isKeyBoardVisible;
	int keyboardHeight;
	private LinearLayout mViewPoints;
	private ImageView imageView;
	ImageView  [] imageViews;
	boolean flag;
	private EditText mEditTextContent;

	/**
	 * context must be an Activity, since it is cast to inflate the popup layout; the
	 * keyboard_height dimension sets the starting height until a measured keyboard replaces it.
	 */
	public EmotionHelper(LinearLayout emoticoncover,EditText mEditTextContent,Context context,EmoticonsPagerAdapter adapter,CheckBox emoticonsButton,final View view,boolean flag) {
		this.flag=flag;
		this.mEditTextContent=mEditTextContent;
		this.emoticonsCover = emoticoncover;
		this.context = context;
		this.adapter = adapter;
		this.emoticonsButton = emoticonsButton;
		float keyHeight = context.getResources().getDimension(R.dimen.keyboard_height);
		popUpView = ((Activity) context).getLayoutInflater().inflate(R.layout.emoticons_popup, null);

		changeKeyboardHeight((int)keyHeight);
		emotionList = new ArrayList<Emotions>();
		
		this.emoticonsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// popupWindow is created in enablePopUpView, so that method must have run before
				// the first click.
				if (!popupWindow.isShowing()) {
					popupWindow.setHeight(keyboardHeight);
					ChatActivity.dismissBtnContainer();
					// The cover, kept at keyboardHeight by changeKeyboardHeight, is shown only
					// when the keyboard is not up.
					if (isKeyBoardVisible) {
						EmotionHelper.this.emoticonsCover.setVisibility(View.GONE);
					} else {
						EmotionHelper.this.emoticonsCover.setVisibility(View.VISIBLE);
					}

					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

				} else {
					// Closing the panel hands input back to the text field and reopens the soft
					// keyboard; the dismiss listener then hides the cover.
					EmotionHelper.this.mEditTextContent.setFocusable(true);
					EmotionHelper.this.mEditTextContent.setFocusableInTouchMode(true);
					EmotionHelper.this.mEditTextContent.requestFocus();
					InputMethodManager mInputManager = (InputMethodManager) EmotionHelper.this.mEditTextContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputManager.showSoftInput(EmotionHelper.this.mEditTextContent, 0);
					popupWindow.dismiss();
				}
			}
		});
	}
	
	public  void dismissPop(){
		popupWindow.dismiss();
	}
	
	public static SpannableString changeCode2Emotion(
			String str,Context mContext,int sampleSize) {
		SpannableString spannableString=new SpannableString(str);
		// For each non-empty code present in the text, the matching asset is decoded with the
		// given inSampleSize and scaled to 17 dp square. It is then attached as an ImageSpan over
		// every "[:code1:]" match; for j = 0 the asset is emoticons/1.png.
		for (int j = 0; j < code.length; j++) {
			if (code[j].length() > 0 && str.contains(code[j])) {
				AssetManager assetManager = mContext.getAssets();
				InputStream istr=null;
				try {
					istr = assetManager.open(("emoticons/" + (j + 1)
							+ ".png"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				Bitmap mBitmap = BitmapFactory.decodeStream(istr, null,
						options);
				int width = ScreenUtils.dip2px(mContext, 17);
				int height = ScreenUtils.dip2px(mContext, 17);
				Bitmap imageEmoticon = zoomImg(mBitmap, width, height);
				Pattern p;
				// Index 19 gets a hand-escaped pattern because '+' is a regex quantifier and must
				// be matched literally.
				if(j==19)
				p = Pattern.compile("\\[\\:"+"\\+1"+"\\:\\]");
				else
					p = Pattern.compile("\\[\\:"+code1[j]+"\\:\\]");
				Matcher matcher = p.matcher(str);
				while (matcher.find()) {
					// Each match gets its own span, and all of them share one scaled bitmap.
					ImageSpan span=new ImageSpan(mContext, imageEmoticon);
					spannableString.setSpan(span, matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}
	
	/** 缩放图片 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Scale factors are target size over source size, so a 34-pixel icon scaled to 17 pixels
		// gives 0.5; width and height scale independently, so the aspect ratio is not kept.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The matrix is applied by Bitmap.createBitmap with filtering on, which smooths the scaled
		// result.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	public void readEmoticons() {

		emoticons = new Bitmap[NO_OF_EMOTICONS];
		// Array index i holds asset (i+1).png, the same offset keyClickIndex uses.
		for (short i = 0; i < NO_OF_EMOTICONS; i++) {
			emoticons[i] = getImage((i + 1) + ".png");
		}
	}

	public void changeKeyboardHeight(int height) {
		// Heights of 100 pixels or less are ignored, matching the threshold checkKeyboardHeight
		// uses to decide that the keyboard is visible.
		if (height > 100) {
			keyboardHeight = height;
			// flag says whether the cover's parent is a LinearLayout or a RelativeLayout; layout
			// params must be of the parent's type.
			if(flag){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
				emoticonsCover.setLayoutParams(params);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
				emoticonsCover.setLayoutParams(params);
			}

		}
	}

	public void enableFooterView() {
		mEditTextContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Returning false leaves the touch to the EditText, so it still places the cursor
				// and opens the keyboard.
				return false;
			}
		});
		
	}
	
	public void checkKeyboardHeight(final View parentLayout) {

		parentLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								Rect r = new Rect();
								parentLayout.getWindowVisibleDisplayFrame(r);
								int screenHeight = parentLayout.getRootView()
										.getHeight();
								// This is the height hidden below the visible frame, normally
								// taken by the keyboard; a 1920-pixel root with a frame ending at
								// 1100 gives 820.
								int heightDifference = screenHeight - r.bottom;
								// A drop of more than 50 pixels since the last pass, such as 820
								// to 0, is treated as the keyboard closing, and the panel closes
								// with it.
								if (previousHeightDiffrence - heightDifference > 50){
									popupWindow.dismiss();
								}
								previousHeightDiffrence = heightDifference;
								if (heightDifference > 100) {

									isKeyBoardVisible = true;
									changeKeyboardHeight(heightDifference);

								} else {

									isKeyBoardVisible = false;

								}

							}
						});

	}

	@SuppressWarnings("deprecation")
	public void enablePopUpView() {
		ViewPager pager = (ViewPager) popUpView.findViewById(R.id.emoticons_pager);
		pager.setOffscreenPageLimit(1);

		ArrayList<String> paths = new ArrayList<String>();
		for (short i = 1; i <= NO_OF_EMOTICONS; i++) {
			paths.add((i) + ".png");
		}
		
			
		pager.setAdapter(adapter);
		// Created with focusable false so the EditText keeps focus. Its first height is
		// keyboardHeight at this moment, and the toggle button updates it before each show.
		popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.MATCH_PARENT,
				keyboardHeight, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				emoticonsCover.setVisibility(LinearLayout.GONE);

			}
		});
		// One page-indicator dot is made per adapter page, 20 by 20 pixels, with the first page's
		// dot black.
		imageViews = new ImageView[adapter.getCount()];
		mViewPoints = (LinearLayout) popUpView.findViewById(R.id.viewGroup);
		for (int i = 0; i < adapter.getCount(); i++) {
			imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.idot_black);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.idot_white);
			}

			mViewPoints.addView(imageViews[i]);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks the selected page's dot black and every other dot white.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.idot_black);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.idot_white);
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	public Bitmap getImage(String file) {

		AssetManager assetManager = context.getAssets();
		InputStream istr=null;
		try {
			istr = assetManager.open(("emoticons/" + file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Decodes at full size, unlike changeCode2Emotion, which applies a sample size and scales.
		Bitmap mBitmap = BitmapFactory.decodeStream(istr, null, null);
		return mBitmap;
	}

	public void keyClickIndex(String pathname) {

		Log.i("emotion", "index=" + pathname);
		// The file name minus its extension is the 1-based icon number, so "12.png" selects index
		// 11 in CODE and emoticons.
		String str = pathname.subSequence(0, pathname.lastIndexOf(".")).toString();  
		// Icons with no code (28, and 44 past the table's end) insert nothing.
		if (Integer.valueOf(str) > EmotionsCode.CODE.length || EmotionsCode.CODE[Integer.valueOf(str)-1].length() == 0) {
			return;
		}
		// The insert position is the selection start, which is the cursor when nothing is
		// selected.
		int start = this.mEditTextContent.getSelectionStart();
		SpannableString spannableString=new SpannableString(EmotionsCode.CODE[Integer.valueOf(str)-1]);
		Drawable drawable = new BitmapDrawable(context.getResources(), emoticons[Integer.valueOf(str)-1]);
		Log.i("emotion", "emoticons=" + EmotionsCode.CODE[Integer.valueOf(str)-1]);
		int width = ScreenUtils.dip2px(context, 17);
		int height = ScreenUtils.dip2px(context, 17);
		drawable.setBounds(0, 0, width, height);
		ImageSpan span=new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		// The span covers the whole code text, so the field's text holds the code while it
		// displays the 17 dp icon.
		spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		this.mEditTextContent.getText().insert(start, spannableString);
	}
	
	public boolean isShow(){
		return popupWindow.isShowing();
	}

	/**
	 * For a back-key handler: closes the panel and returns true if it was showing; otherwise
	 * returns false so the key is handled elsewhere.
	 */
	public boolean onKeyDown() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

}
