/*
 * Declares a public class with no fields or methods.
 */
package simpletree.basics;

public class TreeMetadata {

}
