package dravetix;

import java.util.Arrays;

/**
 * Box size, cells and part numbers are static, so only one solution exists at a time; each
 * constructor call replaces the previous one.
 */
public class PuzzleData {
    public static   int[]       posNbr;    // rising seqnce per element in solution 
    public static   String[]    solStrArr; // original solutionString
    public static   String      solStr; 
    public static   int         boxX;
    public static   int         boxY;
    public static   int         boxZ;
    public final static int    isFree = -1;
    public final static int    isWhole = -2;
    public final static char   isWholeChr = '+';
    public final static char   isFreeChr = '.';

    PuzzleData (String solStr) {
        PuzzleData.solStr = solStr;
        // The first nine characters are three zero-padded sizes: "003002001" gives a 3 x 2 x 1
        // box.
        boxX = Integer.valueOf(solStr.substring(0, 3));
        boxY = Integer.valueOf(solStr.substring(3, 6));
        boxZ = Integer.valueOf(solStr.substring(6, 9));
        // One token per cell in getKey order; at least boxX*boxY*boxZ tokens are needed.
        solStrArr = getExpSolStr(solStr).split(" ");
        posNbr = new int[solStrArr.length];
        setupSeqNbr();
    }

    /**
     * the 2 place base 60 number is converted to an integer
     * @param code 2 place base 60 number
     * @return integer base 60 converted
     */
    public static Integer a2i(String code) { // AA to 0 AB to 1
        // '.' and '+' are checked first and never go through the base-60 decoding.
        if (code.charAt(0) == '.') {
            return isFree;
        }
        if (code.charAt(0) == '+') {
            return isWhole;
        }
        code = code.replace("_", "");
        int p1 = 0; int p2 = 0;
        // A single character is a low digit with high digit 0: "B" becomes "AB", i.e. 1.
        if (code.length() == 1) {
            code = "A" + code.trim();
        }
        else {
            code = code.trim().substring(0,2);
        }
        if (code.charAt(0) < 'Z'  && code.charAt(0) >= 'A') {
            p1 = code.charAt(0) - 'A'; // 0 .. 24
        }
        else if (code.charAt(0) <= 'z' && code.charAt(0)>= 'a') {
            p1 = code.charAt(0) - 'z' + 50; // 25 .. 50
        }
        else if (code.charAt(0) <= '9') {
            p1 = code.charAt(0) - '0' + 50; // 50 .. 59
        }
        if (code.charAt(1) <'Z' && code.charAt(1) >= 'A') {
            p2 = code.charAt(1) - 'A'; // 0 .. 24
        }
        else if (code.charAt(1) < 'z' && code.charAt(1) >= 'a') {
            p2 = code.charAt(1) - 'z' + 50; // 25 .. 49
        }
        else if (code.charAt(1) <= '9') {
            p2 = code.charAt(1) - '0' + 50; // 50 .. 59
        }
        // Digits: 'A'..'Y' 0..24, 'a'..'y' 25..49, '0'..'9' 50..59. Example: "BC" gives 1*60+2 =
        // 62.
        return  p1 * 60 + p2;
    }

    /**
     * Inverse of a2i for 0..3599: 62 gives "_BC", 5 gives just "F". 3600 or more ends the program
     * with status -2.
     */
    public static String i2a(int n) {
        if (n == isFree) {
            return "."; // inner free area of box
        }
        if (n == isWhole) {
            return "+";
        }
        int hi = n / 60;
        int lo = n % 60;
        String s = "";
        if (hi==0) {
            s = ""; // keep it short
        }
        else
        if (hi < 25)  {
            s = "_" + (char) (hi + 65);
        }
        else if (hi < 50) {
            s = "_" + (char)(hi-25 + 97);
        }
        else if (hi < 60) {
            s = "_" + (char)(hi-50 + 48);
        }
        else {
            System.exit(-2);
        }
        if (lo < 25) {
            s = s + (char)(lo+65);
        }
        else if (lo < 50) {
            s = s + (char)(lo-25+97);
        }
        else {
            s = s + (char)(lo-50+48);
        }
        return s;
    }
    
    /**
     * assigns a rising id to the poisitions the puzzle character-id is setn
     */
    private void setupSeqNbr() {
        // Parts are numbered 1, 2, ... by first appearance; equal tokens share a number, "." cells
        // keep 0. Tokens A A B . B give 1 1 2 0 2.
        int nseq = 0 ;
        String strVal; // e.g.: "A"
        int i; // key to access the flattened array
        // z, y, x loop order visits keys in rising order, so getSeqNbr finds a repeated token's
        // first cell already numbered, and 0 for a new token.
        for (int z=0; z < boxZ; z++) {
            for (int y=0; y < boxY; y++) {
                for (int x=0; x < boxX; x++) {
                    i = getKey(x,y,z);
                    strVal = solStrArr[i];
                    if (!strVal.equals(".")) {
                        int n = getSeqNbr(strVal);
                        if (n > 0) {
                            posNbr[i] = n;
                        }
                        else {
                            nseq++;
                            posNbr[i] = nseq;
                        }
                    }
                }
            }
        }
    }

    /**
     * highlights only <n> from the solution vector
     * @param n 
     */
    public void highlight(int n) {
        // Only tokens change; posNbr stays, so the part can still be found by number. A number no
        // cell has changes nothing.
        for (int i=0; i < posNbr.length; i++) {
            if (posNbr[i]==n) {
                solStrArr[i] = "@";
            }
        }
    }

    private int getSeqNbr (String c) {
        for (int i=0; i < solStrArr.length; i++) {
            if (c.equals(solStrArr[i])) {
                return posNbr[i];
            }
        }
        // The caller treats -1 like 0 and assigns a new number.
        return -1;
    }
    
    /**
     * calculate key to access the flattened String array
     * @param x direction: left->right
     * @param y direction: front->back
     * @param z direction: top->down
     * @return the array index
     */
    private int getKey(int x, int y, int z) {
        // x varies fastest, then y, then z: in a 3 x 2 box, (1,1,0) gives 4.
        return (x + y*boxX + z*boxX*boxY);
    }
    
    /**
     * makes a usual ppuzzle solution string from the internal String Array
     * @return the familiar solution String from/in ppuzzle
     */
    public String getsolStr() {
        // Cells are joined without separators and without the nine-digit size header.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < boxX * boxY * boxZ; i++) {
            sb.append(solStrArr[i]);
        }
        return sb.toString();
    }
    
    /**
     * makes a solution string of one part "A" from a list of cell positions
     * @param vector positions written one after another: "[0,0,0][1,0,0]"
     * @return the solution string, box just big enough, "." for cells not listed
     */
    public static String vec2SolStr(String vector) {
        String[] cells = vector.replace("[", "").split("]");
        int[][] pos = new int[cells.length][3];
        int[] size = {1, 1, 1};
        for (int i=0; i < cells.length; i++) {
            String[] v = cells[i].split(",");
            for (int d=0; d < 3; d++) {
                pos[i][d] = Integer.valueOf(v[d].trim());
                size[d] = Math.max(size[d], pos[i][d] + 1);
            }
        }
        // cells in getKey order: x fastest, then y, then z
        char[] sol = new char[size[0] * size[1] * size[2]];
        Arrays.fill(sol, isFreeChr);
        for (int[] p : pos) {
            sol[p[0] + p[1]*size[0] + p[2]*size[0]*size[1]] = 'A';
        }
        return String.format("%03d%03d%03d", size[0], size[1], size[2]) + new String(sol);
    }

    /**
     * knots to double characters with "_" in front
     * @param solStr given solution-string with "_" for puzzle pieces
     * @return the explanded String
     */
    private static String getExpSolStr(String solStr) {
        // Skips the size header. '_' makes the next two characters one token; fewer than two after
        // it throws StringIndexOutOfBoundsException. "AB_CD." becomes "A B CD .".
        String sol  = solStr.substring(9);
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < sol.length(); i++) {
            char c = sol.charAt(i);
            if (c == '_') {
                sb.append(sol.charAt(++i));
                sb.append(sol.charAt(++i));
            }
            else {
                sb.append(c);
            }
            sb.append(" ");
        }
        return sb.toString().trim();
    }
} // PuzzleData
