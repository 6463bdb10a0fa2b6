/*
 * Dagger binding that creates a CheckInOutActivity with its no-argument constructor, fills its
 * injected robot field, then passes the same instance to the BaseActionBarActivity members binding
 * so the superclass fields are injected too. The linker must call attach before get or
 * injectMembers, because both binding fields stay null until then. getDependencies reports both
 * bindings as member-injection dependencies only, since building the activity itself needs nothing
 * injected.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a collaboration between CheckInOutActivity, BaseActionBarActivity, and
 * its injectable dependencies.
 */
public final class CheckInOutActivity$$InjectAdapter extends Binding<CheckInOutActivity> implements Provider<CheckInOutActivity>, MembersInjector<CheckInOutActivity>
{
    private Binding<BaseActionBarActivity> baseActivityBinding;
    private Binding<Robot> robotBinding;

    public CheckInOutActivity$$InjectAdapter() {
        // The false argument marks this binding as not a singleton, so every get call builds a new
        // activity.
        super("com.dravilia.ui.CheckInOutActivity", "members/com.dravilia.ui.CheckInOutActivity", false, CheckInOutActivity.class);
    }
    @Override
    public void injectMembers(CheckInOutActivity object) {
    object.robot = robotBinding.get();
    baseActivityBinding.injectMembers(object);
}
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
    robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", CheckInOutActivity.class, CheckInOutActivity$$InjectAdapter.class.getClassLoader());
    // The members/ key asks only for injecting the superclass's fields into an existing object,
    // not for a way to construct one.
    baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", CheckInOutActivity.class, CheckInOutActivity$$InjectAdapter.class.getClassLoader(), false, true);
}
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(robotBinding);
    injectMembersBindings.add(baseActivityBinding);
}
    @Override
    public CheckInOutActivity get() {
    CheckInOutActivity result = new CheckInOutActivity();
    injectMembers(result);
    return result;
}
}
