/*
 * Dagger 1 binding for SettingsNfcFragment that both creates instances and fills their injected
 * fields. The linker calls attach first to resolve the Robot binding and the members binding of
 * the Fragment supertype; get and injectMembers use those fields, so they fail if attach has not
 * run. get builds the fragment with its no-arg constructor, and injectMembers then sets robot and
 * lets the supertype binding inject the inherited members.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsNfcFragment$$InjectAdapter extends Binding<SettingsNfcFragment> implements Provider<SettingsNfcFragment>, MembersInjector<SettingsNfcFragment> {
  private Binding<Robot> robot;
  private Binding<Fragment> supertype;

  public SettingsNfcFragment$$InjectAdapter() {
    // Registers under the plain class name for provision and under the members/ key for field
    // injection; false marks the binding as not a singleton.
    super("com.dravilia.ui.SettingsNfcFragment", "members/com.dravilia.ui.SettingsNfcFragment", false, SettingsNfcFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsNfcFragment.class, SettingsNfcFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsNfcFragment.class, SettingsNfcFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsNfcFragment get() {
    SettingsNfcFragment result = new SettingsNfcFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsNfcFragment object) {
    // robot is set before the supertype members are injected; each call asks the Robot binding
    // again rather than keeping a value here.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }
}
