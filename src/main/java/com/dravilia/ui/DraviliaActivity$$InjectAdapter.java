package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for DraviliaActivity. It sets robot and then injects the BaseActionBarActivity
 * members.
 */
public final class DraviliaActivity$$InjectAdapter extends Binding<DraviliaActivity> implements Provider<DraviliaActivity>, MembersInjector<DraviliaActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public DraviliaActivity$$InjectAdapter() {
    super("com.dravilia.ui.DraviliaActivity", "members/com.dravilia.ui.DraviliaActivity", false, DraviliaActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key string must match the one Robot is bound under, or linking fails.
    robot = (Binding<Robot>)linker.requestBinding("com.dravilia.data.api.Robot", DraviliaActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActionBarActivity>)linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", DraviliaActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public DraviliaActivity get() {
    DraviliaActivity result = new DraviliaActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses.
   */
  @Override
  public void injectMembers(DraviliaActivity object) {
    // Fields of this class are set before the superclass members are injected.
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
