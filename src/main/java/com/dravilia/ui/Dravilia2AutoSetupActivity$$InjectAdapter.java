/*
 * Dagger binding that builds Dravilia2AutoSetupActivity with its no-argument constructor and fills
 * its injected fields. attach must run before get or injectMembers, because it looks up the Robot
 * binding and the members binding of BaseActionBarActivity, and both fields stay null until then.
 * getDependencies lists both only as members-injection dependencies, since construction needs
 * neither. injectMembers sets robot first, then hands the same object to the base-class binding so
 * that inherited fields are injected too.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2AutoSetupActivity$$InjectAdapter extends Binding<Dravilia2AutoSetupActivity> implements Provider<Dravilia2AutoSetupActivity>, MembersInjector<Dravilia2AutoSetupActivity> {
  private Binding<Robot> robotBinding;
  private Binding<BaseActionBarActivity> baseActivityBinding;

  public Dravilia2AutoSetupActivity$$InjectAdapter() {
    // The second key carries the members/ prefix for field injection, and false marks this binding
    // as not a singleton.
    super("com.dravilia.ui.Dravilia2AutoSetupActivity", "members/com.dravilia.ui.Dravilia2AutoSetupActivity", false, Dravilia2AutoSetupActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2AutoSetupActivity.class, getClass().getClassLoader());
    baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2AutoSetupActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public Dravilia2AutoSetupActivity get() {
    Dravilia2AutoSetupActivity result = new Dravilia2AutoSetupActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Dravilia2AutoSetupActivity object) {
    object.robot = robotBinding.get();
    baseActivityBinding.injectMembers(object);
  }
}
