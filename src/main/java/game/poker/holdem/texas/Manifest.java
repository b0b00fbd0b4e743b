/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package game.poker.holdem.texas;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "game.poker.holdem.texas.permission.C2D_MESSAGE";
	}
}
