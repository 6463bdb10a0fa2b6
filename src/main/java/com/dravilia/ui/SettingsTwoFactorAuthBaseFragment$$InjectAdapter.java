/*
 * Dagger members injector for the two-factor base fragment. Its provide key is null and it
 * implements no Provider, so it never creates instances and only fills the fields of a fragment
 * built elsewhere. attach requests the Robot binding and the members binding for the androidx
 * Fragment, and injectMembers sets robot before letting the Fragment injector run.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingsTwoFactorAuthBaseFragment$$InjectAdapter extends Binding<SettingsTwoFactorAuthBaseFragment> implements MembersInjector<SettingsTwoFactorAuthBaseFragment> {
  private Binding<Robot> robot;

  private Binding<Fragment> supertype;


  public SettingsTwoFactorAuthBaseFragment$$InjectAdapter() {
    super(null, "members/com.dravilia.ui.SettingsTwoFactorAuthBaseFragment", NOT_SINGLETON, SettingsTwoFactorAuthBaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsTwoFactorAuthBaseFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsTwoFactorAuthBaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SettingsTwoFactorAuthBaseFragment object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
