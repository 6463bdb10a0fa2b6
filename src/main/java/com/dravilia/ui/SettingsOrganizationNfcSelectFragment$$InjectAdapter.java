/*
 * Dagger binding for SettingsOrganizationNfcSelectFragment. attach resolves Robot and the base
 * fragment's members-only binding through the Linker, and getDependencies lists both as members
 * dependencies. injectMembers assigns robot and then lets the base binding inject the inherited
 * fields. get constructs the fragment and injects it, which works only after attach has filled
 * both binding fields.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsOrganizationNfcSelectFragment$$InjectAdapter extends Binding<SettingsOrganizationNfcSelectFragment> implements Provider<SettingsOrganizationNfcSelectFragment>, MembersInjector<SettingsOrganizationNfcSelectFragment> {
    private Binding<Robot> robotBinding;
    private Binding<SettingsOrganizationNfcBaseFragment> baseFragmentBinding;

    public SettingsOrganizationNfcSelectFragment$$InjectAdapter() {
        // The first two strings are the provide and members keys; false means each get call builds
        // a new fragment.
        super("com.dravilia.ui.SettingsOrganizationNfcSelectFragment", "members/com.dravilia.ui.SettingsOrganizationNfcSelectFragment", false, SettingsOrganizationNfcSelectFragment.class);
    }

    @Override
    public void injectMembers(SettingsOrganizationNfcSelectFragment object) {
        object.robot = robotBinding.get();
        // Inherited @Inject fields are handled by the superclass binding.
        baseFragmentBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcSelectFragment.class, SettingsOrganizationNfcSelectFragment$$InjectAdapter.class.getClassLoader());
        // false accepts a superclass with no @Inject fields of its own, and true flags the request
        // as a library binding.
        baseFragmentBinding = (Binding<SettingsOrganizationNfcBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsOrganizationNfcBaseFragment", SettingsOrganizationNfcSelectFragment.class, SettingsOrganizationNfcSelectFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Neither binding feeds a constructor, so both are reported only as members dependencies.
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    @Override
    public SettingsOrganizationNfcSelectFragment get() {
        SettingsOrganizationNfcSelectFragment result = new SettingsOrganizationNfcSelectFragment();
        injectMembers(result);
        return result;
    }
}
