/*
 * Draws the fire grid and turns mouse actions into director calls, chosen by the drawing mode. In
 * obstacle mode a press, each drag and the release add obstacles along the stroke, with the shared
 * draw coordinator's resources held in between. In fire mode a release starts a fire, and in fill
 * mode a release fills an obstacle area. Cells are painted as squares pixelsPerCellSide pixels
 * wide, coloured by burn stage.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

final class FirePanel extends Panel
{
	private static final long serialVersionUID = 1L;

	FireDirector fd;
	FireDrawCoordinator dc;
	Color green;
	/**
	 * Counts the draws of stages 1 to 5; its parity alternates yellow and orange between
	 * successive cells.
	 */
	int lastColor;
	int pixelsPerCellSide;
	
	public static final int FIRE = 0;
	public static final int OBSTACLE = 1;
	public static final int FILL = 2;
	int mode = FIRE;
	/**
	 * Last pointer position in obstacle mode, where the next segment of the stroke starts.
	 */
	int x0, y0;
	
	public FirePanel(FireDirector fd)
	{
		this.fd = fd;
		dc = FireDrawCoordinator.getFireDrawCoordinator();
		green = new Color(49152);
		setBackground(green);
	}

	@Override
	public boolean handleEvent(Event e)
	{
		Graphics g;
		switch(e.id)
		{
			case Event.WINDOW_DESTROY:
				System.exit(0);
				return true;
			case Event.MOUSE_DOWN:
				// Resources taken here are released on the obstacle-mode MOUSE_UP, so they are
				// held for the whole stroke.
				if(mode == OBSTACLE)
				{
					dc.getResources();
					x0 = e.x;
					y0 = e.y;
					g = getGraphics();
					fd.addObstacle(g, x0, y0);
					g.dispose();
				}
				return true;
			case Event.MOUSE_UP:
				switch(mode)
				{
					case FIRE:
						// An accepted ignition point is marked with a black cross seven pixels
						// wide, centred on the pointer.
						if(fd.startFire(e.x, e.y))
						{
							g = getGraphics();
							g.setColor(Color.black);
							g.drawLine(e.x, e.y - 3, e.x, e.y + 3);
							g.drawLine(e.x - 3, e.y, e.x + 3, e.y);
							g.dispose();
						}
						break;
					case OBSTACLE:
						g = getGraphics();
						fd.addObstacles(g, x0, y0, e.x, e.y);
						g.dispose();
						dc.freeResources();
						break;
					case FILL:
						fillObstacle(e.x, e.y);
				}
				return true;
			case Event.MOUSE_DRAG:
				if(mode == OBSTACLE)
				{
					g = getGraphics();
					fd.addObstacles(g, x0, y0, e.x, e.y);
					g.dispose();
					// Moving the anchor means the next drag adds only the new segment.
					x0 = e.x;
					y0 = e.y;
				}
				return true;
		}
		return false;
	}
	
	public void setDrawMode(int mode)
	{
		switch(mode)
		{
			case FIRE:
			case OBSTACLE:
			case FILL:
				this.mode = mode;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	private void fillObstacle(int x, int y)
	{
		Graphics g = getGraphics();
		fd.fillObstacle(g, x, y);
		g.dispose();
	}
	
	public void redrawFire()
	{
		Graphics g = getGraphics();
		fd.redrawFire(g);
		g.dispose();
	}
	
	@Override
	public void paint(Graphics g)
	{
		fd.redrawFire(g);
	}
	
	public void setPixelsPerCellSide(final int pixelsPerCellSide)
	{
		this.pixelsPerCellSide = pixelsPerCellSide;
	}
	
	public void setFire(Graphics g, int x, int y, byte stage)
	{
		// Stages 1 to 5 flicker yellow and orange, 6 is red, 7 is black and the obstacle value is
		// blue; anything else, such as 0, repaints the background green.
		switch(stage)
		{
			case 1: case 2: case 3: case 4: case 5:
				g.setColor(++lastColor % 2 == 0 ? Color.yellow : Color.orange);
				break;
			case 6:
				g.setColor(Color.red);
				break;
			case 7:
				g.setColor(Color.black);
				break;
			case FireModel.OBSTACLE:
				g.setColor(Color.blue);
				break;
			default:
				g.setColor(green);
				break;
		}
		g.fillRect(x * pixelsPerCellSide, y * pixelsPerCellSide, pixelsPerCellSide, pixelsPerCellSide);
	}

	public void setObstacle(Graphics g, int x, int y)
	{
		g.setColor(Color.blue);
		g.fillRect(x * pixelsPerCellSide, y * pixelsPerCellSide, pixelsPerCellSide, pixelsPerCellSide);
	}

	public void clear()
	{
		Graphics g = getGraphics();
		Rectangle r = getBounds();
		g.setColor(green);
		g.fillRect(0, 0, r.width, r.height);
		g.dispose();
	}
}
