package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.tf.thinkdroid.R;
import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.Date;

/**
 * 디스크립션 빌드등 화면에서의 잡다한 유틸함수.
 */
public final class ManagerUtils {
	
	private static String TAG = "ManagerUtils";
	
	/**
	 * FileEntry로 부터 화면에 표시될 디스크립션을 생성.<br>
	 * 디렉토리의 경우, 디렉토리 문자열과 수정일<br>
	 * 일반 파일의 경우, 파일 크기와 수정일.
	 */
	public static String getFileDescription(final Context context, final FileEntry entry) {
		String result = null;

		// A null entry is described as a directory.
		if (entry == null) {
			return context.getString(R.string.directory);
		} else if (entry.file instanceof VirtualLocalRootFile) {
			result = "";
		} else {
			if (entry.file.isDirectory()) {
				if (entry instanceof EmptyFileEntry) {
					return context.getString(R.string.up_directory_des);
				} else {
					result = context.getString(R.string.directory);
				}
			} else {
				// A size of -1 is shown as the date alone.
				if (entry.file.getSize() == -1) {
					result = "";
				} else {
					result = Formatter.formatFileSize(context, entry.file.getSize());
				}
			}
			if (TextUtils.isEmpty(result)) {
				result = DisplayUtils.formatDate(context, new Date(entry.file.getLastModified()));
			} else {
				result += ", " + DisplayUtils.formatDate(context, new Date(entry.file.getLastModified()));
			}
		}
		return result;
	}

	/**
	 * 33dp를 픽셀단위로 환산.
	 */
	public static int getDpSize(Context context, int displayItemIconWidthDp) {
		float dp = context.getResources().getDisplayMetrics().density;
		// The parameter is ignored. For example, density 2.0 gives 33 * 2 + 0.5 = 66.5, which
		// truncates to 66; the 0.5 rounds to nearest.
		return (int) (33f * dp + 0.5);
	}

	/**
	 * MultiTap 발생 및 처리 시간 관련
	 */
	private static long lastClickTime = 0;
	private static boolean isPreventingState = false;
	
	/**
	 * 현재 클릭 시점이 연속된 클릭에 해당하는 지 반환.
	 * @return
	 * <br>- true: 연속된 클릭. 입력하지 말것.
	 * <br>- false: 정상 클릭
	 */
	public static boolean checkMultiTap() {
		boolean multiTaping = true;
		// The window is 300 ms, or 1000 ms while in the preventing state.
		long timeState = 300;
		if (isPreventingState) {
			timeState = 1000;
		}
		
		long now = SystemClock.elapsedRealtime();
		// A click is accepted only if more than the window has passed since the last accepted
		// click. With the last click at 1000, a click at 1250 is rejected and one at 1301 is
		// accepted.
		if((now - timeState) > lastClickTime) {
			lastClickTime = now;
			multiTaping = false;
			isPreventingState = false;
		} else {
			if (isPreventingState) {
				// In the preventing state, a rejected click restarts the window.
				lastClickTime = now;
			}
			
			if (DebugLog.isDebug()) 		
				Log.d(TAG, "checkPreventingMultiTap...");
		}
		
		return multiTaping;
	}
	/**
	 * 연속된 클릭 방지 상태 초기화.
	 */
	public static void resetMultiTap() {
		// After this reset, the next click is always accepted.
		lastClickTime = 0;
		isPreventingState = false;
	}
}
