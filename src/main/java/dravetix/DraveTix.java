/*
 * Parses command-line flags into static settings and a PuzzleData solution, picks a task number,
 * renders SVG text through PuzzleSVG, prints it and optionally writes it to a file. main runs
 * readArgs before execute because execute reads the static fields that readArgs sets: colorName,
 * scale, grp, fn and part. The solution itself lives in PuzzleData's static fields, so each new
 * PuzzleData replaces the previous one. Layer mode uses PuzzleLayer to cut the box into one X-by-Z
 * solution string per y and renders each of them.
 */
package dravetix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * creates SVG images of puzzle solutions given on the command line
 */
public  class DraveTix {
    public static   long        tStart;
    /**
     * Every argument followed by one space, filled in by main.
     */
    static          String      argsUsed = ""; 
    /**
     * Set to "2D" when boxZ is 1, otherwise "3D", unless already set; -layer forces "2D".
     */
    public static   String      grp = ""; 
    static          double      scale = 0.75;
    /**
     * Three colour names, replaced together by -col.
     */
    static          String[]    colorName   = {"darkgray",  "dimgray",  "silver"};
    static          String   fn = null;
    /**
     * Part number from -part or -list; layer mode sets it to 9999.
     */
    static          int part = 99999;
    boolean highLight = false;
    public static   String      grpBy;
    public static   boolean     flip2D = true;
    static          boolean     multiCol = false;
    public static   PuzzleData  sol;
    /**
     * Output text; the list and layer tasks append to it, the other tasks replace it.
     */
    public static   String      svg = ""; 
    
    /**
     * informs about all arguments to  use this jar
     */
    public static void usage() {
        StringBuffer sb = 
        new StringBuffer();
        sb.append("---------------------------------------------------------------------------------\n");
        sb.append("Welcome to my puzzle svg creator\n");
        sb.append("---------------------------------------------------------------------------------\n");
        sb.append(" single Box/Puzzle   -string     \n");
        sb.append("                     -vector     \n");
        sb.append("                     -id         \n");
        sb.append("---------------------------------------------------------------------------------\n");
        sb.append("\n");
        sb.append("-string                          Box Dimension, Base60 solution string\n");
        sb.append("                                 +,- free position, not set\n");
        sb.append("                                 1234... positions set\n");
        sb.append("-fn          <filename>          create SVG file\n");
        sb.append("-vector      vector              [x,y,z]\n");
        sb.append("\n");
        sb.append("-scale       <0.3 .. 10>         for smaller or bigger cubes,         default: " + scale + "\n");
        sb.append("-part        <n>                 highlight part <n>\n");
        sb.append("-list        <n>                 list  parts 1 .. <n>\n");
sb.append("-layer                           show all layers \n");
        sb.append("\n");
        sb.append("e.g.: java -jar JPuzzleShow2.jar -vector [0,0,0][1,0,0][2,0,0][0,1,0]\n");
        sb.append("      java -jar JPuzzleShow2.jar -scale 4 -string 003002001AAABBB\n");
        System.out.println(sb);
        // Exits with status 1, so nothing after a -usage flag is read.
        System.exit(1);
    }

    /**
     * read command line arguments, init required vars
     * @param args the args from main()
     * @return task to be done
     */
    public static int readArgs(String[] args) {
        int task = -1;
        // Colours, file name and scale are reset on each call, so earlier calls leave no settings
        // behind.
        colorName[0]   = "darkgray";
        colorName[1]   = "dimgray";
        colorName[2]   = "silver";
        fn = null ;
        scale = 0.75;

        for (int i = 0; i < args.length; i++) {
            // Each value flag takes the next argument with ++i, so the loop skips that value.
            // Empty arguments are ignored.
            if (!args[i].equals("")) {
                if (args[i].equals("-string")) {
                    sol = new PuzzleData(args[++i]); // set box dim, work with int arrAy from now on
                    // Only the first -string or -vector chooses grp. Later solutions keep that
                    // choice.
                    if (grp=="") {
                        grp = PuzzleData.boxZ == 1 ? "2D" : "3D";
                    }
                    task = 0;
                }
                else if (args[i].equals("-col")) {
                    colorName[0] = args[++i];
                    colorName[1] = args[++i];
                    colorName[2] = args[++i];
                }
                else if (args[i].equals("-multiCol")) {
                    multiCol = true;
                }
                else if (args[i].equals("-vector")) {
                    // For example, "[0,0,0][1,0,0]" becomes "002001001AA", which is a 2x1x1 box
                    // with both cells in part A.
                    sol = new PuzzleData(PuzzleData.vec2SolStr(args[++i]));
                    if (grp=="") {
                        grp = PuzzleData.boxZ == 1 ? "2D" : "3D";
                    }
                    task = 7;
                }
                else if (args[i].equals("-scale")) {
                    scale = Double.valueOf(args[++i]);
                }
                else if (args[i].equals("-usage")) {
                    usage();
                }
                else if (args[i].equals("-fn")) {
                    fn = args[++i];
                }
                else if (args[i].equals("-part")) {
                    // This calls sol, so -part must come after -string or -vector.
                    part = Integer.valueOf(args[++i]);
                    sol.highlight(part);
                    task = 0;
                }
                else if (args[i].equals("-list")) {
                     part = Integer.valueOf(args[++i]);
                     task = 1;
                }
                else if (args[i].equals("-layer")) {
                     task = 8;
                     grp="2D";
                }
                else {
                    // An unknown flag stops the program with status 1.
                    System.out.println("not supported arg '" + args[i] + "'");
                    System.exit(1);
                }
            }
        }
        // The last task flag wins, and -1 means no task flag was given.
        return task;
    }

    /**
     * 
     * @param task to be performed
     */
    public static void execute(int task) {
        if (task==0) {
            PuzzleSVG s= new PuzzleSVG(colorName, scale, grp);
            svg = s.getSVG(true);
        }
        else if (task==1) { // list all parts by their number (position in string)
            PuzzleSVG s= new PuzzleSVG(colorName, scale, grp);
            svg += s.getPart();
        }
        else if (task==7) {
            PuzzleSVG s= new PuzzleSVG(colorName, scale, grp);
            svg =  s.getSVG(true);
        }
        else if (task==8) { // layer
            PuzzleSVG s= new PuzzleSVG(colorName, scale, grp);
            // Layer mode: every layer string is built before sol is replaced, because each new
            // PuzzleData overwrites boxX, boxY, boxZ and solStrArr.
            part = 9999;
            // boxY is saved first. A layer string has the header boxX, boxZ, 1, so after the first
            // new PuzzleData, boxY holds the old boxZ. For example, with a 3x2x4 box the layers
            // are "003004001..." and boxY becomes 4, but only 2 rows exist.
            int maxY = PuzzleData.boxY;
            ArrayList<String> layer  = new ArrayList<String>();
            for (int y=0; y < PuzzleData.boxY; y++) {
                PuzzleLayer l = new PuzzleLayer();
                layer.add(l.getLayer(y));
            }
            for (int row=0; row < maxY; row++) {
                sol = new PuzzleData(layer.get(row));
                svg += s.getSVG(true);
            }
        }
        // With task -1, svg stays empty, but it is still written and printed.
        if (fn != null) {
            fileWrite(fn, svg, false);
        }
        System.out.println(svg);
    }

    /**
     * writes string into a file
     * @param fn
     * @param s
     * @param append : true: append; false: overwrite file
     */
    public static void fileWrite(String fn, String s, boolean append) {
        try {
            File f = new File(fn);
            FileUtils.write(f, s, "UTF-8", append);
        }
        catch (IOException ex) {
            // An IOException is only printed and not rethrown, so the SVG still goes to standard
            // output afterwards.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * svg building for puzzle, .... list of elements 
     * @param args
     */
    public static void main(String[] args) {
        // tStart is set before any parsing.
        tStart = System.currentTimeMillis();
        argsUsed = "";
        for (String arg : args) { argsUsed  += arg + " "; } 
        int task = readArgs(args);
        execute(task);
    }
} // DraveTix : J Puzzle Show
