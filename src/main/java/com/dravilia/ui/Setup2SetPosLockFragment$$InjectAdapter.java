/*
 * Lets Dagger build and inject Setup2SetPosLockFragment. attach looks up the Robot binding and the
 * member binding of the Fragment supertype. injectMembers sets the robot field and then runs the
 * supertype injection, and get creates a fragment with the no-argument constructor and injects it.
 * attach must run before injectMembers or get, because both bindings stay null until then.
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
 * A {@code Binding<Setup2SetPosLockFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Injecting the Fragment instance
 * <li>Injecting the supertype's members
 * </ul>
 */
public final class Setup2SetPosLockFragment$$InjectAdapter extends Binding<Setup2SetPosLockFragment>
    implements Provider<Setup2SetPosLockFragment>, MembersInjector<Setup2SetPosLockFragment> {
  private Binding<Robot> robotBinding;
  private Binding<Fragment> fragmentBinding;
  public Setup2SetPosLockFragment$$InjectAdapter() {
    // The binding is keyed by class name for provision and by the members/ prefix for member
    // injection; false marks it as not a singleton.
    super("com.dravilia.ui.Setup2SetPosLockFragment", "members/com.dravilia.ui.Setup2SetPosLockFragment", false, Setup2SetPosLockFragment.class);
  }
  @Override
  public void injectMembers(Setup2SetPosLockFragment object) {
    object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
  }
  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2SetPosLockFragment.class, Setup2SetPosLockFragment$$InjectAdapter.class.getClassLoader());
    // Requested without demanding injectable members and as a library binding, so a Fragment with
    // nothing to inject is still accepted.
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2SetPosLockFragment.class, Setup2SetPosLockFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into injectMembersBindings; getBindings stays empty because the constructor
    // takes no injected arguments.
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
  }
  @Override
  public Setup2SetPosLockFragment get() {
    Setup2SetPosLockFragment result = new Setup2SetPosLockFragment();
    injectMembers(result);
    return result;
  }
}
