/*
 * Supplies a do-nothing application callback and an OkHttpClient that passes every call through
 * the request interceptor and then the error handler; both are singletons.
 */
package com.dravilia;

import android.app.Application;

import com.dravilia.data.api.DraviliaErrorHandler;
import com.dravilia.data.api.DraviliaRequestInterceptor;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module(library = true, complete = false) public class BuildTypeModule {
  @Provides @Singleton DraviliaApplication.ApplicationCallback provideApplicationCallback() {
    return new DraviliaApplication.ApplicationCallback() {
      @Override public void onApplicationAttached(Application application) {
        // no-op.
      }
    };
  }

  @Provides @Singleton OkHttpClient provideOkHttpClient(DraviliaRequestInterceptor requestInterceptor,
      DraviliaErrorHandler errorHandler, OkHttpClient.Builder clientBuilder) {
    // Interceptors nest in the order they are added, so the request interceptor sees each request
    // before the error handler does, and sees each response after it.
    clientBuilder.addInterceptor(requestInterceptor);
    clientBuilder.addInterceptor(errorHandler);
    return clientBuilder.build();
  }
}
