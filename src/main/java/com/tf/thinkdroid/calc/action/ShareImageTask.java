/*
 * Receives the result of a SheetImageExporter run on behalf of ShareAction2. A positive result,
 * the number of pages saved, sends the first page's PNG from the export directory; anything else,
 * including an Exception object or a negative code, shows an alert saying the cell or sheet is too
 * large. The other callbacks do nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

final class ShareImageTask extends BackgroundTask {
	private final ShareAction2 shareAction;
	private final String destination;

	ShareImageTask(ShareAction2 parent, ShareAction2 shareAction,
			String destination) {
		this.owner = parent;
		this.shareAction = shareAction;
		this.destination = destination;
	}

	@Override
	public final void onProgressUpdate(Object[] values) {
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExecute(Object result) {

		int resultFile = 0;
		// doInBackground returns an Exception instead of a count when it fails, which leaves
		// resultFile at 0 and leads to the alert.
		if (result instanceof Integer){
			resultFile = (Integer) result;
		}
		if (resultFile > 0) {
			if(FeatureFlags.isActive()){
				String mType = "image/png";
				String authority = AuthorityUtil.getAuthority(owner.getCalcActivity());	
				// The name must match what the exporter writes for page 0 with the calc_share_png
				// prefix.
				Uri fileUri = TFFileProvider.getUriForFile(owner.getCalcActivity(), authority, new File(destination, "calc_share_png0.png"));
				Intent sendIntent2 = IntentUtil.createSendIntent(owner.getCalcActivity(), mType, null, fileUri);
				sendIntent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try{
					IntentUtil.startSendActivity(owner.getCalcActivity(), sendIntent2);
				}catch(Exception e){
					e.printStackTrace();
					
				}
			} else {
				File fileUri = new File(destination, "calc_share_png0.png");	
				Intent sendIntent2 = IntentUtil.createSendIntent(shareAction.getCalcActivity(), "image/png", null, Uri.fromFile(fileUri));
				IntentUtil.startSendActivity(shareAction.getCalcActivity(), sendIntent2);
			}
		} else {
			Activity activity = owner.getCalcActivity();
			Resources resource = activity.getResources();
			CharSequence message = null;
			// Without a specific code the message follows the share mode: cell size for mode 0,
			// sheet size otherwise.
			if(owner.mode == 0) 
				message = resource.getText(R.string.calc_cell_size_large);
			else
				message = resource.getText(R.string.calc_sheet_size_large);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// -1 comes from the whole-sheet share when the used area exceeds the page, -2 from an
			// auto-fit share whose selection still exceeds it; both override the mode-based
			// message.
			if (resultFile == -1)
				message = resource.getText(R.string.calc_sheet_size_large);
			else if(resultFile == -2)
				message = resource.getText(R.string.calc_cell_size_large);
			builder.setMessage(message);
			builder.setPositiveButton(resource.getText(R.string.ok), null);

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public final void onCancelled() {
	}
	
	final ShareAction2 owner;
}
