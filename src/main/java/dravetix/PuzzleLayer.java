package dravetix;

/**
 * creates the solution string of a single layer of the current solution
 */

public class PuzzleLayer {

    /**
     * Must match PuzzleData.getKey's flattening.
     */
    private int getKey(int x, int y, int z) {
        return (x + y*PuzzleData.boxX + z*PuzzleData.boxX*PuzzleData.boxY);
    }

    /**
     * goes through all Puzzle-elements und builds a new solution string
     * @param y the layer to extract
     * @return the string of the layer
     */
    public String  getLayer(int y) {
        // The layer is a flat box boxX wide, boxZ high, 1 deep: a 3 x 2 x 4 box gives "003004001".
        StringBuffer sb = 
                new StringBuffer(String.format("%1$03d", PuzzleData.boxX ) 
                        + String.format("%1$03d", PuzzleData.boxZ)
                        + String.format("%1$03d", 1));
        String c;
        int key;
        // Highest z first, so the last z row leads the layer string.
        for (int z=PuzzleData.boxZ-1; z >= 0; z--) {
            for (int x=0; x < PuzzleData.boxX; x++) {
                key = getKey(x, y,z);
                c = PuzzleData.solStrArr[key];
                // a label of two characters gets its "_" back, as in the solution string
                if (c.length() > 1) {
                    sb.append("_");
                }
                sb.append(c);
            }
        }
        return sb.toString(); // to be handled as  (single) "part" list
    }

}
