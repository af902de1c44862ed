/*
 * Connects UpgradeActivity's view fields and click handlers to the views of a layout, and undoes
 * this in unbind. The constructor looks up each required view by id, casts it to the field's type,
 * and sets debounced click listeners that call onStartClick and onCancelClick. The start and
 * cancel views are kept so unbind can remove their listeners. unbind clears everything and can
 * succeed only once.
 */
package xu.two.tv.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  private View startView;

  private View cancelView;

  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup needs the view to exist with the given type; the quoted text names the field in
    // the error raised when it does not.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_title, "field 'tv_title'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_version, "field 'tv_version'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_size, "field 'tv_size'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_content, "field 'tv_content'", TextView.class);
    // The start button is looked up once and used both as the bt_start field and as the view that
    // calls onStartClick.
    view = Utils.findRequiredView(source, R.id.bt_UpgradeActivity_start, "field 'bt_start' and method 'onStartClick'");
    target.bt_start = Utils.castView(view, R.id.bt_UpgradeActivity_start, "field 'bt_start'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.mpb_download_status = Utils.findRequiredViewAsType(source, R.id.mpb_download_status, "field 'mpb_download_status'", MaterialProgressBar.class);
    // The cancel button has no field, so it is kept only in cancelView for unbind.
    view = Utils.findRequiredView(source, R.id.bt_UpgradeActivity_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeActivity target = this.target;
    // target is nulled before the views are cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_version = null;
    target.tv_size = null;
    target.tv_time = null;
    target.tv_content = null;
    target.bt_start = null;
    target.mpb_download_status = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the click callbacks.
    startView.setOnClickListener(null);
    startView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
