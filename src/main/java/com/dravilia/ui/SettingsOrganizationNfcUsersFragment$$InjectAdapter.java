/*
 * Supplies the dependency-injection binding for SettingsOrganizationNfcUsersFragment. attach asks
 * the Linker for a Robot binding and for the members-only binding of
 * SettingsOrganizationNfcBaseFragment. injectMembers then sets the fragment's robot field and
 * passes the same object to the supertype binding. get builds a fragment with the no-argument
 * constructor and injects it. attach must run before injectMembers or get, because both binding
 * fields stay null until then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<SettingsOrganizationNfcUsersFragment>} that injects the {@code members} of SettingsOrganizationNfcUsersFragment:
 *
 * <ul>
 * <li>{@link SettingsOrganizationNfcUsersFragment#robot}
 * </ul>
 *
 * <p>If this binding's dependencies have been injected, so have its super class's dependencies.
 */
public final class SettingsOrganizationNfcUsersFragment$$InjectAdapter
        extends Binding<SettingsOrganizationNfcUsersFragment>
        implements Provider<SettingsOrganizationNfcUsersFragment>, MembersInjector<SettingsOrganizationNfcUsersFragment> {
    private Binding<Robot> robot;
    private Binding<SettingsOrganizationNfcBaseFragment> supertype;

    public SettingsOrganizationNfcUsersFragment$$InjectAdapter() {
        // The first key serves requests for the fragment itself and the second serves requests
        // that only inject an existing instance; false marks the binding as not a singleton.
        super("com.dravilia.ui.SettingsOrganizationNfcUsersFragment", "members/com.dravilia.ui.SettingsOrganizationNfcUsersFragment", false, SettingsOrganizationNfcUsersFragment.class);
    }

    @Override
    public void injectMembers(SettingsOrganizationNfcUsersFragment object) {
        object.robot = robot.get();
        // The fragment's own field is set first, then the base class's members are injected into
        // the same object.
        supertype.injectMembers(object);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcUsersFragment.class, SettingsOrganizationNfcUsersFragment$$InjectAdapter.class.getClassLoader());
        // Requested by its members key, so only field injection is looked up; the trailing false
        // lets the base class have no injectable members at all.
        supertype = (Binding<SettingsOrganizationNfcBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsOrganizationNfcBaseFragment", SettingsOrganizationNfcUsersFragment.class, SettingsOrganizationNfcUsersFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go only into the members set because the no-argument constructor needs nothing, so
        // getBindings stays untouched.
        injectMembersBindings.add(robot);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SettingsOrganizationNfcUsersFragment get() {
        SettingsOrganizationNfcUsersFragment result = new SettingsOrganizationNfcUsersFragment();
        injectMembers(result);
        return result;
    }
}
