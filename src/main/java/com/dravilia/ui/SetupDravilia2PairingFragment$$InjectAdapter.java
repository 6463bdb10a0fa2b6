/*
 * Creates and injects SetupDravilia2PairingFragment for Dagger. attach looks up the Robot binding
 * and the Fragment members binding through the Linker, and injectMembers and get both use them, so
 * attach must run first. get builds the fragment with its no-argument constructor and then injects
 * it.
 */
package com.dravilia.ui;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding helper for SetupDravilia2PairingFragment
 */
public final class SetupDravilia2PairingFragment$$InjectAdapter extends Binding<SetupDravilia2PairingFragment> implements Provider<SetupDravilia2PairingFragment>, MembersInjector<SetupDravilia2PairingFragment> {

    private Binding<Robot> robotBinding;
    private Binding<Fragment> fragmentBinding;

    public SetupDravilia2PairingFragment$$InjectAdapter() {
        super("com.dravilia.ui.SetupDravilia2PairingFragment", "members/com.dravilia.ui.SetupDravilia2PairingFragment", false, SetupDravilia2PairingFragment.class);
    }

    @Override
    public void injectMembers(SetupDravilia2PairingFragment object) {
        // The robot field is set first, then the supertype's members are injected through the
        // Fragment binding.
        object.robot = robotBinding.get();
        fragmentBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SetupDravilia2PairingFragment.class, SetupDravilia2PairingFragment$$InjectAdapter.class.getClassLoader());
        fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SetupDravilia2PairingFragment.class, SetupDravilia2PairingFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings count only as member dependencies; the constructor takes nothing, so
        // getBindings stays empty.
        injectMembersBindings.add(robotBinding);
        injectMembersBindings.add(fragmentBinding);
    }

    @Override
    public SetupDravilia2PairingFragment get() {
        SetupDravilia2PairingFragment result = new SetupDravilia2PairingFragment();
        injectMembers(result);
        return result;
    }

}
