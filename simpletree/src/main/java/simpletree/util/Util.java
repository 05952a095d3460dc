package simpletree.util;

/**
 * Turns row names into int ids.
 */
public class Util {

    /**
     * The id of a name that is not an int: its hash code.
     */
    public static int convertToInt(String s) {
        return s.hashCode();
    }

    public static boolean isParsableToInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
