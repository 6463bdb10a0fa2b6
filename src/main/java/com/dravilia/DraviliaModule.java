package com.dravilia;

import android.app.Application;

import com.dravilia.data.DataModule;
import com.dravilia.ui.UiModule;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Root module. It names DraviliaApplication as an injection target and pulls in the data, UI and
 * build-type modules.
 */
@dagger.Module(
    includes = { DataModule.class, UiModule.class, BuildTypeModule.class },
    injects = { DraviliaApplication.class }
)
public class DraviliaModule {
  private final Application application;

  public DraviliaModule(DraviliaApplication application) {
    this.application = application;
  }

  // Singleton. It always returns the instance passed to the constructor.
  @Provides @Singleton Application provideApplication() {
    return application;
  }
}
