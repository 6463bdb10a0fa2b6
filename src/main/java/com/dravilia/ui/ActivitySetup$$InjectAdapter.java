package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} to create instances for {@link ActivitySetup} and inject its members. This is
 * useful for framework adapters that are constructed by the platform directly.
 *
 * <p>Because we cannot construct types that use constructor injection (this would result in two
 * injections of the type's supertypes), this binding uses field and method injection.
 */
public final class ActivitySetup$$InjectAdapter extends Binding<ActivitySetup>
        implements Provider<ActivitySetup>, MembersInjector<ActivitySetup> {
  private Binding<Robot> robotBinding;
  private Binding<BaseActionBarActivity> baseActivityBinding;

  public ActivitySetup$$InjectAdapter() {
    super("com.dravilia.ui.ActivitySetup", "members/com.dravilia.ui.ActivitySetup", false,
        ActivitySetup.class);
  }

  @Override
  public void injectMembers(ActivitySetup object) {
    // Fills the package-visible robot field first, then the superclass members, so robot must stay
    // non-private.
    object.robot = robotBinding.get();
    baseActivityBinding.injectMembers(object);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", ActivitySetup.class,
        getClass().getClassLoader());
    // Requested as a members-only binding; injectMembers chains into it so BaseActionBarActivity
    // fields are filled too.
    baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity",
        ActivitySetup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public ActivitySetup get() {
    ActivitySetup result = new ActivitySetup();
    injectMembers(result);
    return result;
  }
}
