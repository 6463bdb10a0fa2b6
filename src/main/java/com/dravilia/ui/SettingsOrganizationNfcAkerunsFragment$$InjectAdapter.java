/*
 * Creates and injects SettingsOrganizationNfcAkerunsFragment as a Dagger 1 Binding. attach must
 * run before get or injectMembers, because those use the two binding fields it fills. get
 * constructs the fragment with its no-arg constructor and injects it. injectMembers assigns robot,
 * then delegates to the members-only binding of SettingsOrganizationNfcBaseFragment so inherited
 * fields are injected too.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsOrganizationNfcAkerunsFragment$$InjectAdapter extends Binding<SettingsOrganizationNfcAkerunsFragment> implements Provider<SettingsOrganizationNfcAkerunsFragment>, MembersInjector<SettingsOrganizationNfcAkerunsFragment> {
    private Binding<Robot> robotBinding;
    private Binding<SettingsOrganizationNfcBaseFragment> baseBinding;

    public SettingsOrganizationNfcAkerunsFragment$$InjectAdapter() {
        // The false flag makes the binding non-singleton, so each get call returns a fresh
        // fragment.
        super("com.dravilia.ui.SettingsOrganizationNfcAkerunsFragment", "members/com.dravilia.ui.SettingsOrganizationNfcAkerunsFragment", false, SettingsOrganizationNfcAkerunsFragment.class);
    }

    @Override
    public SettingsOrganizationNfcAkerunsFragment get() {
        SettingsOrganizationNfcAkerunsFragment result = new SettingsOrganizationNfcAkerunsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SettingsOrganizationNfcAkerunsFragment object) {
        object.robot = this.robotBinding.get();
        // The superclass injection runs after robot is set, on the same instance.
        this.baseBinding.injectMembers(object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        this.robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcAkerunsFragment.class, SettingsOrganizationNfcAkerunsFragment$$InjectAdapter.class.getClassLoader());
        // The "members/" prefix requests field injection only for the base fragment class, not a
        // provider of it.
        this.baseBinding = (Binding<SettingsOrganizationNfcBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsOrganizationNfcBaseFragment", SettingsOrganizationNfcAkerunsFragment.class, SettingsOrganizationNfcAkerunsFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
        injectMembersBindings2.add(this.robotBinding);
        injectMembersBindings2.add(this.baseBinding);
    }
}
