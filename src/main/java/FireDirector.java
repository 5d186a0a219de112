import java.awt.Dimension;
import java.awt.Graphics;

final class FireDirector {
	FirePanel fp;
	FireControlPanel fc;
	FireModel fm;
	FireDrawThread fdt;

	boolean cleared;

//---------- set object associations -------------------------------------

    public void setFireDirectorAssociations (
		FirePanel fp, FireControlPanel fc, FireModel fm) {
		this.fp = fp;
		this.fc = fc;
		this.fm = fm;
		fdt = null;
		cleared = true;
	}

//---------- drawing modes ----------------------------------------------

    public void setDrawMode(int mode) {
        fp.setDrawMode(mode);
    }

//---------- interface to FireModel & FireDrawThread ---------------------

	// Sizes the model grid to the panel (rounding up) when starting after a clear.
	private int startFireModel() {
		int pixelsPerCellSide = fc.getPixelsPerCellSide();
		if (cleared) {
			cleared = false;

			fc.newFire();
			fp.setPixelsPerCellSide(pixelsPerCellSide);
			Dimension d = new Dimension(fp.getSize());
			// Rounds up so a partial cell at the edge is still covered; a 701-pixel width gives
			// 351 cells of 2 pixels.
			d.width += pixelsPerCellSide - 1; d.width /= pixelsPerCellSide;
			d.height += pixelsPerCellSide - 1; d.height /= pixelsPerCellSide;
			fm.setSize(d);
			fc.setGridSize(d);
		}
		return pixelsPerCellSide;
	}

	public boolean startFire(int x, int y) {
		// A fire lit during a run leaves Burn! and Pause as they are.
		if (fdt == null || !fdt.isAlive()) fc.newFire();
		int pixelsPerCellSide = startFireModel();
		// Converts pixel coordinates to cell indices before passing them to the model.
		if (fm.startFire(x / pixelsPerCellSide, y / pixelsPerCellSide)) {
			return true;
		} else {
			return false;
		}
	}

	public void addObstacle(Graphics g, int x, int y) {
		int pixelsPerCellSide = startFireModel();
		fm.addObstacle(g, x / pixelsPerCellSide, y / pixelsPerCellSide);
	}

	// Adds obstacles along the line from (x0, y0) to (x1, y1), both ends included.
	public void addObstacles(Graphics g, int x0, int y0, int x1, int y1) {
		// Unlike addObstacle, this does not size the model, so it assumes a start after a clear
		// has already happened.
		int pixelsPerCellSide = fc.getPixelsPerCellSide();
		x0 /= pixelsPerCellSide;
		y0 /= pixelsPerCellSide;
		x1 /= pixelsPerCellSide;
		y1 /= pixelsPerCellSide;
		if (x0 != x1 || y0 != y1) {
			if (Math.abs(x1 - x0) == Math.abs(y1 - y0)) { // a diagonal line
				// Gives a unit step of +1 or -1. This is only reached when the end points differ
				// along this axis, so there is no division by zero.
				int dx = (x1 - x0) / Math.abs(x1 - x0);
				int dy = (y1 - y0) / Math.abs(y1 - y0);
				for (int x = x0, y = y0; x != x1; x += dx, y += dy)
					fm.addObstacle(g, x, y);
			} else if (Math.abs(x1 - x0) > Math.abs(y1 - y0)) {
				int dx = (x1 - x0) / Math.abs(x1 - x0);
				for (int x = x0; x != x1; x += dx) {
					// Interpolates along the longer axis so each step fills one cell without gaps.
					// Integer division rounds toward zero.
					int y = (x - x0) * (y1 - y0) / (x1 - x0) + y0;
					fm.addObstacle(g, x, y);
				}
			} else {
				int dy = (y1 - y0) / Math.abs(y1 - y0);
				for (int y = y0; y != y1; y += dy) {
					int x = (y - y0) * (x1 - x0) / (y1 - y0) + x0;
					fm.addObstacle(g, x, y);
				}
			}
		} // end if (x0 != x1 || y0 != y1)
		// The loops stop before the end point, so it is added here. A single point also ends up
		// here.
		fm.addObstacle(g, x1, y1);
	}

	/**
	 * Only drops the reference to the thread, which pause() has already ended.
	 */
	private void killfdt() {
		if (fdt != null) {
			fdt = null;
		}
	}

	public void clearFire() {
		killfdt();
		fm.clearFire();
		fp.clear();
		fc.setFireSize(0);
		fp.redrawFire();
		// Marks the model to be resized on the next start.
		cleared = true;
	}

	public void clearAll() {
		killfdt();
		fm.clearAll();
		fp.clear();
		fc.setFireSize(0);
		cleared = true;
	}

	public void redrawFire(Graphics g) {
		// Holds the shared draw lock so a repaint does not interleave with an iteration of the
		// drawing thread.
		FireDrawCoordinator dc = FireDrawCoordinator.getFireDrawCoordinator();
		dc.getResources();
			if (fm != null) fm.redrawFire(g);
		dc.freeResources();
	}

	public void fillObstacle(Graphics g, int x, int y) {
		FireDrawCoordinator dc = FireDrawCoordinator.getFireDrawCoordinator();
		dc.getResources();
		int pixelsPerCellSide = startFireModel();
		x /= pixelsPerCellSide;
		y /= pixelsPerCellSide;
			if (fm != null) fm.fillObstacle(g, x, y);
		dc.freeResources();
	}

	public void go() {
		fdt = new FireDrawThread(fp, fc, fm);
		fdt.start();
	}

	/**
	 * Stops the drawing thread and waits for it to end, so that nothing it does comes after a
	 * clear or a new start.
	 */
	public void pause() {
		if (fdt != null) {
			fdt.pause();
			try {
				fdt.join();
			} catch (InterruptedException e) {
			}
		}
	}
}
