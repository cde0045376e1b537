/*
 * Checks JNIActivity's HTTP calls against a local HttpServer: each submit returns an id, whose
 * state is polled until it is ready and whose data is read afterwards. A second test checks that
 * start asks reportingURLBase for user ids and passes the answer to the engine.
 */
package com.welronia.nativemodule.gl2;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gl2jni.ShadowJNILib;

import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class ServerTest extends AppTest {
	HttpServer server;
	/**
	 * Written by the server thread and read by the test thread, hence volatile.
	 */
	volatile String query;

	int serve(HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port, which serve returns for building the URL.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server.getAddress().getPort();
	}

	@After
	public void stop() {
		// server stays null when a test fails before calling serve.
		if (server != null)
			server.stop(0);
	}

	int await(int id) throws InterruptedException {
		// Polls at most 200 times, every 20 ms, for about 4 s in all, then returns whatever state
		// there is, so a stuck request fails the assertion instead of hanging.
		for (int i = 0; i < 200 && JNIActivity.HTTPGetResponseStateForID(id) == JNILib.HTTPHANDLER_NOTREADY; i++)
			Thread.sleep(20);
		return JNIActivity.HTTPGetResponseStateForID(id);
	}

	@Test
	public void requestsGetTheirOwnAnswers() throws Exception {
		start();
		CountDownLatch go = new CountDownLatch(1);
		// The handler blocks on the latch, so both requests are still pending when the first state
		// is read. It then echoes the first word of the body, which shows that each id gets its
		// own answer.
		String url = "http://localhost:" + serve(x -> {
			try {
				go.await();
			} catch (InterruptedException e) {
			}
			byte[] body = new Scanner(x.getRequestBody()).next().getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		}) + "/";
		int one = JNIActivity.HTTPSubmitRequest(url, "one".getBytes());
		int two = JNIActivity.HTTPSubmitRequest(url, "two".getBytes());
		assertNotEquals(one, two);
		assertEquals(JNILib.HTTPHANDLER_NOTREADY, JNIActivity.HTTPGetResponseStateForID(one));
		go.countDown();
		assertEquals(JNILib.HTTPHANDLER_SUCCESS, await(one));
		assertEquals(JNILib.HTTPHANDLER_SUCCESS, await(two));
		assertEquals("one", new String(JNIActivity.HTTPGetResponseDataForID(one)));
		assertEquals("two", new String(JNIActivity.HTTPGetResponseDataForID(two)));
		// Nothing listens on port 1, so the request fails; an unknown id such as 99 also reads as
		// failure.
		assertEquals(JNILib.HTTPHANDLER_FAILURE, await(JNIActivity.HTTPSubmitRequest("http://localhost:1/", "x".getBytes())));
		assertEquals(JNILib.HTTPHANDLER_FAILURE, JNIActivity.HTTPGetResponseStateForID(99));
	}

	@Test
	public void startSendsUserIdsToEngine() throws Exception {
		int port = serve(x -> {
			query = x.getRequestURI().getPath() + "?" + x.getRequestURI().getQuery();
			// The two lines of the body become the two arguments of requestUserIdFinished.
			byte[] body = "client42\nass7".getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		start(c -> c.reportingURLBase = "http://localhost:" + port + "/");
		awaitCall("requestUserIdFinished client42 ass7");
		assertTrue(query, query.startsWith("/getuserid?hwid=" + JNIActivity.GetHWID() + "&userid="));
		ShadowJNILib.calls.clear();
		// With no server on that port, start must not report user ids; the 500 ms sleep gives the
		// request time to fail.
		start(c -> c.reportingURLBase = "http://localhost:1/");
		Thread.sleep(500);
		for (String call : ShadowJNILib.calls)
			assertFalse(call.startsWith("requestUserIdFinished"));
	}
}
