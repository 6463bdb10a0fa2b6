/*
 * Builds and fills SettingsTwoFactorAuthConfingFragment instances for the Dagger 1 object graph.
 * attach must run first, so the linker resolves the Robot binding and the members binding of
 * SettingsTwoFactorAuthBaseFragment. getDependencies then reports both as member-injection
 * dependencies and none as get dependencies. get creates a fragment with the no-argument
 * constructor and passes it through injectMembers, which sets robot and then lets the base
 * fragment's binding fill the inherited injected fields.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsTwoFactorAuthConfingFragment$$InjectAdapter extends Binding<SettingsTwoFactorAuthConfingFragment> implements Provider<SettingsTwoFactorAuthConfingFragment>, MembersInjector<SettingsTwoFactorAuthConfingFragment> {
  private Binding<Robot> robotBinding;
  private Binding<SettingsTwoFactorAuthBaseFragment> baseFragmentBinding;

  public SettingsTwoFactorAuthConfingFragment$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name with the members/
    // prefix. false marks the binding as not a singleton, so each get call builds a new fragment.
    super("com.dravilia.ui.SettingsTwoFactorAuthConfingFragment", "members/com.dravilia.ui.SettingsTwoFactorAuthConfingFragment", false, SettingsTwoFactorAuthConfingFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Robot binding is requested by key, with this fragment as the class that requires it.
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsTwoFactorAuthConfingFragment.class, SettingsTwoFactorAuthConfingFragment$$InjectAdapter.class.getClassLoader());
    baseFragmentBinding = (Binding<SettingsTwoFactorAuthBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsTwoFactorAuthBaseFragment", SettingsTwoFactorAuthConfingFragment.class, SettingsTwoFactorAuthConfingFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public SettingsTwoFactorAuthConfingFragment get() {
    SettingsTwoFactorAuthConfingFragment result = new SettingsTwoFactorAuthConfingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsTwoFactorAuthConfingFragment object) {
    object.robot = robotBinding.get();
    // Delegating to the base binding after setting robot fills the fields declared in
    // SettingsTwoFactorAuthBaseFragment, which this adapter does not set itself.
    baseFragmentBinding.injectMembers(object);
  }
}
