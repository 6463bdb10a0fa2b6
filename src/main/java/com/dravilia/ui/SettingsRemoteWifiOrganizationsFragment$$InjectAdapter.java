/*
 * Dagger binding that creates SettingsRemoteWifiOrganizationsFragment and fills its injected
 * fields. attach resolves a Robot binding and the base fragment's members binding, getDependencies
 * reports both as members-injection dependencies, and get constructs a fragment and then runs
 * injectMembers on it. attach must run before get or injectMembers, since both binding fields stay
 * null until then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsRemoteWifiOrganizationsFragment$$InjectAdapter extends Binding<SettingsRemoteWifiOrganizationsFragment> implements Provider<SettingsRemoteWifiOrganizationsFragment>, MembersInjector<SettingsRemoteWifiOrganizationsFragment> {
  private Binding<Robot> robot;

  private Binding<SettingsRemoteWifiBaseFragment> supertype;


  public SettingsRemoteWifiOrganizationsFragment$$InjectAdapter() {
    // The provide key and the members key both name the fragment, and NOT_SINGLETON means each get
    // call returns a new instance.
    super("com.dravilia.ui.SettingsRemoteWifiOrganizationsFragment", "members/com.dravilia.ui.SettingsRemoteWifiOrganizationsFragment", NOT_SINGLETON, SettingsRemoteWifiOrganizationsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsRemoteWifiOrganizationsFragment.class, getClass().getClassLoader());
    supertype = (Binding<SettingsRemoteWifiBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsRemoteWifiBaseFragment", SettingsRemoteWifiOrganizationsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsRemoteWifiOrganizationsFragment get() {
    SettingsRemoteWifiOrganizationsFragment result = new SettingsRemoteWifiOrganizationsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsRemoteWifiOrganizationsFragment object) {
    object.robot = robot.get();
    // The fragment's own robot field is set first, then the base fragment's injector fills the
    // inherited fields.
    supertype.injectMembers(object);
  }

}
