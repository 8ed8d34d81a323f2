/*
 * Holds back video playback while a list scrolls. The caller locks while scrolling, sets the
 * visible range with setLoadLimit, then unlocks to play the waiting videos in that range. Requests
 * outside the range stay queued by position, and a later request for the same position replaces
 * the queued one.
 */
package com.garneren.service;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import com.garneren.ui.widget.MyTextureView;
import com.garneren.utils.LogOut;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表滑动时暂停加载视频，停止后只播放可见范围内的视频
 */
public class SyncVideoLoader {

	private boolean isLock = false;
	// 第一次滑动前不限制范围
	private boolean isFirstLoad = true;
	private int startLimit, stopLimit;
	// 滑动中或不在可见范围内的视频，解锁后再播放
	private Map<Integer, Object[]> waitMap = new HashMap<Integer, Object[]>();

	public void lock() {
		isLock = true;
		isFirstLoad = false;
	}

	public void unlock() {
		isLock = false;
		// Iterates over a copy of the keys because entries are removed during the loop; videos
		// outside the range stay queued.
		for (Integer position : waitMap.keySet().toArray(new Integer[0])) {
			if (position >= startLimit && position <= stopLimit) {
				Object[] video = waitMap.remove(position);
				playVideo((String) video[0], (MyTextureView) video[1], (RelativeLayout) video[2]);
			}
		}
	}

	public void setLoadLimit(int startLimit, int stopLimit) {
		this.startLimit = startLimit;
		this.stopLimit = stopLimit;
	}

	public void loadVideo(int position, String path, MyTextureView textureView, RelativeLayout loadingRl) {
		// Until lock is first called, any position plays at once, whatever the limits are.
		if (isLock || (!isFirstLoad && (position < startLimit || position > stopLimit))) {
			waitMap.put(position, new Object[] { path, textureView, loadingRl });
			return;
		}
		// Drops any older queued request for this position so it cannot play again on unlock.
		waitMap.remove(position);
		playVideo(path, textureView, loadingRl);
	}

	private void playVideo(String path, MyTextureView textureView, final RelativeLayout loadingRl) {
		final MediaPlayer player = textureView.getPlayer();
		if (player == null)
			return;
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					loadingRl.setVisibility(View.GONE);
					player.setLooping(true);
					player.start();
				}
			});
			// prepare blocks until the source is ready; errors are only logged, and the loading
			// view then stays visible.
			player.prepare();
		} catch (Exception e) {
			LogOut.i("SyncVideoLoader", "playVideo error=" + e.toString());
		}
	}
}
