import java.awt.Graphics;

final class FireDrawThread extends Thread {
	FirePanel fp;
	FireControlPanel fc;
	FireModel fm;
	FireDrawCoordinator dc;
	volatile boolean pause;

	FireDrawThread(FirePanel fp, FireControlPanel fc, FireModel fm) {
		this.fp = fp;
		this.fc = fc;
		this.fm = fm;
		dc = FireDrawCoordinator.getFireDrawCoordinator();
		pause = false;
		setDaemon(true);
		setPriority(MIN_PRIORITY);
	}

    public void pause() {
		pause = true;
	}

    public void run() {
		Graphics g = fp.getGraphics();
		try {
			int delay = fc.getMillisecondsIterationDelay();
			int i;
			// The lock is held during each iteration and released only while sleeping, which gives
			// repaints a chance to run.
			dc.getResources();
			while(!pause) {
				fm.setProbability(fc.getProbabilityNorth(),
					fc.getProbabilityEast(), fc.getProbabilitySouth(),
					fc.getProbabilityWest());
				// An iteration count of zero means the fire has burned out, so the controls are
				// reset and the thread ends. The finally block still releases the lock.
				if ((i = fm.iterateFire(g)) == 0) {
					fc.newFire();
					fc.disableBurn();
					return;
				}
				else fc.setIteration(i);
				fc.setFireSize(fm.getFireSize());
				if (pause) break;
				System.gc();
				dc.freeResources();
				if (delay > 0) sleep(delay); else sleep(1); // Delay
				dc.getResources();
			}
		} catch (InterruptedException e) {
			// Only sleep throws, and the lock is free then; take it back so the finally block
			// frees this thread's own hold and not another holder's.
			dc.getResources();
		}
		finally {
			dc.freeResources();
			g.dispose();
		}
	}
}
