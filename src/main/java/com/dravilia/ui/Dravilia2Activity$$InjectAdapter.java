package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the members of {@link Dravilia2Activity}.
 */
@SuppressWarnings("ALL")
public final class Dravilia2Activity$$InjectAdapter extends Binding<Dravilia2Activity>
    implements Provider<Dravilia2Activity>, MembersInjector<Dravilia2Activity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public Dravilia2Activity$$InjectAdapter() {
    super("com.dravilia.ui.Dravilia2Activity", "members/com.dravilia.ui.Dravilia2Activity", false, Dravilia2Activity.class);
  }

  /** Used internally to link bindings/providers together at run time. */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Robot binding fills the robot field in Dravilia2Activity.
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2Activity.class, getClass().getClassLoader());
    // Members-only binding for the base class, so the fields of BaseActionBarActivity are injected
    // as well.
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2Activity.class, getClass().getClassLoader(), false, true);
  }

  /** Collects the bindings needed to inject the members. */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  /** Inject the dependency fields into the {@link Dravilia2Activity} members. */
  @Override
  public void injectMembers(Dravilia2Activity object) {
    object.robot = robot.get();
    // This class's own field is set first, then the base class's members are injected.
    supertype.injectMembers(object);
  }

  /** Returns a fully-injected instance of the type {@link Dravilia2Activity}. */
  @Override
  public Dravilia2Activity get() {
    // Uses the no-argument constructor, then injects, so the instance returned is fully populated.
    Dravilia2Activity result = new Dravilia2Activity();
    injectMembers(result);
    return result;
  }
}
