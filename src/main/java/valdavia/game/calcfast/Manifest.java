/*
 * Holds the name string of the app's C2D_MESSAGE permission.
 */
package valdavia.game.calcfast;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "valdavia.game.calcfast.permission.C2D_MESSAGE";
    }
}
