package simpletree.model.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an instance id to its label (a document or image file name).
 */
public class LabelContent extends AbstractContent {

    private Map<Integer, String> map = new HashMap<Integer, String>();

    @Override
    public Type getType() {
        return Type.LABEL;
    }

    /**
     * The live map.
     */
    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        // The given map is kept, not copied, so later changes to it show through get.
        this.map = map;
    }

    public String get(int id) {
        // Returns null for an id with no label.
        return map.get(id);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}
