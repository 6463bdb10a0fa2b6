/*
 * Dagger binding that creates ActivitySetup2SetPos and fills its injected members: robot comes
 * from the Robot binding, then everything BaseActionBarActivity declares comes through that
 * class's members binding. attach must run before get or injectMembers, because both binding
 * fields stay null until the Linker supplies them.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ActivitySetup2SetPos$$InjectAdapter extends Binding<ActivitySetup2SetPos> implements Provider<ActivitySetup2SetPos>, MembersInjector<ActivitySetup2SetPos> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public ActivitySetup2SetPos$$InjectAdapter() {
    // NOT_SINGLETON means every get call builds and injects a new activity instance.
    super("com.dravilia.ui.ActivitySetup2SetPos", "members/com.dravilia.ui.ActivitySetup2SetPos", NOT_SINGLETON, ActivitySetup2SetPos.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", ActivitySetup2SetPos.class, getClass().getClassLoader());
    // The members/ key requests BaseActionBarActivity's members injection rather than a provider,
    // so the superclass fields are injected into this same instance.
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", ActivitySetup2SetPos.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ActivitySetup2SetPos get() {
    ActivitySetup2SetPos result = new ActivitySetup2SetPos();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ActivitySetup2SetPos object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
