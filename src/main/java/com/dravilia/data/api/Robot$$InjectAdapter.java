/*
 * Dagger 1 binding that builds a Robot from a DraviliaService, a Gson instance and a set of
 * qualified preference objects. The linker first calls attach to resolve each dependency by its
 * string key, then getDependencies to learn the graph edges, and only after that may get be
 * called. Each call to get pulls the current value from every dependency binding and passes them
 * to the Robot constructor in a fixed order. Because most dependencies share the type
 * StringPreference, the qualifier in each key is the only thing that tells them apart.
 */
package com.dravilia.data.api;

import com.dravilia.data.prefs.BooleanPreference;
import com.dravilia.data.prefs.IntPreference;
import com.dravilia.data.prefs.StringPreference;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Every field below stays null until attach runs, so calling get or getDependencies first fails
 * with a NullPointerException.
 */
public final class Robot$$InjectAdapter extends Binding<Robot> implements Provider<Robot> {
  private Binding<DraviliaService> draviliaService;
  private Binding<StringPreference> accessToken;
  private Binding<StringPreference> refreshToken;
  private Binding<StringPreference> userId;
  private Binding<BooleanPreference> pendingRegistration;
  private Binding<StringPreference> notificationList;
  private Binding<StringPreference> notificationItemList;
  private Binding<StringPreference> requestKeyUrlItemList;
  private Binding<StringPreference> wakarunBatteryItemList;
  private Binding<StringPreference> draviliaInfoItem;
  private Binding<StringPreference> geofenceStatusList;
  private Binding<StringPreference> nfcs;
  private Binding<BooleanPreference> tutorial;
  private Binding<BooleanPreference> addDravilia;
  private Binding<BooleanPreference> addDraviliaPro;
  private Binding<StringPreference> userAgent;
  private Binding<IntPreference> unreadNotifications;
  private Binding<StringPreference> dfuStatusList;
  private Binding<StringPreference> dfuNotificationList;
  private Binding<Gson> gson;

  /**
   * The arguments are the provide key, the members key, the singleton flag (true here) and the
   * object reported as requiring the binding.
   */
  public Robot$$InjectAdapter() {
    super("com.dravilia.data.api.Robot", "members/com.dravilia.data.api.Robot", true, Robot.class);
  }

  @Override
  public void attach(Linker linker) {
    draviliaService = (Binding<DraviliaService>) linker.requestBinding("com.dravilia.data.api.DraviliaService", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    // The accessToken, refreshToken and userId keys differ only in their qualifier. A wrong
    // qualifier still compiles but links to a different preference.
    accessToken = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.AccessToken()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    refreshToken = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.RefreshToken()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    userId = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.UserId()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    pendingRegistration = (Binding<BooleanPreference>) linker.requestBinding("@com.dravilia.data.PendingRegistration()/com.dravilia.data.prefs.BooleanPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    notificationList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.NotificationList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    notificationItemList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.NotificationItemList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    requestKeyUrlItemList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.RequestKeyUrlItemList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    wakarunBatteryItemList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.WakarunBatteryItemList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    draviliaInfoItem = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.DraviliaInfoItem()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    geofenceStatusList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.GeofenceStatusList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    nfcs = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.Nfcs()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    tutorial = (Binding<BooleanPreference>) linker.requestBinding("@com.dravilia.data.Tutorial()/com.dravilia.data.prefs.BooleanPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    addDravilia = (Binding<BooleanPreference>) linker.requestBinding("@com.dravilia.data.AddDravilia()/com.dravilia.data.prefs.BooleanPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    addDraviliaPro = (Binding<BooleanPreference>) linker.requestBinding("@com.dravilia.data.AddDraviliaPro()/com.dravilia.data.prefs.BooleanPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    userAgent = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.UserAgent()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    unreadNotifications = (Binding<IntPreference>) linker.requestBinding("@com.dravilia.data.UnreadNotifications()/com.dravilia.data.prefs.IntPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    dfuStatusList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.DfuStatusList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    dfuNotificationList = (Binding<StringPreference>) linker.requestBinding("@com.dravilia.data.DfuNotificationList()/com.dravilia.data.prefs.StringPreference", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", Robot.class, Robot$$InjectAdapter.class.getClassLoader());
  }

  /**
   * All twenty bindings are reported as dependencies of get. Nothing goes into injectableBindings
   * because Robot is built only through its constructor here.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectableBindings) {
    getBindings.add(draviliaService);
    getBindings.add(accessToken);
    getBindings.add(refreshToken);
    getBindings.add(userId);
    getBindings.add(pendingRegistration);
    getBindings.add(notificationList);
    getBindings.add(notificationItemList);
    getBindings.add(requestKeyUrlItemList);
    getBindings.add(wakarunBatteryItemList);
    getBindings.add(draviliaInfoItem);
    getBindings.add(geofenceStatusList);
    getBindings.add(nfcs);
    getBindings.add(tutorial);
    getBindings.add(addDravilia);
    getBindings.add(addDraviliaPro);
    getBindings.add(userAgent);
    getBindings.add(unreadNotifications);
    getBindings.add(dfuStatusList);
    getBindings.add(dfuNotificationList);
    getBindings.add(gson);
  }

  /**
   * The argument order must match the parameter order of the Robot constructor. Swapping two
   * StringPreference arguments would still compile, but Robot would then read and write the wrong
   * stored value.
   */
  @Override
  public Robot get() {
    return new Robot(draviliaService.get(), accessToken.get(), refreshToken.get(), userId.get(), pendingRegistration.get(), notificationList.get(), notificationItemList.get(), requestKeyUrlItemList.get(), wakarunBatteryItemList.get(), draviliaInfoItem.get(), geofenceStatusList.get(), nfcs.get(), tutorial.get(), addDravilia.get(), addDraviliaPro.get(), userAgent.get(), unreadNotifications.get(), dfuStatusList.get(), dfuNotificationList.get(), gson.get());
  }

}
