// Stand-in for the viewer's thumbnail painter: this library paints no page thumbnails, so none are ever
// waiting to be cancelled.
package quasara.scan.viewer.util;

public class TilePainter {

	private static final TilePainter INSTANCE = new TilePainter();

	public static TilePainter getInstance() {
		return INSTANCE;
	}

	public void cancelTiles() {
	}
}
