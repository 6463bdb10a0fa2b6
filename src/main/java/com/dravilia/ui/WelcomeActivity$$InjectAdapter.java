package com.dravilia.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<WelcomeActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Linking to its supertype bindings.
 * </ul>
 */
public final
class WelcomeActivity$$InjectAdapter extends Binding<WelcomeActivity>
		implements Provider<WelcomeActivity>, MembersInjector<WelcomeActivity> {

	/**
	 * Both are null until attach() has run, so injectMembers depends on linking having happened
	 * first.
	 */
	private Binding<com.dravilia.data.api.Robot> robotBinding;
	private Binding<BaseActionBarActivity> baseActivityBinding;

	public WelcomeActivity$$InjectAdapter() {
		super("com.dravilia.ui.WelcomeActivity", "members/com.dravilia.ui.WelcomeActivity", false, WelcomeActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	public void attach(Linker linker) {
		// Robot is requested by its provider key. The base class is requested by its members key
		// so its own @Inject fields are filled too.
		robotBinding = (Binding<com.dravilia.data.api.Robot>) linker.requestBinding(
				"com.dravilia.data.api.Robot", WelcomeActivity.class, WelcomeActivity$$InjectAdapter.class.getClassLoader());
		baseActivityBinding = (Binding<BaseActionBarActivity>) linker.requestBinding(
				"members/com.dravilia.ui.BaseActionBarActivity", WelcomeActivity.class, WelcomeActivity$$InjectAdapter.class.getClassLoader(), false, true);
	}

	/**
	 * Returns the binding's dependencies.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(robotBinding);
		injectMembersBindings.add(baseActivityBinding);
	}

	/**
	 * Injects any {@code @Inject} fields and methods in the provided
	 * instance.
	 */
	@Override
	public void injectMembers(WelcomeActivity object) {
		// Fills this class's field first, then delegates to the superclass binding for inherited
		// fields.
		object.robot = robotBinding.get();
		baseActivityBinding.injectMembers(object);
	}

	/**
	 * Returns a new, fully injected instance of the class specified by this
	 * binding.
	 */
	@Override
	public WelcomeActivity get() {
		WelcomeActivity result = new WelcomeActivity();
		injectMembers(result);
		return result;
	}

}
