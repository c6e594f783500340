package com.norvora.corbeil;

import static org.junit.Assert.assertTrue;

import com.norvora.corbeil.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheHomeScreen() {
		assertTrue(Host.launch() instanceof DashboardNewActivity);
	}
}
