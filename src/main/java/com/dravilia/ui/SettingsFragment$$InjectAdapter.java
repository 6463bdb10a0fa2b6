/*
 * Dagger binding that builds SettingsFragment through its no-argument constructor and fills its
 * injected Robot field. attach must run before injectMembers or get, because it resolves both the
 * Robot binding and the members binding of the Fragment superclass. injectMembers sets robot and
 * then passes the same object to the superclass binding. getDependencies reports both as
 * members-injection dependencies only, since construction itself needs nothing.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** Injection Adapter */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
        implements Provider<SettingsFragment>, MembersInjector<SettingsFragment>{
    // Fields
    private Binding<Robot> robotBinding;
    // Super Binding
    private Binding<Fragment> fragmentBinding;

    /** Constructor */
    public SettingsFragment$$InjectAdapter() {
        // Registers under both the provide key and the members key as a non-singleton, so each get
        // call returns a new fragment.
        super("com.dravilia.ui.SettingsFragment", "members/com.dravilia.ui.SettingsFragment", false, SettingsFragment.class);
    }

    /** {@inheritDoc} */
    @Override
    public void injectMembers(SettingsFragment object) {
        object.robot = robotBinding.get();
        fragmentBinding.injectMembers(object);
    }

    /** {@inheritDoc} */
    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsFragment.class, getClass().getClassLoader());
        fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> injectBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(fragmentBinding);
    }

    /** {@inheritDoc} */
    @Override
    public SettingsFragment get() {
        // Construction and injection happen together here, so a fragment obtained this way already
        // has robot set.
        SettingsFragment result = new SettingsFragment();
        injectMembers(result);
        return result;
    }
}
