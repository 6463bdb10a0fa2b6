package com.dravilia.service;

import com.dravilia.data.api.Robot;
import com.google.firebase.iid.FirebaseInstanceIdService;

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
public final class DraviliaFirebaseInstanceIdService$$InjectAdapter extends Binding<DraviliaFirebaseInstanceIdService> implements Provider<DraviliaFirebaseInstanceIdService>, MembersInjector<DraviliaFirebaseInstanceIdService> {
  private Binding<Robot> robotBinding;
  /**
   * This binding holds members injected into FirebaseInstanceIdService itself.
   */
  private Binding<FirebaseInstanceIdService> supertype;

  public DraviliaFirebaseInstanceIdService$$InjectAdapter() {
    // The false means this binding is not a singleton.
    super("com.dravilia.service.DraviliaFirebaseInstanceIdService", "members/com.dravilia.service.DraviliaFirebaseInstanceIdService", false, DraviliaFirebaseInstanceIdService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key must equal Robot's fully qualified name, or linking fails.
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaFirebaseInstanceIdService.class, getClass().getClassLoader());
    // In Dagger 1 the trailing flags are mustHaveInjections=false and library=true, so a
    // superclass with no @Inject members is accepted.
    supertype = (Binding<FirebaseInstanceIdService>) linker.requestBinding("members/com.google.firebase.iid.FirebaseInstanceIdService", DraviliaFirebaseInstanceIdService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies of bindings/providers at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to inject the fields of the supplied instance.
   */
  @Override
  public void injectMembers(DraviliaFirebaseInstanceIdService object) {
    object.robot = robotBinding.get();
    // The subclass field is set first, then the superclass members. Both bindings must already be
    // attached.
    supertype.injectMembers(object);
  }

  /**
   * Used internally to obtain instances at run time.
   */
  @Override
  public DraviliaFirebaseInstanceIdService get() {
    // Built with the no-arg constructor, then its members and the superclass members are injected.
    DraviliaFirebaseInstanceIdService result = new DraviliaFirebaseInstanceIdService();
    injectMembers(result);
    return result;
  }

}
