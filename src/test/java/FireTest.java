/*
 * Runs the whole program inside a Frame and plays a user: mouse events to the field and compass,
 * presses to the control panel and slider changes, then reads the model, the draw thread and the
 * labels. Setup builds the window on the event thread and waits until the field and compass have
 * been laid out, since cell positions and the compass centre depend on that layout. A run is
 * started with Go and ends by burning out, Pause, applet stop or a clear button; close stops the
 * applet before disposing the frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the program as a user does, with old-style events to the field, the compass and the
 * controls of a Fire shown in a Frame as Fire.main builds it.
 */
public class FireTest {
	Frame frame;
	Fire fire;
	FireControlPanel fc;
	FireDirector fd;
	FirePanel fp;

	@Before
	public void open() throws Exception {
		EventQueue.invokeAndWait(() -> {
			frame = new Frame("Forest Fire");
			fire = new Fire();
			fire.init();
			fire.start();
			frame.add("Center", fire);
			frame.setSize(700, 500);
			frame.setVisible(true);
		});
		fc = fire.fc;
		fd = fc.fd;
		fp = fd.fp;
		// Polls until the field has a width and the compass has a centre, so that clicks map to
		// real cells.
		waitFor(() -> fp.isShowing() && fp.getWidth() > 0 && fc.rotatingArrowPanel.xCenter > 0);
	}

	@After
	public void close() {
		fire.stop();
		frame.dispose();
	}

	/**
	 * Polls every 10 ms and fails the test after 10 seconds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void mouse(Component c, int id, int x, int y) {
		// Passes a deprecated-style Event straight to handleEvent, the path the field and compass
		// react to.
		c.handleEvent(new Event(c, System.currentTimeMillis(), id, x, y, 0, 0));
	}

	void press(Object target) {
		fc.action(new Event(target, Event.ACTION_EVENT, null), null);
	}

	void slide(Scrollbar slider, int value) {
		slider.setValue(value);
		// Scrollbar.setValue alone fires no AdjustmentEvent, so the event is dispatched by hand to
		// reach the listeners.
		slider.dispatchEvent(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
			AdjustmentEvent.TRACK, value));
	}

	static int count(Label label) {
		return Integer.parseInt(label.getText());
	}

	int cells(int value) {
		int n = 0;
		for (byte[] column : fd.fm.fire)
			for (byte cell : column)
				if (cell == value) n++;
		return n;
	}

	// Lights a fire at (100, 100) with the spread probability at its maximum and starts a run.
	void burnFast() throws InterruptedException {
		fc.probSlider.setValue(1000);
		mouse(fp, Event.MOUSE_UP, 100, 100);
		press(fc.goButton);
		// At least three iterations and more than the starting cell burning show the run is under
		// way.
		waitFor(() -> count(fc.iterationLabel) > 2 && count(fc.fireSizeLabel) > 1);
	}

	@Test
	public void fireClickLightsCellAndShowsGridSize() {
		mouse(fp, Event.MOUSE_UP, 101, 61);
		// At 2 pixels per cell, (101, 61) is cell (101 / 2, 61 / 2) = (50, 30).
		assertEquals(1, fd.fm.fire[50][30]);
		assertEquals(1, fd.fm.getFireSize());
		assertTrue(fc.goButton.isEnabled());
		// The label shows the column count rounded up, e.g. a width of 699 gives (699 + 1) / 2 =
		// 350.
		assertEquals(Integer.toString((fp.getWidth() + 1) / 2), fc.xLabel.getText());
		assertEquals(Integer.toString((fp.getHeight() + 1) / 2), fc.yLabel.getText());
	}

	@Test
	public void burnSpreadsAndCounts() throws InterruptedException {
		burnFast();
		mouse(fp, Event.MOUSE_UP, 300, 300);
		assertFalse(fc.goButton.isEnabled());
		assertTrue(fc.pauseButton.isEnabled());
	}

	@Test
	public void singleFireWithoutSpreadBurnsOut() throws InterruptedException {
		fc.probSlider.setValue(0);
		fc.speedSlider.setValue(0);
		mouse(fp, Event.MOUSE_UP, 100, 100);
		press(fc.goButton);
		// With no spread, the run thread ends on its own once the lone cell burns out after six
		// iterations.
		waitFor(() -> !fd.fdt.isAlive());
		assertEquals("6", fc.iterationLabel.getText());
		assertEquals(7, fd.fm.fire[50][50]);
		assertNull(fd.fm.firstFireLink);
		assertFalse(fc.goButton.isEnabled());
		assertFalse(fc.pauseButton.isEnabled());
	}

	@Test
	public void pauseStopsIterationsAndBurnResumes() throws InterruptedException {
		burnFast();
		press(fc.pauseButton);
		assertFalse(fd.fdt.isAlive());
		// The iteration count read after Pause must match the label, and after Go it must climb
		// past it.
		int paused = fd.fm.iteration;
		assertEquals(Integer.toString(paused), fc.iterationLabel.getText());
		assertTrue(fc.goButton.isEnabled());
		assertFalse(fc.pauseButton.isEnabled());
		press(fc.goButton);
		waitFor(() -> count(fc.iterationLabel) > paused);
	}

	@Test
	public void appletStopPausesRun() throws InterruptedException {
		burnFast();
		fire.stop();
		assertFalse(fd.fdt.isAlive());
		assertTrue(fc.goButton.isEnabled());
	}

	@Test
	public void obstacleDragDrawsLineWithBothEnds() {
		press(fc.obstacleCheckbox);
		mouse(fp, Event.MOUSE_DOWN, 20, 20);
		// The drag points map to cells (10, 10), (20, 15) and (30, 15).
		mouse(fp, Event.MOUSE_DRAG, 40, 30);
		mouse(fp, Event.MOUSE_UP, 60, 30);
		byte[][] cells = fd.fm.fire;
		assertEquals(FireModel.OBSTACLE, cells[10][10]);
		assertEquals(FireModel.OBSTACLE, cells[15][12]);
		assertEquals(FireModel.OBSTACLE, cells[20][15]);
		assertEquals(FireModel.OBSTACLE, cells[30][15]);
		// The first segment spans columns 10 to 20 and the second 20 to 30, 11 cells each and
		// sharing (20, 15), so 11 + 11 - 1 = 21.
		assertEquals(21, cells(FireModel.OBSTACLE));
	}

	@Test
	public void fillOnNewFieldFillsIt() {
		press(fc.fillCheckbox);
		mouse(fp, Event.MOUSE_UP, 50, 50);
		// The model's width uses the same rounded-up count as the size labels.
		assertEquals((fp.getWidth() + 1) / 2, fd.fm.xmax);
		assertEquals(fd.fm.xmax * fd.fm.ymax, cells(FireModel.OBSTACLE));
	}

	@Test
	public void clearFireKeepsObstaclesAndClearAllRemovesThem() {
		press(fc.obstacleCheckbox);
		mouse(fp, Event.MOUSE_DOWN, 20, 20);
		mouse(fp, Event.MOUSE_UP, 20, 20);
		press(fc.fireCheckbox);
		mouse(fp, Event.MOUSE_UP, 100, 100);
		press(fc.clearFireButton);
		assertEquals(0, fd.fm.fire[50][50]);
		assertEquals(FireModel.OBSTACLE, fd.fm.fire[10][10]);
		// Go goes off because no burning cell is left, while the obstacle survives until Clear
		// All.
		assertFalse(fc.goButton.isEnabled());
		press(fc.clearAllButton);
		assertEquals(0, fd.fm.fire[10][10]);
	}

	@Test
	public void clearDuringRunLeavesNoFire() throws InterruptedException {
		for (Button clear : new Button[] {fc.clearFireButton, fc.clearAllButton}) {
			burnFast();
			FireDrawThread running = fd.fdt;
			// Takes the draw lock between two iterations and frees it a little after the press,
			// so the run is still going when the clear is pressed.
			FireDrawCoordinator dc = FireDrawCoordinator.getFireDrawCoordinator();
			// Holding the draw lock blocks the run thread between iterations, so it waits until
			// the helper thread frees the lock 200 ms later, and the clear is pressed while the
			// run is still alive.
			dc.getResources();
			waitFor(() -> running.getState() == Thread.State.WAITING);
			new Thread(() -> {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				dc.freeResources();
			}).start();
			press(clear);
			// The press returns only after the run thread has ended, as this check right after it
			// requires.
			assertFalse(running.isAlive());
			assertNull(fd.fm.firstFireLink);
			// No obstacles were drawn here, so both clears must leave every cell at 0.
			assertEquals(fd.fm.xmax * fd.fm.ymax, cells(0));
			assertEquals("0", fc.iterationLabel.getText());
			assertEquals("0", fc.fireSizeLabel.getText());
		}
	}

	@Test
	public void slidersAndCompassSetDirectionProbabilities() {
		slide(fc.probSlider, 600);
		slide(fc.speedSlider, 200);
		assertTrue(fc.probLabel.getText().endsWith(" 0.600"));
		// The probability slider reads in thousandths and the speed slider in tenths: 600 gives
		// 0.600, 200 gives 20.0.
		assertTrue(fc.speedLabel.getText().endsWith(" 20.0"));
		RotatingArrowPanel compass = fc.rotatingArrowPanel;
		mouse(compass, Event.MOUSE_DOWN, compass.xCenter + 20, compass.yCenter);
		mouse(compass, Event.MOUSE_UP, compass.xCenter + 20, compass.yCenter);
		// A compass click 20 pixels east of centre raises east by 0.2 and lowers west by 0.2,
		// leaving north and south at the slider's 0.6.
		assertEquals(0.8, fc.getProbabilityEast(), 1e-9);
		assertEquals(0.4, fc.getProbabilityWest(), 1e-9);
		assertEquals(0.6, fc.getProbabilityNorth(), 1e-9);
		assertEquals(0.6, fc.getProbabilitySouth(), 1e-9);
		assertEquals("East 0.80", fc.eastLabel.getText());
		assertEquals("West 0.40", fc.westLabel.getText());
		assertEquals("North 0.60", fc.northLabel.getText());
		assertEquals("South 0.60", fc.southLabel.getText());

		// At 1.0, east would be 1.2 but shows 1.00, so a direction's probability is held at 1,
		// while west still drops by 0.2 to 0.80.
		slide(fc.probSlider, 1000);
		assertEquals("North 1.00", fc.northLabel.getText());
		assertEquals("East 1.00", fc.eastLabel.getText());
		assertEquals("South 1.00", fc.southLabel.getText());
		assertEquals("West 0.80", fc.westLabel.getText());
	}
}
