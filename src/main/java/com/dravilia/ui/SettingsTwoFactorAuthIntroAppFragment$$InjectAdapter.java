/*
 * Dagger adapter that creates a SettingsTwoFactorAuthIntroAppFragment and fills its injected
 * members. The linker calls attach first to look up the Robot binding and the members binding of
 * SettingsTwoFactorAuthBaseFragment. injectMembers then sets robot and passes the same object to
 * the base class binding. get builds a fresh fragment with the no-argument constructor before
 * injecting it.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsTwoFactorAuthIntroAppFragment$$InjectAdapter
    extends Binding<SettingsTwoFactorAuthIntroAppFragment>
    implements Provider<SettingsTwoFactorAuthIntroAppFragment>, MembersInjector<SettingsTwoFactorAuthIntroAppFragment>
{
  private Binding<Robot> robot;

  private Binding<SettingsTwoFactorAuthBaseFragment> supertype;

  public SettingsTwoFactorAuthIntroAppFragment$$InjectAdapter()
  {
    // Registers the class under a provide key and a members key, and false marks the binding as
    // not a singleton, so each get call yields a new fragment.
    super("com.dravilia.ui.SettingsTwoFactorAuthIntroAppFragment", "members/com.dravilia.ui.SettingsTwoFactorAuthIntroAppFragment", false, SettingsTwoFactorAuthIntroAppFragment.class);
  }

  @Override
  public void injectMembers(SettingsTwoFactorAuthIntroAppFragment object)
  {
    // Both binding fields stay null until attach has run, so attach must come before any injection
    // or get.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

  @Override
  public void attach(Linker linker)
  {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsTwoFactorAuthIntroAppFragment.class, SettingsTwoFactorAuthIntroAppFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<SettingsTwoFactorAuthBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsTwoFactorAuthBaseFragment", SettingsTwoFactorAuthIntroAppFragment.class, SettingsTwoFactorAuthIntroAppFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsTwoFactorAuthIntroAppFragment get()
  {
    SettingsTwoFactorAuthIntroAppFragment result = new SettingsTwoFactorAuthIntroAppFragment();
    injectMembers(result);
    return result;
  }
}
