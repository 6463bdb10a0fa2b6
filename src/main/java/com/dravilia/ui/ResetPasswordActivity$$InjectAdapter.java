/*
 * Builds and injects ResetPasswordActivity for the dependency graph. attach asks the Linker for a
 * Robot binding and for the member-injection binding of BaseActionBarActivity, and getDependencies
 * reports both as member-injection dependencies only, since construction takes no arguments. get
 * creates the activity with its no-argument constructor and runs injectMembers, which sets the
 * robot field and then passes the same object to the supertype binding for inherited fields.
 * attach must run first, because both binding fields stay null until then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResetPasswordActivity$$InjectAdapter extends Binding<ResetPasswordActivity> implements Provider<ResetPasswordActivity>, MembersInjector<ResetPasswordActivity> {
  private Binding<Robot> robot;
  private Binding<BaseActionBarActivity> supertype;

  public ResetPasswordActivity$$InjectAdapter() {
    super("com.dravilia.ui.ResetPasswordActivity", "members/com.dravilia.ui.ResetPasswordActivity", false, ResetPasswordActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", ResetPasswordActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", ResetPasswordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robot);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResetPasswordActivity get() {
    ResetPasswordActivity result = new ResetPasswordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResetPasswordActivity object) {
    object.robot = robot.get();
    supertype.injectMembers(object);
  }

}
