/*
 * Creates and injects SettingsOrganizationNfcActivity through a Dagger 1 Binding. attach must run
 * first: it resolves the Robot binding and the members-only binding of BaseActionBarActivity into
 * the two fields. Until then, injectMembers and get would dereference null. get builds the
 * activity with its no-arg constructor and hands it to injectMembers. injectMembers sets robot and
 * then lets the superclass binding fill the inherited fields.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsOrganizationNfcActivity$$InjectAdapter extends Binding<SettingsOrganizationNfcActivity>
        implements Provider<SettingsOrganizationNfcActivity>, MembersInjector<SettingsOrganizationNfcActivity> {
    private Binding<Robot> robotBinding;
    private Binding<BaseActionBarActivity> baseBinding;

    public SettingsOrganizationNfcActivity$$InjectAdapter() {
        // The provide key is the class name and the members key carries the "members/" prefix. The
        // false argument registers the binding as non-singleton, so each get call builds a new
        // instance.
        super("com.dravilia.ui.SettingsOrganizationNfcActivity", "members/com.dravilia.ui.SettingsOrganizationNfcActivity", false, SettingsOrganizationNfcActivity.class);
    }

    @Override
    public void injectMembers(final SettingsOrganizationNfcActivity activity) {
        activity.robot = robotBinding.get();
        baseBinding.injectMembers(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcActivity.class, SettingsOrganizationNfcActivity$$InjectAdapter.class.getClassLoader());
        // The "members/" key asks only for field injection of the superclass, not for a way to
        // construct it.
        baseBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", SettingsOrganizationNfcActivity.class, SettingsOrganizationNfcActivity$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> injectableBindings, final Set<Binding<?>> dependencies) {
        // Both resolved bindings are reported as dependencies so the linker can check the graph.
        // Nothing goes into the injectable set.
        dependencies.add(robotBinding);
        dependencies.add(baseBinding);
    }

    @Override
    public SettingsOrganizationNfcActivity get() {
        final SettingsOrganizationNfcActivity result = new SettingsOrganizationNfcActivity();
        injectMembers(result);
        return result;
    }
}
