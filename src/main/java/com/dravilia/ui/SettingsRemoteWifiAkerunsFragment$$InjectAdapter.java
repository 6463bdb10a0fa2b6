/*
 * Dagger 1 binding for SettingsRemoteWifiAkerunsFragment, wired like the activity's. attach
 * resolves a Robot binding and the SettingsRemoteWifiBaseFragment members binding, and
 * getDependencies reports both as members-injection dependencies. get builds a fragment with its
 * no-argument constructor and injects it. attach must run before injectMembers or get.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsRemoteWifiAkerunsFragment$$InjectAdapter extends Binding<SettingsRemoteWifiAkerunsFragment> implements MembersInjector<SettingsRemoteWifiAkerunsFragment>, Provider<SettingsRemoteWifiAkerunsFragment> {
    private Binding<Robot> robot;
    private Binding<SettingsRemoteWifiBaseFragment> supertype;

    public SettingsRemoteWifiAkerunsFragment$$InjectAdapter() {
        super("com.dravilia.ui.SettingsRemoteWifiAkerunsFragment", "members/com.dravilia.ui.SettingsRemoteWifiAkerunsFragment", false, SettingsRemoteWifiAkerunsFragment.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsRemoteWifiAkerunsFragment.class, getClass().getClassLoader());
        this.supertype = (Binding<SettingsRemoteWifiBaseFragment>) linker.requestBinding("members/com.dravilia.ui.SettingsRemoteWifiBaseFragment", SettingsRemoteWifiAkerunsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.robot);
        // getBindings stays empty because the no-argument constructor needs nothing.
        injectMembersBindings.add(this.supertype);
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(SettingsRemoteWifiAkerunsFragment object) {
        // The fragment declares its own robot field, which hides the base class's, so this line
        // fills the subclass field and the supertype injection below fills the base one.
        object.robot = this.robot.get();
        this.supertype.injectMembers(object);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public SettingsRemoteWifiAkerunsFragment get() {
        SettingsRemoteWifiAkerunsFragment result = new SettingsRemoteWifiAkerunsFragment();
        injectMembers(result);
        return result;
    }
}
