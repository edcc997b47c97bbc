package com.android.guangda;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches dzh against the stand-ins, follows each screen it opens, prints it and saves a
 * picture of it under target/screens/ when the next one opens (the last after 8 s without a new screen).
 * Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		try (AppRun run = new AppRun()) {
			run.launch();
			Activity shown = null;
			int n = 0;
			long quietUntil = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < quietUntil) {
				if (run.current != shown) {
					if (shown != null) {
						AppRun.savePicture(shown, String.format("%02d-%s", n++, shown.getClass().getSimpleName()));
					}
					shown = run.current;
					System.out.println("screen: " + shown.getClass().getSimpleName());
					quietUntil = System.currentTimeMillis() + 8000;
				}
				run.runFor(100);
			}
			AppRun.savePicture(shown, String.format("%02d-%s", n, shown.getClass().getSimpleName()));
		}
	}
}
