/*
 * Pairs a distance with an element id and orders pairs by distance alone, ascending, through
 * compareTo and the shared PairComparator. Equality and hashing use both boxed fields, so two
 * pairs with equal distances but different ids compare as 0 yet are not equal.
 */
package simpletree.datamining.clustering.multiscale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

//Class created to encapsulate a pair of distance and element
public class DistanceElementPair{

    private Float distance;
    private Integer elementId;

    public DistanceElementPair(Float distance, Integer elementId) {
        this.distance = distance;
        this.elementId = elementId;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setElementId(Integer elementId) {
        this.elementId = elementId;
    }

    /**
     * Unboxes the field, so a null distance throws NullPointerException.
     */
    public float getDistance() {
        return distance;
    }

    public int getElementId() {
        return elementId;
    }

    @Override
    public boolean equals(Object other) {

        //check for type
        if (!(other instanceof DistanceElementPair)) {
            return false;
        }

        DistanceElementPair otherPair = (DistanceElementPair) other;

        // Float.equals treats NaN as equal to NaN and 0.0 as unlike -0.0, whereas compareTo treats
        // 0.0 and -0.0 as equal.
        if (Objects.equals(this.distance, otherPair.distance) && Objects.equals(this.elementId, otherPair.elementId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.distance);
        hash = 97 * hash + Objects.hashCode(this.elementId);
        return hash;
    }

    //If the object is smaller, return a negative number; 
    //if the object is of equal value, return 0; 
    //and if the object is larger, return a positive number.
    public int compareTo(DistanceElementPair comparePair) {
        /* For Ascending order*/
        float comparedDistance = this.distance - comparePair.distance;
        // The sign of the difference decides: 1.2 against 1.5 gives -0.3 and so -1. A NaN
        // difference is neither below nor equal to zero and yields 1.
        if (comparedDistance < 0) {
            return -1;
        } else if (comparedDistance == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public static Comparator<DistanceElementPair> PairComparator
            = new Comparator<DistanceElementPair>() {

                @Override
                public int compare(DistanceElementPair o1, DistanceElementPair o2) {
                    return o1.compareTo(o2);
                }
            };

    public static void main(String args[]) {
        ArrayList<DistanceElementPair> pairList = new ArrayList<DistanceElementPair>();
        pairList.add(new DistanceElementPair(1.2f, 1));
        pairList.add(new DistanceElementPair(1.5f, 2));
        pairList.add(new DistanceElementPair(1.9f, 3));
        pairList.add(new DistanceElementPair(1.1f, 4));

        // Sorts to ids 4, 1, 2, 3, by distances 1.1, 1.2, 1.5, 1.9.
        Collections.sort(pairList, PairComparator);

        System.out.println("FIM!");
    }
}
