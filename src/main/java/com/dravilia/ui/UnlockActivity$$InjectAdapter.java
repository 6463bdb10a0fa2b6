/*
 * Supplies UnlockActivity instances and fills their robot field for Dagger's object graph. The
 * Linker first calls attach, which resolves the Robot binding by its key. After that, get builds a
 * new Activity and passes it through injectMembers, which copies the Robot from that binding into
 * the field. getDependencies reports the Robot binding only as a members-injection dependency.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter that injects the {@link Robot} binding into {@link UnlockActivity}.
 */
public final class UnlockActivity$$InjectAdapter
        extends Binding<UnlockActivity>
        implements Provider<UnlockActivity>, MembersInjector<UnlockActivity> {
    private Binding<Robot> robot;

    public UnlockActivity$$InjectAdapter() {
        super("com.dravilia.ui.UnlockActivity", "members/com.dravilia.ui.UnlockActivity", false,
                UnlockActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        robot = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot",
                UnlockActivity.class, getClass().getClassLoader());
    }

    @Override
    public UnlockActivity get() {
        UnlockActivity result = new UnlockActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(UnlockActivity object) {
        // Requires attach to have run first; until then robot is null.
        object.robot = robot.get();
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(robot);
    }
}
