/*
 * Converts HTTP bodies to and from objects for the REST client by using the first adapter in the
 * set whose supports accepts the target type. fromBody checks the MIME type, unzips the stream
 * when asked, parses it, and turns a Status whose isAuthenticated() is false into an exception
 * chosen by its code. toBody serializes a request object into an in-memory JSON body. The set's
 * iteration order decides which adapter wins when several accept a type.
 */
package com.dravilia.data.api.retrofit;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Status;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.vvakame.util.jsonpullparser.JsonFormatException;

import retrofit.ExceptionCatchingTypedInputEx;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JsonPullParserConverter implements Converter {
	private final Set<Adapter> adapters;
	private final String charsetName;

	public JsonPullParserConverter(Set<Adapter> adapters) {
		// charsetName is used only for the content-type label that toBody puts on request bodies.
		this(adapters, "UTF-8");
	}

	public JsonPullParserConverter(Set<Adapter> adapters, String charsetName) {
		this.adapters = adapters;
		this.charsetName = charsetName;
	}

	private boolean isJsonMime(String mimeType) {
		// Prefix matching accepts parameters, as in "application/json; charset=UTF-8"; a missing
		// type counts as non-JSON.
		return mimeType != null &&
				(mimeType.startsWith("application/json") || mimeType.startsWith("text/javascript"));
	}

	@Override
	public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
		if (!isJsonMime(typedInput.mimeType())) {
			try {
				// The body is closed before failing so the stream is not left open; an IOException
				// from in() itself is ignored.
				closeQuietly(typedInput.in());
			} catch (IOException ignored) {
			}
			throw new ConversionException("Unexpected mimeType; " + typedInput.mimeType());
		}

		// Takes the charset parameter from the content type, falling back to UTF-8.
		String charset = MimeUtil.parseCharset(typedInput.mimeType(), "UTF-8");
		InputStream in = null; // Keep outside to close in finally.
		BufferedReader bufferedReader = null;
		try {
			// The input must be an ExceptionCatchingTypedInputEx, or this cast throws
			// ClassCastException; when its f() returns true the body is read through
			// GZIPInputStream.
			if (((ExceptionCatchingTypedInputEx) typedInput).f()) {
				/* gzip 込みcontent */
				in = new GZIPInputStream(new BufferedInputStream(typedInput.in()));
			} else {
				/* gzip 無し */
				in = typedInput.in();
			}
			// A null stream leaves the reader null, and the null is handed to the adapter as it
			// is.
			bufferedReader = in != null ? new BufferedReader(new InputStreamReader(in, charset)) : null;
			for (Adapter adapter : adapters) {
				if (adapter.supports(type)) {
					try {
						Object responseObj = adapter.read(bufferedReader);
						if (responseObj instanceof Status) {
							// Statusの場合の例外処理
							Status status = ((Status) responseObj);
							// Only a Status with isAuthenticated() false becomes an exception, and
							// any other result is returned as parsed.
							if (!status.isAuthenticated()) {
								List<String> errorMsges = status.getMessages();
								String errorCode = status.getCode();

								// Codes are compared as exact strings, and a null code falls to
								// the last branch. For example, "10001" throws LogoutException
								// carrying the messages, and "90008" throws
								// OrganizationFailedException carrying the whole status. Any other
								// code with at least one message throws RequestFailedException,
								// and with no messages it throws IllegalStateException.
								if (errorCode != null && errorCode.equals("10001")) {
									// ログアウトが必要なエラー
									throw new DraviliaService.LogoutException(errorMsges);
								} else if (errorCode != null && (errorCode.equals("90006") ||
										errorCode.equals("90008") ||
										errorCode.equals("90010") ||
										errorCode.equals("90011"))) {
									// 組織に関するエラー
									throw new DraviliaService.OrganizationFailedException(status);
								} else {
									// その他のエラーはメッセージ付きで失敗とする
									if (errorMsges != null && errorMsges.size() > 0) {
										throw new DraviliaService.RequestFailedException(errorMsges);
									}

									// エラーメッセージが返ってこなかったらレスポンスとしておかしいので例外
									throw new IllegalStateException("No messages found");
								}
							}
						}
						return responseObj;
					} catch (JsonFormatException e) {
						throw new ConversionException(e);
					}
				}
			}
			// Reached only when no adapter supports the type; this is an Error, so it escapes
			// without being wrapped in ConversionException.
			throw new AssertionError(String.format("Converter not found for %s", type));
		} catch (IOException e) {
			throw new ConversionException("Failed to read response", e);
		} finally {
			// Closes the reader first, then the stream itself, which covers the case where the
			// reader was never created.
			closeQuietly(bufferedReader);
			closeQuietly(in);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		final JsonTypedOutput jsonTypedOutput;
		if (object == null) {
			// A null object becomes an empty body labelled UTF-8, whatever charsetName is.
			jsonTypedOutput = new JsonTypedOutput(new byte[0], "UTF-8");
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Class<?> clazz = object.getClass();
			for (Adapter adapter : adapters) {
				// Matching uses the object's runtime class, so a subclass is written only if some
				// adapter's comparison accepts that exact class.
				if (adapter.supports(clazz)) {
					try {
						adapter.write(out, object);
						jsonTypedOutput = new JsonTypedOutput(out.toByteArray(), charsetName);
						return jsonTypedOutput;
					} catch (IOException e) {
						// An IOException while writing to memory is rethrown unchecked because
						// toBody declares no checked exceptions.
						throw new RuntimeException(e);
					}
				}
			}
			// Reached when no adapter accepts the object's class.
			throw new AssertionError();
		}
		return jsonTypedOutput;
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// noop
		}
	}

	/**
	 * Holds the finished bytes so length is known before writeTo, and writeTo can send the same
	 * content more than once.
	 */
	private static class JsonTypedOutput implements TypedOutput {
		private final byte[] content;
		private final String contentType;

		JsonTypedOutput(byte[] content, String charsetName) {
			this.content = content;
			this.contentType = "application/json; charset=" + charsetName;
		}

		@Override
		public String fileName() {
			return null;
		}

		@Override
		public String mimeType() {
			return contentType;
		}

		@Override
		public long length() {
			return content.length;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			out.write(content);
		}
	}

	/**
	 * supports is called with the response Type in fromBody and with a runtime Class in toBody, so
	 * implementations must handle both forms.
	 */
	public interface Adapter<T> {
		boolean supports(Type type);

		T read(Reader reader) throws IOException, JsonFormatException;

		void write(OutputStream outputStream, T object) throws IOException;
	}
}
