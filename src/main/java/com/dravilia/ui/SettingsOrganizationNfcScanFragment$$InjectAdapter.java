/*
 * Dagger binding that creates and injects SettingsOrganizationNfcScanFragment. attach looks up the
 * Robot binding and the base fragment's members binding through the Linker, and getDependencies
 * reports both for graph checks. injectMembers sets robot and then has the base binding fill the
 * superclass fields. get builds the fragment with its no-argument constructor and injects it, so
 * attach must run before injectMembers or get, because both binding fields start null.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsOrganizationNfcScanFragment$$InjectAdapter extends Binding<SettingsOrganizationNfcScanFragment> implements Provider<SettingsOrganizationNfcScanFragment>, MembersInjector<SettingsOrganizationNfcScanFragment> {
    private Binding<Robot> robotBinding;
    private Binding<SettingsOrganizationNfcBaseFragment> baseFragmentBinding;

    public SettingsOrganizationNfcScanFragment$$InjectAdapter() {
        // Provide key is the class name, members key adds the members/ prefix, and false marks the
        // binding as not a singleton.
        super("com.dravilia.ui.SettingsOrganizationNfcScanFragment", "members/com.dravilia.ui.SettingsOrganizationNfcScanFragment", false, SettingsOrganizationNfcScanFragment.class);
    }

    @Override
    public void injectMembers(SettingsOrganizationNfcScanFragment object) {
        object.robot = robotBinding.get();
        // Superclass @Inject fields are filled by the base fragment's members-only binding, not by
        // this adapter.
        baseFragmentBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcScanFragment.class, SettingsOrganizationNfcScanFragment$$InjectAdapter.class.getClassLoader());
        // The members/ key requests field injection only; false lets a superclass with no @Inject
        // fields still link, and true marks it as a library binding.
        baseFragmentBinding = (Binding<SettingsOrganizationNfcBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsOrganizationNfcBaseFragment", SettingsOrganizationNfcScanFragment.class, SettingsOrganizationNfcScanFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into the members set because neither binding is a constructor argument of the
        // fragment.
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    @Override
    public SettingsOrganizationNfcScanFragment get() {
        SettingsOrganizationNfcScanFragment result = new SettingsOrganizationNfcScanFragment();
        injectMembers(result);
        return result;
    }
}
