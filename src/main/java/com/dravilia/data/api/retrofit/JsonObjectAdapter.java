/*
 * Adapts a delegate's single-object methods to the converter's Adapter interface. read parses one
 * JSON object from the reader and write serializes one object. supports checks types through a
 * JsonObjectComparison built from the delegate's type argument.
 */
package com.dravilia.data.api.retrofit;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;

public class JsonObjectAdapter<T> implements JsonPullParserConverter.Adapter<T> {
	private final JsonPullParserGenDelegate<T> delegate;
	private final TypeComparison comparison;

	public JsonObjectAdapter(JsonPullParserGenDelegate<T> delegate) {
		this.delegate = delegate;
		// T comes from the first interface of the delegate's class, which must be parameterized
		// with a concrete class or this cast fails.
		Class<T> clazz =
				(Class<T>) ((ParameterizedType) delegate.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
		this.comparison = new JsonObjectComparison(clazz);
	}

	@Override
	public boolean supports(Type type) {
		return comparison.supports(type);
	}

	@Override
	public T read(Reader reader) throws IOException, JsonFormatException {
		return delegate.parse(JsonPullParser.newParser(reader));
	}

	@Override
	public void write(OutputStream out, T object) throws IOException {
		delegate.write(out, object);
	}
}
