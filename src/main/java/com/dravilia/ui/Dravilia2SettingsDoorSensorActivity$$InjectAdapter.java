/*
 * Dagger binding that builds and field-injects the settings activity. attach resolves the Robot
 * binding and the members binding of BaseActionBarActivity, and getDependencies reports both to
 * the graph. injectMembers sets robot and then delegates to the supertype binding so that
 * base-class fields are filled as well. get creates an instance with the no-argument constructor
 * and injects it. attach has to run before get or injectMembers, because both binding fields stay
 * null until it does.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2SettingsDoorSensorActivity$$InjectAdapter extends Binding<Dravilia2SettingsDoorSensorActivity> implements Provider<Dravilia2SettingsDoorSensorActivity>, MembersInjector<Dravilia2SettingsDoorSensorActivity> {
    private Binding<Robot> robot;
    private Binding<BaseActionBarActivity> supertype;

    public Dravilia2SettingsDoorSensorActivity$$InjectAdapter() {
        // Registers the provide key and the members key for the activity, with false marking the
        // binding as not a singleton.
        super("com.dravilia.ui.Dravilia2SettingsDoorSensorActivity", "members/com.dravilia.ui.Dravilia2SettingsDoorSensorActivity", false, Dravilia2SettingsDoorSensorActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        this.robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2SettingsDoorSensorActivity.class, getClass().getClassLoader());
        this.supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2SettingsDoorSensorActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.robot);
        set2.add(this.supertype);
    }

    @Override
    public void injectMembers(Dravilia2SettingsDoorSensorActivity dravilia2SettingsDoorSensorActivity) {
        dravilia2SettingsDoorSensorActivity.robot = (Robot) this.robot.get();
        // The subclass field is set first; the supertype binding then injects the fields declared
        // in BaseActionBarActivity.
        this.supertype.injectMembers(dravilia2SettingsDoorSensorActivity);
    }

    @Override
    public Dravilia2SettingsDoorSensorActivity get() {
        Dravilia2SettingsDoorSensorActivity dravilia2SettingsDoorSensorActivity = new Dravilia2SettingsDoorSensorActivity();
        injectMembers(dravilia2SettingsDoorSensorActivity);
        return dravilia2SettingsDoorSensorActivity;
    }
}
