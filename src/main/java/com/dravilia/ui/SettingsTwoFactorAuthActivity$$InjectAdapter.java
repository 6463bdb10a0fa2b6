/*
 * Dagger binding that creates SettingsTwoFactorAuthActivity and injects its fields. attach
 * requests the Robot binding and the members binding of BaseActionBarActivity, and getDependencies
 * lists both as members-injection dependencies. get builds a new instance through the no-argument
 * constructor and injects it, while injectMembers can fill an activity the framework created. Both
 * bindings are null until attach runs.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsTwoFactorAuthActivity$$InjectAdapter extends Binding<SettingsTwoFactorAuthActivity> implements Provider<SettingsTwoFactorAuthActivity>, MembersInjector<SettingsTwoFactorAuthActivity> {
  private Binding<Robot> robot;

  private Binding<BaseActionBarActivity> supertype;


  public SettingsTwoFactorAuthActivity$$InjectAdapter() {
    super("com.dravilia.ui.SettingsTwoFactorAuthActivity", "members/com.dravilia.ui.SettingsTwoFactorAuthActivity", NOT_SINGLETON, SettingsTwoFactorAuthActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsTwoFactorAuthActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", SettingsTwoFactorAuthActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsTwoFactorAuthActivity get() {
    SettingsTwoFactorAuthActivity result = new SettingsTwoFactorAuthActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsTwoFactorAuthActivity object) {
    object.robot = robot.get();
    // The activity's robot is set before the base activity's members are injected.
    supertype.injectMembers(object);
  }

}
