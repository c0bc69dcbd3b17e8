/*
 * Wraps an MIDP Graphics and multiplies coordinates and sizes by a static scale, so callers draw
 * in logical units. The translation and image-size getters divide back, truncating toward zero.
 * scale and drawArc's fixed angles come from a nameCodes table decoded in the static block.
 */
package app.strings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
  public static int scale;
  
  public Graphics graphics;
  
  static
  {
    initEncodedNames();
    initNameCodes();
    // Shared by all instances. GameScreen reads it during its own class initialization.
    scale = ScaledGraphics.nameCodes[2];
  }
  
  public ScaledGraphics
    (Graphics graphics)
  {
    this.graphics = graphics;
  }

  /**
   * Leaves graphics null, so graphics must be assigned before any drawing call.
   */
  public ScaledGraphics()
  {
  }
  
  public final int getTranslateX()
  {
    // Integer division: a device translation of 7 at scale 2 reads as 3.
    return graphics.getTranslateX() / scale;
  }

  public final int getTranslateY()
  {
    return graphics.getTranslateY() / scale;
  }

  public final void setColor
    (int c)
  {
    // Colors are passed through unscaled.
    graphics.setColor(c);
  }
  
  public final void translate
    (int x, int y)
  {
    graphics.translate(x * scale, y * scale);
  }
  
  public final void setClip
    (int x, int y, int w, int h)
  {
    graphics.setClip(x * scale, y * scale, w * scale, h * scale);
  }

  public final void fillRect
    (int x, int y, int w, int h)
  {
    graphics.fillRect(x * scale, y * scale, w * scale, h * scale);
  }

  public final void fillRoundRect
    (int x, int y, int w, int h, int r, int b)
  {
    graphics.fillRoundRect(x * scale, y * scale, w * scale, h * scale, r * scale, b * scale);
  }

  public final void drawRect
    (int x, int y, int w, int h)
  {
    graphics.drawRect(x * scale, y * scale, w * scale, h * scale);
  }

  public final void drawRoundRect
    (int x, int y, int w, int h, int r, int b)
  {
    graphics.drawRoundRect(x * scale, y * scale, w * scale, h * scale, r * scale, b * scale);
  }

  public final void drawLine
    (int x, int y, int x2, int y2)
  {
    graphics.drawLine(x * scale, y * scale, x2 * scale, y2 * scale);
  }

  public final void drawImage
    (Image i, int x, int y, int anchor)
  {
    // Only the position is scaled. The image is drawn at its own pixel size, and the anchor is
    // passed through.
    graphics.drawImage(i, x * scale, y * scale, anchor);
  }

  public final void drawRegion
    (Image i, int x, int y, int w, int h, int transform, int dx, int dy, int anchor)
  {
    // Both the source region and the destination are scaled, so the region is given in logical
    // units of an image stored at the scaled size.
    graphics.drawRegion(i, x * scale, y * scale, w * scale, h * scale, transform, dx * scale, dy * scale, anchor);
  }

  public final void drawArc
    (int x, int y, int w, int h)
  {
    // Start and arc angles are fixed table entries, so callers cannot choose which arc is drawn.
    graphics.drawArc(x * scale, y * scale, w * scale, h * scale, nameCodes[0], nameCodes[1]);
  }
  
      public static int getImageWidth ( Image img )
      {
          // Width in logical units, truncated: a 45-pixel image at scale 2 reports 22.
          return img.getWidth() / scale;
      }
      
        public static int getImageHeight ( Image img )
      {
          return img.getHeight() / scale;
      }
      
      private static int nameCodes[];
    private static String encodedNames;
    private static int guard;

    // Decodes an encoded byte array and verifies the trailing 16-bit checksum.
    private static String decodeText(byte input[]) {
        if(guard != guard) {
              int i = guard;
        }
        
        // The payload is everything except the last two checksum bytes.
        int length = input.length - 2;
        byte result[] = new byte[length];
        byte key[] = new byte[] {};
        
        for(int i = 0; i < length; i++) {
            int b = (int)input[i] & 0xFF;
            b ^= ((int)i * 13) & 0xFF;
            b ^= ((int)key[(i * 7 + 3) & 15]) & 0xFF;
            b -= (key[i & 15] & 0xFF);
            result[i] = (byte)(b & 0xFF);
        }
        
        int checksum = 0;
        
        for(int i = 0; i < length; i++) {
            checksum = (checksum * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expected = (((int)input[length] & 0xFF) << 8) | (((int)input[length + 1] & 0xFF));
        
        // On a mismatch encodedNames is empty, and nameCodes then has no entries.
        if(checksum != expected) {
            return "";
        }
        
        try  {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    


    // Packs every four characters of the decoded text into one int.
    private static void initNameCodes() {
        if(guard != guard) {
              int i = guard;
        }
        
        String data = encodedNames;
        // Trailing characters past a multiple of four are dropped.
        int count = data.length() / 4;
        nameCodes = new int[count];
        
        for(int i = 0; i < count; i++) {
            nameCodes[i] = (data.charAt(i * 4) << 24)
                         | (data.charAt(i * 4 + 1) << 16)
                         | (data.charAt(i * 4 + 2) << 8)
                         | data.charAt(i * 4 + 3);
        }
    }
    



    private static void initEncodedNames() {
        if(guard != guard) {
              int i = guard;
        }
        
        byte data[] = new byte[] {
        };
        
        encodedNames = decodeText(data);
    }
}
