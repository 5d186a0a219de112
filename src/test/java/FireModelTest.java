/*
 * Checks the grid model's rules on a 5 by 5 grid at 2 pixels per cell, so the 10 by 10 image below
 * covers every cell drawn. Each test builds a fresh model through the panel and director, lights
 * or blocks cells, steps the fire and reads the cell stages and burning list directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the grid model on a 5 by 5 grid, drawn into an image.
 */
public class FireModelTest {
	FireModel fm;
	Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();

	@Before
	public void grid() {
		FirePanel fp = new FirePanel(new FireDirector());
		fp.setPixelsPerCellSide(2);
		fm = new FireModel(fp);
		fm.setSize(new Dimension(5, 5));
	}

	@Test
	public void onlyUnburntCellsInsideTheGridIgnite() {
		assertTrue(fm.startFire(2, 2));
		assertFalse(fm.startFire(2, 2));
		fm.addObstacle(g, 0, 0);
		assertFalse(fm.startFire(0, 0));
		assertFalse(fm.startFire(-1, 2));
		assertFalse(fm.startFire(5, 2));
		// Only the first call at (2, 2) lit a cell: the repeat, the obstacle and both off-grid
		// points were refused.
		assertEquals(1, fm.getFireSize());
	}

	@Test
	public void spreadNeverLightsObstacles() {
		fm.setProbability(1, 1, 1, 1);
		fm.addObstacle(g, 2, 1);
		fm.startFire(2, 2);
		while (fm.iterateFire(g) > 0);
		assertEquals(FireModel.OBSTACLE, fm.fire[2][1]);
		// 25 cells less the one obstacle: with every probability at 1, all reachable cells burn.
		assertEquals(24, fm.getFireSize());
	}

	@Test
	public void cellLeavesListAfterLastStage() {
		fm.startFire(2, 2);
		for (int i = 1; i <= 6; i++)
			assertEquals(i, fm.iterateFire(g));
		// Stage 7 is the burnt-out value, reached after six iterations, when the cell also drops
		// off the burning list.
		assertEquals(7, fm.fire[2][2]);
		assertNull(fm.firstFireLink);
		assertEquals(0, fm.iterateFire(g));
	}

	@Test
	public void obstacleOnBurningCellStaysObstacle() {
		fm.startFire(2, 2);
		fm.iterateFire(g);
		fm.addObstacle(g, 2, 2);
		fm.iterateFire(g);
		assertEquals(FireModel.OBSTACLE, fm.fire[2][2]);
		assertNull(fm.firstFireLink);
		fm.clearFire();
		assertEquals(FireModel.OBSTACLE, fm.fire[2][2]);
	}

	@Test
	public void fillStopsAtObstacles() {
		for (int y = 0; y < 5; y++)
			fm.addObstacle(g, 2, y);
		// The obstacle column at x = 2 walls off the fill, so columns 0 and 1 fill and column 3
		// stays empty.
		fm.fillObstacle(g, 0, 0);
		for (int y = 0; y < 5; y++) {
			assertEquals(FireModel.OBSTACLE, fm.fire[1][y]);
			assertEquals(0, fm.fire[3][y]);
		}
	}
}
