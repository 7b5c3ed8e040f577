/*
 * Renders a puzzle solution, held as a flat cell array in PuzzleData.solStrArr, as SVG text,
 * either as flat squares or as boxes drawn with depth. getSVG counts the pieces, defines reusable
 * line and box symbols whose ids carry a per-instance prefix, and opens an svg element sized from
 * DraveTix.sol. It then emits one use element per filled cell, plus outline lines where
 * neighbouring cells hold different labels. Cells are addressed throughout by the index x + boxX*y
 * + boxX*boxY*z. getPart renders each piece in play order by swapping DraveTix.sol to a cropped
 * single-piece solution before each pass, and restores the full one afterwards.
 */
package dravetix;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * puzzle show 4 class for calculating graphical output
 */
public class PuzzleSVG {

    /**
     * True while the cell being drawn holds "@"; getPuzzle sets it per cell, and addBox then uses
     * the highlight symbol instead of the piece symbol.
     */
    boolean highLight = false;

    /**
     * Number of distinct labels other than ".", set by setupMaxPuzzle and used to size optPlaySeq.
     */
    int pMax = 0;
    double step = 2;

//----------------------------------------------------------------------------
//  strokeWidth for lines     
    String strokeWidth = "0.25";
//----------------------------------------------------------------------------
//  fat lines
    String strokeWidthFat = "2";

// uid is needed to make sure that symbol ids do not interfere with ids used
// by other instances of the program
    String uid = Long.toString(System.currentTimeMillis(), 36).substring(4) + "_";
    /**
     * Face colors: index 0 for the front face, 1 for the right-hand face and 2 for the top face in
     * 3D. initBoxDef writes indices 0 to 2, so the array needs at least three entries.
     */
    String[] colorName;
    String grp;
    /**
     * Divisor used when the offsets below are initialized, so the defaults are 17, 17, 20, 5 and 5
     * by integer division. The same field is later set to 0 by add2DLines and read as a layer
     * coordinate.
     */
    int z = 5;  //scale-factor
    /**
     * Per-cell offsets: getX moves dxx per x step and dxz per z step, and getY moves dyx per x,
     * dyy per y and dyz per z. The constructor overrides them according to grp.
     */
    int dxx = 86 / z;
    int dxz = 86 / z;
    int dyy = 100 / z;
    int dyz = 25 / z;
    int dyx = 25 / z;

//-----Info of parts of sol for display
    String info = "";

// general puzzle infos from PuzzleData
    String[] optPlaySeq = null;
    /**
     * Filled by setupMaxPuzzle in the order of unique, skipping labels whose first char is not
     * above '-', so trailing slots can stay null.
     */
    String[] usedPuzzleChars = null;
    /**
     * Multiplies both the canvas size and the scale() transform on the content group.
     */
    double scale = 1;
    /**
     * Distinct labels other than ".", in HashSet iteration order rather than their order in the
     * array.
     */
    String[] unique = null;
    String[] uniqueCol = null;

/**
 * colorName holds the fill colors of the box faces
 * 
 * @param colorName
 * @param scale
 * @param grp 
 */
    public PuzzleSVG(String[] colorName, double scale, String grp) {
        // grp must be non-null. "3D" or "3d" selects offsets of 18, 11, 20, 9 and 1 after dividing
        // by 5. "2D" and "1D" zero the depth offsets, so a box becomes a flat 17 by 20 square. Any
        // other value keeps the defaults, including their nonzero depth offsets.
        this.scale = scale;
        if (grp.equals("3D") || grp.equals("3d")) {
            this.dxx = 90 / z;
            this.dxz = 55 / z;
            this.dyy = 100 / z;
            this.dyz = 45 / z;
            this.dyx = 5 / z;
        } else if (grp.equals("2D") || grp.equals("1D")) {
            this.dxz = 0;
            this.dyx = 0;
            this.dyz = 0;
        }
        this.grp = grp;
        this.colorName = colorName;
    }

    /**
     * Cycles through ten fixed colors by pNbr % 10; for example, 13 leaves 3 and gives the fourth
     * color. A negative pNbr leaves a negative remainder, matches no branch and falls through to
     * gray.
     */
    private String getCol(int pNbr) {
        int Max = 10;
        if (pNbr % Max == 0) {
            return "#ED1A3B";
        } else if (pNbr % Max == 1) {
            return "#E94D88";
        } else if (pNbr % Max == 2) {
            return "#F69997";
        } else if (pNbr % Max == 3) {
            return "#F9AF1F";
        } else if (pNbr % Max == 4) {
            return "#FFDA69";
        } else if (pNbr % Max == 5) {
            return "#A3C149";
        } else if (pNbr % Max == 6) {
            return "#82CDBE";
        } else if (pNbr % Max == 7) {
            return "#00B3A8";
        } else if (pNbr % Max == 8) {
            return "#0081BC";
        } else if (pNbr % Max == 9) {
            return "#7E5FA8";
        }
        return "gray";

    }

/**
 * count the different pieces
 * 
 * @param solStrArr
 * @return 
 */
    public int setupMaxPuzzle(final String[] solStrArr) {
        // Duplicates collapse in the set and "." is dropped, so {"a", ".", "b", "a"} gives pMax 2.
        // The count includes labels starting with '-', even though those are not copied into
        // usedPuzzleChars.
        Set<String> temp = new HashSet<>(Arrays.asList(solStrArr));
        temp.remove(".");
        unique = temp.toArray(new String[temp.size()]);
        int p = 0;
        pMax = unique.length;
        usedPuzzleChars = new String[pMax];
        uniqueCol = new String[pMax];
        for (int i = 0; i < unique.length; i++) {
            final String c = unique[i];
            if (c.charAt(0) > '-') {  // ignore places not selected or used
                usedPuzzleChars[p++] = c;
                // uniqueCol is indexed by i, the position in unique, so it stays aligned with
                // unique; usedPuzzleChars advances its own counter p.
                uniqueCol[i] = getCol(i);

            }
        }
        return pMax;
    }

    private String getCssCol(final String col) {
        // Supplies the attribute tail and the closing "/>" of a path element, so callers write
        // only the opening tag and its d attribute.
        return "fill='" + col + "' stroke-width='" + strokeWidth + "' stroke='black'/>\t";
    }

    private String getLineCss(final int i, final int x1, final int y1, final int x2, final int y2) {
        // Every symbol id starts with uid, so several generated SVGs in one page do not share ids.
        // Lines use the fat stroke width, while box faces use the thin one.
        return "<symbol id='" + uid + "line_" + i + "'><line x1='" + x1 + "' y1='" + y1 + "' x2='" + x2 + "' y2='" + y2 + "' style='stroke-linecap:square;stroke:black;stroke-width:" + strokeWidthFat + "'/>\t</symbol>\n";
    }

    private String initLines() {
        // define symbols for the lines
        StringBuilder returnStr = new StringBuilder();
        // In 3D nine edge symbols with ids 1 to 9 are defined around the three box faces. All
        // coordinates are shifted by 1 to sit inside the 2-unit margin that getWidth and getHeight
        // add.
        if (grp.equals("3D") || grp.equals("3d")) {
            returnStr.append(getLineCss(1, 1 + dxx, dyx + dyz + 1, dxz + dxx + 1, dyx + 1));
            returnStr.append(getLineCss(2, dxz + dxx + 1, dyx + 1, dxz + dxx + 1, dyy + dyx + 1));
            returnStr.append(getLineCss(3, dxz + dxx + 1, dyy + dyx + 1, dxx + 1, dyy + dyz + dyx + 1));
            returnStr.append(getLineCss(4, dxx + 1, dyy + dyz + dyx + 1, dxx + 1, dyx + dyz + 1));
            returnStr.append(getLineCss(5, dxx + 1, dyx + dyz + 1, 1, dyz + 1));
            returnStr.append(getLineCss(8, 1, dyz + 1, dxz + 1, 1));
            returnStr.append(getLineCss(9, dxz + 1, 1, dxx + dxz + 1, dyx + 1));
        }
        returnStr.append(getLineCss(6, 1, dyz + 1, 1, dyy + 1));
        returnStr.append(getLineCss(7, 1, dyy + 1, dxx + 1, dyy + dyx + 1));
        // Outside 3D, ids 4 and 5 get different geometry. For "2D" and "1D", where the depth
        // offsets are 0, 6 is the left edge, 7 the bottom, 4 the right and 5 the top of the
        // square, matching the 4-to-7 loop in add2DLines.
        if (!grp.equals("3D") && !grp.equals("3d")) {
            returnStr.append(getLineCss(4, dxx + 1, dyz + 1, dxx + 1, dyz + dyy + 1));
            returnStr.append(getLineCss(5, 1, 1, dxx + 1, 1));
        }

        return returnStr.toString();
    }

/**
 * color modification by a factor, used for the 3d box faces
 * 
 * @param col
 * @param Faktor
 * @return 
 */
    private String modify(final String col, final Float Faktor) {
        // Non-hex colors such as "gray" pass through unchanged. Otherwise blue, green and red are
        // split off by repeated division by 256, each is scaled and truncated, and each is written
        // back as two upper-case hex digits; a channel of 128 at 0.5 becomes 64, written "40".
        // Factors up to 1 keep every channel within two digits.
        if (!col.startsWith("#")) {
            return col;
        }
        long rgb = Long.parseLong(col.replace("#", ""), 16);
        int b = (int) rgb % 256;
        rgb = rgb / 256;
        int g = (int) rgb % 256;
        rgb = rgb / 256;
        int r = (int) rgb % 256;
        r = (int) (r * Faktor);
        g = (int) (g * Faktor);
        b = (int) (b * Faktor);
        return "#" + String.format("%1$02X", r) + String.format("%1$02X", g) + String.format("%1$02X", b);

    }

    /**
     * Scales each channel by 0.5; initBoxDef uses the result for the right-hand face.
     */
    private String lightdarker(final String col) {
        return modify(col, 0.5f);
    }

    /**
     * Scales by 0.7 for the top face, which therefore comes out lighter than the right-hand face.
     */
    private String darker(final String col) {
        return modify(col, 0.7f);
    }

    /**
     * Builds one symbol per label. In 3D it holds three polygons, drawn in the order right-hand
     * face, front face, top face. Elsewhere only the front polygon is drawn, which with zero depth
     * offsets is a 17 by 20 rectangle from (1,1) to (18,21).
     */
    private String initBox(final String label) {
        // define symbols for each piece type to use
        StringBuilder returnStr = new StringBuilder();
        returnStr.append("<symbol id='" + uid + "box" + label + "' fill-opacity='1'>\t");

        if (grp.equals("3d") || grp.equals("3D")) {
            returnStr.append("<path d='M" + (dxx + 1) + " " + (dyx + dyz + 1) + " L" + (dxz + dxx + 1) + " "
                    + (dyx + 1) + " L" + (dxx + dxz + 1) + " " + (dyy + dyx + 1) + " L" + (dxx + 1) + " " + (dyy + dyz + dyx + 1) + " Z' "
                    + getCssCol(colorName[1]));
        }
        returnStr.append("<path d='M" + (dxx + 1) + " " + (dyx + dyz + 1) + " L1 " + (dyz + 1) + " L1 "
                + (dyz + dyy + 1) + " L" + (dxx + 1) + " " + (dyy + dyz + dyx + 1) + " Z' " + getCssCol(colorName[0]));
        //symbol zusammenbauen HIER DARKER NUR BEI 3D
        if (grp.equals("3d") || grp.equals("3D")) {
            returnStr.append("<path d='M" + (dxx + 1) + " " + (dyx + dyz + 1) + " L1 " + (dyz + 1) + " L" + (dxz + 1)
                    + " 1 L" + (dxx + dxz + 1) + " " + (dyx + 1) + " Z' "
                    + getCssCol(colorName[2]));
        }
        returnStr.append("</symbol>\n");

        return returnStr.toString();
    }

    /**
     * No newline is added before the closing marker, so s should end with one, as all callers'
     * strings do.
     */
    private static String comment(final String s) {

        return "<!--\n" + s + "-->\n";

    }

    /**
     * The canvas is the scaled extent of the full solution plus 5, never smaller than one box,
     * plus 2*scale for the translate(2,2) on the content group. For a 2D grid 4 wide and 3 high at
     * scale 1, the width is 4*17+2+5 = 75, then 77, and the height is 3*20+2+5 = 67, then 69.
     */
    private String initSVG(final String argsUsed) {
        // define the .svg file
        int X = (int) (getWidth(DraveTix.sol.boxX, DraveTix.sol.boxZ) * scale) + 5;
        int Y = (int) (getHeight(DraveTix.sol.boxX, DraveTix.sol.boxY, DraveTix.sol.boxZ) * scale) + 5;
        int minX = getWidth(1, 1) + 5;
        int minY = getHeight(1, 1, 1) + 5;
        if (X < minX) {
            X = minX;
        }
        if (Y < minY) {
            Y = minY;
        }
        X = (int) (X + 2 * scale);
        Y = (int) (Y + 2 * scale);

        String argsComment = "\n<!-- args used: " + argsUsed + " -->\n";

        return "\n<svg version='1.1'\n xmlns='http://www.w3.org/2000/svg'\n xmlns:xlink='http://www.w3.org/1999/xlink' \n width='" + X + "px' height='" + Y + "px'\n>\n" + argsComment;

    }

    private String initBoxDef(final String[] solStrArr, boolean addLines) {
        StringBuffer sb = new StringBuffer("");
        sb.append(initLines());
        // define box symbols
        sb.append(comment("real box definition\n"));
        // In multi-color mode ten symbols, box_0 to box_9, are built to match the a2i % 10 suffix
        // chosen in getPuzzle. colorName is the caller's array and is overwritten here; its entry
        // colors are put back at the end, so a later call builds the same symbols.
        final String[] entryCol = colorName.clone();
        if (DraveTix.multiCol) {
            for (int i = 0; i < 10; i++) {
                colorName[0] = getCol(i);
                colorName[1] = lightdarker(getCol(i));
                colorName[2] = darker(getCol(i));
                sb.append(initBox("_" + i));
            }
        } else {
            sb.append(initBox(""));
        }
        // todo: color definitions based on defaults and overridden
        // by command line args

        colorName[0] = "#ffff00";
        colorName[1] = lightdarker("#ffff00");
        colorName[2] = darker("#ffff00");
        // box_highlight is built in both color modes, so addBox can always reference it when a
        // cell holds "@".
        sb.append(initBox("_highlight"));
        System.arraycopy(entryCol, 0, colorName, 0, colorName.length);
        sb.append("\n\n");
        return sb.toString();
    }

    /**
     * In 3D, getWidth(1,1) is 18+11+2 = 31 and getHeight(1,1,1) is 1+20+9+2 = 32, which initSVG
     * uses as the smallest canvas before margins.
     */
    private int getWidth(final int x, final int z) {
        return (int) Math.ceil(x * dxx + z * dxz) + 2; //+2 space for lines
    }

    private int getHeight(final int x, final int y, final int z) {
        return (int) Math.ceil(x * dyx + y * dyy + z * dyz) + 2;  //+2 space for lines
    }

    // get X for box painting -- place of box in part
    private int getX(final int x, final int z) {
        // Layers are mirrored: z = boxZ-1 gets no horizontal shift, and each lower layer moves
        // right by dxz.
        return (int) Math.ceil(x * dxx + (DraveTix.sol.boxZ - z - 1) * dxz);
    }

    // get Y for box painting -- place of box in part
    private int getY(final int x, final int y, final int z) {
        // Rows are flipped so y = 0 lands lowest. With boxY 3 and 2D offsets, y = 2 gives
        // (3-2)*20-20 = 0, and y = 0 gives 40.
        return (int) Math.ceil(x * dyx + (DraveTix.sol.boxY - y) * dyy + z * dyz - dyy);
    }

    /**
     * pNbr is the symbol suffix chosen by getPuzzle: "" or "_0" to "_9". highLight must already
     * reflect this cell when the method is called.
     */
    public String addBox(final String pNbr, final int x, final int y, final int z, final int puzzleSeq, final String txt) {
        String s = "";
        int X = getX(x, z);
        int Y = getY(x, y, z);
        if (highLight) {
            // use highlight symbol
            s += "<use x='" + X + "' y='" + Y + "' xlink:href='#" + uid + "box_highlight'/>\n";
        } else {
            // use multi or single color
            s += "<use x='" + X + "' y='" + Y + "' xlink:href='#" + uid + "box" + pNbr + "'/>\n";
        }
        return s;
    }

    // get for 2D
    private String getpNbr(final String[] solStrArr, final int x, final int y) {
        // Out-of-range neighbours report ".", so border cells compare as next to empty space and
        // keep their outer edges.
        if (x < 0 || y < 0 || x >= DraveTix.sol.boxX || y >= DraveTix.sol.boxY) {
            return ".";
        }
        return solStrArr[x + DraveTix.sol.boxX * y];
    }

    // get for 3D
    private String getpNbr(final String[] solStrArr, final int x, final int y, final int z) {
        // Same rule as the 2D lookup, with the layer stride boxX*boxY added.
        if (x < 0 || y < 0 || z < 0 || x >= DraveTix.sol.boxX || y >= DraveTix.sol.boxY || z >= DraveTix.sol.boxZ) {
            return ".";
        }
        return solStrArr[x + DraveTix.sol.boxX * y + DraveTix.sol.boxX * DraveTix.sol.boxY * z];
    }

    private String addLineCss(final int i, final int x, final int y) {
        // Takes the layer from the field z. Since the margin loops run y up to boxY, getY(x, boxY,
        // 0) is -dyy there, and a bottom edge drawn at that spot is the grid's top border.
        return "\t<use x='" + getX(x, z) + "' y='" + getY(x, y, z) + "' xlink:href='#" + uid + "line_" + i + "' />\n";
    }

    private String addLineCss(final int i, final int x, final int y, final int z, final int puzzleSeq) {
        // The z parameter shadows the field, so this overload places lines on the given layer.
        return "\t<use x='" + getX(x, z) + "' y='" + getY(x, y, z) + "' xlink:href='#" + uid + "line_" + i + "' />\n";
    }

    /**
     * Returns the 1-based play position of c, or -1 if c is not listed; setupPlaySeq must have run
     * first. Unfilled slots still hold ".", so looking up "." matches the first free slot rather
     * than returning -1.
     */
    public int getSeqNbr(final String c) {
        for (int i = 0; i < optPlaySeq.length; i++) {
            if (c.equals(optPlaySeq[i])) {
                return i + 1;
            }
        }
        return -1;
    }

    // get idx for converting an x,y,z position to a string index
    public int getIdx(int x, int y, int z) {
        // positions on the upper border are clamped to the last box
        if (y == DraveTix.sol.boxY) {
            y--;
        }
        if (x == DraveTix.sol.boxX) {
            x--;
        }

        // For example, with boxX 4 and boxY 3, the position (4, 1, 0) is clamped to x 3 and gives
        // 3 + 4 = 7.
        return x + y * DraveTix.sol.boxX + z * DraveTix.sol.boxX * DraveTix.sol.boxY;
    }

/**
 * which char was set in which sequence?
 * init used globals (puzzle)
 * 
 * @param pMax
 * @param solStrArr 
 */
    public void setupPlaySeq(final int pMax, final String[] solStrArr) {
        // Records labels in order of first appearance while scanning cells in index order;
        // getSeqNbr skips labels already recorded. Labels whose first char is above '-' are
        // recorded, and so is "-2".
        optPlaySeq = new String[pMax];
        for (int i = 0; i < pMax; i++) {
            optPlaySeq[i] = ".";
        }
        int j = 0;
        String pNbrStr;
        int q;
        for (int z = 0; z < DraveTix.sol.boxZ; z++) {
            for (int y = 0; y < DraveTix.sol.boxY; y++) {
                for (int x = 0; x < DraveTix.sol.boxX; x++) {
                    int idx = x + y * DraveTix.sol.boxX + z * DraveTix.sol.boxX * DraveTix.sol.boxY;
                    pNbrStr = PuzzleData.solStrArr[idx];
                    if (pNbrStr.charAt(0) != '.' && (pNbrStr.charAt(0) > '-' || pNbrStr.equals("-2"))) { // hier aufpassen!! todo
                        q = getSeqNbr(pNbrStr);
                        if (q < 0) {
                            optPlaySeq[j++] = pNbrStr;
                        }
                    }
                }
            }
        }
    }

    private boolean isSet(final String[] solStrArr, final int i) {
        // True for any label except one starting with '.'.
        return solStrArr[i].charAt(0) != '.';
    }

    // optimize is only used for 3d
    private  String[] optimize(final String[] solStrArr) {
        int x;
        int y;
        int z;
        
        // Blanks a cell when its neighbours at +1 in x, y and z are all filled, and appends the
        // count to info. The bound subtracts one row and one layer, so i + boxX*boxY stays in
        // range. Neighbours at higher indices are tested before they can themselves be blanked.
        int cnt = 0;
        for (int i = 0; i < solStrArr.length - DraveTix.sol.boxX - DraveTix.sol.boxX * DraveTix.sol.boxY; i++) {
            x = i % DraveTix.sol.boxX;
            y = (i / DraveTix.sol.boxX) % DraveTix.sol.boxY;
            z = ((i / (DraveTix.sol.boxX * DraveTix.sol.boxY)));
            if (x == DraveTix.sol.boxX - 1 || y == DraveTix.sol.boxY - 1 || z == -1) {
                // nothing todo
            } else if (isSet(solStrArr, i + 1) && isSet(solStrArr, i + DraveTix.sol.boxX) && isSet(solStrArr, i + DraveTix.sol.boxX * DraveTix.sol.boxY)) {
                solStrArr[i] = ".";
                cnt++;
            }
        }
        info += cnt + " eliminated";
        return solStrArr;
    }

    private String[] invert(final String[] solStrArr) {
        // Works in place: empty cells become "1", and every filled cell becomes ".".
        for (int i = 0; i < solStrArr.length; i++) {
            if (solStrArr[i].charAt(0) == '.') {
                solStrArr[i] = "1";
            } else {
                solStrArr[i] = ".";
            }
        }
        return solStrArr;
    }

/**
 * calculate box outline
 * 
 * @param solStrArr
 * @param idx
 * @param puzzleSeq
 * @return 
 */
    private String addBoxLines(final String[] solStrArr, final int idx, final int puzzleSeq) {
        // Cells starting with '-', such as "-2", get no outline.
        if (solStrArr[idx].charAt(0) == '-') {
            return "";
        }
        // For example, with boxX 4 and boxY 3, idx 17 decodes to x 1, y 1, z 1.
        final int x = idx % DraveTix.sol.boxX;
        final int y = (idx / DraveTix.sol.boxX) % DraveTix.sol.boxY;
        final int z = (idx / DraveTix.sol.boxX) / DraveTix.sol.boxY;
        // hide[i] suppresses line symbol i, and index 0 is never drawn. A neighbour with the same
        // label hides the edges shared with it. Edge 8, for the left neighbour, and edges 9 and 2,
        // for the layer below, are hidden only when the matching diagonal cell is empty too.
        boolean[] hide = new boolean[10];
        for (int i = 0; i < 10; i++) {
            hide[i] = false;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x - 1, y, z))) {
            hide[6] = true;
            if (getpNbr(solStrArr, x - 1, y + 1, z).equals(".")) {
                hide[8] = true;
            }
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x + 1, y, z))) {
            hide[1] = true;
            hide[4] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y - 1, z))) {
            hide[3] = true;
            hide[7] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y + 1, z))) {
            hide[1] = true;
            hide[5] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y, z - 1))) {
            if (getpNbr(solStrArr, x, y + 1, z - 1).equals(".")) {
                hide[9] = true;
            }
            if (getpNbr(solStrArr, x + 1, y, z - 1).equals(".")) {
                hide[2] = true;
            }
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y, z + 1))) {

            hide[5] = true;
            hide[4] = true;
        }
        String s = "";
        for (int i = 1; i < 10; i++) {
            if (!hide[i]) {
                s += addLineCss(i, x, y, z, puzzleSeq);
            }
        }
        return s;
    }

    private String add2DLines(final String[] solStrArr, final int idx, final int puzzleSeq) {
        if (solStrArr[idx].charAt(0) == '-') {
            return "";
        }
        final int x = idx % DraveTix.sol.boxX;
        final int y = (idx / DraveTix.sol.boxX) % DraveTix.sol.boxY;
        // Hides the right, top, left or bottom edge when the neighbour at x+1, y+1, x-1 or y-1
        // holds the same label. y+1 is the top because getY flips rows.
        boolean[] hide = new boolean[10];
        for (int i = 0; i < 10; i++) {
            hide[i] = false;
        }
        // sets the field z, which the margin lines use later on
        z = 0;
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x - 1, y, z))) {
            hide[6] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x + 1, y, z))) {
            hide[4] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y - 1, z))) {
            hide[7] = true;
        }
        if (getpNbr(solStrArr, x, y, z).equals(getpNbr(solStrArr, x, y + 1, z))) {
            hide[5] = true;
        }

        String s = "";
        for (int i = 4; i < 8; i++) {
            if (!hide[i]) {
                s += addLineCss(i, x, y, z, puzzleSeq);
            }
        }
        return s;
    }

/**
 * generate .svg of the puzzle content in subPart
 * the group of currently investigated boxes (create .svg)
 * 
 * @param solStrArr
 * @param addLines generate box outlines
 * @return 
 */
    private String getPuzzle(final String[] solStrArr, boolean addLines) {
        int x;
        int y;
        int z;

        step = 0;

// setup playseq only with current remaining pieces - changes during
// the different runs!
        setupPlaySeq(pMax, solStrArr);

        StringBuffer sb = new StringBuffer("");
        sb.append(comment("now we use the box and set it to xy position\n"
                + "we start to paint with boxes with y==0 first!\n"));

// reduce set of remaining parts to the relevant part
        for (int i = 0; i < solStrArr.length; i++) {
            x = i % DraveTix.sol.boxX;
            y = (i / DraveTix.sol.boxX) % DraveTix.sol.boxY;
            z = (i / (DraveTix.sol.boxX * DraveTix.sol.boxY));

            final String pNbrStr = solStrArr[i];
            // Cells whose piece comes after DraveTix.part in play order are blanked in place.
            // This pass must finish before drawing starts, because outline hiding also compares
            // each cell with neighbours at higher indices, and those must already be blanked.
            final int puzzleSeq = getSeqNbr(pNbrStr);
            // With part 2, cells of the third and later pieces become ".", while the first two
            // stay; a part above pMax keeps every cell.
            if (puzzleSeq > DraveTix.part) {
                solStrArr[i] = ".";
            }
        }
        // now output the new set of cubes
        for (int i = 0; i < solStrArr.length; i++) {
            x = i % DraveTix.sol.boxX;
            y = (i / DraveTix.sol.boxX) % DraveTix.sol.boxY;
            z = (i / (DraveTix.sol.boxX * DraveTix.sol.boxY));

            final String pNbrStr = solStrArr[i];
            final int puzzleSeq = getSeqNbr(pNbrStr);
            // Must be set before addBox, so that an "@" cell uses the highlight symbol.
            highLight = pNbrStr.equals("@");
            // "." cells fail the > '.' test and are skipped, and so are labels starting with '-',
            // except "-2". Cells are drawn in index order, so a later box paints over an earlier
            // one where they overlap.
            if (pNbrStr.charAt(0) > '.' || pNbrStr.equals("-2")) {
		// print only sets

                String snbr = "_" + PuzzleData.a2i(pNbrStr) % 10;

                // In single-color mode the suffix is dropped, so the one "box" symbol is used.
                if (!DraveTix.multiCol) {

                    snbr = "";
                }
                // snbr selects the color symbol of the box
                sb.append(addBox(snbr, x, y, z, puzzleSeq, pNbrStr));

                if (addLines) {
                    // Any grp other than "3d" or "3D" gets the flat outline rules.
                    if (!grp.equals("3d") && !grp.equals("3D")) {
                        sb.append(add2DLines(solStrArr, i, puzzleSeq));
                    } else {
                        sb.append(addBoxLines(solStrArr, i, puzzleSeq));
                    }
                }
            }
        }
        if (grp.charAt(0) != '3') {
            // paint the outer margins
            if (addLines) {
                for (y = 0; y <= DraveTix.sol.boxY; y++) {
                    for (x = 0; x <= DraveTix.sol.boxX; x++) {
                        // check left margin
                        if (!getpNbr(solStrArr, x, y).equals(getpNbr(solStrArr, x - 1, y))) {
                            sb.append(addLineCss(6, x, y));
                        }
                        // check upper margin
                        if (!getpNbr(solStrArr, x, y).equals(getpNbr(solStrArr, x, y - 1))) {
                            sb.append(addLineCss(7, x, y));
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private String setup3DBox(final String[] solStrArr) {
        int x;
        int y;
        int z;

        StringBuffer sb = new StringBuffer("");

        for (z = 0; z < DraveTix.sol.boxZ; z++) {
            for (y = 0; y < DraveTix.sol.boxY; y++) {
                for (x = 0; x < DraveTix.sol.boxX; x++) {

                }
            }
        }
        return sb.toString();
    }

/**
 * calculate svg
 * init used global (puzzle)
 * 
 * @param addLines
 * @return 
 */
    public String getSVG(boolean addLines) {
// figure out max puzzle number
        setupMaxPuzzle(PuzzleData.solStrArr);
        // Order matters: setupMaxPuzzle sets pMax, which getPuzzle passes to setupPlaySeq, and the
        // symbols must precede the use elements that reference them.
        String initBoxDef = initBoxDef(PuzzleData.solStrArr, addLines);
        String svg = initSVG(DraveTix.argsUsed) + initBoxDef + "<g transform='scale(" + scale + ") translate(2,2)'>\n\n";

        // optimize 3d (drop boxes covered by their neighbours)
        if (grp.equals("3D") && DraveTix.part > 999) {
            // Runs only for the exact grp "3D" with part above 999, and replaces cells of the
            // shared array in place.
            PuzzleData.solStrArr = optimize(PuzzleData.solStrArr);
        }
        // getPuzzle writes "." into PuzzleData.solStrArr for pieces beyond DraveTix.part, so this
        // call changes the shared array.
        svg += getPuzzle(PuzzleData.solStrArr, addLines);
        svg += "\n</g>\n</svg>\n";

        return svg;
    }

    /**
     * Decodes a flat index against the sizes of the current DraveTix.sol; rebuildSingle uses
     * these.
     */
    static int getX(int i) {
        return (i % DraveTix.sol.boxX);
    }

    static int getY(int i) {
        return ((i / DraveTix.sol.boxX) % DraveTix.sol.boxY);
    }

    static int getZ(int i) {
        return (((i / DraveTix.sol.boxX) / DraveTix.sol.boxY));
    }

    private static String rebuildSingle(final String partNbrStr) {
        // Works on a copy, so PuzzleData.solStrArr itself is left as it is.
        final String solStrArr[] = PuzzleData.solStrArr.clone();
        final StringBuffer sb = new StringBuffer();
        int i;

        int x = -1;
        int y = -1;
        int z = -1;

        // The bounding box starts at 999 and -1. If partNbrStr occurs nowhere, these values stay,
        // and each size comes out as -999.
        int minX = 999;
        int minY = 999;
        int minZ = 999;
        int maxX = -1;
        int maxY = -1;
        int maxZ = -1;

        for (i = 0; i < PuzzleData.solStrArr.length; i++) {
            if (!PuzzleData.solStrArr[i].equals(partNbrStr)) {
                solStrArr[i] = ".";
            }
        }

        for (i = 0; i < solStrArr.length; i++) {
            if (solStrArr[i].equals(partNbrStr)) {
                x = getX(i);
                y = getY(i);
                z = getZ(i);
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
                if (z < minZ) {
                    minZ = z;
                }
                if (z > maxZ) {
                    maxZ = z;
                }

            }
        }

        // Labels of two or more chars get a leading "_" in the output string, while single-char
        // labels are written bare.
        String prefix = "_";
        if (partNbrStr.length() < 2) {
            prefix = "";
        }

        // Only cells inside the bounding box are emitted, in index order, which matches the flat
        // layout of a grid with the cropped sizes.
        for (i = 0; i < solStrArr.length; i++) {
            x = getX(i);
            y = getY(i);
            z = getZ(i);

            if (x >= minX && y >= minY && z >= minZ && x <= maxX && y <= maxY && z <= maxZ) {
                if (solStrArr[i].charAt(0) == '.') {
                    sb.append(solStrArr[i]);
                } else {
                    sb.append(prefix + solStrArr[i]);
                }
            }
        }

        final int boxX = maxX - minX + 1;
        final int boxY = maxY - minY + 1;
        final int boxZ = maxZ - minZ + 1;
        final String solStr = sb.toString();
        // The header is three zero-padded 3-digit sizes followed by the cells. A piece "a" at
        // (1,0,0) and (2,0,0) gives "002001001aa".
        final String solSingle = String.format("%03d", boxX) + String.format("%03d", boxY) + String.format("%03d", boxZ) + solStr;

        return solSingle;
    }

    public String getPart() {
        // All single-piece strings are built before the render loop, because each getSVG call can
        // blank cells in PuzzleData.solStrArr and the loop replaces DraveTix.sol.
        final int pMax = setupMaxPuzzle(PuzzleData.solStrArr);
        setupPlaySeq(pMax, PuzzleData.solStrArr);
        final StringBuffer sb = new StringBuffer("\n");
        // Holds pMax+1 slots: one per piece in play order, then the full solution string.
        final String[] solParts = new String[pMax + 1];

// save the original sol in the last part

        solParts[pMax] = PuzzleData.solStr;
        for (int i = 0; i < pMax; i++) {
            solParts[i] = rebuildSingle(optPlaySeq[i]);
        }

        // Each pass swaps DraveTix.sol so the canvas fits that part. A part value up to pMax
        // renders single parts only; a larger value also renders the full solution, last.
        for (int i = 0; i < Math.min(DraveTix.part, pMax + 1); i++) {
            // With pMax 3, a part of 1000 gives four passes, the last rendering the full solution,
            // while a part of 2 renders only the first two pieces.
            DraveTix.sol = new PuzzleData(solParts[i]);
            sb.append(getSVG(true));
        }
// set back sol=complete solution
        DraveTix.sol = new PuzzleData(solParts[pMax]);

        return sb.toString();
    }

}
