/*
 * Registers each provider method of DataModule with the Dagger 1 object graph under a string key,
 * so that requests for those keys are served by the module. getBindings adds one ProvidesBinding
 * subclass per provider method to the shared BindingsGroup. The linker then calls each binding's
 * attach to look up the bindings it needs, and getDependencies to report them for graph
 * validation. Finally get produces a value by calling the matching DataModule method with the
 * resolved arguments. Keys take the form "@qualifier()/type" or just the type name, and must match
 * what consumers request character for character.
 */
package com.dravilia.data;

import android.app.Application;
import android.content.SharedPreferences;

import com.dravilia.data.api.ApiModule;
import com.dravilia.data.prefs.BooleanPreference;
import com.dravilia.data.prefs.IntPreference;
import com.dravilia.data.prefs.StringPreference;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * A manifest of {@code com.dravilia.data.DataModule}.
 */
@SuppressWarnings("restriction")
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  /**
   * No entry-point keys are listed, so this module declares nothing to inject directly. Its
   * bindings are reached only when other bindings or entry points of the graph request them.
   */
  private static final String[] INJECTS = {
    };
  /**
   * Empty, so no static fields are injected on behalf of this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * Installing DataModule also installs ApiModule's bindings through this list.
   */
  private static final Class<?>[] INCLUDES = {
    ApiModule.class,
  };

  /**
   * complete false lets the module depend on keys it does not bind itself, such as
   * android.app.Application, without failing validation on its own. library true stops the graph
   * from reporting bindings nobody injects. overrides false means these bindings cannot replace a
   * binding that another module contributes under the same key.
   */
  public DataModule$$ModuleAdapter() {
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/,
        true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, DataModule module) {
    // Plain SharedPreferences key. Every attach below that requests
    // "android.content.SharedPreferences" resolves here, which is the "dravilia" file.
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    // The DeviceSettings qualifier is all that separates this key from the plain one above. Both
    // yield SharedPreferences, but they point to different files.
    map.contributeProvidesBinding("@com.dravilia.data.DeviceSettings()/android.content.SharedPreferences", new ProvideDeviceSharedPreferencesProvidesAdapter(module));
    // Example: a consumer field typed StringPreference and annotated @AccessToken requests exactly
    // this string and is served by provideAccessTokenPreference.
    map.contributeProvidesBinding("@com.dravilia.data.AccessToken()/com.dravilia.data.prefs.StringPreference", new ProvideAccessTokenPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.RefreshToken()/com.dravilia.data.prefs.StringPreference", new ProvideRefreshTokenPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.UserId()/com.dravilia.data.prefs.StringPreference", new ProvideUserIdPreferenceProvidesAdapter(module));
    // The type part of the key must be the fully qualified class. A request for
    // "@PendingRegistration StringPreference" would not match this BooleanPreference key.
    map.contributeProvidesBinding("@com.dravilia.data.PendingRegistration()/com.dravilia.data.prefs.BooleanPreference", new ProvidePendingRegistrationPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.NotificationItemList()/com.dravilia.data.prefs.StringPreference", new ProvideNotificationItemListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.NotificationList()/com.dravilia.data.prefs.StringPreference", new ProvideNotificationListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.RequestKeyUrlItemList()/com.dravilia.data.prefs.StringPreference", new ProvideRequestKeyUrlItemListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.WakarunBatteryItemList()/com.dravilia.data.prefs.StringPreference", new ProvideWakarunBatteryItemListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.DraviliaInfoItem()/com.dravilia.data.prefs.StringPreference", new ProvideDraviliaInfoItemListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.GeofenceStatusList()/com.dravilia.data.prefs.StringPreference", new ProvideGeofenceStatusListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.Nfcs()/com.dravilia.data.prefs.StringPreference", new ProvideNfcsPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.Tutorial()/com.dravilia.data.prefs.BooleanPreference", new ProvideTutorialPreferenceProvidesAdapter(module));
    // The only IntPreference key in the module; its type part changes with the provider's return
    // type.
    map.contributeProvidesBinding("@com.dravilia.data.UnreadNotifications()/com.dravilia.data.prefs.IntPreference", new ProvideUnreadNotificationsProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.AddDravilia()/com.dravilia.data.prefs.BooleanPreference", new ProvideAddDraviliaPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.AddDraviliaPro()/com.dravilia.data.prefs.BooleanPreference", new ProvideAddDraviliaProPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.UserAgent()/com.dravilia.data.prefs.StringPreference", new ProvideUserAgentProvidesAdapter(module));
    // Unqualified key for the nested Builder class. The '$' is the binary-name separator, so a
    // request for OkHttpClient.Builder resolves here.
    map.contributeProvidesBinding("okhttp3.OkHttpClient$Builder", new ProvideOkHttpClientBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.DfuStatusList()/com.dravilia.data.prefs.StringPreference", new ProvideDfuStatusListPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dravilia.data.DfuNotificationList()/com.dravilia.data.prefs.StringPreference", new ProvideDfuNotificationListPreferenceProvidesAdapter(module));
  }

   /**
    * Used when the graph is built without a supplied DataModule instance, so DataModule needs a
    * no-argument constructor.
    */
   @Override public DataModule newModule() {
    return new DataModule();
  }

   /**
    * Serves the unqualified SharedPreferences key that most other adapters here depend on, and
    * needs only the Application.
    */
   public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    /**
     * The instance passed to getBindings. get calls its provider method.
     */
    private final DataModule module;
    /**
     * Null until attach runs, so get works only after the graph has linked this binding.
     */
    private Binding<Application> applicationBinding;
    public ProvideSharedPreferencesProvidesAdapter(DataModule module) {
      // The arguments are the key served, true for singleton scope (matching @Singleton on the
      // provider), and the module class and method name that identify the provider method.
      super("android.content.SharedPreferences", true, "com.dravilia.data.DataModule", "provideSharedPreferences");
      this.module = module;
      // The library flag keeps the graph from reporting this binding when nothing injects it.
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      // DataModule.class is named as the requester, so an unresolved Application key is reported
      // against DataModule. The adapter's class loader is used for the lookup.
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Application dependency lets validation check the whole chain; a binding
      // requested in attach but left out here is not checked.
      getBindings.add(applicationBinding);
    }
    @Override public SharedPreferences get() {
      // Because the singleton flag is set, the linker caches the first result, so
      // provideSharedPreferences runs once per graph.
      return module.provideSharedPreferences(applicationBinding.get());
    }
  }
  /**
   * Same shape as the adapter above, but keyed by DeviceSettings, giving the "dravilia_device" file.
   */
  public static final class ProvideDeviceSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final DataModule module;
    /**
     * Requests only the Application; this adapter does not depend on the plain SharedPreferences
     * key.
     */
    private Binding<Application> applicationBinding;
    public ProvideDeviceSharedPreferencesProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.DeviceSettings()/android.content.SharedPreferences", true, "com.dravilia.data.DataModule", "provideDeviceSharedPreferences");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationBinding);
    }
    @Override public SharedPreferences get() {
      // Delegates to provideDeviceSharedPreferences, so the file name chosen there reaches every
      // DeviceSettings consumer.
      return module.provideDeviceSharedPreferences(applicationBinding.get());
    }
  }
  /**
   * Needs two resolved bindings, the Application and the unqualified SharedPreferences, both
   * handed to provideAccessTokenPreference.
   */
  public static final class ProvideAccessTokenPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<Application> applicationBinding;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideAccessTokenPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.AccessToken()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideAccessTokenPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
      // The unqualified key puts the access token in the "dravilia" file, not the DeviceSettings
      // file.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationBinding);
      // Both dependencies are reported so that validation covers the Application as well as the
      // preferences file.
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Argument order must match the provider's signature: Application first, then
      // SharedPreferences.
      return module.provideAccessTokenPreference(applicationBinding.get(), sharedPreferencesBinding.get());
    }
  }
  /**
   * Mirrors the access-token adapter under the RefreshToken key, with the same two dependencies.
   */
  public static final class ProvideRefreshTokenPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<Application> applicationBinding;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideRefreshTokenPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.RefreshToken()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideRefreshTokenPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
      // Resolves to the same singleton SharedPreferences instance the access-token adapter
      // receives, so both tokens share one file.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationBinding);
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Passes the Application on because the provider builds a SecureStringPreference, which
      // takes it as its first argument.
      return module.provideRefreshTokenPreference(applicationBinding.get(), sharedPreferencesBinding.get());
    }
  }
  /**
   * Same two-binding shape again, for UserId; it is stored alongside the tokens in the "dravilia"
   * file.
   */
  public static final class ProvideUserIdPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<Application> applicationBinding;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideUserIdPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.UserId()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideUserIdPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
      // The unqualified request is what places the user id in the "dravilia" file.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationBinding);
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // As with the tokens, the Application comes before the preferences in the call.
      return module.provideUserIdPreference(applicationBinding.get(), sharedPreferencesBinding.get());
    }
  }
  /**
   * The single-dependency shape used by most adapters from here on. Only the unqualified
   * SharedPreferences is requested, so the value lives in the "dravilia" file.
   */
  public static final class ProvidePendingRegistrationPreferenceProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvidePendingRegistrationPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.PendingRegistration()/com.dravilia.data.prefs.BooleanPreference", true, "com.dravilia.data.DataModule", "providePendingRegistrationPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public BooleanPreference get() {
      // The provider method supplies the stored key name and the false default; this adapter only
      // forwards the resolved preferences.
      return module.providePendingRegistrationPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * NotificationItemList and NotificationList (next) are distinct qualifiers with distinct keys.
   * Swapping the annotation on a consumer swaps which stored list it reads.
   */
  public static final class ProvideNotificationItemListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideNotificationItemListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.NotificationItemList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideNotificationItemListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Each call returns the cached singleton after the first, so every consumer of this key
      // shares one StringPreference.
      return module.provideNotificationItemListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Same shape as the adapter above, keyed by NotificationList and forwarding to
   * provideNotificationListPreference.
   */
  public static final class ProvideNotificationListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideNotificationListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.NotificationList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideNotificationListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideNotificationListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Keyed by RequestKeyUrlItemList; depends only on the plain SharedPreferences.
   */
  public static final class ProvideRequestKeyUrlItemListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideRequestKeyUrlItemListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.RequestKeyUrlItemList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideRequestKeyUrlItemListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Forwards to provideRequestKeyUrlItemListPreference, which fixes the stored key name.
      return module.provideRequestKeyUrlItemListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Keyed by WakarunBatteryItemList, with the same single SharedPreferences dependency.
   */
  public static final class ProvideWakarunBatteryItemListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideWakarunBatteryItemListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.WakarunBatteryItemList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideWakarunBatteryItemListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideWakarunBatteryItemListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * The key follows the DraviliaInfoItem qualifier, not the method name
   * provideDraviliaInfoItemListPreference. Renaming the method changes only the identifying string.
   */
  public static final class ProvideDraviliaInfoItemListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideDraviliaInfoItemListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.DraviliaInfoItem()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideDraviliaInfoItemListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      // Like its neighbours, this adapter asks for the unqualified SharedPreferences, not the
      // DeviceSettings file.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideDraviliaInfoItemListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Keyed by GeofenceStatusList; stored in the "dravilia" file through the unqualified
   * SharedPreferences.
   */
  public static final class ProvideGeofenceStatusListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideGeofenceStatusListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.GeofenceStatusList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideGeofenceStatusListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideGeofenceStatusListPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Keyed by Nfcs; the value is a StringPreference like the list adapters around it.
   */
  public static final class ProvideNfcsPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideNfcsPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.Nfcs()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideNfcsPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideNfcsPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * One of the BooleanPreference keys; the false default is set in provideTutorialPreference, not
   * here.
   */
  public static final class ProvideTutorialPreferenceProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideTutorialPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.Tutorial()/com.dravilia.data.prefs.BooleanPreference", true, "com.dravilia.data.DataModule", "provideTutorialPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public BooleanPreference get() {
      return module.provideTutorialPreference(sharedPreferencesBinding.get());
    }
  }
  public static final class ProvideUnreadNotificationsProvidesAdapter extends ProvidesBinding<IntPreference> implements Provider<IntPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideUnreadNotificationsProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.UnreadNotifications()/com.dravilia.data.prefs.IntPreference", true, "com.dravilia.data.DataModule", "provideUnreadNotifications");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public IntPreference get() {
      return module.provideUnreadNotifications(sharedPreferencesBinding.get());
    }
  }
  /**
   * AddDravilia and AddDraviliaPro (next) are separate qualifiers, so each resolves to its own
   * BooleanPreference and stored key.
   */
  public static final class ProvideAddDraviliaPreferenceProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideAddDraviliaPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.AddDravilia()/com.dravilia.data.prefs.BooleanPreference", true, "com.dravilia.data.DataModule", "provideAddDraviliaPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public BooleanPreference get() {
      return module.provideAddDraviliaPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Keyed by AddDraviliaPro; same SharedPreferences-only dependency as the AddDravilia adapter.
   */
  public static final class ProvideAddDraviliaProPreferenceProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideAddDraviliaProPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.AddDraviliaPro()/com.dravilia.data.prefs.BooleanPreference", true, "com.dravilia.data.DataModule", "provideAddDraviliaProPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public BooleanPreference get() {
      return module.provideAddDraviliaProPreference(sharedPreferencesBinding.get());
    }
  }
  /**
   * Yields a StringPreference stored in the "dravilia" file; it does not depend on or configure
   * the OkHttp builder.
   */
  public static final class ProvideUserAgentProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideUserAgentProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.UserAgent()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideUserAgent");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      return module.provideUserAgent(sharedPreferencesBinding.get());
    }
  }
  /**
   * The one binding here that is not a preference. It depends on the Application alone and never
   * on SharedPreferences.
   */
  public static final class ProvideOkHttpClientBuilderProvidesAdapter extends ProvidesBinding<OkHttpClient.Builder> implements Provider<OkHttpClient.Builder> {
    private final DataModule module;
    private Binding<Application> applicationBinding;
    public ProvideOkHttpClientBuilderProvidesAdapter(DataModule module) {
      super("okhttp3.OkHttpClient$Builder", true, "com.dravilia.data.DataModule", "provideOkHttpClientBuilder");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      // The Application is needed by the provider to reach the cache directory and raw certificate
      // resources.
      applicationBinding = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationBinding);
    }
    @Override public OkHttpClient.Builder get() {
      // With the singleton flag, every consumer in one graph receives the same Builder instance.
      return module.provideOkHttpClientBuilder(applicationBinding.get());
    }
  }
  /**
   * DfuStatusList and DfuNotificationList (next) differ only in qualifier, and both resolve
   * through the unqualified SharedPreferences binding.
   */
  public static final class ProvideDfuStatusListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideDfuStatusListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.DfuStatusList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideDfuStatusListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Forwards to provideDfuStatusListPreference, which fixes the stored key name.
      return module.provideDfuStatusListPreference(sharedPreferencesBinding.get());
    }
  }
  public static final class ProvideDfuNotificationListPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    public ProvideDfuNotificationListPreferenceProvidesAdapter(DataModule module) {
      super("@com.dravilia.data.DfuNotificationList()/com.dravilia.data.prefs.StringPreference", true, "com.dravilia.data.DataModule", "provideDfuNotificationListPreference");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferencesBinding);
    }
    @Override public StringPreference get() {
      // Forwards to provideDfuNotificationListPreference; the last of the 21 bindings contributed
      // in getBindings.
      return module.provideDfuNotificationListPreference(sharedPreferencesBinding.get());
    }
  }
}
