/*
 * Dagger binding that builds Dravilia2HomeFragment and fills its members. attach looks up the
 * Robot binding and the Fragment members binding. getDependencies reports both as member-injection
 * dependencies. get creates the fragment with its no-argument constructor and passes it to
 * injectMembers, which sets robot and then hands the object to the Fragment members binding.
 * attach must run before get or injectMembers, because both binding fields stay null until then.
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
 * A binding representing the Dravilia2HomeFragment class.
 */
public final class Dravilia2HomeFragment$$InjectAdapter extends Binding<Dravilia2HomeFragment> implements Provider<Dravilia2HomeFragment>, MembersInjector<Dravilia2HomeFragment> {
 private Binding<Robot> robotBinding;

 private Binding<Fragment> fragmentBinding;

 public Dravilia2HomeFragment$$InjectAdapter() {
   // The first key names the provided type and the second its members binding; false marks the
   // binding as not a singleton.
   super("com.dravilia.ui.Dravilia2HomeFragment", "members/com.dravilia.ui.Dravilia2HomeFragment", false, Dravilia2HomeFragment.class);
 }


 @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker linker) {
Class cls = Dravilia2HomeFragment.class;
   robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", cls, getClass().getClassLoader());
    fragmentBinding = (Binding<Fragment>) linker.requestBinding(
        "members/androidx.fragment.app.Fragment", cls, getClass().getClassLoader(), false, true);
 }

 @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(fragmentBinding);
 }

 @Override
  public Dravilia2HomeFragment get() {
Dravilia2HomeFragment result = new Dravilia2HomeFragment();
    injectMembers(result);
   return result;
 }

 @Override
  public void injectMembers(final Dravilia2HomeFragment object) {
object.robot = robotBinding.get();
    fragmentBinding.injectMembers(object);
 }

}
