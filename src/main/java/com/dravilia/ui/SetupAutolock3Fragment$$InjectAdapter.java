/*
 * Builds SetupAutolock3Fragment instances for Dagger and fills their injected robot field. attach
 * must run first, because it resolves the Robot binding and the Fragment supertype's members
 * binding through the Linker, and both fields stay null until then. get builds the fragment with
 * its no-argument constructor and passes it to injectMembers. injectMembers sets robot and then
 * hands the object to the supertype binding.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SetupAutolock3Fragment$$InjectAdapter extends Binding<SetupAutolock3Fragment> implements Provider<SetupAutolock3Fragment>, MembersInjector<SetupAutolock3Fragment> {
  private Binding<Robot> robotBinding;
  private Binding<Fragment> fragmentBinding;

  public SetupAutolock3Fragment$$InjectAdapter() {
    // The third argument false marks the binding as not a singleton, so each get builds a new
    // fragment.
    super("com.dravilia.ui.SetupAutolock3Fragment", "members/com.dravilia.ui.SetupAutolock3Fragment", false, SetupAutolock3Fragment.class);
  }

  @Override
  public void injectMembers(SetupAutolock3Fragment object) {
    object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
  }

  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SetupAutolock3Fragment.class, getClass().getClassLoader());
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SetupAutolock3Fragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  @Override
  public SetupAutolock3Fragment get() {
    SetupAutolock3Fragment result = new SetupAutolock3Fragment();
    injectMembers(result);
    return result;
  }

}
