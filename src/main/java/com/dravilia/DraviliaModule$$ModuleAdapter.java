/*
 * Registers DraviliaModule with the Dagger 1 graph. It declares DraviliaApplication as an
 * injection target, pulls in the data, UI and build-type modules, and contributes one singleton
 * Application binding that returns the instance the module was built with.
 */
package com.dravilia;

import android.app.Application;

import com.dravilia.data.DataModule;
import com.dravilia.ui.UiModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class DraviliaModule$$ModuleAdapter extends ModuleAdapter<DraviliaModule> {
  /**
   * Keys use the members/ form to match the injects list of DraviliaModule.
   */
  private static final String[] INJECTS = { "members/com.dravilia.DraviliaApplication", };

  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final Class<?>[] INCLUDES = { DataModule.class, UiModule.class, BuildTypeModule.class, };

  public DraviliaModule$$ModuleAdapter() {
    // complete true marks this as the root module, whose bindings together with its includes must
    // satisfy every dependency; library false means its bindings are expected to be used.
    super(DraviliaModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, DraviliaModule module) {
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
  }

  /**
   * Module adapter for {@link com.dravilia.DraviliaModule#provideApplication()}.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    private final DraviliaModule module;

    public ProvideApplicationProvidesAdapter(DraviliaModule module) {
      super("android.app.Application", true, "com.dravilia.DraviliaModule", "provideApplication");
      this.module = module;
      // Unlike the build-type bindings, this one is not flagged as a library binding.
      setLibrary(false);
    }

    @Override
    public Application get() {
      return module.provideApplication();
    }
  }
}
