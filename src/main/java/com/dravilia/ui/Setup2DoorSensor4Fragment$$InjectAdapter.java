/*
 * Dagger 1 binding that builds and fills a Setup2DoorSensor4Fragment. attach must run before get
 * or injectMembers, because it looks up the Robot binding and the Fragment supertype's members
 * binding through the Linker. get constructs the fragment and hands it to injectMembers, which
 * sets robot and then delegates to the supertype binding.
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
 * A binding to inject Fragment's dependencies.
 */
public final class Setup2DoorSensor4Fragment$$InjectAdapter extends Binding<Setup2DoorSensor4Fragment>
    implements Provider<Setup2DoorSensor4Fragment>, MembersInjector<Setup2DoorSensor4Fragment> {
  private Binding<Robot> robot;
  private Binding<Fragment> supertype;

  public Setup2DoorSensor4Fragment$$InjectAdapter() {
    // The first key is used to provide the fragment and the second to inject its members; false
    // marks the binding as not a singleton.
    super("com.dravilia.ui.Setup2DoorSensor4Fragment", "members/com.dravilia.ui.Setup2DoorSensor4Fragment", false, Setup2DoorSensor4Fragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2DoorSensor4Fragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2DoorSensor4Fragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are recorded only as members-injection dependencies because the fragment is built with
    // its no-argument constructor.
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Setup2DoorSensor4Fragment get() {
    Setup2DoorSensor4Fragment result = new Setup2DoorSensor4Fragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Setup2DoorSensor4Fragment object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
