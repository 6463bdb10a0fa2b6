package com.dravilia.data.api.retrofit;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;

/**
 * Links a generated Gen class to the adapters. Both adapters read T from this interface's
 * type argument, so implementers must name a concrete class.
 */
public interface JsonPullParserGenDelegate<T> {
	void write(OutputStream out, T object) throws IOException;

	void writeList(OutputStream out, List<? extends T> list) throws IOException;

	List<T> parseList(JsonPullParser parser) throws IOException, JsonFormatException;

	T parse(JsonPullParser parser) throws IOException, JsonFormatException;
}
