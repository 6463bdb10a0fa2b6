/*
 * Adapts a delegate's list methods to the converter's Adapter interface. A JSON array body is
 * parsed into a List of the delegate's element type, and a list is written back the same way.
 * supports answers through a JsonArrayComparison built from that element class.
 */
package com.dravilia.data.api.retrofit;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;

public class JsonArrayAdapter<T> implements JsonPullParserConverter.Adapter {
	private JsonPullParserGenDelegate<T> delegate;
	private TypeComparison comparison;

	/**
	 * The element class is taken from the delegate as JsonObjectAdapter takes it.
	 */
	public JsonArrayAdapter(JsonPullParserGenDelegate<T> delegate) {
		this.delegate = delegate;
		// Reads T from the first interface that the delegate's class implements; the cast fails
		// unless that interface is parameterized with a concrete class.
		Class<T> clazz =
				(Class<T>) ((ParameterizedType) delegate.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
		this.comparison = new JsonArrayComparison(clazz);
	}

	@Override
	public void write(OutputStream out, Object object) throws IOException {
		//noinspection unchecked
		write(out, (List<? extends T>) object);
	}

	@Override
	public Object read(Reader reader) throws IOException, JsonFormatException {
		// Always returns a list, or null for a JSON null, never a single object.
		return parseList(reader);
	}

	@Override
	public boolean supports(Type type) {
		return comparison.supports(type);
	}

	public List<? extends T> parseList(Reader reader) throws IOException, JsonFormatException {
		// A new parser is created for each call over the given reader; the reader is not closed
		// here.
		return delegate.parseList(JsonPullParser.newParser(reader));
	}

	public void write(OutputStream out, List<? extends T> object) throws IOException {
		delegate.writeList(out, object);
	}
}
