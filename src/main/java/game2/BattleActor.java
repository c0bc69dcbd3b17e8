package game2;

public final class BattleActor extends Entity {
    // ==================== Static Animation Data ====================
    public static SpriteDef[] frames;
    private static byte[][] frameLookup;
    private static byte[][] frameData;
    private static byte[][] animData;

    // ==================== Numeric Constants (unpacked from a string table) ====================
    private static int[] constants;
    private static int opaqueGuard;

    // ==================== Position & Movement ====================
    private long lastFrameTime;
    private int baseLine;
    private byte dirY;

    public int posY;
    public int posX;
    public int width;
    public int height;

    // ==================== Target & State ====================
    private Actor home;
    private LabelRecord animation;
    private BattleActor leader;
    public Actor target;
    private Actor target2;

    // ==================== Timers & Counters ====================
    private int phaseTimer;
    private int counter;
    private int frameCursor;
    private int cycleIndex;
    private int frame;

    // ==================== Animation Data ====================
    private int frameGroup;

    // ==================== Facing & Dimensions ====================
    public int facing = constants[0];
   

    // ==================== Flags ====================
    public boolean isGrounded;
    public boolean hasShadow;
    public boolean angry;

    private short attackCooldown;

    // Public fields
    public int state;

    public int columnWidth;
    
    public int kind; // Entity type
    /**
	 * Moves toward the leader and the second target, spawning an effect on arrival.
	 */
	private void moveTowardTarget() {
		// Case 1: follow the leader
        if (leader != null) {
            if (angry) { 
            	state = constants[12];    // cancel this action
            } else {
                int dx = leader.posX - posX;
                int dy = leader.posY - posY;
                
                posX += dx / constants[45];
                posY += dy / constants[45];

                // Swap facing based on direction (screen coords)
                facing = (posX >= leader.posX) ? constants[1] : constants[0];

                // Check if close enough to the leader
                if (leader.state == constants[0] || leader.state == 0 ||
                    (GameUtils.abs(dx) < constants[52] && GameUtils.abs(dy) < constants[52])) {

                    if (dirY == 0) {
                        SpriteEffect.spawnAt((attackCooldown == constants[2] ? constants[144] : attackCooldown),
                                                  leader.posX, leader.posY, (facing == 0 ? constants[2] : constants[0]) );
                    } else if (dirY == constants[0]) {
                        if (attackCooldown >= 0) {
                            FrameAnimation.spawn(attackCooldown, leader.posX, leader.posY,(byte) constants[0],
                            		 (short) constants[2], (facing == 0 ? constants[2] : constants[0]) );
                        }
                    }
                    leader = null;
                }
            }
        }

        // Case 2: follow the second target
        if (target2 != null) {
            if (angry) {
                state = constants[12];
                return;
            }
            int dx = target2.posX - posX;
            int dy = target2.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];

            facing = (posX >= target2.posX) ? constants[1] : constants[0];

            boolean arrived = (target2.state == constants[17] || target2.state == constants[140] ||
                (GameUtils.abs(dx) < constants[52] && GameUtils.abs(dy) < constants[52]));

            if (arrived) {
                if (dirY == 0) {
                    SpriteEffect.spawnAt((attackCooldown == constants[2] ? constants[144] : attackCooldown),
                                               target2.posX, target2.posY, (facing == 0 ? constants[2] : constants[0]));
                } else if (dirY == constants[0]) {
                    if (attackCooldown >= 0) {
                        FrameAnimation.spawn(attackCooldown, target2.posX, target2.posY,(byte) constants[0],
                        		(short) constants[2], (facing == 0 ? constants[2] : constants[0]) );
                    }
                }
                target2 = null;
            }
        }
	}

	/**
	 * Sets the label record and resets the timers and state.
	 * @param spriteDef
	 */
	public final void setSpriteSet(LabelRecord spriteDef) {
		this.animation = spriteDef;
        phaseTimer = baseLine = constants[1];
        state = constants[12];
        frameGroup = constants[0];
	}
	/**
	 *  Sets the actor to follow.
	 */
	public final void setLeader(BattleActor target) {
		leader = target;
	}
	/**
	 *  Whether the actor is inside the visible area and has something to draw.
	 */
	public final boolean isOnScreen() {
		 // Check bounds against World visible area
        if (posX < World.viewX || posX > World.viewX + World.viewWidth) return constants[1] != 0;
        if (posY < World.viewY || posY > World.viewY + World.viewHeight + constants[98]) return constants[1] != 0;

        // Check sprite data validity
        if (frames[kind] == null) return constants[1] != 0;

        // Check frame availability depending on angry/state
        if (!angry) {
            // Not angry: need valid frame
            if (frame >= frames[kind].images.length) return constants[1] != 0;
            if (frames[kind].images[frame] == null) return constants[1] != 0;

            // Special cases for certain kinds
            if (kind == constants[4] || kind == constants[5] || kind == constants[7]) {
                if (state == constants[8] ) return constants[1] != 0;
            } else if (kind == constants[21]) {
                if (frame == constants[0] || frame == 0) return constants[1] != 0;
            }
        }

        // Final visibility check: state must be non-zero
        if (state == 0) return constants[1] != 0;
        return constants[0] != 0;	
	}
	/**
	 *  Advances the animation and draws the parts with a non-zero palette entry, mirrored.
	 */
	public final void drawAnimated(ScaledGraphics graphics, int x, int y) {

        try {
            // Animation update
            if (GameCanvas2.frameCounter % constants[18] == 0 && state != constants[12]) {
                cycleIndex += constants[0];
                if (cycleIndex > currentSpecies().data.length - constants[0]) {
                    cycleIndex = constants[1];
                }
                this.frame = currentSpecies().data[cycleIndex];
            }

            // Species setup
            SpriteData battleFrameData = currentSpecies().parts[this.frame];
            for (int i = constants[1]; i < battleFrameData.yCoords.length; i++) {
               
            	// Only parts with a non-zero palette entry are drawn here
                    if (battleFrameData.palette[i] == 0) continue;

	            SpriteDef speciesM = currentSpecies();
	            byte imgidx = battleFrameData.indices[i];
                Bounds ClipM = speciesM.frames[imgidx];
	            int clipX = ClipM.hitWidth;
	            int clipY = ClipM.hitX;
	            int clipW = ClipM.width;
	            int clipH = ClipM.height;
	            int offX =battleFrameData.yCoords[i];
	            int offY =battleFrameData.xCoords[i];
	                                
	
	            // --- SAFE CLIP HANDLING ---
	            TrueColorImage img = currentSpecies().images[constants[1]];
	            int imgW = img.getWidth();
	            int imgH = img.getHeight();
	
	            // Reset the clip origin if it lies outside the image
	            if (clipX > imgW) clipX = constants[1];
	            if (clipY > imgH) clipY = constants[1];
	
	            // Clamp clip bounds if exceeding image
	            if (clipX + clipW > imgW) clipW = imgW - clipX;
	            if (clipY + clipH > imgH) clipH = imgH - clipY;
	
	            // --- DRAW SPRITE PART ---
	            graphics.drawRegion(
	                    img,
	                    clipX, clipY, clipW, clipH,
	                    constants[18],
	                    x + -(offX + clipW),
	                    y + offY,
	                    constants[1]);
            }
            
        } catch (Exception e) {
        	e.printStackTrace();
            System.err.println(encodedKeyB + this.kind);
        }

	}

	/**
	 *  Draws the parts with a zero palette entry, mirrored, at the given position.
	 */
	public final void drawPlain(ScaledGraphics g, int x, int y) {
		  try {
	         
	            // Species setup
	            SpriteData battleFrameData = currentSpecies().parts[this.frame];
	            for (int i = constants[1]; i < battleFrameData.yCoords.length; i++) {
	               
	            	// Only parts with a zero palette entry are drawn here
	                    if (battleFrameData.palette[i] != 0) continue;

		            SpriteDef speciesM = currentSpecies();
		            byte imgidx = battleFrameData.indices[i];
	                Bounds ClipM = speciesM.frames[imgidx];
		            int clipX = ClipM.hitWidth;
		            int clipY = ClipM.hitX;
		            int clipW = ClipM.width;
		            int clipH = ClipM.height;
		            int offX =battleFrameData.yCoords[i];
		            int offY =battleFrameData.xCoords[i];
		                                
		
		            // --- SAFE CLIP HANDLING ---
		            TrueColorImage img = currentSpecies().images[constants[1]];
		            int imgW = img.getWidth();
		            int imgH = img.getHeight();
		
		            // Reset the clip origin if it lies outside the image
		            if (clipX > imgW) clipX = constants[1];
		            if (clipY > imgH) clipY = constants[1];
		
		            // Clamp clip bounds if exceeding image
		            if (clipX + clipW > imgW) clipW = imgW - clipX;
		            if (clipY + clipH > imgH) clipH = imgH - clipY;
		
		            // --- DRAW SPRITE PART ---
		            g.drawRegion(
		                img,
		                clipX, clipY, clipW, clipH,
		                constants[18],
		                x + -(offX + clipW),
		                y + offY,
		                constants[1]);
	            }
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.err.println(encodedKeyC + this.kind);
	        }	}

	/**
	 *  Draws the parts with a zero palette entry at the actor's position, honouring its facing.
	 */
	private void drawFlipped(ScaledGraphics g) {
		 try {
	            
	            // Species setup
	            SpriteData battleFrameData = currentSpecies().parts[this.frame];
	            for (int i = constants[1]; i < battleFrameData.yCoords.length; i++) {
	               
	            	// Only parts with a zero palette entry are drawn here
	                    if (battleFrameData.palette[i] != 0) continue;

		            SpriteDef speciesM = currentSpecies();
		            byte imgidx = battleFrameData.indices[i];
	                Bounds ClipM = speciesM.frames[imgidx];
		            int clipX = ClipM.hitWidth;
		            int clipY = ClipM.hitX;
		            int clipW = ClipM.width;
		            int clipH = ClipM.height;
		            int offX =battleFrameData.yCoords[i];
		            int offY =battleFrameData.xCoords[i];
		                                
		
		            // --- SAFE CLIP HANDLING ---
		            TrueColorImage img = currentSpecies().images[constants[1]];
		            int imgW = img.getWidth();
		            int imgH = img.getHeight();
		
		            // Reset the clip origin if it lies outside the image
		            if (clipX > imgW) clipX = constants[1];
		            if (clipY > imgH) clipY = constants[1];
		
		            // Clamp clip bounds if exceeding image
		            if (clipX + clipW > imgW) clipW = imgW - clipX;
		            if (clipY + clipH > imgH) clipH = imgH - clipY;
		
		            // --- DRAW SPRITE PART ---
		            int flip = (battleFrameData.pixels[i] == constants[0]) ? constants[18] : constants[1];
		            
		            // Mirror the part for the other facing
		            if (this.facing == constants[0]) {
		                if (flip == constants[18]) {
		                    flip = constants[1];
		                    offX = -(offX + clipW);
		                    
		                } else { 
		                    flip = constants[18];
		                    offX = -(offX + clipW);
		                }
		            }

		            g.drawRegion(
		                img,
		                clipX, clipY, clipW, clipH,
		                flip,
		                this.posX+offX,
		                this.posY+offY,
		                constants[1]);
	            }
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.err.println(encodedKeyC + this.kind);
	        }	}

	/**
	 *  Resets the timers and, without a target, the movement state.
	 */
	public final void resetTimer() {
	    columnWidth = constants[1];
	    lastFrameTime = System.currentTimeMillis();

	    if (target != null) {
	        isGrounded = (constants[0] != 0);
	        return;
	    }

	    isGrounded  = (constants[0] != 0);
	    columnWidth = constants[1];
	    state    = constants[0];
	    phaseTimer     = constants[112];
	    baseLine = -facing << constants[18];
	    counter     = constants[1];
	}
	/**
	 *  Sets the home actor and picks the starting frame cursor from the kind.
	 */
	public final void setTarget(Actor homePos) {
		hasShadow = constants[0] != 0;
        this.home = homePos;

        phaseTimer = baseLine = constants[1];
        state = constants[12];

        // Set initial frame cursor based on kind
        if (kind == constants[19] || kind == constants[20]) {
            frameCursor = constants[1];
        } else if (kind == constants[3] || kind == constants[21]
                || kind == constants[6] || kind == constants[4]) {
            frameCursor = constants[44];
        } else if (kind == constants[107] || kind == constants[108]
                || kind == constants[109] || kind == constants[110]) {
            frameCursor = constants[18];
        } else if (kind == constants[5]) { 
            frameCursor = constants[46];
        } else if (kind == constants[25] || kind == constants[27] || kind == constants[28]
        		|| kind == constants[30] || kind == constants[29]) { 
            frameCursor = constants[12];
        } else if (kind == constants[26] || kind == constants[33] || kind == constants[41]) {
            frameCursor = constants[45]; 
        } else if (kind == constants[40] || kind == constants[3] || kind == constants[5] 
        		|| kind == constants[21] || kind == constants[4] || kind == constants[42]) { 
        	 frameCursor = frameForTick(GameCanvas2.frameCounter);
        }
        else {
            frameCursor = constants[1];
        }

        frameGroup = constants[1];
 
	}
	private int getFrameValue(int FrameRefv) {
	    try {
	        int index = FrameRefv % frameLookup[kind - constants[3]].length;
	        return frameLookup[kind - constants[3]][index];
	    } catch (Exception e) {
	        return constants[1];
	    }
	}
	// ==================== String decoding ====================
    private static String decodeString16(byte[] data) {
    	final byte[] key = {};
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF));
        }
        // The last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != stored) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

 // ==================== Encoded Strings ====================
 	private static String encodedKeyA;
 	private static String encodedKeyC;
 	private static String encodedKeyB;

 	private static void initNumberTable() {
 	    // Each constant is packed into four chars of the table string
 	    String s = encodedKeyA;
 	    int count = s.length() / 4;
 	    constants = new int[count];
 	    for (int i = 0; i < count; i++) {
 	        constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
 	                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
 	    }
 	}

}
