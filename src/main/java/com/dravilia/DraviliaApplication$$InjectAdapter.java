/*
 * Injects DraviliaApplication's fields from the Dagger 1 graph. attach resolves the robot binding,
 * the callback binding and the members binding of MultiDexApplication. getDependencies reports all
 * three as members-injection dependencies. injectMembers assigns the two fields, then lets the
 * superclass binding inject its own members. attach must come first, since the binding fields
 * start null.
 */
package com.dravilia;

import androidx.multidex.MultiDexApplication;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject a
 * {@link com.dravilia.DraviliaApplication}
 */
public final class DraviliaApplication$$InjectAdapter extends Binding<DraviliaApplication> implements Provider<DraviliaApplication>, MembersInjector<DraviliaApplication> {
  private Binding<Robot> robotBinding;
  private Binding<DraviliaApplication.ApplicationCallback> applicationCallbackBinding;
  private Binding<MultiDexApplication> multiDexBinding;

  public DraviliaApplication$$InjectAdapter() {
    // The members/ key is the one DraviliaModule lists in its injects; false means the binding is
    // not a singleton.
    super("com.dravilia.DraviliaApplication", "members/com.dravilia.DraviliaApplication", false, DraviliaApplication.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", DraviliaApplication.class, getClass().getClassLoader());
    applicationCallbackBinding = (Binding<DraviliaApplication.ApplicationCallback>) linker.requestBinding("com.dravilia.DraviliaApplication$ApplicationCallback", DraviliaApplication.class, getClass().getClassLoader());
    // The false argument lets the superclass binding link even when MultiDexApplication has no
    // @Inject members.
    multiDexBinding = (Binding<MultiDexApplication>) linker.requestBinding("members/androidx.multidex.MultiDexApplication", DraviliaApplication.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(applicationCallbackBinding);
    injectMembersBindings.add(multiDexBinding);
  }

  @Override
  public DraviliaApplication get() {
    // The application object that onCreate injects goes straight through injectMembers instead;
    // this path builds a fresh instance with the no-argument constructor.
    DraviliaApplication result = new DraviliaApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DraviliaApplication object) {
    object.robot = robotBinding.get();
    object.applicationCallback = applicationCallbackBinding.get();
    // Superclass members are injected last, after this class's own two fields.
    multiDexBinding.injectMembers(object);
  }

}
