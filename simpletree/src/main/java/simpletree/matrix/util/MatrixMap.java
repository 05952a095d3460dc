/*
 * Builds a lookup from row id to row position for a matrix. The constructor pairs each row's id
 * with its index and sorts the pairs by id. It then splits them into two parallel arrays, so
 * getRowIndex can binary-search the ids and read the index in the same slot. The arrays are filled
 * once, so later changes to the matrix are not seen. main times building the map and one lookup.
 */
package simpletree.matrix.util;

import java.io.IOException;
import java.util.Arrays;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

/**
 * Maps the row ids of a matrix to their row indices.
 */
public class MatrixMap 
{
    /**
     * Sorted ascending by id; rowIndices[k] is the row whose id is ids[k].
     */
    private final int [] ids;
    private final int [] rowIndices;
    
    private class MapElement implements Comparable
    {
        private int id;
        private int rowIndex;
        
        public MapElement( int id, int index)
        {
            this.id = id;
            this.rowIndex = index;
        }
        
        /**
         * Orders by id alone; Integer.compare cannot overflow the way subtracting two ids can.
         */
        public int compareTo(Object o)
        {
            if( this==o )
                return 0;
            
            return Integer.compare( getId(), ((MapElement) o).getId() );
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getRowIndex()
        {
            return rowIndex;
        }

        public void setRowIndex(int rowIndex)
        {
            this.rowIndex = rowIndex;
        }
    }
    
    public MatrixMap( AbstractMatrix matrix )
    {
            this.ids = new int[ matrix.getRowCount() ];
            this.rowIndices = new int[ matrix.getRowCount() ];

            buildAndSort( matrix );
    }

    private void buildAndSort( AbstractMatrix matrix )
    {
        MapElement [] elementArray = new MapElement[ matrix.getRowCount() ];

        for(int i=0; i<matrix.getRowCount(); ++i )
            elementArray[i] = new MapElement(matrix.getRow(i).getId(), i);

        // Sorting whole pairs keeps each id with its row; rows with ids 7, 3, 5 give ids {3,5,7}
        // and rowIndices {1,2,0}.
        Arrays.sort(elementArray);

        for(int i=0; i<elementArray.length; ++i )
        {
            this.ids[i] = elementArray[i].getId();
            this.rowIndices[i] = elementArray[i].getRowIndex();
        }
    }

    public int getRowIndex(int id)
    {
        // Needs ids sorted; an absent id gives -1, and with duplicate ids any one of the matching
        // rows may come back.
        int indexId = Arrays.binarySearch(this.ids, id);
        if( indexId >= 0 )
            return this.rowIndices[ indexId ];
        else
            return -1;
    }
    
    public static void main( String [] args ) throws IOException
    {
        long initTime = System.currentTimeMillis();
        AbstractMatrix matrix = MatrixFactory.getInstance("D:\\kdd900k_sampled.data");
        MatrixMap matrixMap = new MatrixMap(matrix);
        long endTime = System.currentTimeMillis();
        System.out.println("This process took: " + (endTime-initTime)/1000f+"s");

        initTime = System.currentTimeMillis();
        matrixMap.getRowIndex(-2018936047);
        endTime = System.currentTimeMillis();
        System.out.println("This process took: " + (endTime-initTime)/1000f+"s");
    }
}
