import java.awt.Dimension;
import java.awt.Graphics;

final class FireModel
{
	FirePanel fp;
	double probabilityNorth;
	double probabilityEast;
	double probabilitySouth;
	double probabilityWest;

	int xmax;
	int ymax;
	int iteration;
	FireLink firstFireLink;
	byte[][] fire;
	int fireSize;
	
	public static final byte OBSTACLE = 9;	

	public FireModel(FirePanel fp)
	{
		this.fp = fp;
		ymax = xmax = 0;
	}

	public void setSize(Dimension d)
	{
		// The grid is reallocated only when the size changes, which also wipes obstacles.
		if(d.width != xmax || d.height != ymax)
		{
			xmax = d.width;
			ymax = d.height;
			fire = new byte[xmax][ymax];
			clearFire();
		}
	}
	
	public int getFireSize()
	{
		return fireSize;
	}
	
	private void clear()
	{
		iteration = 0;
		fireSize = 0;
		firstFireLink = null;
	}
	
	public void clearFire()
	{
		clear();
		for(int x = 0; x < xmax; x++)
		{
			for(int y = 0; y < ymax; y++)
			{
				// Obstacles survive clearFire but not clearAll.
				if(fire[x][y] != OBSTACLE)
					fire[x][y] = 0;
			}
		}		
	}
	
	public void clearAll()
	{
		clear();
		for(int x = 0; x < xmax; x++)
		{
			for(int y = 0; y < ymax; y++)
			{
				fire[x][y] = 0;
			}
		}		
	}
	
	public boolean startFire(int x, int y)
	{
		// Cells are 0 when unburnt, 1 to 7 while burning and 9 for an obstacle; only a 0 cell can
		// ignite, so a cell burns once per clear.
		if(x >= 0 && x < xmax && y >= 0 && y < ymax && fire[x][y] == 0)
		{
			FireLink fl = new FireLink(x, y);
			fl.next = firstFireLink;
			firstFireLink = fl;
			fire[x][y] = 1;
			fireSize++;
			return true;
		}
		return false;
	}

	public boolean addObstacle(Graphics g, int x, int y)
	{
		// An obstacle may go on any cell below 9, burning ones included; such a cell leaves the
		// burning list on the next pass of iterateFire and stays an obstacle.
		if(x >= 0 && x < xmax && y >= 0 && y < ymax && fire[x][y] < OBSTACLE)
		{
			fire[x][y] = OBSTACLE;
			fp.setObstacle(g, x, y);
			return true;
		}
		return false;
	}

	/**
	 * Breadth-first flood: the queue is the list from curr to tail, and addObstacle marking each
	 * cell before enqueueing keeps it from being queued twice.
	 */
	public void fillObstacle(Graphics g, int x, int y)
	{
		FireLink curr = null;
		if(addObstacle(g, x, y))
		{
			curr = new FireLink(x, y);
		}
		else
		{
			return;
		}
		FireLink tail = curr;
		while(curr != null)
		{
			FireLink next;
			if(addObstacle(g, curr.x, curr.y - 1))
			{
				next = new FireLink(curr.x, curr.y - 1);
				tail.next = next;
				tail = next;
			}
			if(addObstacle(g, curr.x, curr.y + 1))
			{
				next = new FireLink(curr.x, curr.y + 1);
				tail.next = next;
				tail = next;
			}
			if(addObstacle(g, curr.x - 1, curr.y))
			{
				next = new FireLink(curr.x - 1, curr.y);
				tail.next = next;
				tail = next;
			}
			if(addObstacle(g, curr.x + 1, curr.y))
			{
				next = new FireLink(curr.x + 1, curr.y);
				tail.next = next;
				tail = next;
			}
			// Processed links are detached so the queue behind curr can be dropped.
			next = curr;
			curr = curr.next;
			next.next = null;			
		}
	}
	
	public int iterateFire(Graphics g)
	{
		FireLink prev = null;
		FireLink curr = firstFireLink;
		byte stage;
		if(curr == null)
		{
			return 0;
		}
		while(curr != null)
		{
			// Each pass advances every burning cell one stage, so a cell lives seven passes before
			// leaving the list. A cell made an obstacle while burning keeps stage 9, is drawn as an
			// obstacle and leaves the list at once.
			stage = fire[curr.x][curr.y] == OBSTACLE ? OBSTACLE : ++fire[curr.x][curr.y];
			fp.setFire(g, curr.x, curr.y, stage);
			// Neighbours are tried only once, on reaching stage 2; cells lit during this pass are
			// pushed at the head and are not reached until the next pass.
			if(stage == 2)
			{
				if(Math.random() <= probabilityNorth)
				{
					startFire(curr.x, curr.y - 1);
				}
				if(Math.random() <= probabilitySouth)
				{
					startFire(curr.x, curr.y + 1);
				}
				if(Math.random() <= probabilityEast)
				{
					startFire(curr.x + 1, curr.y);
				}
				if(Math.random() <= probabilityWest)
				{
					startFire(curr.x - 1, curr.y);
				}
			}
			// At stage 7, or on an obstacle, the cell is unlinked in place; prev stays put so the
			// following link is examined next.
			if(stage >= 7)
			{
				if(prev == null)
				{
					firstFireLink = curr.next;
					curr.next = null;
					curr = firstFireLink;
				}
				else
				{
					prev.next = curr.next;
					curr.next = null;
					curr = prev.next;
				}
			}
			else
			{
				prev = curr;
				curr = curr.next;
			}
		}
		// An empty list returns 0 without counting, which callers can use to tell the fire is out.
		return ++iteration;
	}
	
	public void redrawFire(Graphics g)
	{
		for(int x = 0; x < xmax; x++)
		{
			for(int y = 0; y < ymax; y++)
			{
				if(fire[x][y] > 0)
					fp.setFire(g, x, y, fire[x][y]);
			}
		}		
	}

	public void setProbability(double pbN, double pbE, double pbS, double pbW)
	{
		probabilityNorth = pbN;
		probabilityEast = pbE;
		probabilitySouth = pbS;
		probabilityWest = pbW;
	}
}
