import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;

public class Fire extends Applet {
	private static final long serialVersionUID = 1L;
	FireControlPanel fc;

	/**
	 * Creates the director first because the panels need it, then hands it the panel, controls and
	 * model once they all exist.
	 */
	public Fire() {
		FireDirector fd = new FireDirector();
		FirePanel fdp = new FirePanel(fd);
		fc = new FireControlPanel(fd);
		FireModel fm = new FireModel(fdp);
		fd.setFireDirectorAssociations(fdp, fc, fm);

		setLayout(new BorderLayout());
		add("Center", fdp);
		add("East", fc);
	}

	/**
	 * Pauses the simulation when the applet stops, so the drawing thread does not keep running in
	 * the background.
	 */
	public void stop() {
		fc.pause();
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.WINDOW_DESTROY:
			System.exit(0);
			return true;
		}
		return false;
	}

//--------------------- main ----------------------------------------------
//	Runs this applet stand-alone. Does so by also putting it into a Frame.

	public static Frame printFire;
	/**
	 * Runs the applet stand-alone inside a Frame and calls init and start itself, since no browser
	 * does it here.
	 */
	public static void main(String s[]) {
		final Fire fire = new Fire();
		// Old-style events go up to the parents, not down, so the Frame hands its window events on
		// to the applet, whose WINDOW_DESTROY case ends the program.
		Frame f = new Frame("Forest Fire") {
			private static final long serialVersionUID = 1L;

			public boolean handleEvent(Event e) {
				return fire.handleEvent(e);
			}
		};
		fire.init();
		fire.start();
		f.add("Center", fire);
		f.setSize(700, 500);
		f.setVisible(true);
	}

}
