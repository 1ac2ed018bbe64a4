import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the sketch as its main() does, fed by stubs/dev_board.py, and clicks it with a Robot.
public class TempDataLoggerTest {

	static Process board;
	static TempDataLogger sketch;
	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {
		board = new ProcessBuilder("dev_board.py", "300", "420").start();
		board.getInputStream().read(); // it prints the link's target once COM6 is there
		File launcher = new File("bin/gnome-open"); // ahead of stubs/ on the tests' PATH, it notes what open() opens
		launcher.getParentFile().mkdirs();
		Files.writeString(launcher.toPath(), "#!/bin/sh\n[ -z \"$1\" ] || echo \"$1\" >> opened.txt\n");
		launcher.setExecutable(true);
		sketch = new TempDataLogger();
		PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "TempDataLogger" }, sketch);
		robot = new Robot();
		for (int tries = 0; !sketch.isShowing() || sketch.frameCount < 2; tries++) {
			assertTrue("the sketch does not run", tries < 100);
			Thread.sleep(100);
		}
		// with no window manager AWT may misreport where the frame first went: move it, then wait for the button there
		sketch.frame.setLocation(20, 20);
		for (int tries = 0; robot.getPixelColor(sketch.getLocationOnScreen().x + 225,
				sketch.getLocationOnScreen().y + 205).getRed() != 20; tries++) {
			assertTrue("the button is not where the window says", tries < 50);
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

	static void click(int x, int y) throws InterruptedException {
		Point at = sketch.getLocationOnScreen();
		robot.mouseMove(at.x + x, at.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
	}

	static File[] logs() {
		return new File(".").listFiles((dir, name) -> name.startsWith("DataLogger_"));
	}

	@Test
	public void readingsShowInCelsiusAndFahrenheit() throws Exception {
		awaitReading(10.26f, 50.46f);
		awaitReading(22.56f, 72.62f);
	}

	@Test
	public void buttonLogsEachReadingUntilStopped() throws Exception {
		for (File log : logs()) {
			log.delete();
		}
		new File("opened.txt").delete();
		click(250, 220);
		Thread.sleep(2500);
		// rows reach the file as they are read, so closing the window while logging loses none
		assertTrue(Files.readAllLines(logs()[0].toPath()).size() >= 2);
		click(250, 220);
		File[] logs = logs();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().matches("DataLogger_\\d{14}\\.txt"));
		List<String> rows = Files.readAllLines(logs[0].toPath());
		assertEquals("MM  DD  YYYY  HH  MM  SS    C     F", rows.get(0));
		assertTrue(rows.size() >= 3);
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(rows.get(i), rows.get(i).matches("(\\d\\d  ){2}\\d{4}(  \\d\\d){3}  (10\\.26  50\\.46|22\\.56  72\\.62)"));
			// the board alternates its two counts, so two rows running hold different values
			if (i > 1) {
				assertNotEquals(rows.get(i - 1).substring(26), rows.get(i).substring(26));
			}
		}
		Thread.sleep(1500);
		assertEquals(rows, Files.readAllLines(logs[0].toPath()));
		// Stop Log opens the log it closed, once
		List<String> opened = Files.readAllLines(Path.of("opened.txt"));
		assertEquals(1, opened.size());
		assertTrue(opened.get(0), Files.isSameFile(logs[0].toPath(), Path.of(opened.get(0))));
	}

	@Test
	public void clickOutsideTheButtonStartsNoLog() throws Exception {
		int before = logs().length;
		Point at = sketch.getLocationOnScreen();
		for (int tries = 0; robot.getPixelColor(at.x + 225, at.y + 205).getRed() != 80; tries++) {
			assertTrue("the button does not light under the pointer", tries < 50);
			robot.mouseMove(at.x + 250, at.y + 220 + tries % 2); // the pointer rests on the button
			Thread.sleep(100);
		}
		click(300, 300);
		Thread.sleep(1500);
		assertEquals(before, logs().length);
	}
}
