package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for TwoFactorAuthActivity that fills the robot field and then the injectable members of
 * BaseActionBarActivity.
 */
public final class TwoFactorAuthActivity$$InjectAdapter extends Binding<TwoFactorAuthActivity>
    implements Provider<TwoFactorAuthActivity>, MembersInjector<TwoFactorAuthActivity> {
  private Binding<Robot> robotBinding;
  private Binding<BaseActionBarActivity> baseActivityBinding;

  public TwoFactorAuthActivity$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get() builds a new
    // instance.
    super("com.dravilia.ui.TwoFactorAuthActivity", "members/com.dravilia.ui.TwoFactorAuthActivity", false, com.dravilia.ui.TwoFactorAuthActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time according to their
   * dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", com.dravilia.ui.TwoFactorAuthActivity.class, getClass().getClassLoader());
    // The supertype is requested as a members-only binding. It is allowed to have no @Inject
    // fields (false) and is treated as a library binding (true).
    baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", com.dravilia.ui.TwoFactorAuthActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses.
   */
  @Override
  public void injectMembers(com.dravilia.ui.TwoFactorAuthActivity object) {
    // The activity's own field is set before the superclass members are injected.
    object.robot = robotBinding.get();
    baseActivityBinding.injectMembers(object);
  }

  /**
   * Returns an instance of the parameter type with its members injected
   * per the {@link javax.inject.Inject @Inject} annotations within it.
   */
  @Override
  public com.dravilia.ui.TwoFactorAuthActivity get() {
    TwoFactorAuthActivity result = new TwoFactorAuthActivity();
    injectMembers(result);
    return result;
  }

}
