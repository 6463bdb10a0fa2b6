/*
 * Dagger 1 members-injection binding for the fragment. attach resolves the Robot binding and the
 * Fragment members binding through the Linker. getDependencies reports both. injectMembers then
 * sets robot and hands the same instance to the supertype binding.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingsOrganizationNfcBaseFragment$$InjectAdapter extends Binding<SettingsOrganizationNfcBaseFragment> implements MembersInjector<SettingsOrganizationNfcBaseFragment> {
    private Binding<Robot> robot;
    private Binding<Fragment> supertype;

    public SettingsOrganizationNfcBaseFragment$$InjectAdapter() {
        super(null, "members/com.dravilia.ui.SettingsOrganizationNfcBaseFragment", false, SettingsOrganizationNfcBaseFragment.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsOrganizationNfcBaseFragment.class, getClass().getClassLoader());
        // The trailing false, true request the Fragment members binding without requiring
        // injectable members and as a library binding, so linking still succeeds when Fragment
        // itself has nothing to inject.
        this.supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsOrganizationNfcBaseFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        // Both go only into the second set, the injected-members dependencies, because this
        // binding provides no instance of its own.
        set2.add(this.robot);
        set2.add(this.supertype);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(SettingsOrganizationNfcBaseFragment settingsOrganizationNfcBaseFragment) {
        settingsOrganizationNfcBaseFragment.robot = this.robot.get();
        this.supertype.injectMembers(settingsOrganizationNfcBaseFragment);
    }
}
