/*
 * Wires RetrofitModule into Dagger: it names the included $$DelegateModule, creates the module and
 * contributes one binding under the Converter key. That binding requests the set of Adapter when
 * it is linked and, when asked for a Converter, calls provideConverter with that set. attach must
 * run before get, because get reads the binding that attach stores.
 */
package com.dravilia.data.api.retrofit;

import com.dravilia.data.api.$$DelegateModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.converter.Converter;

public final class RetrofitModule$$ModuleAdapter extends ModuleAdapter<RetrofitModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      $$DelegateModule.class,
  };

  public RetrofitModule$$ModuleAdapter() {
    // The flags passed here match the module annotation: not overriding, not complete, and a
    // library module.
    super(RetrofitModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public RetrofitModule newModule() {
    return new RetrofitModule();
  }

  @Override public void getBindings(BindingsGroup map, RetrofitModule module) {
    addBindings(map, module);
  }

  public void addBindings(BindingsGroup map, RetrofitModule module) {
    // The key string must equal the key under which injection sites request Converter, or they
    // will not find this binding.
    map.contributeProvidesBinding("retrofit.converter.Converter", new ProvideConverterProvidesAdapter(module));
  }

  /**
   * Binding for the {@code @Provides} method {@link RetrofitModule#provideConverter}.
   */
  public static final class ProvideConverterProvidesAdapter extends ProvidesBinding<Converter>
      implements Provider<Converter> {
    private final RetrofitModule module;
    private Binding<Set<JsonPullParserConverter.Adapter>> adaptersBinding;

    public ProvideConverterProvidesAdapter(RetrofitModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideConverter, so one converter is shared.
      super("retrofit.converter.Converter", true, "com.dravilia.data.api.retrofit.RetrofitModule", "provideConverter");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The requested key names the set of adapters, so every Adapter contributed to that set
      // reaches the converter.
      adaptersBinding = (Binding<Set<JsonPullParserConverter.Adapter>>) linker.requestBinding("java.util.Set<com.dravilia.data.api.retrofit.JsonPullParserConverter$Adapter>", RetrofitModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adaptersBinding);
    }

    @Override public Converter get() {
      // Delegates to the module's provides method with the adapter set resolved at attach time.
      return module.provideConverter(adaptersBinding.get());
    }
  }
}
