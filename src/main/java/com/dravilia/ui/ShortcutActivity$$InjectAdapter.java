/*
 * Lets the Dagger object graph create a ShortcutActivity and fill its robot field. attach asks the
 * linker for the Robot binding, and getDependencies reports that binding as a members-injection
 * dependency. get constructs the activity and calls injectMembers, which reads the binding. attach
 * must run before injectMembers or get, because robotBinding stays null until then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ShortcutActivity$$InjectAdapter extends Binding<ShortcutActivity> implements Provider<ShortcutActivity>, MembersInjector<ShortcutActivity> {
  private Binding<Robot> robotBinding;

  public ShortcutActivity$$InjectAdapter() {
    super(
        "com.dravilia.ui.ShortcutActivity", 
        "members/com.dravilia.ui.ShortcutActivity", 
        false, 
        ShortcutActivity.class);
  }

  @Override
  public void injectMembers(ShortcutActivity object) {
    object.robot = robotBinding.get();
  }

  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>)linker.requestBinding("com.dravilia.data.api.Robot", ShortcutActivity.class, ShortcutActivity$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
  }

  @Override
  public ShortcutActivity get() {
    ShortcutActivity result = new ShortcutActivity();
    injectMembers(result);
    return result;
  }
}
