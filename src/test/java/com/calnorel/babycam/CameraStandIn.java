package com.calnorel.babycam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/CameraServer.java, the camera stand-in, for each test of a class that names it as a
 * rule, and points the app's LAN (system property ipcam.lan) at it.
 */
public class CameraStandIn extends ExternalResource {
	public static final String ID = "CAM001";
	public static final String PWD = "secret";

	private Process m_process;

	@Override
	protected void before() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		m_process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CameraServer.java",
				String.valueOf(port), ID, PWD).inheritIO().start();
		System.setProperty("ipcam.lan", "localhost:" + port);
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the camera stand-in did not start");
	}

	@Override
	protected void after() {
		System.clearProperty("ipcam.lan");
		m_process.destroy();
	}

	/** Runs the main looper, where the SDK's results arrive, until condition holds. */
	public static void settle(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
