/*
 * Checks the web-service request manager end to end against the local test server: the fields,
 * query and headers each request carries, how answers are parsed by request type, and the stack of
 * past calls. Every request gets a listener from listener(), which writes start, end and cancel
 * marks to events and the answer or HTTP error code to responses. Tests wait until responses holds
 * the expected count, then read the server's records by path. A second test checks run order:
 * requests that accept parallel running start together, a serial request holds back those queued
 * after it, and cancelled requests never reach the server.
 */
package com.milerix.manager.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerix.SdkTestBase;
import com.milerix.manager.ws.APWSManager.HttpMethod;
import com.milerix.manager.ws.wsrequest.APWSJSONArrayRequest;
import com.milerix.manager.ws.wsrequest.APWSJSONObjectRequest;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubserver.SdkServer;

public class APWSManagerTest extends SdkTestBase {

	/**
	 * Order of listener calls as strings, read by indexOf to compare when one request started
	 * against when another ended.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Filled from the manager's callbacks and polled by waitFor; both answers and error codes land
	 * here, so its size counts finished requests whatever their outcome.
	 */
	private final Map<String, Object> responses = new ConcurrentHashMap<>();

	/** A listener that notes "+name" before, the response, "-name" after, "x" + name on cancel */
	private <T> OnAPWSCallListener<T> listener(String name) {
		// Only onResponse and onError fill responses, so a cancelled request never adds to the
		// count that tests wait on.
		return new OnAPWSCallListener<T>() {
			@Override
			public void doBefore(APWSRequest request) {
				events.add("+" + name);
			}

			@Override
			public void onResponse(APWSRequest request, T response) {
				responses.put(name, response);
			}

			@Override
			public void onError(APWSRequest request, int httpCode, String content) {
				// The code replaces the body, so a 404 leaves the Integer 404 under the listener's
				// name.
				responses.put(name, httpCode);
			}

			@Override
			public void doAfter(APWSRequest request) {
				events.add("-" + name);
			}

			@Override
			public void onCancel() {
				events.add("x" + name);
			}
		};
	}

	/**
	 * Returns the request it was given so a test can read its getDateEnd() after it has run.
	 */
	private <T> APWSRequest<T> queue(APWSRequest<T> request, String name) {
		request.setIsSdkRequest(true);
		request.setOnAPWSCallListener(listener(name));
		APWSManager.doRequest(request);
		return request;
	}

	@Test
	public void requestsCarrySdkHeadersAndFieldsAndAnswersAreParsedThenStacked() {
		// The value holds a space and an ampersand, so the recorded query shows how each is
		// encoded.
		LinkedHashMap<String, String> get = new LinkedHashMap<>(Map.of("id", "7 & 8"));
		LinkedHashMap<String, String> post = new LinkedHashMap<>(Map.of("answer", "71"));
		LinkedHashMap<String, String> headers = new LinkedHashMap<>(Map.of("X-Test", "yes"));
		APWSManager.doRequest(HttpMethod.POST, "/v4/sdk/wstest/", get, post, headers, listener("post"), String.class);
		APWSStringRequest patch = new APWSStringRequest(HttpMethod.PATCH, "/v4/sdk/wstest/");
		patch.addPostParam("answer", "72");
		queue(patch, "patch");
		queue(new APWSJSONObjectRequest(HttpMethod.GET, "/v4/sdk/dialog/"), "object");
		queue(new APWSJSONArrayRequest(HttpMethod.GET, "/v4/sdk/poll/"), "array");
		queue(new APWSStringRequest(HttpMethod.GET, "/v4/sdk/none/"), "missing");
		// Five names post, patch, object, array and missing: the 404 counts too, because onError
		// also stores an entry.
		waitFor(() -> responses.size() == 5);

		List<Map<String, Object>> records = SdkServer.records("wstest");
		assertEquals("POST", records.get(0).get("method"));
		// The space becomes "+" and the ampersand "%26", and the pair is joined with a leading
		// "&".
		assertEquals("&id=7+%26+8", records.get(0).get("query"));
		assertEquals(Map.of("answer", "71"), records.get(0).get("fields"));
		@SuppressWarnings("unchecked")
		Map<String, String> sent = (Map<String, String>) records.get(0).get("headers");
		// Post fields go as multipart form data, though the stack below records the same body as
		// "&answer=71".
		assertTrue(sent.get("content-type").startsWith("multipart/form-data; boundary="));
		assertEquals("yes", sent.get("x-test"));
		assertEquals("YOUR_MILERIX_PASSWORD", sent.get("x-ap-key"));
		assertEquals("android", sent.get("x-ap-os"));
		assertEquals("4.0.0", sent.get("x-ap-sdkversion"));
		assertEquals("PATCH", records.get(1).get("method"));
		assertEquals(Map.of("answer", "72"), records.get(1).get("fields"));
		assertEquals("true", responses.get("post"));
		// A JSONObject request hands back a parsed object and a JSONArray request a parsed array;
		// a String request returns the raw body "true".
		assertEquals("Nouvelle version", ((JSONObject) responses.get("object")).optString("TITLE"));
		assertEquals("7", ((JSONArray) responses.get("array")).optJSONObject(0).optString("id_sondage"));
		assertEquals(404, responses.get("missing"));
		assertEquals("true", responses.get("patch"));

		// the stack keeps the last requests, newest last, as many as asked
		JSONArray stack = APWSManager.getStack(3);
		assertEquals(3, stack.length());
		// Index 2 of a three-entry stack is the last request queued, the one to the missing path,
		// with its full URL, 404 and method.
		assertEquals("https://sdk-YOUR_MILERIX_LOGIN.ws-api.example/v4/sdk/none/", stack.optJSONObject(2).optString("URL"));
		assertEquals(404, stack.optJSONObject(2).optInt("status_code"));
		assertEquals("GET", stack.optJSONObject(2).optString("http_method"));
		// Five entries reach back to the first request, the POST, so index 0 holds its form body.
		assertEquals("&answer=71", APWSManager.getStack(5).optJSONObject(0).optString("body"));
	}

	@Test
	public void serialRequestWaitsParallelOnesRunTogetherCancelledOnesNeverRun() {
		// requests queued behind a running one start together, until a serial one
		queue(new APWSStringRequest(HttpMethod.GET, "/v4/sdk/dialog/"), "first");
		// Queued behind the running "first" request; accepts parallel running by default, so it
		// starts alongside others.
		APWSRequest<String> parallel = queue(new APWSStringRequest(HttpMethod.POST, "/v4/sdk/wsqueue/"), "parallel");
		APWSStringRequest serial = new APWSStringRequest(HttpMethod.POST, "/v4/sdk/wsqueue/");
		// Marks this one as serial: requests queued after it wait until it has ended.
		serial.setAcceptParallelRequest(false);
		queue(serial, "serial");
		APWSStringRequest dropped = new APWSStringRequest(HttpMethod.POST, "/v4/sdk/wsdropped/");
		dropped.setTag("drop");
		queue(dropped, "dropped");
		List<Boolean> othersDone = new ArrayList<>();
		APWSStringRequest last = new APWSStringRequest(HttpMethod.POST, "/v4/sdk/wsqueue/");
		last.setTag("keep");
		last.setIsSdkRequest(true);
		// This listener writes no events; its doBefore notes whether both earlier requests had
		// ended when it began.
		last.setOnAPWSCallListener(new OnAPWSCallListener<String>() {
			@Override
			public void doBefore(APWSRequest request) {
				othersDone.add(parallel.getDateEnd() > 0 && serial.getDateEnd() > 0);
			}

			@Override
			public void onResponse(APWSRequest request, String response) {
				responses.put("last", response);
			}
		});
		APWSManager.doRequest(last);
		// Cancelled before it starts: the manager must call onCancel but never doBefore or send
		// it.
		APWSManager.cancelRequestsByTag("drop");
		// Four answers: first, parallel, serial and last; the dropped request never answers.
		waitFor(() -> responses.size() == 4);

		// The serial request began before the parallel one ended, so it was not held back by
		// requests queued ahead of it.
		assertTrue(events.indexOf("+serial") < events.indexOf("-parallel"));
		// Exactly one doBefore call on the last request, and by then parallel and serial both had
		// an end date.
		assertEquals(List.of(true), othersDone);
		assertTrue(events.contains("xdropped"));
		assertFalse(events.contains("+dropped"));
		assertTrue(SdkServer.records("wsdropped").isEmpty());

		// cancel all: the running request and the queued one never answer, the queue goes on
		queue(new APWSStringRequest(HttpMethod.GET, "/v4/sdk/dialog/"), "running");
		queue(new APWSStringRequest(HttpMethod.GET, "/v4/sdk/dialog/"), "waiting");
		// Cancels the request already running and the one waiting; the waiting one must never get
		// its doBefore.
		APWSManager.cancelAll();
		// A request queued after cancelAll still runs to its end, which shows the queue was not
		// left stuck.
		queue(new APWSStringRequest(HttpMethod.POST, "/v4/sdk/wsqueue/"), "after");
		waitFor(() -> responses.containsKey("after"));
		assertTrue(events.containsAll(List.of("xrunning", "xwaiting", "+after", "-after")));
		assertFalse(events.contains("+waiting"));
		assertFalse(responses.containsKey("running") || responses.containsKey("waiting"));
	}
}
