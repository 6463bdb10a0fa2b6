/*
 * Dagger binding that builds a Dravilia2SettingsActivity, sets its robot field, then passes the
 * same instance to the base class's members binding so inherited fields are injected too. attach
 * must run before get or injectMembers, because both read the two bindings it resolves.
 * getDependencies reports those same two bindings so the graph can link them.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2SettingsActivity$$InjectAdapter extends Binding<Dravilia2SettingsActivity> implements Provider<Dravilia2SettingsActivity>, MembersInjector<Dravilia2SettingsActivity> {
    private Binding<Robot> robot;
    private Binding<BaseActionBarActivity> supertype;

    public Dravilia2SettingsActivity$$InjectAdapter() {
        // The key with the members/ prefix names the field-injection binding, and false marks this
        // binding as not a singleton.
        super("com.dravilia.ui.Dravilia2SettingsActivity", "members/com.dravilia.ui.Dravilia2SettingsActivity", false, Dravilia2SettingsActivity.class);
    }

    @Override
    public void injectMembers(Dravilia2SettingsActivity member) {
        // Own fields are filled before the base class binding runs on the same instance.
        member.robot = this.robot.get();
        this.supertype.injectMembers(member);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2SettingsActivity.class, getClass().getClassLoader());
        // The members/ key asks only for field injection into the base class, not for constructing
        // one.
        this.supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2SettingsActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public Dravilia2SettingsActivity get() {
        Dravilia2SettingsActivity dravilia2SettingsActivity = new Dravilia2SettingsActivity();
        injectMembers(dravilia2SettingsActivity);
        return dravilia2SettingsActivity;
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.robot);
        set2.add(this.supertype);
    }
}
