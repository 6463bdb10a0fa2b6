/*
 * Supplies MainActivity instances and fills their injected fields for the Dagger linker. attach
 * must run first: it resolves a Robot binding and the members binding of BaseActionBarActivity,
 * and both fields stay null until then. injectMembers sets robot and then hands the same object to
 * the parent binding, so superclass fields are filled too. get builds a fresh activity through the
 * no-argument constructor and injects it. getDependencies reports both bindings as
 * member-injection dependencies only, since construction needs none.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements
        Provider<MainActivity>, MembersInjector<MainActivity> {
    private Binding<Robot> robotBinding;
    private Binding<BaseActionBarActivity> baseActionBarBinding;

    public MainActivity$$InjectAdapter() {
        // Registers MainActivity under both its provide key and its members key, so the linker can
        // find it for construction or for member injection alone.
        super("com.dravilia.ui.MainActivity", "members/com.dravilia.ui.MainActivity", false, MainActivity.class);
    }

    @Override
    public void injectMembers(MainActivity object) {
        object.robot = robotBinding.get();
        baseActionBarBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot",
                MainActivity.class,
                MainActivity$$InjectAdapter.class.getClassLoader());
        baseActionBarBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity",
                MainActivity.class, MainActivity$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(baseActionBarBinding);
    }

    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }
}
