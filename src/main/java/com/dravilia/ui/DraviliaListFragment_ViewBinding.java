/*
 * Attaches a DraviliaListFragment to its inflated layout. The constructor finds the room list,
 * refresh layout, empty view and four floating action buttons by id, stores them in the fragment's
 * fields and sends each button's click to a matching fragment method. unbind reverses both steps
 * and may run once per binding. The class is not final, and @CallSuper obliges any overriding
 * unbind to call this one.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.FixedRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DraviliaListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null is how a second unbind is detected.
   */
  private DraviliaListFragment target;

  /**
   * Each button is also kept here as a plain View, so unbind can still detach its listener after
   * the fragment's typed field has been nulled.
   */
  private View addButtonView;

  private View addDraviliaView;

  private View addDraviliaProView;

  private View addCompatView;

  @UiThread
  public DraviliaListFragment_ViewBinding(final DraviliaListFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, quoting the field name given here, when the
    // id is absent or the view has another type, so a broken layout fails at bind time.
    target.roomList = Utils.findRequiredViewAsType(source, R.id.room_list, "field 'roomList'", FixedRecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.key_empty, "field 'emptyView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_button, "field 'addButton' and method 'onAddButtonClicked'");
    target.addButton = Utils.castView(view, R.id.add_button, "field 'addButton'", FloatingActionButton.class);
    addButtonView = view;
    // ButterKnife's debouncing listener shares one enabled flag and re-enables it with a posted
    // runnable. So a double tap, or taps on two buttons in the same frame, runs only the first
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_dravilia, "field 'addDravilia' and method 'onAddDraviliaClicked'");
    target.addDravilia = Utils.castView(view, R.id.add_dravilia, "field 'addDravilia'", FloatingActionButton.class);
    addDraviliaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddDraviliaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_dravilia_pro, "field 'addDraviliaPro' and method 'onAddDraviliaProClicked'");
    target.addDraviliaPro = Utils.castView(view, R.id.add_dravilia_pro, "field 'addDraviliaPro'", FloatingActionButton.class);
    addDraviliaProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddDraviliaProClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_compat, "field 'addCompat' and method 'onAddCompatClicked'");
    target.addCompat = Utils.castView(view, R.id.add_compat, "field 'addCompat'", FloatingActionButton.class);
    addCompatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddCompatClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final DraviliaListFragment target = this.target;
    // For example, unbind() followed by unbind() throws on the second call, because the first set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomList = null;
    target.refreshView = null;
    target.emptyView = null;
    target.addButton = null;
    target.addDravilia = null;
    target.addDraviliaPro = null;
    target.addCompat = null;

    // Each listener captures the fragment, so clearing them keeps views that outlive the binding
    // from holding it.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    addDraviliaView.setOnClickListener(null);
    addDraviliaView = null;
    addDraviliaProView.setOnClickListener(null);
    addDraviliaProView = null;
    addCompatView.setOnClickListener(null);
    addCompatView = null;
  }
}
