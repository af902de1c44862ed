/*
 * Binds the adapter's view holder field to the block view inside the item layout, and clears that
 * field again when unbind is called.
 */
package xu.two.tv.app.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xu.two.tv.app.R;
import xu.two.tv.app.view.blockview.BlockViewImpl;

public class MoreAppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MoreAppAdapter.ViewHolder target;

  public MoreAppAdapter$ViewHolder_ViewBinding(MoreAppAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mBlockView = Utils.findRequiredViewAsType(source, R.id.BlockViewImpl, "field 'mBlockView'", BlockViewImpl.class);
  }

  @Override
  public void unbind() {
    MoreAppAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlockView = null;
  }
}
