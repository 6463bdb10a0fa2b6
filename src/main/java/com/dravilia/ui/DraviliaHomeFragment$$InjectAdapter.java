/*
 * Builds and field-injects DraviliaHomeFragment for Dagger. attach asks the linker for the Robot
 * binding and for the members-only binding of the Fragment supertype. get() creates a fragment
 * with the no-argument constructor and passes it to injectMembers, which sets robot and then hands
 * the same object to the Fragment binding. attach must run before get or injectMembers, because
 * both binding fields start out null.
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
 * Dependency binding for DraviliaHomeFragment. It sets the injected robot field, then runs the
 * members injection declared for Fragment.
 */
public final class DraviliaHomeFragment$$InjectAdapter extends Binding<DraviliaHomeFragment> implements Provider<DraviliaHomeFragment>, MembersInjector<DraviliaHomeFragment> {
  private Binding<Robot> robotBinding;
  private Binding<Fragment> fragmentBinding;

  public DraviliaHomeFragment$$InjectAdapter() {
    // The provision key is the class name and the members key carries the members/ prefix; false
    // means no cached instance, so each get() returns a new fragment.
    super("com.dravilia.ui.DraviliaHomeFragment", "members/com.dravilia.ui.DraviliaHomeFragment", false, DraviliaHomeFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaHomeFragment.class, DraviliaHomeFragment$$InjectAdapter.class.getClassLoader());
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", DraviliaHomeFragment.class, DraviliaHomeFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported as members-injection dependencies only, since construction takes
    // no parameters.
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  @Override
  public DraviliaHomeFragment get() {
    DraviliaHomeFragment draviliaHomeFragment = new DraviliaHomeFragment();
    injectMembers(draviliaHomeFragment);
    return draviliaHomeFragment;
  }

  @Override
  public void injectMembers(DraviliaHomeFragment object) {
    object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
  }
}
