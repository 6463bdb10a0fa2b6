/*
 * Dagger 1 binding that supplies a Robot to SettingsRemoteWifiActivity and then hands the same
 * instance to the BaseActionBarActivity members binding. The linker first calls attach to resolve
 * both bindings and then reads them back through getDependencies. Only after that can
 * injectMembers or get run, since both bindings are null until attach has set them.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsRemoteWifiActivity$$InjectAdapter extends Binding<SettingsRemoteWifiActivity> implements MembersInjector<SettingsRemoteWifiActivity>, Provider<SettingsRemoteWifiActivity> {
    private Binding<Robot> robot;
    private Binding<BaseActionBarActivity> supertype;

    public SettingsRemoteWifiActivity$$InjectAdapter() {
        // Passes the provide key and the members key for the activity; false means each get builds
        // a new instance rather than a singleton.
        super("com.dravilia.ui.SettingsRemoteWifiActivity", "members/com.dravilia.ui.SettingsRemoteWifiActivity", false, SettingsRemoteWifiActivity.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SettingsRemoteWifiActivity.class, getClass().getClassLoader());
        // The trailing false, true pair lets the supertype binding be accepted even when
        // BaseActionBarActivity has no injectable fields of its own.
        this.supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", SettingsRemoteWifiActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.robot);
        injectMembersBindings.add(this.supertype);
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(SettingsRemoteWifiActivity object) {
        object.robot = this.robot.get();
        this.supertype.injectMembers(object);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public SettingsRemoteWifiActivity get() {
        SettingsRemoteWifiActivity result = new SettingsRemoteWifiActivity();
        injectMembers(result);
        return result;
    }
}
