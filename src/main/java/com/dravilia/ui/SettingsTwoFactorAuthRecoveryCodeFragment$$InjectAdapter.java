/*
 * Dagger adapter that creates a SettingsTwoFactorAuthRecoveryCodeFragment and fills its injected
 * members. attach must run first to fetch the Robot binding and the members binding of
 * SettingsTwoFactorAuthBaseFragment from the linker. After that, injectMembers sets robot and then
 * lets the base class binding inject its own fields. get constructs a new fragment and injects it.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsTwoFactorAuthRecoveryCodeFragment$$InjectAdapter
    extends Binding<SettingsTwoFactorAuthRecoveryCodeFragment>
    implements Provider<SettingsTwoFactorAuthRecoveryCodeFragment>, MembersInjector<SettingsTwoFactorAuthRecoveryCodeFragment>
{
  private Binding<Robot> robot;

  private Binding<SettingsTwoFactorAuthBaseFragment> supertype;

  public SettingsTwoFactorAuthRecoveryCodeFragment$$InjectAdapter()
  {
    // false marks this binding as not a singleton, so every get call builds a separate fragment.
    super("com.dravilia.ui.SettingsTwoFactorAuthRecoveryCodeFragment", "members/com.dravilia.ui.SettingsTwoFactorAuthRecoveryCodeFragment", false, SettingsTwoFactorAuthRecoveryCodeFragment.class);
  }

  @Override
  public void injectMembers(SettingsTwoFactorAuthRecoveryCodeFragment object)
  {
    // robot is set before the base class members are injected, and both bindings are null until
    // attach has run.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

  @Override
  public void attach(Linker linker)
  {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsTwoFactorAuthRecoveryCodeFragment.class, SettingsTwoFactorAuthRecoveryCodeFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<SettingsTwoFactorAuthBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsTwoFactorAuthBaseFragment", SettingsTwoFactorAuthRecoveryCodeFragment.class, SettingsTwoFactorAuthRecoveryCodeFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Both dependencies are members-injection dependencies, so they go only into the second set
    // and getBindings is left untouched.
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsTwoFactorAuthRecoveryCodeFragment get()
  {
    SettingsTwoFactorAuthRecoveryCodeFragment result = new SettingsTwoFactorAuthRecoveryCodeFragment();
    injectMembers(result);
    return result;
  }
}
