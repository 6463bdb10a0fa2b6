/*
 * Lets Dagger build and inject Setup2SetPosUnlockFragment. attach resolves the Robot binding and
 * the member binding of the Fragment supertype. injectMembers assigns robot and then injects the
 * supertype members, and get creates a fragment with the no-argument constructor and injects it.
 * attach must come before injectMembers or get, because both bindings are null until it runs.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<Setup2SetPosUnlockFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Injecting the Fragment instance
 * <li>Injecting the supertype's members
 * </ul>
 */
public final class Setup2SetPosUnlockFragment$$InjectAdapter extends Binding<Setup2SetPosUnlockFragment>
    implements Provider<Setup2SetPosUnlockFragment>, MembersInjector<Setup2SetPosUnlockFragment> {
  private Binding<Robot> robotBinding;
  private Binding<Fragment> fragmentBinding;
  public Setup2SetPosUnlockFragment$$InjectAdapter() {
    // The provision key is the class name and the members key carries the members/ prefix; false
    // means a new instance each time.
    super("com.dravilia.ui.Setup2SetPosUnlockFragment", "members/com.dravilia.ui.Setup2SetPosUnlockFragment", false, Setup2SetPosUnlockFragment.class);
  }
  @Override
  public void injectMembers(Setup2SetPosUnlockFragment object) {
    object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
  }
  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2SetPosUnlockFragment.class, Setup2SetPosUnlockFragment$$InjectAdapter.class.getClassLoader());
    // Requested as a library binding that needs no injectable members, so a Fragment with nothing
    // to inject is accepted.
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2SetPosUnlockFragment.class, Setup2SetPosUnlockFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into injectMembersBindings; getBindings stays empty because construction takes no
    // injected arguments.
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
  }
  @Override
  public Setup2SetPosUnlockFragment get() {
    Setup2SetPosUnlockFragment result = new Setup2SetPosUnlockFragment();
    injectMembers(result);
    return result;
  }
}
