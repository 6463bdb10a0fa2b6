package com.dravilia.service;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of locations where the @Inject annotation is used on fields and
 * on methods with no arguments. Injectable constructors are also included in
 * this list.
 *
 * This also includes any concrete classes with the @Inject annotation on the
 * class for no-argument default constructors.
 *
 * @see dagger.internal.Binding
 * @see dagger.internal.ModuleAdapter
 * @see dagger.internal.StaticInjection
 */
public final class DraviliaDfuNotificationService$$InjectAdapter extends Binding<DraviliaDfuNotificationService> implements Provider<DraviliaDfuNotificationService>, MembersInjector<DraviliaDfuNotificationService> {
  /**
   * This field is set only in attach, so injectMembers must not run before linking.
   */
  private Binding<Robot> robotBinding;

  public DraviliaDfuNotificationService$$InjectAdapter() {
    // These are Dagger 1's provide key and "members/" key. The false marks the binding as not a
    // singleton.
    super("com.dravilia.service.DraviliaDfuNotificationService", "members/com.dravilia.service.DraviliaDfuNotificationService", false, DraviliaDfuNotificationService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key must equal Robot's fully qualified name, or linking fails.
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaDfuNotificationService.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies of bindings/providers at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Robot is listed as a member dependency because it is a field, not a constructor argument.
    injectMembersBindings.add(robotBinding);
  }

  /**
   * Used internally to inject the fields of the supplied instance.
   */
  @Override
  public void injectMembers(DraviliaDfuNotificationService object) {
    object.robot = robotBinding.get();
  }

  /**
   * Used internally to obtain instances at run time.
   */
  @Override
  public DraviliaDfuNotificationService get() {
    // Built with the no-arg constructor, then its fields are filled.
    DraviliaDfuNotificationService result = new DraviliaDfuNotificationService();
    injectMembers(result);
    return result;
  }

}
