package simpletree.util;

/**
 * Root of the constant interfaces of the tree views; it declares no constants of its own.
 */
public interface GraphConstants {

}
