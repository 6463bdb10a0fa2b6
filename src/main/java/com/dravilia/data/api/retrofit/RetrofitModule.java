/*
 * Provides the Converter used by the REST client, built as a JsonPullParserConverter over the
 * injected set of adapters; complete is false, so that set need not be bound in this module
 * itself.
 */
package com.dravilia.data.api.retrofit;

import com.dravilia.data.api.$$DelegateModule;

import dagger.Module;
import dagger.Provides;

import java.util.Set;

import javax.inject.Singleton;

import retrofit.converter.Converter;

@Module(
		library = true,
		complete = false,
		includes = {
				$$DelegateModule.class //
		}
)
public class RetrofitModule {

	@Provides
	@Singleton
	Converter provideConverter(Set<JsonPullParserConverter.Adapter> adapters) {
		return new JsonPullParserConverter(adapters);
	}
}
