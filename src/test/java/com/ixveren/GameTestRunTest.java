/*
 * Runs every game test in IxveRenGameTest on the host's server through GameTestRunner. It expects
 * exactly nine results, each with a null error.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixveren.test.IxveRenGameTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.GameTestRunner;

/** Job 19: the mod's nine game tests pass on the game-test server. */
class GameTestRunTest extends HostTest {
	@Test
	void allNineGameTestsPass() throws ReflectiveOperationException {
		// Maps each test name to its failure message, or to null when the test passes. The name is
		// passed as the assertion message so a failure shows which test failed.
		Map<String, String> results = GameTestRunner.run(host, IxveRenGameTest.class);
		assertEquals(9, results.size());
		results.forEach((name, error) -> assertNull(error, name));
	}
}
