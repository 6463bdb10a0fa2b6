/*
 * Lets the dependency graph build and fill a DraviliaSettingsActivity in two stages: attach looks
 * up a Robot binding and the members-only binding of BaseActionBarActivity, and get and
 * injectMembers then use them. attach has to run first, because until then both binding fields are
 * null.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that builds an DraviliaSettingsActivity. It injects the robot field and then the
 * members declared by BaseActionBarActivity.
 */
public final class DraviliaSettingsActivity$$InjectAdapter extends Binding<DraviliaSettingsActivity> implements Provider<DraviliaSettingsActivity>, MembersInjector<DraviliaSettingsActivity> {
  private Binding<Robot> robotBinding;

  private Binding<BaseActionBarActivity> baseActionBarActivityBinding;

  public DraviliaSettingsActivity$$InjectAdapter() {
    super("com.dravilia.ui.DraviliaSettingsActivity", "members/com.dravilia.ui.DraviliaSettingsActivity", false, DraviliaSettingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members/ prefix in the second key asks only to inject the base class's fields, not to
    // construct it.
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaSettingsActivity.class, DraviliaSettingsActivity$$InjectAdapter.class.getClassLoader());
    baseActionBarActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", DraviliaSettingsActivity.class, DraviliaSettingsActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because get() uses the no-argument constructor, which needs no
    // provided values.
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActionBarActivityBinding);
  }

  @Override
  public DraviliaSettingsActivity get() {
    // The constructor passed false as the singleton flag, so each get() call builds a new
    // activity.
    DraviliaSettingsActivity result = new DraviliaSettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DraviliaSettingsActivity object) {
    object.robot = robotBinding.get();
    baseActionBarActivityBinding.injectMembers(object);
  }

}
