/*
 * Lets the user pick a directory and returns it to the caller. onCreate reads the title, init_dir,
 * needWritable and onlineTag extras and passes the last three to a ChooseDirectoryFragment as
 * arguments. The fragment reports back through BrowseListener, which updates the path text and
 * enables the choose button. Pressing the button puts the current directory into the result intent
 * and finishes.
 */
package com.tf.thinkdroid.manager.local;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.file.FileListing;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;

public class ChooseDirectoryActivity extends LordedorActivity implements View.OnClickListener, BrowseListener {
  
  private String onlineTag;
  private Button chooseButton;
  private TextView pathText;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_file);
    
    Intent intent = getIntent();
    int titleId = intent.getIntExtra("title", 0);
    // A title of 0, which is also the value when the extra is absent, keeps the activity's default
    // title.
    if(titleId > 0) setTitle(titleId);
    String rootPath = intent.getStringExtra("init_dir");
    boolean needWritable = intent.getBooleanExtra("needWritable", true);
    this.onlineTag = intent.getStringExtra("onlineTag");
    
    this.chooseButton = (Button)findViewById(R.id.btn_choose);
    this.chooseButton.setOnClickListener(this);
    // Stays disabled until onDirectoryChanged reports a directory that can be chosen.
    this.chooseButton.setEnabled(false);

    this.pathText = (TextView) findViewById(R.id.choose_file_filepath_text);
		
		FragmentManager fragmentManager = getFragmentManager();
		
		ChooseDirectoryFragment fragment = (ChooseDirectoryFragment) fragmentManager.findFragmentById(R.id.choose_file_browse);
		// The fragment retains its instance, so after recreation it is found here; only its
		// listener, a plain field, is then pointed at this new activity.
		if(fragment == null) {
		  fragment = new ChooseDirectoryFragment();
		  Bundle args = new Bundle();
		  args.putBoolean("needWritable", needWritable);
		  args.putString("init_dir", rootPath);
      args.putString("onlineTag", onlineTag);
		  fragment.setArguments(args);
		  fragment.listener = this;
		  FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		  fragmentTransaction.replace(R.id.choose_file_browse, fragment);
		  fragmentTransaction.commit();
		} else {
		  fragment.listener = this;
		}

    // enable full screen mode flags
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  @Override
  public void onClick(View v) {
    FragmentManager manager = getFragmentManager();
    ChooseDirectoryFragment fragment = (ChooseDirectoryFragment)manager.findFragmentById(R.id.choose_file_browse);
    if(fragment != null) {
      ManagedFile dir = fragment.getCurrent();
      Intent intent = new Intent();
      // Local mode returns only the path; online mode also returns the directory's volume type as
      // selected_id, and adds each extra only when it is non-null.
      if (onlineTag == null) {
        intent.putExtra("selected_dir", dir.getPath());
      } else {
        if (dir.getVolumeType() != null)
          intent.putExtra("selected_id", dir.getVolumeType());
        if (dir.getPath() != null)
          intent.putExtra("selected_dir", dir.getPath());
      }

      intent.putExtra("onlineTag", onlineTag);

      String[] filePaths = null;
      try {
        // filePaths from the launching intent is passed through unchanged, or as null if reading
        // it throws.
        filePaths = this.getIntent().getStringArrayExtra("filePaths");

      } catch (Exception e) {
        e.printStackTrace();
      }
      intent.putExtra("filePaths", filePaths);
      setResult(RESULT_OK, intent);
    }
    // Without a fragment no result is set, so finishing reports the default cancelled result.
    finish();
  }

  public final void onNoSelection() {
    chooseButton.setEnabled(false);
  }

  public final void onDirectoryChanged(ManagedFile currentDirectory) {

    // set file path text
    if (currentDirectory != null && currentDirectory.getPath().equals(File.separator)) {
      pathText.setText(currentDirectory.getPath());
    } else if (currentDirectory != null) {
      pathText.setText(currentDirectory.getPath() + File.separator);
    }
    // choose button use
    boolean isChooseBtnEnable = false;
    if (currentDirectory == null) {
      Log.d(this.getPackageName() + "ChooseDirectoryActivity", "isChooseBtnEnable is False -> currentDirectory == null");
    } else if (!(currentDirectory instanceof FileListing)) {
      isChooseBtnEnable = true;
    }

    chooseButton.setEnabled(isChooseBtnEnable);
  }
}
