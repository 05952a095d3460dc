package simpletree.technique.parallelcoordinates.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import simpletree.basics.color.ColorTable;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;

/**
 * The rows of a matrix as polylines over one axis per attribute. Each axis spans the range of its
 * attribute, and a row's colour comes from its class placed in the class range.
 */
public class ParallelCoordinatesModel extends AbstractModel {

    private final ArrayList<String> attributes;
    private final float[] min;
    private final float[] max;
    /**
     * The class bounds start inverted, so the first value sets both ends.
     */
    private float klassMin = Float.POSITIVE_INFINITY;
    private float klassMax = Float.NEGATIVE_INFINITY;
    private ColorTable colorTable = new ColorTable();

    /**
     * A row of the matrix: its values and class.
     */
    public static class ParallelCoordinatesInstance extends AbstractInstance {

        private final float[] values;
        private final float klass;

        public ParallelCoordinatesInstance(int id, float[] values, float klass) {
            super(id);
            this.values = values;
            this.klass = klass;
        }

        public float getValue(int attribute) {
            return values[attribute];
        }

        public float getKlass() {
            return klass;
        }
    }

    public ParallelCoordinatesModel(ArrayList<String> attributes) {
        this.attributes = attributes;
        min = new float[attributes.size()];
        max = new float[attributes.size()];
        // Until a row is added, min is above max for every attribute.
        Arrays.fill(min, Float.POSITIVE_INFINITY);
        Arrays.fill(max, Float.NEGATIVE_INFINITY);
    }

    /**
     * Adds the row and widens the attribute and class ranges to hold it.
     */
    public void addInstance(ParallelCoordinatesInstance instance) {
        super.addInstance(instance);
        // Every row needs at least as many values as there are attributes.
        for (int i = 0; i < attributes.size(); i++) {
            min[i] = Math.min(min[i], instance.getValue(i));
            max[i] = Math.max(max[i], instance.getValue(i));
        }
        updateKlassRange(instance.getKlass());
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    /**
     * The value placed on its axis: 0 at the attribute's minimum, 1 at its maximum.
     */
    public float getNormalizedValue(ParallelCoordinatesInstance instance, int attribute) {
        float range = max[attribute] - min[attribute];
        // A zero range (one row, or a constant attribute) puts every value mid-axis. Example: min
        // 2, max 6, value 5 gives 0.75.
        return range > 0 ? (instance.getValue(attribute) - min[attribute]) / range : 0.5f;
    }

    public float getMin(int attribute) {
        return min[attribute];
    }

    public float getMax(int attribute) {
        return max[attribute];
    }

    /**
     * Widens the class range so that it holds the value.
     */
    public void updateKlassRange(float klass) {
        klassMin = Math.min(klassMin, klass);
        klassMax = Math.max(klassMax, klass);
    }

    public Color getColor(ParallelCoordinatesInstance instance) {
        float range = klassMax - klassMin;
        // A single class maps to 0, the start of the table. Example: class 3 in the range 1 to 5
        // gives 0.5.
        return colorTable.getColor(range > 0 ? (instance.getKlass() - klassMin) / range : 0);
    }

    public void setColorTable(ColorTable colorTable) {
        this.colorTable = colorTable;
    }
}
