package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.R;

/**
 * PrintListener
 */
final class PrintListener$1 implements Runnable {

	final PrintListener listener;
	
	PrintListener$1(PrintListener listener) {
		this.listener = listener;
	}
	 
	@Override
	public final void run() {
		if (listener.exporter.exportTask.format == 0) {
			String message = listener.exporter.activity.getString(R.string.msg_saving_general);
			listener.exporter.progressDialog.setMessage(message);
			listener.exporter.progressDialog.setIndeterminate(false); 
			listener.exporter.progressDialog.setCanceledOnTouchOutside(false);
			listener.exporter.progressDialog.setProgressStyle(0);
			listener.exporter.progressDialog.show();
		} else {
			listener.exporter.progressDialog.setIndeterminate(true);
			listener.exporter.progressDialog.setCanceledOnTouchOutside(false);
			listener.exporter.progressDialog.setProgressStyle(0);
			
			// The message embeds the target file name through the msg_saving format string.
			String str = String.format(listener.exporter.activity.getString(R.string.msg_saving), new Object[] { listener.fileName });
			listener.exporter.progressDialog.setMessage(str);
			listener.exporter.progressDialog.show();
		}
	}
}
