package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that creates {@link Dravilia2ForceRotationActivity} instances and injects their fields.
 * There is no constructor to inject, so only the fields are injected.
 */
public final class Dravilia2ForceRotationActivity$$InjectAdapter extends Binding<Dravilia2ForceRotationActivity>
    implements Provider<Dravilia2ForceRotationActivity>, MembersInjector<Dravilia2ForceRotationActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public Dravilia2ForceRotationActivity$$InjectAdapter() {
    // Arguments are the provider key, the members key, the singleton flag (false here) and the
    // class being bound.
    super("com.dravilia.ui.Dravilia2ForceRotationActivity", "members/com.dravilia.ui.Dravilia2ForceRotationActivity", false, Dravilia2ForceRotationActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2ForceRotationActivity.class, Dravilia2ForceRotationActivity$$InjectAdapter.class.getClassLoader());
    // Requests the binding for the superclass members, so inherited injected fields are filled as
    // well.
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2ForceRotationActivity.class, Dravilia2ForceRotationActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to inject the members of this class to the given set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects mapped fields.
   */
  @Override public void injectMembers(Dravilia2ForceRotationActivity object) {
    object.robot = robot.get();
    // This class's field is set first, then the fields of BaseActionBarActivity.
    supertype.injectMembers(object);
  }

  /**
   * Creates and injects a new instance.
   */
  @Override public Dravilia2ForceRotationActivity get() {
    Dravilia2ForceRotationActivity result = new Dravilia2ForceRotationActivity();
    injectMembers(result);
    return result;
  }
}
