/**
 * One shared wait/notify lock that the drawing thread and the director's redraw and fill calls
 * take in turn: getResources blocks while it is held, and freeResources releases it and wakes any
 * waiters.
 */
final class FireDrawCoordinator {
	static FireDrawCoordinator dc;
	int semaphore = 0;
	public boolean requestPending = false;

	public FireDrawCoordinator() {
		dc = this;
	}

	public static FireDrawCoordinator getFireDrawCoordinator() {
		if (dc == null) dc = new FireDrawCoordinator();
		return dc;
	}

    public synchronized void getResources() {
		try {
			requestPending = true;
			while(semaphore > 0)
				wait();
			semaphore = 1;
			requestPending = false;
		} catch (InterruptedException e) {}
	}

    public synchronized void freeResources() {
		semaphore = 0;
		notifyAll();
	}
}
