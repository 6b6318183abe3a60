/*
 * Keeps an item's enabled, selected and visibility state in an ItemModel so the state survives
 * while the item has no view, and mirrors it onto the view whenever one exists. Each setter
 * updates the view if getView() returns one and always records the value in the model. layout()
 * registers an attach-state listener that reapplies the model when the view is attached and writes
 * the item's reported state back into the model when it is detached. onComponenetStateChanged
 * drives the same round trip on hide and show and, in low-memory mode, also drops and rebuilds the
 * layout. Listeners are kept in a plain list that can be copied to another item.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractItem
  implements ActionComponent
{
  @Deprecated
  protected int mIconID;
  /**
   * Holds the state while no view exists; every setter writes here whether or not a view is
   * present.
   */
  ItemModel mModel = null;
  /**
   * Created once on the first layout() and then reused, so releaseLayout() removes the same
   * instance that was added.
   */
  private View.OnAttachStateChangeListener mOnAttachStateChangeListener = null;
  public int mActionId = -1;
  public ArrayList mListeners = null;
  /**
   * Filled from newInstanceListener() inside the constructor, so an override runs before the
   * subclass's own field initializers.
   */
  protected ItemListener mInstanceListener = null;
  protected AbstractItem mParent = null;
  public int mId = -1;
  protected boolean mUsedInFormatToolbar = false;
  protected boolean mSupportLowMem = false;

  public AbstractItem()
  {
    this.mModel = new ItemModel();
    this.mInstanceListener = newInstanceListener();

    this.mListeners = new ArrayList();
  }

  /**
   * getView() must already return the subclass's view. A null view makes
   * addOnAttachStateChangeListener throw, and that exception is replaced by one telling subclasses
   * to call super.layout() last.
   */
  public void layout()
  {
    if (this.mOnAttachStateChangeListener == null)
      this.mOnAttachStateChangeListener = new View.OnAttachStateChangeListener()
      {
        public final void onViewAttachedToWindow(View v)
        {
          // The Object form puts a non-Boolean selection back into the model, and the boolean form
          // pushes the selected flag onto the view.
          AbstractItem.this.setSingleEnabled(AbstractItem.this.mModel.isEnabled());
          AbstractItem.this.setSelected(AbstractItem.this.mModel.getSelected());
          AbstractItem.this.setSelected(AbstractItem.this.mModel.isSelected().booleanValue());
          AbstractItem.this.setVisibility(AbstractItem.this.mModel.getVisibility());
        }

        public final void onViewDetachedFromWindow(View v)
        {
          AbstractItem.this.mModel.setEnabled(AbstractItem.this.isEnabled());
          AbstractItem.this.mModel.setSelected(AbstractItem.this.getSelected());
          AbstractItem.this.mModel.setSelected(AbstractItem.this.isSelected());
          AbstractItem.this.mModel.setVisibility(AbstractItem.this.getVisibility());
        }
      };
    try
    {
      getView().addOnAttachStateChangeListener(this.mOnAttachStateChangeListener);
      return;
    }
    catch (NullPointerException e)
    {
      throw new NullPointerException("super.layout() should be called at last.");
    }
  }

  /**
   * Only unregisters the listener and keeps the cached instance, so a later layout() registers it
   * again.
   */
  public void releaseLayout()
  {
    View view = getView();
    if (view != null)
      view.removeOnAttachStateChangeListener(this.mOnAttachStateChangeListener);
  }

  public boolean isLayouted()
  {
    return getView() != null;
  }

  public boolean isEnabled()
  {
    return this.mModel.isEnabled();
  }

  public boolean isSelected()
  {
    return this.mModel.isSelected().booleanValue();
  }

  public Object getSelected() {
    return this.mModel.getSelected();
  }

  public int getVisibility() {
    return this.mModel.getVisibility();
  }

  /**
   * The attach listener calls setSingleEnabled directly, so an override of setEnabled is not used
   * when the view is reattached.
   */
  public void setEnabled(boolean enabled)
  {
    setSingleEnabled(enabled);
  }

  public void setSingleEnabled(boolean enabled)
  {
    View view = getView();
    if (view != null)
      view.setEnabled(enabled);
    this.mModel.setEnabled(enabled);
  }

  public void setSelected(boolean selected)
  {
    View view = getView();
    if (view != null)
      view.setSelected(selected);
    this.mModel.setSelected(selected);
  }

  /**
   * A Boolean goes through the boolean overload and reaches the view. Any other value, for example
   * Integer 3, is stored only in the model and leaves the view untouched.
   */
  public void setSelected(Object selected)
  {
    if ((selected instanceof Boolean))
      setSelected(((Boolean)selected).booleanValue());
    else
      this.mModel.setSelected(selected);
  }

  public void setVisibility(int visibility)
  {
    View view = getView();
    if (view != null)
      view.setVisibility(visibility);
    this.mModel.setVisibility(visibility);
  }

  public void setId(int index)
  {
    this.mId = index;
  }

  public int getId()
  {
    return this.mId;
  }

  public void setActionId(int id)
  {
    this.mActionId = id;
  }

  public int getActionId()
  {
    return this.mActionId;
  }

  /**
   * Null listeners are dropped. The same listener can be added twice.
   */
  public void addListener(ItemListener listener)
  {
    if (listener != null)
      this.mListeners.add(listener);
  }

  public void removeAllListener()
  {
    if (this.mListeners != null)
      this.mListeners.clear();
  }

  /**
   * Hook for subclasses; called from the constructor, and the default null means no instance
   * listener.
   */
  public ItemListener newInstanceListener()
  {
    return null;
  }

  protected ItemListener getInstanceListener()
  {
    return this.mInstanceListener;
  }

  /**
   * If the other item has no instance listener, addListener ignores the null and nothing is added.
   */
  protected void addListenerOf(AbstractItem item)
  {
    addListener(item.getInstanceListener());
  }

  /**
   * Copies this item's listeners to the target without removing them here, so both items then hold
   * them.
   */
  public void handoverListenerTo(AbstractItem item)
  {
    if (this.mListeners != null)
    {
      Iterator iterator = this.mListeners.iterator();
      while (iterator.hasNext())
      {
        ItemListener l = (ItemListener)iterator.next();
        item.addListener(l);
      }
    }
  }

  public AbstractItem getParent()
  {
    return this.mParent;
  }

  public void setParent(AbstractItem parent)
  {
    this.mParent = parent;
  }

  public void setSupportLowMemory(boolean supportLowMemory)
  {
    this.mSupportLowMem = supportLowMemory;
  }

  public void setUsedInFormatToolbar(boolean usedInFormatToolbar)
  {
    this.mUsedInFormatToolbar = usedInFormatToolbar;
  }

  /**
   * On VIEW_HIDDEN the state is saved before a low-memory release, because saving needs the view.
   * On VIEW_SHOWN layout() runs first so the setters find a view to update. Other states are
   * ignored.
   */
  public void onComponenetStateChanged(ComponentStates state, Object... params) {
    switch (state) {
    case VIEW_HIDDEN:
      this.mModel.setEnabled(isEnabled());
      this.mModel.setSelected(getSelected());
      this.mModel.setSelected(isSelected());
      this.mModel.setVisibility(getVisibility());
      if (this.mSupportLowMem)
        releaseLayout();
      break;
    case VIEW_SHOWN:
      if (this.mSupportLowMem)
        layout();
      setEnabled(this.mModel.isEnabled());
      setSelected(this.mModel.getSelected());
      setSelected(this.mModel.isSelected().booleanValue());
      setVisibility(this.mModel.getVisibility());
      break;
    default:
      break;
    }
  }
}
