package com.alvario.ds4;

import java.lang.reflect.Method;

/**
 * Starts DS4 once for the tests, the way main does: the game instance, then its OpenGL and init.
 */
public class TestGame {

	private static DS4 ds4;

	public static synchronized DS4 start() throws Exception {
		if (ds4 == null) {
			ds4 = new DS4();
			DS4.gameInstance = ds4;
			for (String step : new String[] {"initOpenGL", "init"}) {
				Method method = DS4.class.getDeclaredMethod(step);
				method.setAccessible(true);
				method.invoke(ds4);
			}
		}
		return ds4;
	}
}
