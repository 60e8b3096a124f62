// Table of (x,y) position pairs: the second array index selects 0 = x, 1 = y.
public final class PositionTable {
    /**
     * Sixteen entries in three rows, at y = 27, 43 and 60.
     */
    public final static int[][] positions = {{34,27}, {75,27}, {117,27}, {161,27}, {205,27}, {10,43}, {51,43}, {96,43}, {140,43}, {184,43}, {232,43}, {30,60}, {75,60}, {117,60}, {163,60}, {213,60}};
}
