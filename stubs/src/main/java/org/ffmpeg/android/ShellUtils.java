// Stand-in for the ffmpeg wrapper's ShellUtils: only the callback type the app passes to FfmpegController.
package org.ffmpeg.android;

public class ShellUtils {

	public interface ShellCallback {
		void shellOut(String shellLine);

		/** exitValue 0 means success. */
		void processComplete(int exitValue);
	}

}
