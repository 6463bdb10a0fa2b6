/*
 * Dagger binding for Dravilia2RemoteWifiSetupActivity. attach looks up the Robot binding and the
 * members binding of BaseActionBarActivity. After that, get builds an instance and injectMembers
 * fills it. attach must run before get or injectMembers, since both binding fields stay null until
 * then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dravilia2RemoteWifiSetupActivity$$InjectAdapter extends Binding<Dravilia2RemoteWifiSetupActivity>
        implements Provider<Dravilia2RemoteWifiSetupActivity>, MembersInjector<Dravilia2RemoteWifiSetupActivity> {
    private Binding<Robot> robotBinding;
    private Binding<BaseActionBarActivity> activityBinding;


    public Dravilia2RemoteWifiSetupActivity$$InjectAdapter() {
        // The first key is for providing the type and the second for injecting members only. false
        // marks the binding as not a singleton, so each get returns a new activity.
        super("com.dravilia.ui.Dravilia2RemoteWifiSetupActivity", "members/com.dravilia.ui.Dravilia2RemoteWifiSetupActivity", false,
                Dravilia2RemoteWifiSetupActivity.class);
    }


    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", Dravilia2RemoteWifiSetupActivity.class,
                getClass().getClassLoader());
        // Requesting the superclass's members key lets injectMembers pass the same object on, so
        // the fields BaseActionBarActivity declares are filled after robot.
        activityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", Dravilia2RemoteWifiSetupActivity.class,
                getClass().getClassLoader(), false, true);
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(activityBinding);
    }


    @Override
    public Dravilia2RemoteWifiSetupActivity get() {
        Dravilia2RemoteWifiSetupActivity result = new Dravilia2RemoteWifiSetupActivity();
        injectMembers(result);
        return result;
    }


    @Override
    public void injectMembers(Dravilia2RemoteWifiSetupActivity object) {
        object.robot = robotBinding.get();
        activityBinding.injectMembers(object);
    }

}
