package com.dravilia.service;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides BLEService and injects its members.
 */
public final class BLEService$$InjectAdapter extends Binding<BLEService>
    implements Provider<BLEService>, MembersInjector<BLEService> {

  private Binding<Robot> member;

  public BLEService$$InjectAdapter() {
    // The name strings are the keys other bindings use to request BLEService.
    super("com.dravilia.service.BLEService", "members/com.dravilia.service.BLEService", false, BLEService.class);
  }

  /**
   * Requests the binding for the injected Robot.
   * @param linker The linker.
   */
  @Override
  public void attach(Linker linker) {
    // The key must match the name under which the Robot binding is provided.
    this.member = (Binding<Robot>)linker.requestBinding(
        "com.dravilia.data.api.Robot", BLEService.class, BLEService$$InjectAdapter.class.getClassLoader());
  }

  /**
   * Collects dependencies.
   * @param getBindings The bindings.
   * @param injectMembersBindings Sub-members bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(member);
  }

  /**
   * Creates the BLEService and injects the members.
   * @see javax.inject.Provider#get()
   */
  @Override
  public BLEService get() {
    final BLEService result = new BLEService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BLEService object) {
    // attach must have run first, or member is still null here.
    object.robot = this.member.get();
  }
}
