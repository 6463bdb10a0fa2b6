/*
 * A Dagger 1 binding that creates SignUpActivity and fills in its injected members. attach looks
 * up the Robot binding and the members-only binding of BaseActionBarActivity, and getDependencies
 * reports both to the linker. injectMembers sets the robot field, then lets the superclass binding
 * inject its own fields. get() builds a new activity and runs the same injection. attach must run
 * first, because both binding fields are null until then.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SignUpActivity$$InjectAdapter extends Binding<SignUpActivity> implements Provider<SignUpActivity>, MembersInjector<SignUpActivity> {
	private Binding<Robot> robotBinding;
	private Binding<BaseActionBarActivity> baseActionBarBinding;

	public SignUpActivity$$InjectAdapter() {
		super("com.dravilia.ui.SignUpActivity", "members/com.dravilia.ui.SignUpActivity", false, SignUpActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		robotBinding = (Binding<Robot>) linker.requestBinding("com.dravilia.data.api.Robot", SignUpActivity.class, getClass().getClassLoader());
		baseActionBarBinding = (Binding<BaseActionBarActivity>) linker.requestBinding("members/com.dravilia.ui.BaseActionBarActivity", SignUpActivity.class,
				getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(robotBinding);
		injectMembersBindings.add(baseActionBarBinding);
	}

	@Override
	public void injectMembers(SignUpActivity object) {
		object.robot = robotBinding.get();
		baseActionBarBinding.injectMembers(object);
	}

	@Override
	public SignUpActivity get() {
		SignUpActivity result = new SignUpActivity();
		injectMembers(result);
		return result;
	}

}
