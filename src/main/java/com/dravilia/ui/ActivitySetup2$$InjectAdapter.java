/*
 * Lets the Dagger object graph build and fill an ActivitySetup2. attach must run first: it
 * resolves the Robot binding and the members binding of BaseActionBarActivity. After that, get
 * constructs an instance, and injectMembers sets its robot field and passes the object to the
 * base-class binding for inherited fields. getDependencies reports both bindings as
 * member-injection dependencies.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ActivitySetup2 inject helper
 */
public final class ActivitySetup2$$InjectAdapter extends Binding<ActivitySetup2>
        implements Provider<ActivitySetup2>, MembersInjector<ActivitySetup2> {
    private Binding<Robot> robotBinding;
    private Binding<BaseActionBarActivity> baseBinding;

    public ActivitySetup2$$InjectAdapter() {
        super("com.dravilia.ui.ActivitySetup2", "members/com.dravilia.ui.ActivitySetup2", false,
                ActivitySetup2.class);
    }

    @Override
    public void injectMembers(ActivitySetup2 object) {
        object.robot = robotBinding.get();
        baseBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot",
                ActivitySetup2.class, ActivitySetup2$$InjectAdapter.class.getClassLoader());
        // The trailing false and true ask for the base-class members binding without requiring it
        // to have injections, and mark it as a library binding.
        baseBinding =
                (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity",
                        ActivitySetup2.class, ActivitySetup2$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(baseBinding);
    }

    @Override
    public ActivitySetup2 get() {
        ActivitySetup2 result = new ActivitySetup2();
        injectMembers(result);
        return result;
    }
}
