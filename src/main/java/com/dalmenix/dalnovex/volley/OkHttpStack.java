/*
 * Carries out each Volley request on an OkHttp 2 client. It copies the shared client to set this
 * request's timeouts, builds an OkHttp request with the merged headers and a method-specific body,
 * and runs it synchronously on the calling thread. Status, headers and the open body stream are
 * then wrapped in a Volley HttpResponse.
 */
package com.dalmenix.dalnovex.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HTTP stack on the OkHttp 2 client. Method -1 (DEPRECATED_GET_OR_POST) is a form POST when
 * the request has params, else a GET.
 */
public class OkHttpStack extends BaseHttpStack {

	/**
	 * The shared base client, never changed here, only cloned for each request.
	 */
	private final OkHttpClient client;

	public OkHttpStack(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Working on a clone means this request's timeouts don't change the shared client or other
		// requests running at the same time.
		OkHttpClient perRequest = client.clone();
		int timeout = request.getTimeoutMs();
		perRequest.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		perRequest.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		perRequest.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);

		com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
		// Copied into a new map so that additionalHeaders override the request's own headers of
		// the same name without changing the request's map.
		Map<String, String> headers = new HashMap<>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			builder.addHeader(e.getKey(), e.getValue());
		}
		switch (request.getMethod()) {
			case Request.Method.DEPRECATED_GET_OR_POST:
				byte[] postBody = request.getPostBody();
				if (postBody != null) {
					// With no post body nothing is set and the builder keeps its default GET.
					builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
				}
				break;
			case Request.Method.GET:
				builder.get();
				break;
			case Request.Method.DELETE:
				builder.delete();
				break;
			case Request.Method.HEAD:
				builder.head();
				break;
			case Request.Method.POST:
				builder.post(body(request));
				break;
			case Request.Method.PUT:
				builder.put(body(request));
				break;
			case Request.Method.PATCH:
				builder.patch(body(request));
				break;
			default:
				// Any method not matched above is sent as OPTIONS or TRACE, with no body.
				builder.method(request.getMethod() == Request.Method.OPTIONS ? "OPTIONS" : "TRACE", null);
		}

		Response response = perRequest.newCall(builder.build()).execute();
		List<Header> responseHeaders = new ArrayList<>();
		for (int i = 0; i < response.headers().size(); i++) {
			responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
		}
		ResponseBody body = response.body();
		// contentLength is -1 when the length is unknown, and the long is narrowed to int; the
		// body stream is handed over still open.
		return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
	}

	private static RequestBody body(Request<?> request) throws AuthFailureError {
		byte[] body = request.getBody();
		// A null body becomes an empty one, since OkHttp needs a non-null body for POST, PUT and
		// PATCH.
		return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
	}
}
