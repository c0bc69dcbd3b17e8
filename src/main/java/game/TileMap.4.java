/*
 * Draws the visible window of a tile map onto a ScaledGraphics in two passes. drawTiles paints the
 * base layer for every cell from World.minX to World.maxX and World.minY to World.maxY.
 * drawOverlays paints flagged effects and, in touch mode, repeats the bottom map row below the
 * map. Both read a cell's tile index from the row-major charTable and its bits from flagAt, then
 * copy regions out of shared images such as buttonImage and frameImage. currentIndex chooses which
 * set of special cases applies, and MainCanvas.animTick drives animated cells, so the images,
 * tables and tileSize must all be set before either method runs.
 */
package game;

import javax.microedition.lcdui.Image;

public final class TileMap
{
    private static byte[][] mapChunks;
    /**
     * Step per cell: destination positions are cell index times tileSize, and a tile's source
     * offset in the image is its index times tileSize.
     */
    public static byte tileSize;
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Map cells stored row by row, mapWidth per row, so cell (i, j) sits at j * mapWidth + i;
     * stored values are offset by constants[5] from the tile index.
     */
    public static char[] charTable;
    /**
     * Lookup table supplying every numeric value in this class: flag masks, tile indexes, region
     * sizes and animation periods.
     */
    private static int[] constants;
    private static Image cursorImage;
    /**
     * Compared with constants[24] in drawOverlays to decide when columnCount is reset.
     */
    public static short animPhase;
    private static Image  cursorImage2;
    /**
     * Tile index used for flagged cells in the bottom-row extension; it keeps its value between
     * calls until animPhase resets it.
     */
    private static int columnCount;
    private static int decodeKey;
    private static Image borderImage;
    private static Image   frameImage;
    private static  Image borderImage2;
    private static  Image buttonImage;
    /**
     * Selects which block of special cases drawTiles and drawOverlays apply.
     */
    public static int   currentIndex;
    private static  Image[] digitImages;
    /**
     * lastX and shiftedX are scratch values for the shifted-cell draw, overwritten for each such
     * cell.
     */
    private static int   lastX;
    private static int   shiftedX;
    public static int tileX;
    public static int tileY;
    
    
    
    
    /**
     * Visits each visible cell once. A cell whose special case applies draws one region and skips
     * the rest with continue. Cells that reach the bottom fall into the generic draw chosen by
     * flag bits.
     */
    public static final void drawTiles(ScaledGraphics paramGraphics)
    { 
        int i, j;
        if (decodeKey != decodeKey)
        {
            i = decodeKey;
        }
        for (i = World.minX; i < World.maxX; i++)
        {
            for (j = World.minY; j < World.maxY; j++)
            {
                // Worked example: a stored value of constants[5] + 7 gives n = 7, so the source
                // offset later becomes 7 * tileSize.
                int n = charTable[(j * mapWidth + i)] - constants[5];
                // The test needs all bits of constants[71]. Such cells are drawn only by
                // drawOverlays, which uses the same index formula.
                if ((flagAt(i, j) & constants[71]) != constants[71])
                {
                    if ((currentIndex == constants[3]) && ((flagAt(i, j) & constants[24]) == constants[24]))
                    {
                        // tile above decides what is drawn here
                        n = charTable[((j - constants[5]) * mapWidth + i)] - constants[5];
                        if (n == constants[4])
                        {
                            paramGraphics.drawRegion(buttonImage, constants[2], constants[63] * tileSize, constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        else if (n == constants[7])
                        {
                            paramGraphics.drawRegion(buttonImage, constants[2], constants[27] * tileSize, constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        else if ((n == constants[64]) || (n == constants[44]) || (n == constants[4]))
                        {
                            paramGraphics.drawRegion(buttonImage, constants[2], constants[63] * tileSize, constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        else if ((n == constants[16]) || (n == constants[141]) || (n == constants[29]))
                        {
                            paramGraphics.drawRegion(buttonImage, constants[2], constants[31] * tileSize, constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        else
                        {
                            // Indexes in this list leave the cell undrawn. Any other index draws
                            // the tile from the row above with no continue, so control falls
                            // through and the cell's own tile may also be drawn over it.
                            if ((n != constants[114]) && (n != constants[58]) && (n != constants[56]) && (n != constants[57])
                                && (n != constants[66]) && (n != constants[0]) && (n != constants[13]) && (n != constants[132]))
                            {
                                paramGraphics.drawRegion(buttonImage, constants[2], n * tileSize, constants[114], constants[114],
                                    constants[2], i * tileSize, j * tileSize, constants[2]);
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }

                    // A cell with the constants[43] bits animates: the frame is animTick modulo
                    // constants[3], times constants[114], so it cycles as the tick advances.
                    if (currentIndex == constants[5])
                    {
                        if ((flagAt(i, j) & constants[43]) == constants[43])
                        {
                            paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[3]), constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        // Cells with the constants[24] or constants[68] bits copy their look from
                        // the cell above. If that cell has no matching bits, they fall through to
                        // the generic draw.
                        if (((flagAt(i, j) & constants[24]) == constants[24]) || ((flagAt(i, j) & constants[68]) == constants[68]))
                        {
                            if ((flagAt(i, j - constants[5]) & constants[43]) == constants[43])
                            {
                                paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[3]), constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                            if ((flagAt(i, j - constants[5]) & constants[26]) == constants[26])
                            {
                                paramGraphics.drawRegion(buttonImage, constants[2], constants[142], constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                        }
                    }

                    if (currentIndex == constants[1])
                    {
                        if ((flagAt(i, j) & constants[43]) == constants[43])
                        {
                            // % binds tighter than >>, so the tick is reduced modulo constants[20]
                            // first and then shifted. Each frame therefore holds for 2 to the
                            // power constants[5] ticks.
                            paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[20] >> constants[5]), constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        // Tile index constants[63] animates from borderImage on the same timing as
                        // the flagged cells.
                        if (n == constants[63])
                        {
                            paramGraphics.drawRegion(borderImage, constants[2], constants[114] * (MainCanvas.animTick % constants[20] >> constants[5]), constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        if (n == constants[107])
                        {
                            paramGraphics.drawRegion(buttonImage, constants[2], constants[92] * tileSize, constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        if (((flagAt(i, j) & constants[24]) == constants[24]) || ((flagAt(i, j) & constants[68]) == constants[68]))
                        {
                            if ((flagAt(i, j - constants[5]) & constants[43]) == constants[43])
                            {
                                paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[3]), constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                            if ((flagAt(i, j - constants[5]) & constants[26]) == constants[26])
                            {
                                // choose the frame from the glyph one or two rows above
                                int k = glyphAt(i, j - constants[5]);
                                if (k == constants[30])
                                {
                                    k = constants[46];
                                }
                                else if ((k != constants[66]) && (k != constants[67]))
                                {
                                    // Glyphs below constants[127] collapse to constants[57], and
                                    // the rest to constants[81].
                                    if (k < constants[127])
                                    {
                                        k = constants[57];
                                    }
                                    else
                                    {
                                        k = constants[81];
                                    }
                                }
                                else
                                {
                                    // In this deeper lookup, a glyph at or above constants[127] is
                                    // kept as it is rather than mapped to constants[81].
                                    k = glyphAt(i, j - constants[1]);
                                    if (k == constants[30])
                                    {
                                        k = constants[46];
                                    }
                                    else if (k < constants[127])
                                    {
                                        k = constants[57];
                                    }
                                }

                                // The region offset here is k times constants[114], not k times
                                // tileSize as in the generic draws.
                                paramGraphics.drawRegion(buttonImage, constants[2], k * constants[114], constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                        }
                    }

                    if (currentIndex == constants[6])
                    {
                        if ((flagAt(i, j) & constants[43]) == constants[43])
                        {
                            paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[20] >> constants[5]), constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        // In this mode the animated borderImage cell is index constants[58] rather
                        // than constants[63].
                        if (n == constants[58])
                        {
                            paramGraphics.drawRegion(borderImage, constants[2], constants[114] * (MainCanvas.animTick % constants[20] >> constants[5]), constants[114],
                                constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                            continue;
                        }
                        if (((flagAt(i, j) & constants[24]) == constants[24]) || ((flagAt(i, j) & constants[68]) == constants[68]))
                        {
                            if ((flagAt(i, j - constants[5]) & constants[43]) == constants[43])
                            {
                                paramGraphics.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[3]), constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                            if ((flagAt(i, j - constants[5]) & constants[26]) == constants[26])
                            {
                                int k = glyphAt(i, j - constants[5]);
                                // A glyph of constants[119] above is passed over in favour of the
                                // row beyond it.
                                if (k == constants[119])
                                {
                                    k = glyphAt(i, j - constants[1]);
                                }
                                if (k == constants[17])
                                {
                                    k = constants[16];
                                }
                                // The region index is one less than the resolved glyph. Example:
                                // glyph 5 selects region 4, at offset 4 * constants[114].
                                k --;

                                paramGraphics.drawRegion(buttonImage, constants[2], k * constants[114], constants[114],
                                    constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                                continue;
                            }
                        }
                    }

                    // Cells with the constants[62] bits are drawn shifted horizontally rather than
                    // at i * tileSize.
                    if ((flagAt(i, j) & constants[62]) == constants[62])
                    {
                        // horizontal position scaled against the scroll offset
                        lastX = i * tileSize - World.offsetX - World.offsetY;
                        // Relative to the offsets, the position is scaled by (tileSize -
                        // constants[1]) / tileSize. The multiply runs before the integer divide,
                        // so only the final quotient is truncated. Adding World.offsetX back in
                        // the call restores screen space.
                        shiftedX = (tileSize - constants[1]) * lastX / tileSize + World.offsetY;
                        paramGraphics.drawRegion(buttonImage, constants[2], n * tileSize, constants[114], constants[114], constants[2], shiftedX + World.offsetX, j * tileSize, constants[2]);
                    }
                    else if ((flagAt(i, j) & constants[143]) == constants[143])
                    {
                        // Tile index constants[132] is never drawn here or in the generic case
                        // below.
                        if (n != constants[132])
                        {
                            // Drawn in two calls. The first passes constants[5] as the last size
                            // argument. The second draws the full region moved down by
                            // constants[5].
                            paramGraphics.drawRegion(buttonImage, constants[2], n * tileSize, constants[114], constants[5], constants[2], i * tileSize, j * tileSize, constants[2]);
                            paramGraphics.drawRegion(buttonImage, constants[2], n * tileSize, constants[114], constants[114], constants[2], i * tileSize, j * tileSize + constants[5], constants[2]);
                        }
                    }
                    else if (n != constants[132])
                    {
                        paramGraphics.drawRegion(buttonImage, constants[2], n * tileSize, constants[114], constants[114], constants[2], i * tileSize, j * tileSize, constants[2]);
                    }
                }
            }
        }
    }
    
    

    
  /**
   * Draws overlays for the visible window, and does nothing at all when MainCanvas.lightMode is
   * set. Each cell can receive several layers, because the flag tests below are independent ifs.
   */
  public static final void drawOverlays(ScaledGraphics g)
  { 
    int j;
    if (decodeKey != decodeKey)
    {
      j = decodeKey;
    }
    if (MainCanvas.lightMode)
    {
      return;
    }

    for (int n = World.minX; n < World.maxX; n++)
    {
      for (j = World.minY; j < World.maxY; j++)
      {
        Image localImage;
        // The animated image for constants[24] cells depends on the mode: cursorImage2 in the
        // constants[3] mode, borderImage2 otherwise.
        if (currentIndex == constants[3])
        {
          localImage = cursorImage2;
        }
        else
        {
          localImage = borderImage2;
        }

        // Unlike the region draws, this call passes the cell indexes n and j directly as the
        // position.
        if ((flagAt(n, j) & constants[68]) == constants[68]) {
          g.drawImage(cursorImage, n, j, constants[2]);
        }

        if ((flagAt(n, j) & constants[24]) == constants[24]) {
          // The frame is (animTick % constants[20]) >> constants[1]. The shift differs from the
          // one drawTiles uses with the same modulo.
          g.drawRegion(localImage, constants[2], (MainCanvas.animTick % constants[20] >> constants[1]) * constants[114],
            constants[114], constants[114], constants[2], n * tileSize, j * tileSize, constants[2]);
        }


        if ((flagAt(n, j) & constants[71]) == constants[71])
        {
          // The index is scaled by tileSize here, so k is already the source offset when it is
          // passed on.
          int k = (charTable[(j * mapWidth + n)] - constants[5]) * tileSize;
          g.drawRegion(buttonImage, constants[2], k, constants[114], constants[114], constants[2],
            n * tileSize, j * tileSize, constants[2]);
        }
      }
    }
    // extend the bottom map row below the map
    if (currentIndex != constants[3]) {
      // Runs only outside the constants[3] mode, with touch mode and an active cursor. It also
      // needs the window to reach row mapHeight - constants[1], which j is then fixed to.
      if (MainCanvas.touchMode) {
        if (MainCanvas.cursorActive) {
          if (World.maxY >= mapHeight - constants[1]) {
            for (int n = World.minX; n < World.maxX; n++) {
              j = mapHeight - constants[1];
              int k = charTable[(j * mapWidth + n)] - constants[5];
              if ((flagAt(n, j) & constants[43]) == constants[43]) {
                // Repeats the animated frame on rows j + constants[5] through j + constants[3],
                // all below the fixed row.
                for (int m = constants[5]; m <= constants[3]; m++) {
                  g.drawRegion(frameImage, constants[2], constants[114] * (MainCanvas.animTick % constants[3]), constants[114],
                    constants[114], constants[2], n * tileSize, (j + m) * tileSize, constants[2]);
                }
              } else {
                // columnCount changes only when animPhase equals constants[24]. Otherwise it keeps
                // the last value set, or 0 before any reset.
                if (animPhase == constants[24]) {
                  columnCount = constants[89];
                }

                // Cells with the constants[1] or constants[24] bits use columnCount instead of
                // their own tile index.
                if (((flagAt(n, j) & constants[1]) == constants[1]) || ((flagAt(n, j) & constants[24]) == constants[24])) {
                  k = columnCount;
                }
                // A negative index leaves the column blank. For example, a stored value below
                // constants[5] gives k < 0, and nothing is drawn for that column.
                if (k >= 0)
                  for (int m = constants[5]; m <= constants[3]; m++) {
                    g.drawRegion(buttonImage, constants[2], k * tileSize, constants[114], constants[114], constants[2], n * tileSize, (j + m) * tileSize, constants[2]);
                  }
              }
            }
          }
        }
      }
    }
  }
}
