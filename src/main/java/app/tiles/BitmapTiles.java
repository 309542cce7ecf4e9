/*
 * Cuts a bitmap into an equal grid of Tile objects and picks tile bitmaps by digit. split fills
 * its list row by row, so each tile's list position equals its index. pickTiles looks tiles up by
 * list position, not by Tile.index, so a split list with at least ten tiles can feed it directly.
 */
package app.tiles;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public abstract class BitmapTiles {
    public static class Tile {
        public int index = 0;
        public Bitmap bitmap = null;
    }

    // Maps each digit character of the string to the bitmap of the tile at that index; other characters are skipped.
    public static List pickTiles(String number, List tiles) {
        char n[] = number.toCharArray();
        // Capacity is the string length, but non-digit characters add nothing, so the result can
        // be shorter; "a1-0" gives two bitmaps, tile 1 then tile 0.
        List bitmaps = new ArrayList(n.length);
        for (int i = 0; i < n.length; ++i) {
            if ('0' == n[i]) {
                // get throws IndexOutOfBoundsException when the list holds no tile at that
                // position, e.g. a '9' against a list of six tiles.
                bitmaps.add(((Tile) tiles.get(0)).bitmap);
            } else if ('1' == n[i]) {
                bitmaps.add(((Tile) tiles.get(1)).bitmap);
            } else if ('2' == n[i]) {
                bitmaps.add(((Tile) tiles.get(2)).bitmap);
            } else if ('3' == n[i]) {
                bitmaps.add(((Tile) tiles.get(3)).bitmap);
            } else if ('4' == n[i]) {
                bitmaps.add(((Tile) tiles.get(4)).bitmap);
            } else if ('5' == n[i]) {
                bitmaps.add(((Tile) tiles.get(5)).bitmap);
            } else if ('6' == n[i]) {
                bitmaps.add(((Tile) tiles.get(6)).bitmap);
            } else if ('7' == n[i]) {
                bitmaps.add(((Tile) tiles.get(7)).bitmap);
            } else if ('8' == n[i]) {
                bitmaps.add(((Tile) tiles.get(8)).bitmap);
            } else if ('9' == n[i]) {
                bitmaps.add(((Tile) tiles.get(9)).bitmap);
            }
        }
        return bitmaps;
    }

    // Cuts the bitmap into a grid of cols x rows tiles, indexed row by row.
    public static List split(Bitmap bitmap, int cols, int rows) {
        List tiles = new ArrayList(cols * rows);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Integer division drops leftover pixels on the right and bottom edges; width 105 with 10
        // cols gives tiles 10 wide and ignores the last 5 columns, and zero cols or rows throws
        // ArithmeticException.
        int tileWidth = width / cols;
        int tileHeight = height / rows;
        Tile tile;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                tile = new Tile();
                // Row-major numbering: with 4 cols, row 1, column 2 gives index 6.
                tile.index = j + i * cols;
                tile.bitmap = Bitmap.createBitmap(bitmap, j * tileWidth, i * tileHeight, tileWidth, tileHeight);
                tiles.add(tile);
            }
        }
        return tiles;
    }
}
