/*
 * Holds the ordered terms shown for one topic of a mesh cell.
 */
package simpletree.mesh;

import java.util.ArrayList;

import simpletree.projectioncloud.topic.Term;

class CellTopic
{
    public ArrayList<Term> terms;
    
    public CellTopic(ArrayList<Term> terms)
    {
        this.terms = terms;
    }
}
