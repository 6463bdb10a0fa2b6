/*
 * Looks up the phone list in PhoneNumberListDialogFragment's content on top of the superclass
 * binding, stores it in phoneListView and forwards item clicks by position to
 * onPoneNumberItemClicked. unbind clears the field and removes the item click listener before
 * calling the superclass, and throws IllegalStateException if the bindings were already cleared.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaKeyListFragment$PhoneNumberListDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private DraviliaKeyListFragment.PhoneNumberListDialogFragment target;

  private View viewPhoneList;

  @UiThread
  public DraviliaKeyListFragment$PhoneNumberListDialogFragment_ViewBinding(
      final DraviliaKeyListFragment.PhoneNumberListDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.phone_list, "field 'phoneListView' and method 'onPoneNumberItemClicked'");
    target.phoneListView = Utils.castView(view, R.id.phone_list, "field 'phoneListView'", ListView.class);
    // A separate reference, so unbind can still detach the item click listener after the
    // fragment's field is set to null.
    viewPhoneList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onPoneNumberItemClicked(position);
      }
    });
  }

  @Override
  public void unbind() {
    DraviliaKeyListFragment.PhoneNumberListDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneListView = null;

    ((AdapterView<?>)viewPhoneList).setOnItemClickListener(null);
    viewPhoneList = null;

    super.unbind();
  }
}
