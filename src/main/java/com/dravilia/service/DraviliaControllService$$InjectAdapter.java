/*
 * Supplies Dagger with a way to build and fill a DraviliaControllService: attach looks up the
 * Robot binding from the linker, injectMembers copies its value into the robot field, and get
 * creates a service with the no-argument constructor and then injects it. attach must run before
 * get or injectMembers, since both read robotBinding.
 */
package com.dravilia.service;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DraviliaControllService$$InjectAdapter extends Binding<DraviliaControllService> implements Provider<DraviliaControllService>, MembersInjector<DraviliaControllService> {
  private Binding<Robot> robotBinding;

  public DraviliaControllService$$InjectAdapter() {
    super("com.dravilia.service.DraviliaControllService", "members/com.dravilia.service.DraviliaControllService", false, DraviliaControllService.class);
  }

  @Override
  public void injectMembers(DraviliaControllService object) {
    object.robot = robotBinding.get();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaControllService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported as a members-injection dependency because robot is filled by field injection rather
    // than through a constructor.
    injectMembersBindings.add(robotBinding);
  }

  @Override
  public DraviliaControllService get() {
    DraviliaControllService result = new DraviliaControllService();
    injectMembers(result);
    return result;
  }

}
