/*
 * Shows saved drafts as list rows, each with its text, time, tags and either photo thumbnails or a
 * muted, looping video preview. getView builds a fresh row per call: initView finds the row's
 * widgets, and initData fills them and wires the resend and delete buttons. Both buttons load the
 * "DRAFT" list kept in shared preferences, find the matching draft with storedIndex and save the
 * list back. Resend also starts the publishing service for the draft's type and closes the screen,
 * while delete animates the row out before dropping it from the in-memory list. Video previews
 * start only once the row's texture surface is available, from a local file or from a URL
 * delivered to a Handler by the download helper.
 */
package com.garneren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.DraftItem;
import com.garneren.models.DraftList;
import com.garneren.photo.helper.VideoDownLoadHelper;
import com.garneren.service.PublishStatusService;
import com.garneren.service.PublishVideoStatusService;
import com.garneren.ui.widget.MyTextureView;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.FileUtility;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**草稿箱item的适配器*/
public class AdapterDraftActivity extends BaseAdapter{
	/**
	 * Used for inflating, resources, starting services and, on resend, cast to Activity to finish
	 * it, so the adapter must be built with an Activity.
	 */
	Context context;
	/**
	 * Drafts shown by this adapter, read through its inner list. The stored "DRAFT" preference
	 * holds a separate copy, which is matched with storedIndex rather than by row position.
	 */
	DraftList list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public AdapterDraftActivity(Context context, DraftList list) {
		this.context = context;
		this.list = list;
	}
	/**item删除的动画和方法*/
	public void deleteItem(final View view, final int position) {
        // The draft is taken now, while position still points at it, and removed by reference when
        // the animation ends.
        final DraftItem item = list.list.get(position);
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.push_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            	list.list.remove(item); 
                // Swaps the list back in and calls notifyDataSetChanged, so the rows are rebuilt
                // without the removed draft.
                setData(list);      
            }
        });
    }
	public void setData(DraftList list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. setPic and setLabel
		// append child views, so a reused row would keep the previous draft's thumbnails and tags
		// on top of the new ones.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_draft, null);
		ViewHolder viewHolder = new ViewHolder();
		initView(viewHolder,convertView,position);
		initData(viewHolder,position);
		return convertView;
	}
	//初始化item中的控件
	public void initView(ViewHolder viewHolder,View view,int position) {
		viewHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
		viewHolder.textureView = (MyTextureView) view.findViewById(R.id.video);
		viewHolder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
		viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
		viewHolder.content = (TextView) view.findViewById(R.id.content);
		viewHolder.time = (TextView) view.findViewById(R.id.time);
		viewHolder.reSend = (TextView) view.findViewById(R.id.resend);
		viewHolder.delete = (TextView) view.findViewById(R.id.delete);
		viewHolder.imageViewLl = (LinearLayout) view.findViewById(R.id.iv_ll);
		viewHolder.tagLl = (LinearLayout) view.findViewById(R.id.tag_ll);
	}
	//初始填充数据
	public void initData(final ViewHolder holder,final int position) {
		DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
		// A non-empty videoId means the video is played online from its id. Otherwise the local
		// file path is used.
		if (list.list.get(position).isVideo) {
			holder.imageViewLl.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			if (list.list.get(position).videoId != null && list.list.get(position).videoId.length() > 0) {
				setVideoFromId(list.list.get(position).videoId,holder);
			}else {
				setVideoFromFile(list.list.get(position).file,holder);
			}
		}else {
			holder.imageViewLl.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			
			// One thumbnail per chosen photo. The first picBeanList.size() photos use server ids
			// and the rest use local paths at the same index. For example, with 3 chosen photos
			// and 2 pic beans, indexes 0 and 1 load by id and index 2 loads from the local file.
			for (int i = 0; i < list.list.get(position).choosedPhoto.size(); i++) {
				if (i < list.list.get(position).picBeanList.size()) {
					setPic(holder.imageViewLl, list.list.get(position).picBeanList.get(i).id, options,false);
				}else {
					setPic(holder.imageViewLl, list.list.get(position).choosedPhoto.get(i).imagePath
							, options,true);
				}
			}
		}
		// A null tag list adds no tags.
		setLabel(holder.tagLl, list.list.get(position).tagList);
		holder.content.setText(EmotionHelper.changeCode2Emotion(list.list.get(position).status, context, 1));
		holder.time.setText(DateUtils.getTimeDisplay(String.valueOf(list.list.get(position).time),context,false));
		holder.reSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resending hands the whole draft to the service that matches its type under
				// "resend". The same draft is then dropped from the stored "DRAFT" list and the
				// screen closes.
				if (list.list.get(position).isVideo) {
					Intent intent = new Intent(context, PublishVideoStatusService.class); 
					Bundle data = new Bundle();
					data.putSerializable("resend",list.list.get(position));
					intent.putExtras(data);
					context.startService(intent); 
					DraftList list1 = (DraftList) SharedPreferenceUtils.getObject(context, "DRAFT");
					if(list1!=null) {
						// storedIndex returns -1 when no stored draft has the same uid and time.
						list1.list.remove(storedIndex(list1, list.list.get(position)));
					}
					// The list is saved back even when nothing was loaded, in which case null is
					// passed to saveObject.
					SharedPreferenceUtils.saveObject(list1, context, "DRAFT");
					((Activity)context).finish();
				}else {
					Intent intent = new Intent(context, PublishStatusService.class); 
					Bundle data = new Bundle();
					data.putSerializable("resend",list.list.get(position));
					intent.putExtras(data);
					context.startService(intent); 
					DraftList list1 = (DraftList) SharedPreferenceUtils.getObject(context, "DRAFT");
					if(list1!=null) {
						list1.list.remove(storedIndex(list1, list.list.get(position)));
					}
					SharedPreferenceUtils.saveObject(list1, context, "DRAFT");
					((Activity)context).finish();
				}
				
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored list is edited first, and a video draft's local file is deleted with
				// it. The in-memory list follows after the animation.
				DraftList list3 = (DraftList) SharedPreferenceUtils.getObject(context, "DRAFT");
				if(list3!=null) {
					int stored = storedIndex(list3, list.list.get(position));
					if (stored >= 0) {
						// Only video drafts with a file path have a local file to remove. Photo
						// drafts leave their files in place.
						if (list3.list.get(stored).isVideo && list3.list.get(stored).file != null) {
							File file = new File(list3.list.get(stored).file);
							if (file.exists()) {
								file.delete();
							}
						}
						list3.list.remove(stored);
					}
				}
				SharedPreferenceUtils.saveObject(list3, context, "DRAFT");
				// holder.item is the row view that gets the push_out animation.
				deleteItem(holder.item, position);
			}
		});
		
	}
	/** 所选草稿在存储的"DRAFT"中的位置(其中还有其他用户的草稿), 按uid和time找 */
	public static int storedIndex(DraftList stored, DraftItem item) {
		// Matches on uid equality and an identical time, and returns the first match. The stored
		// uids must be non-null for equals to be called.
		for (int i = 0; i < stored.list.size(); i++) {
			if (stored.list.get(i).uid.equals(item.uid) && stored.list.get(i).time == item.time) {
				return i;
			}
		}
		return -1;
	}
	//填充图片
	public void setPic(LinearLayout parent,String picUrlString, DisplayImageOptions options,boolean isLocalFile) {
		// The thumbnail is one sixth of the screen width, less 20, with a 10 pixel left margin.
		// For a 1080 pixel screen that is 180 - 20 = 160 pixels square.
		int imageWith = BaseApplication.getInstance().getScreenWith()/6;
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWith-20, imageWith-20);
		lp.leftMargin = 10;
		iv.setLayoutParams(lp);
		// The path or id is kept as the view's tag.
		iv.setTag(picUrlString);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (isLocalFile) {
			if (FileUtility.fileIsExists(picUrlString)) {
				imageLoader.displayImage("file://"+picUrlString, iv, options);
			}else {
				LogOut.i("zyx", picUrlString+"不存在");
				// A missing local file adds no view, so the row shows fewer thumbnails than chosen
				// photos.
				return;
			}
		}else {
			// Remote images are requested through UrlManager at one fifth of the screen width,
			// larger than the view itself.
			imageLoader.displayImage(UrlManager.getReadImgUrl(picUrlString,BaseApplication.getInstance().getScreenWith()/5), iv, options);
		}
		parent.addView(iv);
	}
	//填充标签
	@SuppressLint("ResourceAsColor")
	public void setLabel(LinearLayout parent,List<String> tagList) {
		if (tagList != null) {
			for (int i = 0; i < tagList.size(); i++) {
				TextView tv = new TextView(context);
				tv.setBackgroundResource(R.drawable.tag_bg);
				tv.setTextSize(12.6f);
				tv.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
				tv.setText(tagList.get(i));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 10;
				tv.setLayoutParams(lp);
				parent.addView(tv);
			}
		}
	}
	//根据本地路径填充视频控件
	public void setVideoFromFile(final String videoPath,final ViewHolder holder) {
		if (!FileUtility.fileIsExists(videoPath)) {
			LogOut.i("zyx", videoPath+"不存在");
			return;
		}
		LogOut.i("zyx", "根据文件加载视频"+videoPath);
		int screenWith = BaseApplication.getInstance().getScreenWith();
		// The preview is a third of the screen wide with a 640:480 aspect. Integer math runs left
		// to right, so on a 1080 pixel screen it is 360 wide and 360*480/640 = 270 high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWith/3,screenWith/3*480/640);
		holder.textureView.setLayoutParams(lp);
		holder.loadingRl.setLayoutParams(lp);
		// The player is created only when the surface exists, because it needs a Surface to draw
		// into.
		holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				holder.surface = null;
				holder.mMediaPlayer.stop();
				holder.mMediaPlayer.release();
				// Returning true lets the TextureView release the SurfaceTexture itself once the
				// player has been released.
				return true;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				Surface surface = new Surface(surfaceTexture);
				holder.surface = surface;
				holder.mMediaPlayer = new MediaPlayer();
				holder.mMediaPlayer.setSurface(holder.surface);
				// Previews are muted.
				holder.mMediaPlayer.setVolume(0, 0);
				holder.textureView.setPlayer(holder.mMediaPlayer);
				
				try {
					holder.mMediaPlayer.setDataSource(videoPath);
					holder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							holder.mMediaPlayer.setLooping(true);
							holder.loadingRl.setVisibility(View.GONE);
							holder.mMediaPlayer.start();
						}
					});
					// prepare runs synchronously, so onPrepared has already started looped
					// playback and hidden the loading layout by the time it returns.
					holder.mMediaPlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				holder.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// On a playback error the loading layout is shown again, and the error
						// counts as handled.
						holder.loadingRl.setVisibility(View.VISIBLE);
						return true;
					}
				});
				
			}
		});
	}
	//根据视频id在线获取视频并填充到textureview
	public void setVideoFromId(final String videoId,final ViewHolder holder) {
		int screenWith = BaseApplication.getInstance().getScreenWith();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWith/3,screenWith/3*480/640);
		holder.textureView.setLayoutParams(lp);
		holder.loadingRl.setLayoutParams(lp);
		
		// Created without a Looper argument, so it handles messages on the thread that called
		// setVideoFromId, which is the one building rows in getView. Each case reads msg.obj as a
		// URL string and uses the player that onSurfaceTextureAvailable set on the holder.
		final Handler videoHandler = new Handler() {
			public void handleMessage(Message msg) { 
				switch (msg.what) {
				case 2015020151:
					String url = (String) msg.obj;
					
					try {
						holder.mMediaPlayer.setDataSource(url);
						holder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								holder.loadingRl.setVisibility(View.GONE);
								holder.mMediaPlayer.setLooping(true);
								holder.mMediaPlayer.start();
							}
						});
						holder.mMediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
					
				// Handled the same way as the previous case: the URL is set as the data source and
				// the player is prepared and looped.
				case 2015020152:
					String url2 = (String) msg.obj;
					
					try {
						holder.mMediaPlayer.setDataSource(url2);
						holder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								holder.mMediaPlayer.setLooping(true);
								holder.loadingRl.setVisibility(View.GONE);
								holder.mMediaPlayer.start();
							}
						});
						holder.mMediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
				}
			};
		}; 
		holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				holder.surface = null;
				try {
					// stop throws IllegalStateException if the player never reached a prepared
					// state, such as when the URL had not arrived yet. The exception is caught so
					// that release still runs.
					holder.mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				holder.mMediaPlayer.release();
				return true;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				Surface surface = new Surface(surfaceTexture);
				holder.surface = surface;
				holder.mMediaPlayer = new MediaPlayer();
				holder.mMediaPlayer.setSurface(holder.surface);
				holder.mMediaPlayer.setVolume(0, 0);
				holder.textureView.setPlayer(holder.mMediaPlayer);
				// The download is requested only after the player exists, because the handler
				// writes into holder.mMediaPlayer.
				VideoDownLoadHelper.downLoadVideo(videoId, videoHandler);
				
				holder.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						holder.loadingRl.setVisibility(View.VISIBLE);
						// After an error the same video id is requested again, and its result goes
						// to the same handler.
						VideoDownLoadHelper.downLoadVideo(videoId, videoHandler);
						return true;
					}
				});
				
			}
		});
	}
	
	/**
	 * Holds one row's widgets. mMediaPlayer and surface stay null until that row's texture surface
	 * becomes available, and surface is cleared again when the surface is destroyed.
	 */
	class ViewHolder {
		RelativeLayout videoLayout;
		MyTextureView textureView;
		RelativeLayout loadingRl;
		TextView delete;
		TextView reSend;
		MediaPlayer mMediaPlayer;
		Surface surface;
		LinearLayout imageViewLl;
		LinearLayout item;
		TextView content;
		TextView time;
		LinearLayout tagLl;
	}
}
