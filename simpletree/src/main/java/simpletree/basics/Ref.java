/*
 * Package-private holder of one mutable int field, cursor.
 */
package simpletree.basics;

class Ref {
	int cursor;
}
