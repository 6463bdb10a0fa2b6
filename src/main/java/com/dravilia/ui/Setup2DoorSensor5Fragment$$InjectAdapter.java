/*
 * Lets the Dagger 1 object graph create and inject a Setup2DoorSensor5Fragment. attach() has to
 * run first, because it resolves the Robot binding and the Fragment supertype's members binding.
 * injectMembers() then sets robot and passes the object to the supertype binding. get() builds a
 * new instance with the no-argument constructor and injects it.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Setup2DoorSensor5Fragment$$InjectAdapter extends Binding<Setup2DoorSensor5Fragment> implements Provider<Setup2DoorSensor5Fragment>, MembersInjector<Setup2DoorSensor5Fragment> {
  private Binding<Robot> robot;
  private Binding<Fragment> supertype;

  public Setup2DoorSensor5Fragment$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get() returns a new
    // fragment.
    super("com.dravilia.ui.Setup2DoorSensor5Fragment", "members/com.dravilia.ui.Setup2DoorSensor5Fragment", false, Setup2DoorSensor5Fragment.class);
  }

  @Override
  public void injectMembers(Setup2DoorSensor5Fragment object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2DoorSensor5Fragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2DoorSensor5Fragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go only into the members-injection set, since construction itself takes no
    // dependencies.
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Setup2DoorSensor5Fragment get() {
    Setup2DoorSensor5Fragment result = new Setup2DoorSensor5Fragment();
    injectMembers(result);
    return result;
  }
}
