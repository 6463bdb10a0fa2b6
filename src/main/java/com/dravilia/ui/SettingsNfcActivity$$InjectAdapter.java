/*
 * Supplies SettingsNfcActivity instances to the dependency graph and injects existing ones. After
 * attach has obtained the Robot binding and BaseActionBarActivity's member-injection binding from
 * the Linker, injectMembers sets the robot field and then lets the supertype binding fill
 * inherited fields. get builds a new activity and runs the same injection. Both bindings are
 * listed only as member-injection dependencies, since construction needs no arguments.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsNfcActivity$$InjectAdapter extends Binding<SettingsNfcActivity> implements Provider<SettingsNfcActivity>, MembersInjector<SettingsNfcActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public SettingsNfcActivity$$InjectAdapter() {
    super("com.dravilia.ui.SettingsNfcActivity", "members/com.dravilia.ui.SettingsNfcActivity", false, SettingsNfcActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsNfcActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", SettingsNfcActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsNfcActivity get() {
    SettingsNfcActivity result = new SettingsNfcActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsNfcActivity object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
