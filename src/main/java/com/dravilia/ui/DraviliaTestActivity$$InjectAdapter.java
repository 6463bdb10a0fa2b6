/*
 * Dagger binding that creates DraviliaTestActivity and fills its injected members. attach has to
 * run first, because it sets the robot and supertype fields that get and injectMembers read.
 * getDependencies reports both bindings as members-injection dependencies. get builds the activity
 * with its no-argument constructor and then injects it like any other instance.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<T>} implementation for the {@code com.dravilia.ui.DraviliaTestActivity}
 * class.
 */
public final class DraviliaTestActivity$$InjectAdapter extends Binding<DraviliaTestActivity> implements Provider<DraviliaTestActivity>, MembersInjector<DraviliaTestActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public DraviliaTestActivity$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.dravilia.ui.DraviliaTestActivity", "members/com.dravilia.ui.DraviliaTestActivity", false, DraviliaTestActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaTestActivity.class, getClass().getClassLoader());
    // The superclass is requested under its members key, so that binding only injects fields into
    // an existing object and never constructs one.
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", DraviliaTestActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of bindings/providers.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DraviliaTestActivity get() {
    DraviliaTestActivity result = new DraviliaTestActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DraviliaTestActivity object) {
    object.robot = robot.get();
    // The subclass field is assigned first; then the superclass binding fills the fields declared
    // in BaseActionBarActivity on the same object.
    supertype.injectMembers(object);
  }

}
