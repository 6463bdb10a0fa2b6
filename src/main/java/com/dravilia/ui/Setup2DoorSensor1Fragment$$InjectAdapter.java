/*
 * Creates and fills Setup2DoorSensor1Fragment instances for the dependency graph. attach resolves
 * the Robot binding and the members binding of the Fragment superclass. get constructs a fragment
 * and passes it to injectMembers, which sets robot and then lets the superclass binding inject
 * inherited fields. attach has to run before get or injectMembers, because both bindings stay null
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
 * A Dagger Injector for com.dravilia.ui.Setup2DoorSensor1Fragment.
 */
public final class Setup2DoorSensor1Fragment$$InjectAdapter extends Binding<Setup2DoorSensor1Fragment> implements Provider<Setup2DoorSensor1Fragment>, MembersInjector<Setup2DoorSensor1Fragment> {
  private Binding<Robot> robot;
  private Binding<Fragment> supertype;

  public Setup2DoorSensor1Fragment$$InjectAdapter() {
    // Registered as not singleton, so each get call builds a new fragment.
    super("com.dravilia.ui.Setup2DoorSensor1Fragment", "members/com.dravilia.ui.Setup2DoorSensor1Fragment", NOT_SINGLETON, Setup2DoorSensor1Fragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Setup2DoorSensor1Fragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", Setup2DoorSensor1Fragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> classesToMembersInject) {
    // injectableBindings is left untouched; robot and the superclass binding go only into the
    // members-injection set.
    classesToMembersInject.add(robot);
    classesToMembersInject.add(supertype);
  }

  @Override
  public Setup2DoorSensor1Fragment get() {
    Setup2DoorSensor1Fragment result = new Setup2DoorSensor1Fragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Setup2DoorSensor1Fragment object) {
    // Sets the fragment's own field first, then the inherited ones.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
