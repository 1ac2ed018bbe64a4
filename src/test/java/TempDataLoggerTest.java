import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the sketch as its main() does, fed by stubs/dev_board.py.
public class TempDataLoggerTest {

	static Process board;
	static TempDataLogger sketch;

	@BeforeClass
	public static void start() throws Exception {
		board = new ProcessBuilder("dev_board.py", "300", "420").start();
		board.getInputStream().read(); // it prints the link's target once COM6 is there
		sketch = new TempDataLogger();
		PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "TempDataLogger" }, sketch);
		for (int tries = 0; !sketch.isShowing() || sketch.frameCount < 2; tries++) {
			assertTrue("the sketch does not run", tries < 100);
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() {
		sketch.dispose();
		board.destroy();
	}

	static void awaitReading(float c, float f) throws InterruptedException {
		for (int tries = 0; Math.abs(sketch.tempC - c) > 0.005 || Math.abs(sketch.tempF - f) > 0.005; tries++) {
			assertTrue("no reading of " + c + " C, " + f + " F", tries < 50);
			Thread.sleep(100);
		}
	}

	@Test
	public void readingsShowInCelsiusAndFahrenheit() throws Exception {
		awaitReading(10.26f, 50.46f);
		awaitReading(22.56f, 72.62f);
	}
}
