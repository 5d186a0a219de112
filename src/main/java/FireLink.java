// A node of a singly linked list of fire points; x and y are
// the cell indices of the point.

final class FireLink {
	public  FireLink next;
	public  int x, y;

	/**
	 * A new node starts unlinked; the caller sets next.
	 */
	public FireLink(int x, int y) {
		this.x = x; this.y = y;
		next = null;
	}

}
