/*
 * Dagger adapter that builds Dravilia2TestActivity, injects its robot field, then lets the
 * BaseActionBarActivity members binding inject the inherited fields. attach must run before get or
 * injectMembers, because both Binding fields stay null until the linker supplies them.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2TestActivity$$InjectAdapter extends Binding<Dravilia2TestActivity> implements Provider<Dravilia2TestActivity>, MembersInjector<Dravilia2TestActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public Dravilia2TestActivity$$InjectAdapter() {
    super("com.dravilia.ui.Dravilia2TestActivity", "members/com.dravilia.ui.Dravilia2TestActivity", false, Dravilia2TestActivity.class);
  }

  @Override
  public void injectMembers(Dravilia2TestActivity object) {
    // Sets this class's own field first, then hands the same object to the superclass's members
    // binding.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2TestActivity.class, Dravilia2TestActivity$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2TestActivity.class, Dravilia2TestActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are needed only for member injection. Nothing goes into getBindings
    // because get uses the plain no-argument constructor.
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Dravilia2TestActivity get() {
    Dravilia2TestActivity result = new Dravilia2TestActivity();
    injectMembers(result);
    return result;
  }

}
