/*
 * Builds and injects ActivitySetupPrepare for Dagger's object graph. attach runs first and asks
 * the Linker for the Robot binding and for the members binding of BaseActionBarActivity.
 * getDependencies then reports both as members-injection dependencies. get creates the activity
 * with its no-argument constructor and passes it through injectMembers, which assigns robot and
 * then lets the supertype binding fill the inherited fields.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ActivitySetupPrepare$$InjectAdapter extends Binding<ActivitySetupPrepare> implements Provider<ActivitySetupPrepare>, MembersInjector<ActivitySetupPrepare> {
  private Binding<Robot> robot;
  private Binding<com.dravilia.ui.BaseActionBarActivity> supertype;

  public ActivitySetupPrepare$$InjectAdapter() {
    // Registers both a provider key and a "members/" key, and is not a singleton, so each get call
    // yields a new instance.
    super("com.dravilia.ui.ActivitySetupPrepare", "members/com.dravilia.ui.ActivitySetupPrepare", false, com.dravilia.ui.ActivitySetupPrepare.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", com.dravilia.ui.ActivitySetupPrepare.class, getClass().getClassLoader());
    supertype = (Binding<com.dravilia.ui.BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", com.dravilia.ui.ActivitySetupPrepare.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.dravilia.ui.ActivitySetupPrepare get() {
    com.dravilia.ui.ActivitySetupPrepare result = new com.dravilia.ui.ActivitySetupPrepare();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.dravilia.ui.ActivitySetupPrepare object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
