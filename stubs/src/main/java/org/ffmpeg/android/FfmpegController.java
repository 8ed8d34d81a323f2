// Stand-in for the ffmpeg wrapper's FfmpegController: crop/compress copies the input file to the output and reports the result.
package org.ffmpeg.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FfmpegController {

	/**
	 * Both arguments are ignored here; the library's constructor installs its ffmpeg binary and
	 * keeps fileTmp.
	 */
	public FfmpegController(Context context, File fileTmp) {
	}

	/**
	 * Writes out as a copy of in; the size and crop arguments are not applied. processComplete is
	 * always called: 0 when the copy was written, 1 when it failed.
	 */
	public void compress_clipVideo(String in, String out, int width, int height, int cropWidth, int cropHeight,
			int cropX, int cropY, ShellUtils.ShellCallback sc) {
		int exitValue = 0;
		try {
			Files.copy(new File(in).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			exitValue = 1;
		}
		sc.processComplete(exitValue);
	}

}
