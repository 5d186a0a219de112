/*
 * Draws a compass dial whose arrow follows the pointer, and reports the arrow's direction to the
 * control panel as a wind heading. paint sets the dial centre and arrow length from the panel
 * size, then redraws the arrow from the stored heading. Each press, drag or release erases the old
 * arrow, draws it toward the pointer and passes the new heading on.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;

final class RotatingArrowPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	FireControlPanel fc;

	FireDrawCoordinator dc;

	/**
	 * Radians counterclockwise from east; the default of π/4 points up and to the right.
	 */
	double heading = Math.PI / 4;

	int radius = 10;

	int xCenter;
	int yCenter;
	int xCurrent;
	int yCurrent;

	/**
	 * Arrow outline in units of radius, with x along the heading and y across it.
	 */
	double[][] arrow = { {1.0, 0.00},
	   {-0.875, 0.25},
	   {-0.75, 0.0},
	   {-0.875,-0.25},
	   {1.0, 0.0}
	};

	int[][] drawArrow;
	
	public RotatingArrowPanel(FireControlPanel fc)
	{
		this.fc = fc;
		dc = FireDrawCoordinator.getFireDrawCoordinator();
		setBackground(Color.lightGray);
		drawArrow = new int[2][arrow.length];
	}

	@Override
	public boolean handleEvent(Event e)
	{
		switch(e.id)
		{
			case Event.WINDOW_DESTROY:
				System.exit(0);
				return true;
			case Event.MOUSE_DOWN:
				dc.getResources();
				moveArrow(e.x, e.y);
				return true;
			case Event.MOUSE_UP:
				moveArrow(e.x, e.y);
				dc.freeResources();
				return true;
			case Event.MOUSE_DRAG:
				moveArrow(e.x, e.y);
				return true;
			default:
				return false;
		}
	}

	public double getHeading()
	{
		return heading;
	}

	private void moveArrow(int x, int y)
	{
		// Erasing comes first because drawing recomputes heading from the position passed in; the
		// old polygon is painted over in the background colour.
		drawArrow(xCurrent, yCurrent, Color.lightGray);
		drawArrow( x, y, Color.black);
		fc.adjustWind(heading);
	}

	private void drawArrow(int x, int y, Color c)
	{
		Graphics g = getGraphics();
		drawArrow(g, x, y, c);
		g.dispose();
	}

	private void drawArrow(Graphics g, int x, int y, Color c)
	{
		xCurrent = x;
		yCurrent = y;
		// Screen y grows downward, so it is flipped: a point straight above the centre gives
		// atan2(positive, 0) = π/2.
		heading = Math.atan2(yCenter - y, x - xCenter);
		final double ca = Math.cos(heading);
		final double sa = Math.sin(heading);
		for(int i = 0; i < arrow.length; i++)
		{
			drawArrow[0][i] = xCenter + (int)(radius * (ca * arrow[i][0] + sa * arrow[i][1]));
			// The y term is negated for screen coordinates, so the tip (1, 0) lands at xCenter +
			// radius·cos, yCenter − radius·sin.
			drawArrow[1][i] = yCenter + (int)(radius * (ca * arrow[i][1] - sa * arrow[i][0]));
		}
		g.setColor(c);
		Polygon p = new Polygon(drawArrow[0], drawArrow[1], drawArrow[0].length);
		g.fillPolygon(p);
	}

	@Override
	public void paint(Graphics g)
	{
		Rectangle r = getBounds();
		xCenter = r.width / 2;
		yCenter = r.height / 2;
		int bezelRadius;
		if (xCenter <= yCenter)
			bezelRadius = xCenter - 1;
		else
			bezelRadius = yCenter - 1;
		// For a 200 by 100 panel this gives a centre of (100, 50), a bezelRadius of 49 and an
		// arrow radius of 44.
		radius = 90 * bezelRadius / 100;
		// The pointer position is rebuilt from heading so the arrow keeps its direction after a
		// resize.
		xCurrent = (int)(radius * Math.cos(heading) + xCenter);
		yCurrent = (int)(- (radius * Math.sin(heading)) + yCenter);
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, r.width, r.height);
		g.setColor(Color.black);
		g.drawOval(xCenter - bezelRadius, yCenter - bezelRadius,
				bezelRadius * 2, bezelRadius * 2);
		g.drawLine(xCenter, yCenter - bezelRadius, xCenter, yCenter + bezelRadius);
		g.drawLine(xCenter - bezelRadius, yCenter, xCenter + bezelRadius, yCenter);
		// 707/1000 approximates cos 45°, which places the two diagonal lines.
		g.drawLine(xCenter - bezelRadius * 707 / 1000, yCenter - bezelRadius * 707 / 1000,
				   xCenter + bezelRadius * 707 /1000, yCenter + bezelRadius * 707 /1000);
		g.drawLine(xCenter - bezelRadius * 707 / 1000, yCenter + bezelRadius * 707 /1000,
				   xCenter + bezelRadius * 707 /1000, yCenter - bezelRadius * 707 / 1000);
		g.setColor(Color.lightGray);
		// Filling an inner disc at 90 percent leaves the lines showing only as ticks in the outer
		// ring.
		bezelRadius = bezelRadius * 90 / 100;
		g.fillOval(xCenter - bezelRadius, yCenter - bezelRadius,
				bezelRadius * 2, bezelRadius * 2);
		drawArrow(g, xCurrent, yCurrent, Color.black);
	}
}
