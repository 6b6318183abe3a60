/*
 * Supplies the rows of the comment list in EditMemoDialog, one string per comment in document
 * order. Each row shows the one-based comment number and its text, and the row at mSelectedPos
 * gets a highlight; -1 means no row is selected.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.R;

import java.util.ArrayList;

class MemoArrayListAdapter extends BaseAdapter {
  
  private ArrayList mMemoList;
  private LayoutInflater inflater;
  private int mSelectedPos; 
  
  public MemoArrayListAdapter(Context context, ArrayList list) {
    this.inflater = null;
    this.inflater = LayoutInflater.from(context);
    this.mMemoList = new ArrayList();
    this.mSelectedPos = -1;
    // The adapter keeps the caller's list object itself, so remove() changes that list too.
    mMemoList = list;
  }
  
  /* (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {
    return mMemoList.size();
  }
  /* (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public Object getItem(int index) {
    return mMemoList.get(index);
  }
  /* (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public long getItemId(int index) {
    return 0;
  }
  /**
   * This does not notify the list; callers must refresh it afterwards, as deleteMemo does by
   * setting the adapter again.
   */
  public void remove(int index) {
    mMemoList.remove(index);
  }
  public void setSelectedPosition(int index){
    mSelectedPos = index;
    // Notifying makes every visible row redraw so the highlight moves.
    notifyDataSetChanged();
  }
  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int index, View reuseView, ViewGroup parent) {
    
    // For index 0 holding "Hi" the row text is "1 : Hi".
    String str = (index + 1) + " : " + (String)mMemoList.get(index);
    View view = reuseView;
    if (view == null) {
      view = inflater.inflate(R.layout.write_simple_list_item, null);
    }
    TextView textView = (TextView) view.findViewById(R.id.memo_list_item);
    textView.setText(str);
    
    // Both branches set a color because a recycled row may still carry the highlight from another
    // position.
    if (mSelectedPos == index) {
        view.setBackgroundColor(0xFFBBF1FF);
      } else {
        view.setBackgroundColor(Color.TRANSPARENT);
      }
    return view;
  }

}
