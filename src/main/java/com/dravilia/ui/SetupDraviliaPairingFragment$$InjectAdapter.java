/*
 * Dagger binding for the pairing fragment. attach asks the linker for the Robot binding and for
 * the members binding of the androidx Fragment supertype, and getDependencies reports both as
 * member-injection dependencies. injectMembers fills robot and then lets the supertype inject its
 * own members. get builds a fragment with the no-argument constructor and injects it. attach must
 * run before injectMembers or get, since both read the bindings it sets.
 */
package com.dravilia.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that creates {@link SetupDraviliaPairingFragment} and injects its {@code @Inject} fields.
 */
public final class SetupDraviliaPairingFragment$$InjectAdapter extends Binding<SetupDraviliaPairingFragment > implements Provider<SetupDraviliaPairingFragment >, MembersInjector<SetupDraviliaPairingFragment > {
  private Binding<com.dravilia.data.api.Robot> robot;
  private Binding<androidx.fragment.app.Fragment > supertype;

  public SetupDraviliaPairingFragment$$InjectAdapter() {
    // The trailing false marks the binding as not singleton-scoped, so each get call returns a new
    // fragment.
    super("com.dravilia.ui.SetupDraviliaPairingFragment", "members/com.dravilia.ui.SetupDraviliaPairingFragment", false, SetupDraviliaPairingFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    robot = (Binding<com.dravilia.data.api.Robot>)linker.requestBinding("com.dravilia.data.api.Robot", SetupDraviliaPairingFragment.class, SetupDraviliaPairingFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<androidx.fragment.app.Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", SetupDraviliaPairingFragment.class, SetupDraviliaPairingFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SetupDraviliaPairingFragment  object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

  @Override
  public SetupDraviliaPairingFragment  get() {
    SetupDraviliaPairingFragment  result = new SetupDraviliaPairingFragment ();
    injectMembers(result);
    return result;
  }

}
