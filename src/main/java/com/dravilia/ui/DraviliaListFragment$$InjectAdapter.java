/*
 * Lets Dagger's runtime linker build and fill in DraviliaListFragment. attach asks the linker for
 * the Robot binding and for the members binding of androidx Fragment. getDependencies reports both
 * as members-injection needs. injectMembers sets the robot field, then hands the object to the
 * Fragment binding. attach must run before get or injectMembers, because both fields are null
 * until then.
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
 * Akerun一覧フラグメントDIアダプター
 */
public final class DraviliaListFragment$$InjectAdapter extends Binding<DraviliaListFragment>
    implements Provider<DraviliaListFragment>, MembersInjector<DraviliaListFragment> {
  private Binding<Robot> robotBinding;
  private Binding<Fragment> fragmentBinding;

  public DraviliaListFragment$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so every get call builds a new fragment.
    super("com.dravilia.ui.DraviliaListFragment", "members/com.dravilia.ui.DraviliaListFragment", false, DraviliaListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaListFragment.class, getClass().getClassLoader());
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", DraviliaListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  @Override
  public DraviliaListFragment get() {
    DraviliaListFragment result = new DraviliaListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DraviliaListFragment object) {
    object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
  }
}
