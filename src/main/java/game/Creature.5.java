package game;

// class AI
public final class Creature extends ItemPainter {
	// class AI data
	public int posX;
	public int posY;
	public int homeX;
	public int colIndex;
	public static Monster[] segments;
	public int aggroRange;
	public int state;
	public int color;
	private int actionSlot;
	private Actor aiTarget;
	private int baseIndex = constTable[0];
	public int facing2 = constTable[0];
	private int counter;
	private Actor carrier;
	private int actionTimer;
	private Creature leader;
	public static Actor focusPoint;
	private short animType;
	public int kind;
	private int extent;
	public boolean moving;
	public short armor;
	private int drift;
	public boolean dirty;
	private long elapsed;
	private boolean faceLeft;
	private boolean checked;
	private byte channel;
	private static int guard;
	public boolean dead;
	private int animationSet;
	private int frameIndex;
	public boolean animating;
	private byte mode;
	private byte frameSetIndex;
	private static byte[][] frameData;
	public boolean blinking;
	public Actor headNode;
	public Actor anchor;

	private static int[] constTable;

	/**
	 * Picks a value by kind and by index modulo constTable[17]. A kind not listed, or a slot with
	 * no case, falls through to constTable[1]. A negative index gives a negative remainder in
	 * Java, which matches no case and also returns the default.
	 */
	private int computeSpeed(int index) {
		if (guard != guard) {
			int copy = guard;
		}

		int slot = index % constTable[17];

		if (kind == constTable[24]) {
			switch (slot) {
					case 0: return constTable[17];
					case 1: return constTable[44];
					case 2: return constTable[46];
					case 3: return constTable[8];
			}
		} else if (kind == constTable[3]) {
			switch (slot) {
					case 0: return constTable[0];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[4]) {
			switch (slot) {
					case 0: return constTable[1];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[5]) {
			switch (slot) {
					case 0: return constTable[1];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[21]) {
			switch (slot) {
					case 0: return constTable[18];
					case 1: return constTable[12];
					case 2: return constTable[45];
					case 3: return constTable[17];
					case 4: return constTable[44];
			}
		} else if (kind == constTable[6]) {
			switch (slot) {
					case 0: return constTable[0];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[42]) {
			switch (slot) {
					case 0: return constTable[17];
					case 1: return constTable[44];
					case 2: return constTable[46];
					case 3: return constTable[8];
					case 4: return constTable[16];
			}
		}

		return constTable[1];
	}

	/**
	 * Acts only when aggroRange is positive. Zero or negative leaves actionSlot and state
	 * unchanged.
	 */
	public final void resetAction() {
		if (guard != guard) {
			int copy = guard;
		}

		if (aggroRange > 0) {
			actionSlot = constTable[45];
			state = constTable[46];
		}
	}

	private void updateMovement() {
		if (guard != guard) {
			int copy = guard;
		}

		if (actionTimer == 0) {
			// Attack phase: face the leader or carrier and play the attack animation
			int targetX = constTable[1];
			int targetY = constTable[1];
			if (leader != null) {
				targetX = leader.posX;
				targetY = leader.posY;
			}
			// Carrier is checked after leader, so when both are set the carrier's position wins.
			if (carrier != null) {
				targetX = carrier.posX;
				targetY = carrier.posY;
			}
			animationSet = frameSetIndex;
			facing2 = (posX >= targetX) ? constTable[1] : constTable[0];
			if (animating) {
				frameIndex += constTable[0];
				// The wrap check runs before the effect check and clears leader and carrier. The
				// effect still uses the target coordinates captured above.
				if (frameIndex >= segments[kind].rows[animationSet].length) {
					frameIndex = constTable[1];
					state = constTable[18];
					leader = null;
					carrier = null;
					actionTimer = constTable[1];
					drift = constTable[1];
				}
				// Spawn the hit effect near the end of the animation
				if (frameIndex == segments[kind].rows[animationSet].length - constTable[18]) {
					if (mode == 0) {
						// An animType equal to constTable[2] is replaced by constTable[144]; any
						// other value is passed through unchanged.
						SpriteEffect.spawn((animType == constTable[2]) ? constTable[144] : (int) animType,
								targetX, targetY, constTable[0],
								(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
					} else if (mode == constTable[0] && animType >= 0) {
						AnimationTask.start(
							animType, targetX, targetY,
							(byte) constTable[0],
							(short) constTable[2],
							(facing2 == 0) ? constTable[2] : constTable[0]);
					}
				}
				// This is read after the wrap, so an overrun frameIndex has already been reset
				// into the row.
				extent = segments[kind].rows[frameSetIndex][frameIndex];
			}
			// Smoothly move toward target
			if (segments[kind].kind != 0 && !blinking && moving && dirty) {
				// Integer division truncates toward zero, so a gap smaller than the divisor gives
				// no step and posX can stop short of the target.
				posX += (targetX - posX) / constTable[12];
			}
			// Leaving the band homeX ± segments[kind].mode on either side switches to the return
			// phase. Both paths return, so their order has no effect.
			if (posX > homeX + segments[kind].mode) {
				actionTimer = constTable[0];
			}
			if (posX < homeX - segments[kind].mode) {
				actionTimer = constTable[0];
				return;
			}
			return;
		}

		// Return-to-home phase: blend back to home position
		if (actionTimer == constTable[0]) {
			if (segments[kind].kind != 0 && !blinking && !moving && !dirty) {
				// colIndex serves as the home Y coordinate for the blend.
				posX += (homeX - posX) / constTable[45];
				posY += (colIndex - posY) / constTable[45];
			}
			// If this threshold were smaller than the divisor used in the blend above, a leftover
			// gap could neither shrink nor pass this test, and the creature would stay in the
			// return phase.
			if (FixedTrig.abs(homeX - posX) < constTable[17] && FixedTrig.abs(colIndex - posY) < constTable[17]) {
				// Close enough — reset to idle
				state = constTable[18];
				frameIndex = constTable[1];
				actionTimer = constTable[1];
				drift = constTable[1];
			}
		}
	}

	/**
	 * Patrol and attack step for one tick. Any exception thrown inside is swallowed and ends the
	 * tick early.
	 */
	private void updateAttack() {
		if (guard != guard) {
			int copy = guard;
		}

		try {
			if (CommandHandler.gridEnabled) {
				return;
			}

			// This does not return, so the movement below still runs on the same tick. Anchor must
			// be set while dead; otherwise the exception is caught and the tick ends here.
			if (dead) {
				state = constTable[0];
				drift = anchor.facing << constTable[12];
				actionTimer = constTable[112];
				counter = constTable[1];
			}

			// If moving, skip attack logic
			if (moving) {
				return;
			}
			// If blinking or dirty, reset extent
			if (blinking || dirty) {
				extent = constTable[1];
				return;
			}

			switch (segments[kind].kind) {
				case 0:
					if (kind == constTable[21]) {
						state = constTable[16];
					}
					extent = constTable[1];
					return;

				case 1:
				case 2:
				case 3: {
					byte delta6 = segments[kind].level;
					if (delta6 == constTable[0]) {
						// Slowest movers skip every other tick
						if (MainCanvas.animTick % constTable[18] == constTable[0]) {
							return;
						}
					} else if (delta6 > constTable[18]) {
						// Adds armor % constTable[18] to vary speed per creature. Java's remainder
						// keeps the sign of armor, so a negative armor lowers the speed.
						delta6 = (byte) (delta6 + (armor % constTable[18]));
					} else if (MainCanvas.animTick % constTable[18] == constTable[0] && segments[kind].level != 0) {
						delta6 -= constTable[0];
					}
					// facing2 works as a signed multiplier, so its sign sets the direction of
					// travel.
					posX += delta6 * facing2;
					// Random idle timer
					if (FixedTrig.randomInRange(constTable[1], segments[kind].mode) == segments[kind].mode / constTable[12]) {
						state = constTable[18];
						elapsed = System.currentTimeMillis();
					}
					// Bounce off bounds
					if (posX > homeX + segments[kind].mode) {
						facing2 = constTable[2];
						if (kind == constTable[3] || kind == constTable[6]) {
							state = constTable[16];
							actionTimer = constTable[1];
						}
					} else if (posX < homeX - segments[kind].mode) {
						facing2 = constTable[0];
						if (kind == constTable[3] || kind == constTable[6]) {
							state = constTable[16];
							actionTimer = constTable[1];
						}
					}
					if (!animating) {
						if (kind < constTable[3]) {
							extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						return;
					}
					extent = segments[kind].data[frameIndex];
					return;
				}

				case 4:
					if (kind < constTable[113]) {
						// The byte cast wraps around if level plus the armor term exceeds the byte
						// range.
						byte modByte4 = (byte) (segments[kind].level + armor % constTable[18]);
						posX += modByte4 * facing2;
						if (MainCanvas.animTick % constTable[43] > constTable[18]
							&& kind != constTable[114] && kind != constTable[115]
							&& kind != constTable[116] && kind != constTable[117]) {
							channel = (byte) constTable[2];
							posY += modByte4 * baseIndex;
						}
						if (posX > homeX + segments[kind].mode) {
							facing2 = constTable[2];
							if (kind == constTable[4] || kind == constTable[5]) {
								state = constTable[16];
							}
							actionTimer = constTable[1];
						} else if (posX < homeX - segments[kind].mode) {
							facing2 = constTable[0];
							if (kind == constTable[4] || kind == constTable[5]) {
								state = constTable[16];
							}
							actionTimer = constTable[1];
						}
						// The upper vertical bound is fixed, but the lower one shifts with
						// animTick, so the turning point varies from tick to tick.
						if (posY > colIndex + constTable[47]) {
							baseIndex = constTable[2];
						} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
							baseIndex = constTable[0];
						}
						if (animating) {
							extent = segments[kind].data[frameIndex];
							return;
						}
						if (kind < constTable[3]) {
							extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						return;
					}

					// Follower AI: keeps near the head node
					if (headNode != null) {
						byte baseSpeedX = segments[kind].level;
						byte baseSpeedY = segments[kind].level;
						// While the head is in neither of these states and farther away than mode,
						// the follower moves faster horizontally.
						if (headNode.state != constTable[0]
								&& headNode.state != constTable[44]
								&& distance(posX, posY, headNode.posX, headNode.posY) > segments[kind].mode) {
							baseSpeedX = (byte) (segments[kind].level + constTable[18]);
						}
						byte delta8X = (byte) (baseSpeedX + armor % constTable[18]);
						byte delta8Y = (byte) (baseSpeedY + armor % constTable[18]);
						if (headNode.state != constTable[0]
								&& headNode.state != constTable[44]) {
							checked = constTable[1] != 0;
							faceLeft = constTable[1] != 0;
							if (posX <= homeX + segments[kind].mode) {
								if (posX < homeX - segments[kind].mode) {
									facing2 = constTable[0];
									if (kind == constTable[4] || kind == constTable[5]) {
										state = constTable[16];
									}
									actionTimer = constTable[1];
								}
							} else {
								facing2 = constTable[2];
								if (kind == constTable[4] || kind == constTable[5]) {
									state = constTable[16];
								}
								actionTimer = constTable[1];
							}
						} else if (posX - homeX >= segments[kind].mode) {
							faceLeft = constTable[0] != 0;
							checked = constTable[1] != 0;
						} else if (homeX - posX >= segments[kind].mode) {
							checked = constTable[0] != 0;
							faceLeft = constTable[1] != 0;
						}
						// faceLeft is applied before checked, so checked wins when both are true.
						if (faceLeft) {
							facing2 = constTable[2];
						}
						if (checked) {
							facing2 = constTable[0];
						}
						posX += delta8X * facing2;
						if (MainCanvas.animTick % constTable[43] > constTable[18]
								&& kind != constTable[114] && kind != constTable[115]
								&& kind != constTable[116] && kind != constTable[117]) {
							channel = (byte) constTable[2];
							posY += delta8Y * baseIndex;
						}
						if (posY > colIndex + constTable[47]) {
							baseIndex = constTable[2];
						} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
							baseIndex = constTable[0];
						}
						if (!animating) {
							if (kind < constTable[3]) {
								extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
								return;
							}
							extent = animFrame(MainCanvas.animTick);
							return;
						}
					}
					return;

				case 5: {
					// Linear boss: continuous movement with diagonal support
					byte speedScale = (byte) (segments[kind].level + armor % constTable[18]);

					// Horizontal movement
					posX += speedScale * facing2;

					// Vertical movement
					byte diagonalSpeed = (byte) (speedScale + (MainCanvas.animTick + armor) % constTable[18]);
					if (MainCanvas.animTick % constTable[43] > constTable[18]) {
						posY += diagonalSpeed * baseIndex;
					}

					// Bounce off horizontal patrol bounds
					if (posX > homeX + segments[kind].mode) {
						facing2 = constTable[2];
						state = (kind != constTable[4] && kind != constTable[5])
							? constTable[18] : constTable[16];
						actionTimer = constTable[1];
					} else if (posX < homeX - segments[kind].mode) {
						facing2 = constTable[0];
						state = (kind != constTable[4] && kind != constTable[5])
							? constTable[18] : constTable[16];
						actionTimer = constTable[1];
					}

					// Switch vertical direction on bounds
					if (posY > colIndex + constTable[47]) {
						baseIndex = constTable[2];
					} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
						baseIndex = constTable[0];
					}

					// Flag tile collision — flip vertically and optionally snap
					boolean isLinearBoss = GameState2.hasFlag(posX, posY, constTable[18]);
					if (isLinearBoss) {
						if (MainCanvas.animTick % constTable[43] > constTable[17]) {
							posY = GameState2.snapToTile(posY);
							state = constTable[45];
							actionTimer = constTable[1];
						}
						baseIndex = constTable[2];
					}

					if (!animating) {
						if (kind < constTable[3]) {
							int switchTick = MainCanvas.animTick % constTable[45];
							int isLowded = (switchTick > constTable[0]) ? constTable[12] : constTable[0];
							extent = isLowded;
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						break;
					}
					extent = segments[kind].data[frameIndex];
					return;
				}

				default:
					return;
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final Monster getType() {
		if (guard != guard) {
			int copy = guard;
		}

		return segments[kind];
	}

	/**
	 * Scans from the end, so the most recently added match is returned. Every element is cast to
	 * Creature, so the list must hold only Creatures. Null entries are skipped. Matching is done
	 * on armor.
	 */
	public static Creature findBySeed(int seed) {
		if (guard != guard) {
			int copy = guard;
		}

		for (int i = World.entities.size() - constTable[0]; i >= 0; i--) {
			Creature candidate;
			if ((candidate = (Creature) World.entities.elementAt(i)) != null && candidate.armor == seed) {
				return candidate;
			}
		}

		return null;
	}

	/**
	 * The row is chosen by kind - constTable[3]. A missing row, an out-of-range index, or a
	 * negative i throws, and the catch returns constTable[1].
	 */
	private int sample(int i) {
		if (guard != guard) {
			int copy = guard;
		}

		try {
			int index = i % frameData[kind - constTable[3]].length;
			int value = frameData[kind - constTable[3]][index];
			return value;
		} catch (Exception e) {
			return constTable[1];
		}
	}

	/**
	 * Same two phases as updateMovement, but aimed at aiTarget. aiTarget must not be null in the
	 * attack phase, because nothing here catches the exception. Facing changes only when level >
	 * 0.
	 */
	private void updateTracking() {
		if (guard != guard) {
			int copy = guard;
		}

		if (actionTimer == 0) {
			// Attack phase aimed at the AI target
			int targetX = aiTarget.posX;
			int targetY = aiTarget.posY;
			animationSet = frameSetIndex;
			if (segments[kind].level > 0) {
				facing2 = (posX >= targetX) ? constTable[1] : constTable[0];
			}
			if (animating) {
				frameIndex += constTable[0];
				if (frameIndex >= segments[kind].rows[animationSet].length) {
					frameIndex = constTable[1];
					state = constTable[18];
					leader = null;
					carrier = null;
					actionTimer = constTable[1];
					drift = constTable[1];
				}
				// Spawn the hit effect at the end of the animation
				if (frameIndex == segments[kind].rows[animationSet].length - constTable[0]) {
					if (mode == 0) {
						SpriteEffect.spawn(animType,
								targetX, targetY, constTable[0],
								(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
					} else if (mode == constTable[0] && animType >= 0) {
						AnimationTask.start(
								animType, targetX, targetY,
								(byte) constTable[0],
								(short) constTable[2],
								(facing2 == 0) ? constTable[2] : constTable[0]);
					}
				}
				extent = segments[kind].rows[frameSetIndex][frameIndex];
			} else {
				// No animation: spawn hit effect directly
				SpriteEffect.spawn(animType,
						targetX, targetY, constTable[0],
						(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
			}
			// Smoothly move toward target
			if (segments[kind].kind != 0 && !blinking && moving && dirty) {
				posX += (targetX - posX) / constTable[12];
			}
			if (posX > homeX + segments[kind].mode) {
				actionTimer = constTable[0];
			}
			if (posX < homeX - segments[kind].mode) {
				actionTimer = constTable[0];
				return;
			}
			return;
		}

		// Return-to-home phase: blend back to home position
		if (actionTimer == constTable[0]) {
			if (segments[kind].kind != 0 && !blinking && !moving && !dirty) {
				posX += (homeX - posX) / constTable[45];
				posY += (colIndex - posY) / constTable[45];
			}
			if (FixedTrig.abs(homeX - posX) < constTable[17] && FixedTrig.abs(colIndex - posY) < constTable[17]) {
				// Close enough — reset to idle
				state = constTable[18];
				frameIndex = constTable[1];
				actionTimer = constTable[1];
				drift = constTable[1];
			}
		}
	}

	/**
	 * Only the first matching kind applies. Most branches attach to Actor.current(), and the last
	 * ones attach to aiTarget.
	 */
	public final void playStateSound() {
		if (guard != guard) {
			int copy = guard;
		}

		if (kind == constTable[64]) {
			SpriteEffect.attach(constTable[96], Actor.current(), constTable[0]);
		} else if (kind == constTable[61]) {
			SpriteEffect.attach(constTable[62], Actor.current(), constTable[0]);
		} else if (kind == constTable[68]) {
			SpriteEffect.attach(constTable[70], Actor.current(), constTable[0]);
		} else if (kind == constTable[71]) {
			SpriteEffect.attach(constTable[72], Actor.current(), constTable[0]);
		} else if (kind == constTable[73] || kind == constTable[74]) {
			SpriteEffect.attach(constTable[105], Actor.current(), constTable[18]);
		} else if (kind == constTable[75] || kind == constTable[76]) {
			SpriteEffect.attach(constTable[104], Actor.current(), constTable[0]);
		} else if (kind == constTable[77] || kind == constTable[78]) {
			SpriteEffect.attach(constTable[104], Actor.current(), constTable[0]);
		} else if (kind == constTable[79]) {
			SpriteEffect.attach(constTable[99], Actor.current(), constTable[0]);
		} else if (kind == constTable[81] || kind == constTable[82]) {
			SpriteEffect.attach(constTable[103], aiTarget, constTable[0]);
		} else if (kind == constTable[55]) {
			SpriteEffect.attach(constTable[145], aiTarget, constTable[0]);
		} else if (kind == constTable[55]) {
			SpriteEffect.attach(constTable[146], aiTarget, constTable[0]);
		}
	}

	/**
	 * The carrier set here overrides any leader when updateMovement picks its target.
	 */
	public final void setTarget(Actor actor) {
		if (guard != guard) {
			int copy = guard;
		}

		carrier = actor;
	}

	/**
	 * Maps color to an animation code. Values at or below constTable[0], and any color without its
	 * own branch, map to constTable[141].
	 */
	public final int getAnimCode() {
		if (guard != guard) {
			int copy = guard;
		}

		if (color <= constTable[0]) {
			return constTable[141];
		} else if (color == constTable[18]) {
			return constTable[142];
		} else {
			return color == constTable[12] ? constTable[143] : constTable[141];
		}
	}
}
