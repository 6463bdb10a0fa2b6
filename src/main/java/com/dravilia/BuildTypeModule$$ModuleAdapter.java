/*
 * Registers the two singleton bindings of BuildTypeModule with a Dagger 1 object graph: the
 * application callback and the OkHttpClient. getBindings adds one adapter for each provider method
 * under its string key. For the client adapter, the graph calls attach to look up the interceptor,
 * error handler and builder bindings, then getDependencies to report them, then get to pass their
 * values into provideOkHttpClient. attach must run before get, since the three binding fields
 * start out null.
 */
package com.dravilia;

import com.dravilia.data.api.DraviliaErrorHandler;
import com.dravilia.data.api.DraviliaRequestInterceptor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BuildTypeModule$$ModuleAdapter extends ModuleAdapter<BuildTypeModule> {
  private static final String[] INJECTS = {  };

  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final Class<?>[] INCLUDES = {};

  public BuildTypeModule$$ModuleAdapter() {
    // The arguments mirror the @Module annotation: no injects, static injections or includes, and
    // overrides false, complete false, library true. The graph therefore accepts this module even
    // though the bindings its providers need are supplied by other modules.
    super(BuildTypeModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, BuildTypeModule module) {
    // Nested types are keyed by binary name with '$'. This must match the key requested in
    // DraviliaApplication$$InjectAdapter.
    map.contributeProvidesBinding("com.dravilia.DraviliaApplication$ApplicationCallback", new ProvideApplicationCallbackProvidesAdapter(module));
    // The key is the plain class name, so any injection point asking for an unqualified
    // OkHttpClient receives this client.
    map.contributeProvidesBinding("okhttp3.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
  }

  /**
   * The graph can create this module itself because it has a no-argument constructor. DraviliaModule
   * has no such method, so Modules.createModules must pass it in.
   */
  @Override
  public BuildTypeModule newModule() {
    return new BuildTypeModule();
  }

  /**
   * Module adapter for {@link com.dravilia.BuildTypeModule#provideApplicationCallback()}.
   */
  public static final class ProvideApplicationCallbackProvidesAdapter extends ProvidesBinding<DraviliaApplication.ApplicationCallback> implements Provider<DraviliaApplication.ApplicationCallback> {
    private final BuildTypeModule module;

    public ProvideApplicationCallbackProvidesAdapter(BuildTypeModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton, so the graph
      // keeps the first callback it gets.
      super("com.dravilia.DraviliaApplication$ApplicationCallback", true, "com.dravilia.BuildTypeModule", "provideApplicationCallback");
      this.module = module;
      // Library bindings are exempt from checks for unused bindings.
      setLibrary(true);
    }

    @Override
    public DraviliaApplication.ApplicationCallback get() {
      return module.provideApplicationCallback();
    }
  }

  /**
   * Module adapter for {@link com.dravilia.BuildTypeModule#provideOkHttpClient(com.dravilia.data.api.DraviliaRequestInterceptor, com.dravilia.data.api.DraviliaErrorHandler, okhttp3.OkHttpClient.Builder)}.
   */
  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final BuildTypeModule module;

    private Binding<DraviliaRequestInterceptor> requestInterceptorBinding;
    private Binding<DraviliaErrorHandler> errorHandlerBinding;
    private Binding<OkHttpClient.Builder> clientBuilderBinding;

    public ProvideOkHttpClientProvidesAdapter(BuildTypeModule module) {
      super("okhttp3.OkHttpClient", true, "com.dravilia.BuildTypeModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The builder key uses '$' for the nested OkHttpClient.Builder, the same way as the nested
      // callback key.
      requestInterceptorBinding = (Binding<DraviliaRequestInterceptor>) linker.requestBinding("com.dravilia.data.api.DraviliaRequestInterceptor", BuildTypeModule.class, getClass().getClassLoader());
      errorHandlerBinding = (Binding<DraviliaErrorHandler>) linker.requestBinding("com.dravilia.data.api.DraviliaErrorHandler", BuildTypeModule.class, getClass().getClassLoader());
      clientBuilderBinding = (Binding<OkHttpClient.Builder>) linker.requestBinding("okhttp3.OkHttpClient$Builder", BuildTypeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All three are arguments of the provider method, so they go into the get set rather than
      // the members-injection set.
      getBindings.add(requestInterceptorBinding);
      getBindings.add(errorHandlerBinding);
      getBindings.add(clientBuilderBinding);
    }

    @Override
    public OkHttpClient get() {
      // Resolves the three dependencies and builds a client; the singleton flag set in the
      // constructor makes the graph reuse that first result.
      return module.provideOkHttpClient(requestInterceptorBinding.get(), errorHandlerBinding.get(), clientBuilderBinding.get());
    }
  }
}
