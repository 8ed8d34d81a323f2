/*
 * Edits the logged-in user's profile. The form is filled from the cached UserInfoBean, and
 * "complete" sends the nickname, age, signature and sex. The avatar goes through its own chain of
 * calls: the popup, then the camera or album, then onActivityResult writes a file, then
 * uploadFile, then modofyhead with the returned picture id. Both chains end in requestUserInfo,
 * whose reply is stored in BaseApplication and shown. All replies arrive on one handler, and the
 * loading dialog is shown at the start of a chain and dismissed on the user-info success or on any
 * failure.
 */
package com.garneren.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DmainPublishHttpHelper;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PicBean;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 修改自己的资料：头像(上传图片后 modofyhead)，昵称、性别、年龄、签名(setmessage)，成功后重新获取 userinfo 存入本地
 */
public class ChangeInformationActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult whether the result holds a camera thumbnail or an
	 * album URI.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	CircleImageView head;
	EditText nickName, signature;
	TextView sexTv, ageTv;
	PopupWindow popupWindow;
	LoadingDialog loading;
	// -1 与 null 表示未修改，不提交
	int sex = -1;
	/**
	 * Age is not filled in from the cached info, so it stays null, and is not sent, unless the
	 * picker is used.
	 */
	String age;
	// 资料保存成功后关闭页面
	boolean isSave;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinformation);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
		head = (CircleImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.nick_name);
		signature = (EditText) findViewById(R.id.introduce);
		sexTv = (TextView) findViewById(R.id.sex_tv);
		sexTv.setOnClickListener(this);
		ageTv = (TextView) findViewById(R.id.year);
		ageTv.setOnClickListener(this);
		loading = new LoadingDialog(this);
		UserInfoBean info = BaseApplication.getInstance().getUerInfo();
		// When nothing is cached the form stays empty. A sex value other than "1" or "2" leaves
		// the layout's default text.
		if (info != null) {
			nickName.setText(info.getNickname());
			signature.setText(info.getSignature());
			if ("1".equals(info.getSex())) {
				sexTv.setText(R.string.male);
			} else if ("2".equals(info.getSex())) {
				sexTv.setText(R.string.female);
			}
			showHead(info);
		}
	}

	private void showHead(UserInfoBean info) {
		// An empty or null avatar falls back to the uid-based default address; otherwise the image
		// is requested at one fifth of the screen width, for example 216 px on a 1080 px screen.
		String url = info.getAvatar() == null || info.getAvatar().equals("") ? UrlManager.getHeadUrl(info.getUid())
				: UrlManager.getReadImgUrl(info.getAvatar(), BaseApplication.getInstance().getScreenWith() / 5);
		ImageLoader.getInstance().displayImage(url, head, BaseApplication.getInstance().getDisplayImageOptions());
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_REQUEST_SETMESSAGE_SUCCESS:
				// isSave is set before the user-info request so that its success closes the page;
				// a head change alone leaves it false and the page stays open.
				isSave = true;
				DmainUseInfoHttpHelper.requestUserInfo(handler);
				break;
			// 图片上传成功，用图片id修改头像
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_SUCCESS:
				DmainHttpHelper.requestModofyHead(handler, ((PicBean) msg.obj).id);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_MODOFYHEAD_SUCCESS:
				DmainUseInfoHttpHelper.requestUserInfo(handler);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS:
				UserInfoBean bean = (UserInfoBean) msg.obj;
				// The fresh info replaces the cached copy that onCreate and other screens read.
				BaseApplication.getInstance().setUerInfo(bean);
				showHead(bean);
				loading.dismiss();
				ToastUtils.show(getResources().getString(R.string.change_sucess));
				if (isSave) {
					finish();
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_SETMESSAGE_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_MODOFYHEAD_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL:
				// Any failure in either chain ends it here; isSave is left as it was.
				loading.dismiss();
				ToastUtils.show(getResources().getString(R.string.change_fial));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			// The length is checked after trimming, so "  a " becomes "a", with length 1, and is
			// rejected without any request being sent.
			String name = nickName.getText().toString().trim();
			// 昵称规则与注册相同：2 到 30 个字符
			if (name.length() < 2 || name.length() > 30) {
				ToastUtils.show(getResources().getString(R.string.nick_name_tip));
				break;
			}
			// The dialog stays up until the user-info reply or a failure message arrives.
			loading.show();
			DmainUseInfoHttpHelper.requestSetMessage(handler, name, age, signature.getText().toString().trim(), sex);
			break;
		case R.id.head:
			showPopupWindow();
			break;
		case R.id.sex_tv:
			new AlertDialog.Builder(this).setTitle(R.string.sex)
					.setItems(new String[] { getString(R.string.male), getString(R.string.female) },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 1 男，2 女
									sex = which + 1;
									sexTv.setText(which == 0 ? R.string.male : R.string.female);
								}
							}).show();
			break;
		case R.id.year:
			final NumberPicker picker = new NumberPicker(this, null);
			// Ages 1 to 100. The picker opens at 24 the first time and at the last chosen value
			// afterwards, parsed back from the age string.
			picker.setMinValue(1);
			picker.setMaxValue(100);
			picker.setValue(age == null ? 24 : Integer.valueOf(age));
			// Blocking descendant focus keeps the soft keyboard from opening on the picker's text
			// field.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			new AlertDialog.Builder(this).setView(picker)
					.setPositiveButton(R.string.complete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button stores the value; cancelling keeps the
							// previous age.
							age = String.valueOf(picker.getValue());
							ageTv.setText(age);
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;
		case R.id.camera:
			// camera, album and cancle exist only in the popup layout, so popupWindow has already
			// been created when these cases run.
			popupWindow.dismiss();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.album:
			popupWindow.dismiss();
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_ALBUM);
			break;
		case R.id.cancle:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/** 底部弹出：拍照、相册、取消 */
	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_changeinformation_popupwindow, null);
		view.findViewById(R.id.camera).setOnClickListener(this);
		view.findViewById(R.id.album).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		// A focusable popup takes touches and the back key while it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result with no data does nothing, and the loading dialog is never
		// shown.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 拍照返回缩略图，相册返回图片地址；都先存成文件再上传
		final File file = new File(getCacheDir(), "head.jpg");
		try {
			OutputStream os = new FileOutputStream(file);
			if (requestCode == REQUEST_CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, os);
			} else {
				InputStream is = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[1024];
				int len;
				// Copies the picked image in 1024-byte chunks until read returns -1.
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				is.close();
			}
			os.close();
		} catch (Exception e) {
			LogOut.i("zyx", "ChangeInformationActivity head " + e.toString());
			ToastUtils.show(getResources().getString(R.string.change_fial));
			return;
		}
		loading.show();
		// 上传是同步网络请求，放在子线程
		new Thread() {
			@Override
			public void run() {
				// The handler was created on the main thread, so its replies are handled there
				// even though the upload runs on this thread.
				DmainPublishHttpHelper.uploadFile(file.getAbsolutePath(), handler, 0);
			}
		}.start();
	}
}
