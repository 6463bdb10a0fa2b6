/*
 * Dagger binding that builds and injects the firmware update activity. attach looks up the Robot
 * binding and the base activity's members binding through the linker, and getDependencies reports
 * both as member-injection dependencies. injectMembers sets the robot field, then lets the base
 * binding fill in inherited members. get makes a new instance and runs the same injection, so
 * attach must have run before either method is used.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2FwUpdateActivity$$InjectAdapter extends Binding<Dravilia2FwUpdateActivity> implements Provider<Dravilia2FwUpdateActivity>, MembersInjector<Dravilia2FwUpdateActivity> {
  private Binding<Robot> robotBinding;
  private Binding<BaseActionBarActivity> baseActivityBinding;

  public Dravilia2FwUpdateActivity$$InjectAdapter() {
    // Keys this binding both as a provider of the activity and as a members injector for it.
    super("com.dravilia.ui.Dravilia2FwUpdateActivity", "members/com.dravilia.ui.Dravilia2FwUpdateActivity", false, Dravilia2FwUpdateActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2FwUpdateActivity.class, Dravilia2FwUpdateActivity$$InjectAdapter.class.getClassLoader());
    baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2FwUpdateActivity.class, Dravilia2FwUpdateActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public Dravilia2FwUpdateActivity get() {
    Dravilia2FwUpdateActivity result = new Dravilia2FwUpdateActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Dravilia2FwUpdateActivity object) {
    object.robot = robotBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
