/*
 * Dagger 1 members-only binding for the abstract SettingsRemoteWifiBaseFragment: it sets the base
 * class's robot field and then defers to the Fragment members binding. Subclass bindings reach it
 * as their supertype, so their injectMembers fills this field after their own.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingsRemoteWifiBaseFragment$$InjectAdapter extends Binding<SettingsRemoteWifiBaseFragment> implements MembersInjector<SettingsRemoteWifiBaseFragment> {
    private Binding<Robot> robot;
    private Binding<Fragment> supertype;

    public SettingsRemoteWifiBaseFragment$$InjectAdapter() {
        // The provide key is null and there is no get, because an abstract class cannot be built
        // here; it can only inject into an existing subclass instance.
        super(null, "members/com.dravilia.ui.SettingsRemoteWifiBaseFragment", false, SettingsRemoteWifiBaseFragment.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsRemoteWifiBaseFragment.class, getClass().getClassLoader());
        this.supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsRemoteWifiBaseFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.robot);
        injectMembersBindings.add(this.supertype);
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(SettingsRemoteWifiBaseFragment object) {
        object.robot = this.robot.get();
        this.supertype.injectMembers(object);
    }
}
