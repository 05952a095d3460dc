package simpletree.datamining.clustering.isodata;

import java.util.ArrayList;

import simpletree.matrix.AbstractVector;

/**
 * One ISODATA cluster: an id, its mean point and the rows assigned to it.
 */
public class Group {

    final int id;
    AbstractVector meanPoint;
    ArrayList<Integer> members = new ArrayList<>();

    public Group(int id) {
        this.id = id;
    }

    public void setMeanPoint(AbstractVector meanPoint) {
        this.meanPoint = meanPoint;
    }
}
