/*
 * Builds the side panel of the fire simulation and turns its sliders, checkboxes and buttons into
 * calls on the FireDirector. adjustWind combines the two sliders and the rotating arrow's heading
 * into four spread probabilities, one per direction, which the drawing thread reads through the
 * getters on every iteration. Burn! and Pause are never both enabled by these methods: Burn!
 * starts a run, Pause ends one, and clear() disables both. The director and the drawing thread
 * call back newFire, disableBurn and the label setters to keep the buttons and the readouts in
 * step with the model.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

final class FireControlPanel extends Panel {
	private static final long serialVersionUID = 1L;
	FireDirector fd;

	CheckboxGroup drawCheckboxGroup;
	Checkbox fireCheckbox, obstacleCheckbox, fillCheckbox;
	Button goButton, pauseButton, clearFireButton, clearAllButton;
	Label iterationLabel, xLabel, yLabel, fireSizeLabel;
	Label northLabel, eastLabel, southLabel, westLabel;
	Label speedLabel, probLabel;
	TextField millisecondsIterationDelayTextField;

	RotatingArrowPanel rotatingArrowPanel;
	/**
	 * Each probability is clamped to [0, 1] by adjustWind; the starting 0.5 values match the
	 * starting label text until adjustWind first runs.
	 */
	double probabilityNorth = 0.5, probabilityEast = 0.5,
		probabilitySouth = 0.5, probabilityWest = 0.5;
	int pixelsPerCellSide;

	Scrollbar probSlider;
	Scrollbar speedSlider;
	Scrollbar drawSpeedSlider;
	/**
	 * probFormat prints three decimals ("0.500"); speedFormat prints at least two integer digits
	 * and one decimal, so 2.5 prints as "02.5".
	 */
	DecimalFormat probFormat  = new DecimalFormat("0.000");
	DecimalFormat speedFormat = new DecimalFormat("00.0");

	public FireControlPanel(FireDirector fd) {
		this.fd = fd;
		setBackground(Color.lightGray);
		setLayout(new BorderLayout());

		// --- stats panel:
		Panel dp = new Panel();
		GridBagLayout dgridbag = new GridBagLayout();
		dp.setLayout(dgridbag);
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 30;
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.anchor = GridBagConstraints.WEST;
		Label label = new Label("Iteration:");
		dgridbag.setConstraints(label, c);
		dp.add(label);
		c.gridx = 2;
		iterationLabel = new Label("0");
		dgridbag.setConstraints(iterationLabel, c);
		dp.add(iterationLabel);

		c.gridy = 1;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		label = new Label("Fire Size:");
		dgridbag.setConstraints(label, c);
		dp.add(label);
		c.gridx = 2;
		fireSizeLabel = new Label("0");
		dgridbag.setConstraints(fireSizeLabel, c);
		dp.add(fireSizeLabel);

		c.gridy = 2;
		c.gridx = 0;
		label = new Label("Draw Mode:");
		dgridbag.setConstraints(label, c);
		dp.add(label);
		drawCheckboxGroup = new CheckboxGroup();
		fireCheckbox = new Checkbox("Fire", drawCheckboxGroup, true);
		obstacleCheckbox = new Checkbox("Obstacle", drawCheckboxGroup, false);
		fillCheckbox = new Checkbox("Fill", drawCheckboxGroup, false);
		c.gridx = 2;
		c.gridy = 2;
		dgridbag.setConstraints(fireCheckbox, c);
		dp.add(fireCheckbox);
		c.gridy = 3;
		dgridbag.setConstraints(obstacleCheckbox, c);
		dp.add(obstacleCheckbox);
		c.gridy = 4;
		dgridbag.setConstraints(fillCheckbox, c);
		dp.add(fillCheckbox);

		c.gridy = 5;
		c.gridx = 0;
		label = new Label("Grid Width:");
		dgridbag.setConstraints(label, c);
		dp.add(label);
		c.gridx = 2;
		xLabel = new Label("0");
		dgridbag.setConstraints(xLabel, c);
		dp.add(xLabel);

		c.gridy = 6;
		c.gridx = 0;
		label = new Label("Grid Height:");
		dgridbag.setConstraints(label, c);
		dp.add(label);
		c.gridx = 2;
		yLabel = new Label("0");
		dgridbag.setConstraints(yLabel, c);
		dp.add(yLabel);
		add("North", dp);


		// --- probability / wind panel:
		Panel pp = new Panel();
		pp.setLayout(new BorderLayout());

		Panel ppt = new Panel();
		GridBagLayout pgridbag = new GridBagLayout();
		ppt.setLayout(pgridbag);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.ipady = 10;
		c.anchor = GridBagConstraints.WEST;
		probLabel = new Label("Probability of fire spreading:   0.500", Label.LEFT);
		pgridbag.setConstraints(probLabel, c);
		ppt.add(probLabel);

		c.gridx = 0;
		c.gridy = 1;
		c.ipady = 0;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Value 500, visible amount 100, range 0 to 1100: an AWT Scrollbar only reaches max minus
		// visible, so the value runs from 0 to 1000, and adjustWind divides it by 1000 to get a
		// base probability from 0 to 1.
		probSlider = new Scrollbar(Scrollbar.HORIZONTAL, 500, 100, 0, 1100);
		probSlider.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// Any slider move recomputes all four probabilities with the arrow's current
				// heading, so a running fire picks up the change on its next iteration.
				adjustWind(rotatingArrowPanel.getHeading());
			}
		});
		pgridbag.setConstraints(probSlider, c);
		ppt.add(probSlider);

		c.ipady = 10;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		speedLabel = new Label("Wind speed:                                 25.0", Label.LEFT);
		pgridbag.setConstraints(speedLabel, c);
		ppt.add(speedLabel);

		c.ipady = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// By the same rule the value runs from 0 to 500, which gives a wind offset from 0 to 0.5
		// in adjustWind and a label from 0.0 to 50.0; the start value of 250 matches the label's
		// 25.0.
		speedSlider = new Scrollbar(Scrollbar.HORIZONTAL, 250, 50, 0, 550);
		speedSlider.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				adjustWind(rotatingArrowPanel.getHeading());
			}
		});
		pgridbag.setConstraints(speedSlider, c);
		ppt.add(speedSlider);

		pp.add("North", ppt);

		Panel wp = new Panel();
		GridBagLayout wgridbag = new GridBagLayout();
		wp.setLayout(wgridbag);
		c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 1;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.SOUTH;
		northLabel = new Label("North 0.50", Label.CENTER);
		wgridbag.setConstraints(northLabel, c);
		wp.add(northLabel);

		c.gridy = 1;
		c.gridx = 0;
		c.weighty = 2.0;
		c.anchor = GridBagConstraints.CENTER;
		westLabel = new Label("West 0.50", Label.LEFT);
		wgridbag.setConstraints(westLabel, c);
		wp.add(westLabel);

		c.gridx = 1;
		c.fill = GridBagConstraints.BOTH;
		rotatingArrowPanel = new RotatingArrowPanel(this);
		wgridbag.setConstraints(rotatingArrowPanel, c);
		wp.add(rotatingArrowPanel);

		c.gridx = 2;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		eastLabel = new Label("East 0.50", Label.RIGHT);
		wgridbag.setConstraints(eastLabel, c);
		wp.add(eastLabel);

		// Rows 2 to 5 hold nothing, and GridBagLayout gives empty rows no height, so this label
		// sits just under the arrow row.
		c.gridy = 6;
		c.gridx = 1;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;
		southLabel = new Label("South 0.50", Label.CENTER);
		wgridbag.setConstraints(southLabel, c);
		wp.add(southLabel);

		pp.add("Center", wp);

		add("Center", pp);


		//--- button panel:
		Panel vp = new Panel();
		GridBagLayout vgridbag = new GridBagLayout();
		vp.setLayout(vgridbag);
		c = new GridBagConstraints();
		c.gridy = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		// Only the last anchor and fill set here take effect, so the buttons use CENTER,
		// HORIZONTAL and ipadx 10.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Each Clear button spans two columns, and the REMAINDER button after it takes the rest of
		// the same row.
		c.gridwidth = 2;
		c.gridy = 2;
		clearFireButton = new Button("Clear Fire");
		vgridbag.setConstraints(clearFireButton, c);
		vp.add(clearFireButton);

		c.gridwidth = GridBagConstraints.REMAINDER;
		goButton = new Button("Burn!");
		// Burn! stays disabled until a fire is set and newFire enables it.
		goButton.setEnabled(false);
		vgridbag.setConstraints(goButton, c);
		vp.add(goButton);

		c.gridwidth = 2;
		c.gridy = 3;
		clearAllButton = new Button("Clear All");
		vgridbag.setConstraints(clearAllButton, c);
		vp.add(clearAllButton);

		c.gridwidth = GridBagConstraints.REMAINDER;
		pauseButton = new Button("Pause");
		pauseButton.setEnabled(false);
		vgridbag.setConstraints(pauseButton, c);
		vp.add(pauseButton);

		add("South", vp);
	} //end constructor FireControlPanel


//--------------------- action ---------------------------------------------

	public boolean action(Event e, Object arg) {
		if (e.target == goButton) {
			goButton.setForeground(Color.BLACK);
			goButton.setEnabled(false);
			pauseButton.setEnabled(true);
			// Probabilities are recomputed before the run starts because the 0.5 field values
			// differ from what the sliders give (base 0.5 with wind 0.25) until a slider moves.
			adjustWind(rotatingArrowPanel.getHeading());
			fd.go();
			return true;
		} else if (e.target == pauseButton) {
			pause();
			return true;
		} else if (e.target == clearFireButton) {
			// clear() pauses the director, and fd.pause joins the drawing thread, so the thread
			// has ended before the model is wiped.
			clear();
			fd.clearFire();
			return true;
		} else if (e.target == clearAllButton) {
			clear();
			fd.clearAll();
			return true;
		} else if (e.target == fireCheckbox) {
			fd.setDrawMode(FirePanel.FIRE);
		} else if (e.target == obstacleCheckbox) {
			fd.setDrawMode(FirePanel.OBSTACLE);
		} else if (e.target == fillCheckbox) {
			fd.setDrawMode(FirePanel.FILL);
		}
		return false; // may be changing the model or its controls
	}


	/**
	 * Returning false leaves key releases unhandled, so they pass on to the parent.
	 */
	public boolean keyUp(Event e, int key) {
		return false;
	}

	/**
	 * Resets Fire mode in both the director and the checkboxes, since changing the director's mode
	 * does not move the checkboxes; it also disables both run buttons and zeroes the iteration
	 * count.
	 */
	private void clear() {
		fd.pause();
		fd.setDrawMode(FirePanel.FIRE);
		obstacleCheckbox.setState(false);
		fillCheckbox.setState(false);
		fireCheckbox.setState(true);
		goButton.setForeground(Color.BLACK);
		goButton.setEnabled(false);
		pauseButton.setEnabled(false);
		setIteration(0);
	}

	public void pause() {
		// Red marks Burn! as ready to start; disableBurn and clear set it back to black.
		goButton.setForeground(Color.RED);
		goButton.setEnabled(true);
		pauseButton.setEnabled(false);
		// fd.pause waits for the drawing thread to end, so this call blocks until the current
		// iteration finishes; Fire.stop also comes through here.
		fd.pause();
	}


//--------------------- info get/set ---------------------------------------

 	public int getPixelsPerCellSide() {
		// The cell size is fixed at 2 pixels; the director divides the panel size (rounding up)
		// and the mouse coordinates by it, so a 500-pixel-wide panel gives 250 cells.
		return 2;
	}

	/**
	 * For example, a base of 0.9 plus a wind offset of 0.3 gives 1.2, which is clamped to 1.0.
	 */
	private double pfilter(double p) {
		if (p < 0.0) p = 0.0;
		else if (p > 1.0) p = 1.0;
		return p;
	}

	/**
	 * Gives the text of a probability for its label, to hundredths. For example, 0.05 gives
	 * "0.05", 0.5 gives "0.50", 0 gives "0.0", and 1.0 (or anything from 0.995 up) gives "1.00".
	 */
	private String pString(double pb) {
		int p = (int) Math.round(pb * 100.0);
		if (p == 0) return "0.0";
		if (p == 100) return "1.00";
		if (p < 10) return "0.0" + Integer.toString(p);
		else return "0." + Integer.toString(p);
	}

	/**
	 * The heading is in radians. The wind term adds dp times sin to north and takes it from south,
	 * and adds dp times cos to east and takes it from west. For example, base 0.5 with speed value
	 * 250 (dp 0.25) at heading 0 gives East 0.75, West 0.25, and 0.5 for North and South; at π/2
	 * North becomes 0.75 and South 0.25.
	 */
	public void adjustWind(double heading) {
		double p = probSlider.getValue()/1000.0;
		double dp = speedSlider.getValue()/1000.0;

		probabilityNorth = pfilter(p + Math.sin(heading) * dp);
		probabilityEast = pfilter(p + Math.cos(heading) * dp);
		probabilitySouth = pfilter(p - Math.sin(heading) * dp);
		probabilityWest = pfilter(p - Math.cos(heading) * dp);

		northLabel.setText("North " + pString(probabilityNorth));
		eastLabel.setText("East " + pString(probabilityEast));
		southLabel.setText("South " + pString(probabilitySouth));
		westLabel.setText("West " + pString(probabilityWest));

		// The labels show the raw slider values rescaled: speed divided by 10, probability divided
		// by 1000.
		speedLabel.setText("Wind speed:                                 " + speedFormat.format(speedSlider.getValue() / 10.0));
		probLabel.setText("Probability of fire spreading:   " + probFormat.format(probSlider.getValue() / 1000.0));
	}

	/**
	 * When a fire burns out, the drawing thread calls newFire and then this, which leaves both
	 * Burn! and Pause disabled.
	 */
	public void disableBurn() {
		goButton.setForeground(Color.BLACK);
		goButton.setEnabled(false);
	}

	public double getProbabilityNorth() {
		return probabilityNorth;
	}

	public double getProbabilityEast() {
		return probabilityEast;
	}

	public double getProbabilitySouth() {
		return probabilitySouth;
	}

	public double getProbabilityWest() {
		return probabilityWest;
	}

	// The delay is not user settable; always 1 millisecond.
	public int getMillisecondsIterationDelay() {
		return 1;
	}

	public void setIteration(int n) {
		iterationLabel.setText(Integer.toString(n));
	}

	public void setFireSize(int n) {
		fireSizeLabel.setText(Integer.toString(n));
	}

	/**
	 * These are counts of cells, not pixels, as sized by the director.
	 */
	public void setGridSize(Dimension d) {
		xLabel.setText(Integer.toString(d.width));
		yLabel.setText(Integer.toString(d.height));
	}

	/**
	 * Called when a fire is lit while no drawing thread is running, and when a run burns out.
	 */
	public void newFire() {
		goButton.setForeground(Color.RED);
		goButton.setEnabled(true);
		pauseButton.setEnabled(false);
	}

}
