/*
 * drives DraveTix end to end: each test hands command-line words to run, which feeds readArgs into
 * execute and returns the SVG text left in the static DraveTix.svg. Because grp, svg, part and
 * multiCol are static, reset sets them back and sends System.out into a buffer before every test,
 * and restore puts the real stream back after it. Assertions count box symbol uses with regular
 * expressions, read canvas sizes and use positions, and check the PuzzleData statics that parsing
 * fills. The last two tests call PuzzleData directly for label conversion and part numbering.
 */
package dravetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * runs the jobs through readArgs and execute, as main joins them
 */
public class DraveTixTest {
    /**
     * the real standard output, kept so restore can put it back after each test.
     */
    private final PrintStream stdout = System.out;
    /**
     * collects what execute prints; fileHoldsTheSvgOfStdout compares it with the written file.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void reset() {
        // these settings are static and carry over from one test to the next, so each is set back
        // before a run.
        DraveTix.grp = "";
        DraveTix.svg = "";
        DraveTix.part = 99999;
        DraveTix.multiCol = false;
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /**
     * returns the static svg, which list and layer tests split on "<svg " to get at each drawing.
     */
    private static String run(String... args) {
        DraveTix.execute(DraveTix.readArgs(args));
        return DraveTix.svg;
    }

    /**
     * counts matches of regex in s, so count(svg, "_box'/>") is the number of plain box uses.
     */
    private static long count(String s, String regex) {
        return Pattern.compile(regex).matcher(s).results().count();
    }

    /** the definition of the single-colour box symbol */
    private static String boxSymbol(String svg) {
        // starts at the first box symbol's id tail and stops at its closing tag, so path and fill
        // checks see only that symbol.
        int from = svg.indexOf("_box' fill-opacity");
        return svg.substring(from, svg.indexOf("</symbol>", from));
    }

    @Test
    void flatSolution() {
        // the first nine digits give sizes 3, 2 and 1, and the six cells hold parts A and B, so
        // six boxes are drawn.
        String svg = run("-string", "003002001AAABBB");
        assertEquals("2D", DraveTix.grp);
        assertEquals(6, count(svg, "_box'/>"));
        assertEquals(1, count(boxSymbol(svg), "<path"));
        assertTrue(boxSymbol(svg).contains("fill='darkgray'"));
        // boxes step 17 across and 20 down; the first cell sits at y 20 and the third column of
        // the upper row at x 34, y 0.
        assertTrue(svg.contains("<use x='0' y='20'"));
        assertTrue(svg.contains("<use x='34' y='0'"));
    }

    @Test
    void cubesDropHiddenBoxes() {
        String svg = run("-string", "002002002AABBCCDD");
        assertEquals("3D", DraveTix.grp);
        // the 3D box symbol draws three faces, one path each.
        assertEquals(3, count(boxSymbol(svg), "<path"));
        // the cube at 0,0,0 is covered on all three sides
        assertEquals(7, count(svg, "_box'/>"));
    }

    @Test
    void partIsHighlightedAndLaterPartsLeftOut() {
        // with part 2 the two B boxes are highlighted, the two A boxes drawn plainly and C is not
        // drawn.
        String svg = run("-string", "003002001AABBCC", "-part", "2");
        assertEquals(2, count(svg, "_box_highlight'/>"));
        assertEquals(2, count(svg, "_box'/>"));
    }

    @Test
    void listDrawsEachPartAlone() {
        // one cell is empty; parts A, B and C hold 2, 2 and 3 cells, matching the box counts of
        // the three drawings.
        String svg = run("-string", "003002002AAB.CBDDECCE", "-list", "3");
        String[] drawings = svg.split("<svg ");
        assertEquals(4, drawings.length);
        assertEquals(2, count(drawings[1], "_box'/>"));
        assertTrue(drawings[1].contains("width='42px' height='38px'"));
        assertEquals(2, count(drawings[2], "_box'/>"));
        assertTrue(drawings[2].contains("width='37px' height='45px'"));
        assertEquals(3, count(drawings[3], "_box'/>"));
        for (int i = 1; i < drawings.length; i++) {
            assertTrue(boxSymbol(drawings[i]).contains("fill='darkgray'"), "drawing " + i);
        }
        // a count past the parts ends with the whole solution
        DraveTix.svg = "";
        drawings = run("-string", "003002001AAABBB", "-list", "9").split("<svg ");
        // index 0 is the text before the first drawing, so four pieces mean three drawings.
        assertEquals(4, drawings.length);
        assertEquals(6, count(drawings[3], "_box'/>"));
    }

    @Test
    void vectorBecomesOnePiece() {
        // the listed positions span 3 by 2 by 1; all four become piece A and the two unlisted
        // cells stay '.'.
        String svg = run("-vector", "[0,0,0][1,0,0][2,0,0][0,1,0]");
        assertEquals("003002001AAAA..", PuzzleData.solStr);
        assertEquals("2D", DraveTix.grp);
        assertEquals(1, count(svg, "<svg\\s"));
        assertEquals(4, count(svg, "_box'/>"));
        assertTrue(svg.contains("<use x='0' y='0'"));
        // one piece: no left outline inside the bottom row
        assertEquals(0, count(svg, "<use x='(17|34)' y='20' xlink:href='#\\w+_line_6'"));
    }

    @Test
    void vectorInDepthIsDrawnAsCubes() {
        // z of 1 gives depth 2, so the sizes read 002001002 and the group is 3D with only three
        // cells.
        run("-vector", "[0,0,0][0,0,1][1,0,1]");
        assertEquals("002001002A.AA", PuzzleData.solStr);
        assertEquals("3D", DraveTix.grp);
    }

    @Test
    void layerDrawsOneDrawingPerLayer() {
        // the cube is drawn as two flat layers of four boxes each.
        String svg = run("-string", "002002002AABBCCDD", "-layer");
        assertEquals(2, count(svg, "<svg\\s"));
        assertEquals(8, count(svg, "_box'/>"));
        assertEquals(1, count(boxSymbol(svg), "<path"));
    }

    @Test
    void layerKeepsTwoCharacterLabels() {
        // underscores mark two-character labels, so the four cells are four parts, each with its
        // own numbered symbol.
        String svg = run("-string", "002001002_AB_AC_AD_AE", "-multiCol", "-layer");
        assertEquals(1, count(svg, "<svg\\s"));
        assertEquals(4, count(svg, "_box_\\d'/>"));
        assertEquals(1, count(svg, "<use x='0' y='20' xlink:href='#\\w+_box_3'/>"));
        assertEquals(1, count(svg, "<use x='17' y='20' xlink:href='#\\w+_box_4'/>"));
        assertEquals(1, count(svg, "<use x='0' y='0' xlink:href='#\\w+_box_1'/>"));
        assertEquals(1, count(svg, "<use x='17' y='0' xlink:href='#\\w+_box_2'/>"));
    }

    @Test
    void colorsAndMultiColor() {
        // the three -col colours appear as fills in the 3D box symbol.
        String svg = run("-col", "red", "green", "blue", "-string", "002002002AABBCCDD");
        String box = boxSymbol(svg);
        assertTrue(box.contains("fill='green'") && box.contains("fill='red'") && box.contains("fill='blue'"));

        DraveTix.grp = "";
        svg = run("-multiCol", "-string", "003002001AAABBB");
        // with multiCol ten numbered box symbols are defined, and A and B use box_0 and box_1
        // three times each.
        assertEquals(10, count(svg, "_box_\\d' fill-opacity"));
        assertTrue(svg.contains("_box_0' fill-opacity='1'>\t<path d='M18 1 L1 1 L1 21 L18 21 Z' fill='#ED1A3B'"));
        assertEquals(3, count(svg, "_box_0'/>"));
        assertEquals(3, count(svg, "_box_1'/>"));
    }

    @Test
    void scaleSetsCanvasSize() {
        assertTrue(run("-scale", "4", "-string", "003002001AAABBB").contains("width='225px' height='181px'"));
        // going from scale 2 to 4 adds 110 to the width and 88 to the height.
        assertTrue(run("-scale", "2", "-string", "003002001AAABBB").contains("width='115px' height='93px'"));
    }

    @Test
    void fileHoldsTheSvgOfStdout(@TempDir Path dir) throws Exception {
        Path f = dir.resolve("out.svg");
        // -fn writes the svg to the file and it is still printed, followed by the line separator.
        String svg = run("-string", "003002001AAABBB", "-fn", f.toString());
        assertEquals(svg, Files.readString(f));
        assertEquals(svg + System.lineSeparator(), out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void base60Labels() {
        // labels are base 60 digits: B is 1, so BC is 1*60+2 = 62, and a leading underscore only
        // marks the two characters.
        assertEquals(1, PuzzleData.a2i("B"));
        assertEquals(62, PuzzleData.a2i("BC"));
        assertEquals(62, PuzzleData.a2i("_BC"));
        assertEquals(PuzzleData.isFree, PuzzleData.a2i("."));
        assertEquals(PuzzleData.isWhole, PuzzleData.a2i("+"));
        assertEquals("F", PuzzleData.i2a(5));
        // 62 needs two digits, so i2a puts the underscore in front.
        assertEquals("_BC", PuzzleData.i2a(62));
        assertEquals(".", PuzzleData.i2a(PuzzleData.isFree));
        assertEquals("+", PuzzleData.i2a(PuzzleData.isWhole));
        // round trips near digit edges, up to 3599, which is 59*60+59.
        for (int n : new int[] {24, 25, 49, 50, 59, 60, 1526, 3599}) {
            assertEquals(n, PuzzleData.a2i(PuzzleData.i2a(n)), "label " + PuzzleData.i2a(n));
        }
    }

    @Test
    void twoCharacterLabelsAndPartNumbers() {
        // the constructor fills the static arrays read below.
        new PuzzleData("003002001A_BC._BCdA");
        assertArrayEquals(new String[] {"A", "BC", ".", "BC", "d", "A"}, PuzzleData.solStrArr);
        // parts are numbered by first appearance, empty cells keep 0
        assertArrayEquals(new int[] {1, 2, 0, 2, 3, 1}, PuzzleData.posNbr);
    }
}
