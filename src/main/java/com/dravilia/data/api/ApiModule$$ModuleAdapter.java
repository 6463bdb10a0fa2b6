/*
 * Dagger 1 module adapter for ApiModule. getBindings registers four provides bindings on the
 * graph, keyed by type strings, and each holds the same ApiModule instance. At link time the graph
 * calls attach so a binding can fetch the bindings it needs from the Linker, and getDependencies
 * reports them for graph checks. get later calls the matching ApiModule method with their values,
 * so it relies on attach having run first.
 */
package com.dravilia.data.api;

import com.dravilia.data.prefs.StringPreference;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule$$ModuleAdapter extends ModuleAdapter<ApiModule> {
  /**
   * Empty because ApiModule lists no injects, static injections or included modules.
   */
  private static final String[] INJECTS = {
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public ApiModule$$ModuleAdapter() {
    // The flags say the module does not override others, is not complete and is a library,
    // matching @Module(complete = false, library = true) on ApiModule.
    super(ApiModule.class, INJECTS, STATIC_INJECTIONS, false,
        INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, ApiModule module) {
    // All four adapters receive the same module instance, so every provider method runs on one
    // ApiModule object.
    map.contributeProvidesBinding("com.dravilia.data.api.Environment",
        new ProvideEnvironmentProvidesAdapter(module));
    // The plain java.lang.String key carries the base URL, so a second unqualified String binding
    // in the graph would share this key and clash with it.
    map.contributeProvidesBinding("java.lang.String",
        new ProvideBaseUrlProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson",
        new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("com.dravilia.data.api.DraviliaService",
        new ProvideDraviliaServiceProvidesAdapter(module));
  }

  @Override
  public ApiModule newModule() {
    // Lets the graph build the module itself through its no-argument constructor when no instance
    // is passed in.
    return new ApiModule();
  }

  /** Binding get() on com.dravilia.data.api.ApiModule.provideDraviliaService(String,okhttp3.OkHttpClient,com.google.gson.Gson,com.dravilia.data.prefs.StringPreference,com.dravilia.data.prefs.StringPreference,com.dravilia.data.prefs.StringPreference) */
  public static final class ProvideDraviliaServiceProvidesAdapter extends ProvidesBinding<DraviliaService>
      implements Provider<DraviliaService> {
    /**
     * Filled by attach, one field per provideDraviliaService parameter; each stays null until
     * linking.
     */
    private Binding<String> baseUrlBinding;
    private Binding<OkHttpClient> okHttpClientBinding;
    private Binding<Gson> gsonBinding;
    private Binding<StringPreference> accessTokenBinding;
    private Binding<StringPreference> refreshTokenBinding;
    private Binding<StringPreference> userIdBinding;
    private final ApiModule module;

    public ProvideDraviliaServiceProvidesAdapter(ApiModule module) {
      // The second argument marks the binding as a singleton, so provideDraviliaService runs once
      // per graph.
      super("com.dravilia.data.api.DraviliaService", true, "com.dravilia.data.api.ApiModule", "provideDraviliaService");
      this.module = module;
      // Library bindings are not reported as unused when the graph is checked.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Each request names the key, the module asking for it and the class loader used for lookup;
      // the values themselves are read only in get.
      baseUrlBinding = (Binding<String>) linker.requestBinding("java.lang.String", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
      okHttpClientBinding = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
      gsonBinding = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
      // Qualified keys put the annotation before the type, so the three StringPreference
      // dependencies resolve to three distinct bindings for access token, refresh token and user
      // id.
      accessTokenBinding = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.AccessToken()/com.dravilia.data.prefs.StringPreference", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
      refreshTokenBinding = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.RefreshToken()/com.dravilia.data.prefs.StringPreference", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
      userIdBinding = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.UserId()/com.dravilia.data.prefs.StringPreference", ApiModule.class, ProvideDraviliaServiceProvidesAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing all six lets the graph check and link them before get runs.
      getBindings.add(baseUrlBinding);
      getBindings.add(okHttpClientBinding);
      getBindings.add(gsonBinding);
      getBindings.add(accessTokenBinding);
      getBindings.add(refreshTokenBinding);
      getBindings.add(userIdBinding);
    }

    @Override
    public DraviliaService get() {
      // Argument order must follow the provideDraviliaService parameter list. The three
      // StringPreference bindings share a type, so swapping them would still compile.
      return module.provideDraviliaService(baseUrlBinding.get(), okHttpClientBinding.get(), gsonBinding.get(), accessTokenBinding.get(), refreshTokenBinding.get(), userIdBinding.get());
    }
  }

  /** Binding get() on com.dravilia.data.api.ApiModule.provideGson() */
  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson>
      implements Provider<Gson> {
    private final ApiModule module;

    public ProvideGsonProvidesAdapter(ApiModule module) {
      // Has no dependencies, so neither attach nor getDependencies is overridden; the singleton
      // flag makes one Gson shared by every consumer, including the Retrofit setup.
      super("com.google.gson.Gson", true, "com.dravilia.data.api.ApiModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Gson get() {
      return module.provideGson();
    }
  }

  /** Binding get() on com.dravilia.data.api.ApiModule.provideBaseUrl() */
  public static final class ProvideBaseUrlProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final ApiModule module;

    public ProvideBaseUrlProvidesAdapter(ApiModule module) {
      // Singleton, so the base URL is read once per graph.
      super("java.lang.String", true, "com.dravilia.data.api.ApiModule", "provideBaseUrl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideBaseUrl();
    }
  }

  /** Binding get() on com.dravilia.data.api.ApiModule.provideEnvironment(com.dravilia.data.api.AndroidEnvironment) */
  public static final class ProvideEnvironmentProvidesAdapter extends ProvidesBinding<Environment>
      implements Provider<Environment> {
    private Binding<AndroidEnvironment> androidEnvironmentBinding;
    private final ApiModule module;

    public ProvideEnvironmentProvidesAdapter(ApiModule module) {
      super("com.dravilia.data.api.Environment", true, "com.dravilia.data.api.ApiModule", "provideEnvironment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ApiModule itself does not provide AndroidEnvironment; complete = false lets the graph
      // accept this key from elsewhere.
      androidEnvironmentBinding = (Binding<AndroidEnvironment>) linker.requestBinding("com.dravilia.data.api.AndroidEnvironment", ApiModule.class, ProvideEnvironmentProvidesAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(androidEnvironmentBinding);
    }

    @Override
    public Environment get() {
      // Returns the AndroidEnvironment instance itself under the Environment key.
      return module.provideEnvironment(androidEnvironmentBinding.get());
    }
  }
}
