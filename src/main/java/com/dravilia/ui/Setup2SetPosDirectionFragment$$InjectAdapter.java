/*
 * Dagger binding that creates Setup2SetPosDirectionFragment and fills its injected robot field.
 * The linker calls attach first, which resolves the Robot binding and the Fragment members
 * binding. Until attach has run, both fields are null, so get and injectMembers rely on that
 * order. get builds the fragment with its no-argument constructor and then runs injectMembers on
 * it.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Setup2SetPosDirectionFragment$$InjectAdapter extends Binding<Setup2SetPosDirectionFragment>
    implements Provider<Setup2SetPosDirectionFragment>, MembersInjector<Setup2SetPosDirectionFragment> {
  private Binding<Robot> robot;
  private Binding<Fragment> supertype;

  public Setup2SetPosDirectionFragment$$InjectAdapter() {
    super("com.dravilia.ui.Setup2SetPosDirectionFragment", "members/com.dravilia.ui.Setup2SetPosDirectionFragment", false, Setup2SetPosDirectionFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2SetPosDirectionFragment.class, getClass().getClassLoader());
    // The members/ key asks only for member injection of the Fragment superclass, not for a way to
    // construct one; injectMembers chains to it after setting robot.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2SetPosDirectionFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Setup2SetPosDirectionFragment get() {
    Setup2SetPosDirectionFragment result = new Setup2SetPosDirectionFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Setup2SetPosDirectionFragment object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }
}
