/*
 * Checks, with a stub agent that DRMHandler loads by class name, that the handler strips URI
 * prefixes before asking the agent and wraps the agent's file object as a DRMFile or passes null
 * through. It also checks that the handler answers false when the agent throws on a yes-or-no
 * question, and rethrows failures of actions and decryption as DRMException with the original as
 * cause.
 */
package com.lordedor.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** DRM files: DRMHandler hands file questions to the DRM agent it loads by name. */
public class DrmFilesTest {

	/** Stands in for a vendor's DRM agent: ".drm" files are protected, one open left. */
	public static class Agent {
		/**
		 * Static because the tests hand the handler only a class name and never hold the agent
		 * instance; it records each path reaching createDRMFile and isDRMFile.
		 */
		static final List<String> calls = new ArrayList<String>();

		public boolean isLoggedIn() {
			return true;
		}

		public boolean isAgentActivated() {
			return false;
		}

		public Object createDRMFile(String path) {
			calls.add("create " + path);
			return path.endsWith(".drm") ? new Protected() : null;
		}

		public void applyDRMFile(String src, String dst) {
			// Always throws, so any applyDRMFile call exercises how the handler reports an agent
			// failure from an action.
			throw new com.tf.common.drm.DRMException("no right to protect " + src);
		}

		public boolean isDRMFile(String path) {
			calls.add("is " + path);
			// The path is recorded before a .bad suffix makes the agent throw.
			if (path.endsWith(".bad")) {
				throw new com.tf.common.drm.DRMException("agent failed");
			}
			return path.endsWith(".drm");
		}

		public boolean isAgentInstalled(android.content.Context context) {
			return true;
		}

		public void runAgent(android.app.Activity activity, Integer requestCode) {
		}
	}

	public static class Protected {
		/**
		 * Starts at 1, so one decreaseOpenCount brings getOpenCount to 0.
		 */
		int opens = 1;

		public boolean isEditable() {
			return false;
		}

		public boolean isWritable() {
			return false;
		}

		public int getOpenCount() {
			return opens;
		}

		public int getPrintCount() {
			return 0;
		}

		public Object getProperties() {
			return null;
		}

		public void decreasePrintCount() {
		}

		public void decreaseOpenCount() {
			opens--;
		}

		public void decryptTo(String path) {
			// Paths under /full/ throw an unchecked exception that the handler must wrap in
			// DRMException.
			if (path.startsWith("/full/")) {
				throw new IllegalStateException("no space left on " + path);
			}
		}
	}

	@Test
	public void questionsReachTheAgentWithPlainPathsAndItsFailuresAreMapped() {
		DRMHandler handler = DRMHandler.getInstance(Agent.class.getName());
		assertTrue(handler.isLoggedIn());
		assertFalse(handler.isAgentActivated());

		assertTrue(handler.isDRMFile("file:///sdcard/a.drm"));
		assertFalse(handler.isDRMFile("/sdcard/b.docx"));
		// the agent's own failure answers "no" to a question
		assertFalse(handler.isDRMFile("/sdcard/c.bad"));
		assertEquals("is /sdcard/a.drm", Agent.calls.get(0));

		DRMFile file = handler.createDRMFile("content://x/sdcard/a.drm");
		assertEquals("create x/sdcard/a.drm", Agent.calls.get(Agent.calls.size() - 1));
		assertEquals(1, file.getOpenCount());
		file.decreaseOpenCount();
		assertEquals(0, file.getOpenCount());
		assertFalse(file.isEditable());

		// ... and reaches the caller of an action as DRMException
		try {
			handler.applyDRMFile(new File("/sdcard/a.docx"), new File("/sdcard/a.drm"));
			fail();
		} catch (DRMException e) {
			// The cause is the agent's own exception class from com.tf.common.drm, not the
			// handler's DRMException.
			assertTrue(e.getCause() instanceof com.tf.common.drm.DRMException);
		}
	}

	@Test
	public void aDecryptionThatFailsReachesTheCaller() {
		DRMFile file = DRMHandler.getInstance(Agent.class.getName()).createDRMFile("/sdcard/a.drm");
		try {
			file.decryptTo("/full/a.docx");
			fail();
		} catch (DRMException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void aFileTheAgentGivesNoDrmFileForHasNone() {
		assertNull(DRMHandler.getInstance(Agent.class.getName()).createDRMFile(new File("/sdcard/b.docx")));
	}
}
