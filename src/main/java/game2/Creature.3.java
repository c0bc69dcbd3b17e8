/*
 * Runs per-creature movement, attack and effect logic for world creatures. Every number comes from
 * the static constants table, and per-kind data (movement type, delay, patrol half-width in layer,
 * frame rows) comes from frames[kind]. updateBehavior moves a creature by its kind's movement
 * type, bouncing between anchorX minus and plus layer. updateMovement and updateHomeBehavior run a
 * two-phase cycle selected by baseLine: at 0 the creature plays its attack frames toward a target,
 * and at constants[0] it eases back to its anchor. findById looks a creature up in World.creatures
 * by seed.
 */
package game2;

/**
 * A creature in the world: position, facing, animation frame and movement state.
 */
public final class Creature extends Entity {
	/**
	 * Set through setTarget2 and read in updateMovement, where it takes priority over leader. It
	 * is cleared when the attack frames finish.
	 */
	private Player target2;
	// Opaque guard; the checks of it against itself never hold.
	private static int DECOY;
	public boolean blinking;
	public boolean isGrounded;
	public Player headNode;
	public Player target;
	private int phaseTimer;
	public int columnWidth;
	private Attachment attachment;
	public int anchorX;
	public boolean dying;
	private int frameGroup;
	/**
	 * Per-kind frame rows read by sampleFrame, indexed by kind minus constants[3].
	 */
	private static byte[][] frameData;
	/**
	 * Phase selector for updateMovement and updateHomeBehavior: 0 runs the attack branch and
	 * constants[0] runs the return branch, so any other value makes both methods do nothing.
	 */
	private int baseLine;
	public int anchorY;
	private byte animIndex;
	public int depthLevel;
	private int animStep;
	public boolean angry;
	private boolean faceRight;
	public int kind;
	private byte animFrame;
	public int posY;
	/**
	 * Must be assigned before the first Creature is constructed, because the facing and rowOffset
	 * field initializers read it.
	 */
	private static int[] constants;
	public boolean grounded;
	private byte dirY;
	/**
	 * Indexed by kind with no bounds check, so kind must be a valid index before any update method
	 * runs.
	 */
	public static SpriteDef[] frames;
	private boolean faceLeft;
	/**
	 * findById matches against this value, and seed % constants[18] adds per-creature variation to
	 * movement speeds.
	 */
	public short seed;
	public int state;
	public static Player currentTarget;
	private int frameCursor;
	private Creature leader;
	/**
	 * Multiplied into every horizontal step, so its sign decides which way posX moves.
	 */
	public int facing = Creature.constants[0];
	public int posX;
	private int rowOffset = Creature.constants[0];
	private int frame;
	private long lastChangeMillis;
	/**
	 * Target of updateHomeBehavior, and the creature that effects follow for some kinds in
	 * playStateSound.
	 */
	private Player home;
	/**
	 * In the shown code this is used as the effect or animation id passed to Effects.spawnDirected
	 * and FrameAnimation.spawn.
	 */
	private short attackCooldown;
	private int counter;

	/**
	 * Wraps index by the row length, so with a row of length 4 an index of 9 reads element 1. A
	 * negative index stays negative under Java %, and that throws, as does an empty row (% 0) or a
	 * bad kind. Every exception is caught and returns constants[1].
	 */
	private int sampleFrame(int index) {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		try {
			int length = Creature.frameData[kind - constants[3]].length;
			index %= length;
			return Creature.frameData[kind - constants[3]][index];
		} catch (Exception e) {
			return constants[1];
		}
	}
	/**
	 * Picks an effect id by kind and spawns an effect that follows the player, or home for the
	 * later kinds. Kinds that match no branch spawn nothing.
	 */
	public final void playStateSound() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		if (kind == constants[64]) {
			Effects.spawnFollowing(constants[96], Player.getInstance(), constants[0]);
		} else if (kind == constants[61]) {
			Effects.spawnFollowing(constants[62], Player.getInstance(), constants[0]);
		} else if (kind == constants[68]) {
			Effects.spawnFollowing(constants[70], Player.getInstance(), constants[0]);
		} else if (kind == constants[71]) {
			Effects.spawnFollowing(constants[72], Player.getInstance(), constants[0]);
		} else if (kind != constants[73] && kind != constants[74]) {
			if (kind == constants[75] || kind == constants[76]) {
				Effects.spawnFollowing(constants[104], Player.getInstance(), constants[0]);
			} else if (kind == constants[77] || kind == constants[78]) {
				Effects.spawnFollowing(constants[104], Player.getInstance(), constants[0]);
			} else if (kind == constants[79]) {
				Effects.spawnFollowing(constants[99], Player.getInstance(), constants[0]);
			} else if (kind == constants[81] || kind == constants[82]) {
				Effects.spawnFollowing(constants[103], home, constants[0]);
			} else if (kind == constants[55]) {
				Effects.spawnFollowing(constants[145], home, constants[0]);
			} else if (kind == constants[55]) {
				Effects.spawnFollowing(constants[146], home, constants[0]);
			}
		} else {
			Effects.spawnFollowing(constants[105], Player.getInstance(), constants[18]);
		}
	}
	/**
	 * Maps depthLevel to a code: values at or below constants[0], and any unmatched value, give
	 * constants[141].
	 */
	public final int directionCode() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		if (depthLevel <= constants[0]) {
			return constants[141];
		} else if (depthLevel == constants[18]) {
			return constants[142];
		} else if (depthLevel == constants[12]) {
			return constants[143];
		} else {
			return constants[141];
		}
	}
	public final SpriteDef currentSpecies() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		return frames[kind];
	}
	public final void setTarget2(Player target) {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		this.target2 = target;
	}
	/**
	 * Reduces index by constants[17], then looks the result up in a per-kind table. Unknown kinds,
	 * negative remainders and actions with no case all return constants[1]; for example, kind
	 * constants[24] has no case 4.
	 */
	private int resolveAction(int index) {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		int action = index % constants[17];
		if (kind == constants[24]) {
			switch (action) {
				case 0: return constants[17];
				case 1: return constants[44];
				case 2: return constants[46];
				case 3: return constants[8];
			}
		} else if (kind == constants[3]) {
			switch (action) {
				case 0: return constants[0];
				case 1: return constants[18];
				case 2: return constants[12];
				case 3: return constants[45];
				case 4: return constants[17];
			}
		} else if (kind == constants[4]) {
			switch (action) {
				case 0: return constants[1];
				case 1: return constants[18];
				case 2: return constants[12];
				case 3: return constants[45];
				case 4: return constants[17];
			}
		} else if (kind == constants[5]) {
			switch (action) {
				case 0: return constants[1];
				case 1: return constants[18];
				case 2: return constants[12];
				case 3: return constants[45];
				case 4: return constants[17];
			}
		} else if (kind == constants[21]) {
			switch (action) {
				case 0: return constants[18];
				case 1: return constants[12];
				case 2: return constants[45];
				case 3: return constants[17];
				case 4: return constants[44];
			}
		} else if (kind == constants[6]) {
			switch (action) {
				case 0: return constants[0];
				case 1: return constants[18];
				case 2: return constants[12];
				case 3: return constants[45];
				case 4: return constants[17];
			}
		} else if (kind == constants[42]) {
			switch (action) {
				case 0: return constants[17];
				case 1: return constants[44];
				case 2: return constants[46];
				case 3: return constants[8];
				case 4: return constants[16];
			}
		}
		return constants[1];
	}
	/**
	 * Does nothing unless columnWidth is positive.
	 */
	public final void applyQueued() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		if (columnWidth > 0) {
			animStep = constants[45];
			state =  constants[46];
		}
	}
	// Attacks toward the leader or the follow target, then walks back to the anchor.
	private void updateMovement() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		if (baseLine == 0) {
			// If neither leader nor target2 is set, the target stays at (constants[1],
			// constants[1]).
			int targetX = constants[1];
			int targetY = constants[1];
			if (leader != null) {
				targetX = leader.posX;
				targetY = leader.posY;
			}
			// Checked after leader, so target2 wins when both are set.
			if (target2 != null) {
				targetX = target2.posX;
				targetY = target2.posY;
			}
			frameGroup = animIndex;
			facing = posX >= targetX ? constants[1] : constants[0];
			// Advances frameCursor through the masks row. Past the end it resets the cursor,
			// clears both targets and sets baseLine to constants[1], which ends the cycle until
			// baseLine is set to 0 again.
			if (angry) {
				frameCursor += constants[0];
				if (frameCursor >= frames[kind].masks[frameGroup].length) {
					frameCursor = constants[1];
					state = constants[18];
					leader = null;
					target2 = null;
					baseLine = constants[1];
					phaseTimer = constants[1];
				}
				// The attack fires on exactly one frame of the row. When dirY is 0 it spawns a
				// directed effect; when dirY is constants[0] it spawns an animation, and only for
				// a non-negative id.
				if (frameCursor == frames[kind].masks[frameGroup].length - constants[18]) {
					if (dirY == 0) {
						// An id equal to constants[2] is replaced by constants[144].
						int weapon = attackCooldown == constants[2] ? constants[144] : (int) attackCooldown;
						byte face = (byte) (facing == 0 ? constants[2] : constants[0]);
						Effects.spawnDirected(weapon, targetX, targetY, constants[0], face);
					} else if (dirY == constants[0]) {
						if (attackCooldown >= 0) {
							FrameAnimation.spawn(attackCooldown, targetX, targetY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
						}
					}
				}
				// Reading masks[animIndex] matches the bound checked above, because frameGroup was
				// just set from animIndex.
				frame = frames[kind].masks[animIndex][frameCursor];
			}
			if (frames[kind].type != 0) {
				if (!blinking && grounded && dying) {
					// Closes part of the gap each call using integer division, so a gap smaller
					// than the divisor does not move the creature. With a divisor of 4, a gap of
					// 10 moves 2.
					posX += (targetX - posX) / constants[12];
				}
			}
			// Leaving the band anchorX plus or minus layer switches to the return phase.
			if (posX > anchorX + frames[kind].layer) {
				baseLine = constants[0];
			}
			if (posX < anchorX - frames[kind].layer) {
				baseLine = constants[0];
			}
		} else if (baseLine == constants[0]) {
			if (frames[kind].type != 0) {
				if (!blinking && !grounded && !dying) {
					// Eases toward the anchor on both axes. Truncating division can stall short of
					// it, which is why the next check uses a tolerance.
					posX += (anchorX - posX) / constants[45];
					posY += (anchorY - posY) / constants[45];
				}
			}
			// Within constants[17] of the anchor on both axes, the cycle resets to phase
			// constants[1] with state constants[18].
			if (MathUtil.abs(anchorX - posX) < constants[17] && MathUtil.abs(anchorY - posY) < constants[17]) {
				state = constants[18];
				frameCursor = constants[1];
				baseLine = constants[1];
				phaseTimer = constants[1];
			}
		}
	}
	/**
	 * Scans from the end, so among duplicate seeds the one at the highest index wins. Null entries
	 * are skipped, and every other element is cast to Creature. Because seed is a short, an id
	 * outside the short range never matches.
	 */
	public static Creature findById(int id) {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		for (int i = World.creatures.size() - constants[0]; i >= 0; i--) {
			Creature creature;
			if ((creature = (Creature) World.creatures.elementAt(i)) != null) {
				if (creature.seed == id) {
					return creature;
				}
			}
		}
		return null;
	}
	/**
	 * The whole body is in a try, so an exception ends the call silently and keeps any changes
	 * already made. For example, if target is null, state is set and then phaseTimer throws.
	 * Nothing runs while Config.flagA2 is true.
	 */
	private void updateBehavior() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		try {
			if (!Config.flagA2) {
				if (isGrounded) {
					state = constants[0];
					phaseTimer = target.facing << constants[12];
					baseLine = constants[112];
					counter = constants[1];
				}
				// Movement happens only while grounded is false; blinking or dying instead sets
				// frame to constants[1].
				if (!grounded) {
					if (!blinking && !dying) {
						// Movement types outside 0 to 5 change nothing.
						switch (frames[kind].type) {
							case 0: {
								if (kind == constants[21]) {
									state = constants[16];
								}
								frame = constants[1];
								break;
							}
							case 1:
							case 2:
							case 3: {
								byte speed = frames[kind].delay;
								// When delay equals constants[0], the creature skips moving on
								// frames where frameCounter % constants[18] equals constants[0],
								// by returning early.
								if (speed == constants[0]) {
									if (GameState.frameCounter % constants[18] == constants[0]) {
										return;
									}
								} else if (speed > constants[18]) {
									speed += seed % constants[18];
								} else {
									if (GameState.frameCounter % constants[18] == constants[0]) {
										if (frames[kind].delay != 0) {
											speed -= constants[0];
										}
									}
								}
								posX += speed * facing;
								int randomHigh = frames[kind].layer / constants[12];
								// Randomly switches state when the pick equals layer /
								// constants[12], and records the time.
								if (MathUtil.randomBetween(constants[1], frames[kind].layer) == randomHigh) {
									state = constants[18];
									lastChangeMillis = System.currentTimeMillis();
								}
								// Bounces at the band edges by flipping facing; kinds constants[3]
								// and constants[6] also change state and leave the attack phase.
								if (posX > anchorX + frames[kind].layer) {
									facing = constants[2];
									if (kind == constants[3] || kind == constants[6]) {
										state = constants[16];
										baseLine = constants[1];
									}
								} else if (posX < anchorX - frames[kind].layer) {
									facing = constants[0];
									if (kind == constants[3] || kind == constants[6]) {
										state = constants[16];
										baseLine = constants[1];
									}
								}
								// Unless an attack is playing, kinds below constants[3] alternate
								// between two frames and the rest use lookupTile; during an
								// attack, frame comes from the kind's data row at frameCursor.
								if (!angry) {
									if (kind < constants[3]) {
										frame = GameState.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
									} else {
										frame = lookupTile(GameState.frameCounter);
									}
								} else {
									frame = frames[kind].data[frameCursor];
								}
								break;
							}
							case 4: {
								// Kinds below constants[113] patrol on their own. Other kinds
								// follow headNode if it is set, and otherwise do nothing.
								if (kind < constants[113]) {
									// The byte cast can wrap if delay plus the seed term exceeds
									// the byte range.
									byte speedX = (byte) (frames[kind].delay + seed % constants[18]);
									posX += speedX * facing;
									byte speedY = speedX;
									// Vertical motion happens only on part of the frameCounter
									// cycle, and never for the four listed kinds.
									if (GameState.frameCounter % constants[43] > constants[18]) {
										if (kind != constants[114]) {
											if (kind != constants[115]) {
												if (kind != constants[116]) {
													if (kind != constants[117]) {
														animFrame = (byte) constants[2];
														posY += speedY * rowOffset;
													}
												}
											}
										}
									}
									if (posX > anchorX + frames[kind].layer) {
										facing = constants[2];
										if (kind == constants[4] || kind == constants[5]) {
											state = constants[16];
										}
										baseLine = constants[1];
									} else if (posX < anchorX - frames[kind].layer) {
										facing = constants[0];
										if (kind == constants[4] || kind == constants[5]) {
											state = constants[16];
										}
										baseLine = constants[1];
									}
									// rowOffset reverses vertical direction at the band edges. The
									// upper edge shifts with frameCounter, so the band's height
									// varies.
									if (posY > anchorY + constants[47]) {
										rowOffset = constants[2];
									} else if (posY < anchorY - (constants[52] + GameState.frameCounter % constants[43])) {
										rowOffset = constants[0];
									}
									if (!angry) {
										if (kind < constants[3]) {
											frame = GameState.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
										} else {
											frame = lookupTile(GameState.frameCounter);
										}
									} else {
										frame = frames[kind].data[frameCursor];
									}
								} else if (headNode != null) {
									byte speedX = frames[kind].delay;
									byte speedY = frames[kind].delay;
									// While headNode is in a state other than constants[0] or
									// constants[44], the creature speeds up when farther than
									// layer from it.
									if (headNode.state != constants[0] && headNode.state != constants[44]) {
										if (distance(posX, posY, headNode.posX, headNode.posY) > frames[kind].layer) {
											speedX += constants[18];
										}
									}
									speedX += seed % constants[18];
									speedY += seed % constants[18];
									if (headNode.state != constants[0] && headNode.state != constants[44]) {
										// Both flags are cleared, so facing here comes only from
										// the band check.
										faceLeft = constants[1] != 0;
										faceRight = constants[1] != 0;
										if (posX > anchorX + frames[kind].layer) {
											facing = constants[2];
											if (kind == constants[4] || kind == constants[5]) {
												state = constants[16];
											}
											baseLine = constants[1];
										} else if (posX < anchorX - frames[kind].layer) {
											facing = constants[0];
											if (kind == constants[4] || kind == constants[5]) {
												state = constants[16];
											}
											baseLine = constants[1];
										}
									} else {
										// In the other head states, the flags are set only when
										// out of the band; otherwise they keep their previous
										// values.
										if (posX - anchorX >= frames[kind].layer) {
											faceRight = constants[0] != 0;
											faceLeft = constants[1] != 0;
										} else if (anchorX - posX >= frames[kind].layer) {
											faceLeft = constants[0] != 0;
											faceRight = constants[1] != 0;
										}
									}
									if (faceRight) {
										facing = constants[2];
									}
									// Applied after faceRight, so faceLeft decides facing if both
									// flags are true.
									if (faceLeft) {
										facing = constants[0];
									}
									posX += speedX * facing;
									if (GameState.frameCounter % constants[43] > constants[18]) {
										if (kind != constants[114]) {
											if (kind != constants[115]) {
												if (kind != constants[116]) {
													if (kind != constants[117]) {
														animFrame = (byte) constants[2];
														posY += speedY * rowOffset;
													}
												}
											}
										}
									}
									if (posY > anchorY + constants[47]) {
										rowOffset = constants[2];
									} else if (posY < anchorY - (constants[52] + GameState.frameCounter % constants[43])) {
										rowOffset = constants[0];
									}
									if (!angry) {
										if (kind < constants[3]) {
											frame = GameState.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
										} else {
											frame = lookupTile(GameState.frameCounter);
										}
									}
								}
								break;
							}
							case 5: {
								byte speedX = (byte) (frames[kind].delay + seed % constants[18]);
								posX += speedX * facing;
								// The vertical speed also varies with frameCounter plus seed, so
								// it changes from frame to frame.
								byte speedY = (byte) (speedX + (GameState.frameCounter + seed) % constants[18]);
								if (GameState.frameCounter % constants[43] > constants[18]) {
									posY += speedY * rowOffset;
								}
								if (posX > anchorX + frames[kind].layer) {
									facing = constants[2];
									if (kind != constants[4]) {
										if (kind != constants[5]) {
											state = constants[18];
										} else state = constants[16];
									} else state = constants[16];
									baseLine = constants[1];
								} else if (posX < anchorX - frames[kind].layer) {
									facing = constants[0];
									if (kind != constants[4]) {
										if (kind != constants[5]) {
											state = constants[18];
										} else state = constants[16];
									} else state = constants[16];
									baseLine = constants[1];
								}
								if (posY > anchorY + constants[47]) {
									rowOffset = constants[2];
								} else if (posY < anchorY - (constants[52] + GameState.frameCounter % constants[43])) {
									rowOffset = constants[0];
								}
								// On a flagged cell, rowOffset is forced to constants[2]. On part
								// of the cycle, posY also snaps to the cell and state changes.
								if (GameState2.isCellFlagSet(posX, posY, constants[18])) {
									if (GameState.frameCounter % constants[43] > constants[17]) {
										posY = GameState2.snapCell(posY);
										state = constants[45];
										baseLine = constants[1];
									}
									rowOffset = constants[2];
								}
								if (!angry) {
									if (kind < constants[3]) {
										frame = GameState.frameCounter % constants[45] > constants[0] ? constants[12] : constants[0];
									} else {
										frame = lookupTile(GameState.frameCounter);
									}
								} else {
									frame = frames[kind].data[frameCursor];
								}
								break;
							}
						}
					} else {
						frame = constants[1];
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Attacks toward the home target, then walks back to the anchor.
	private void updateHomeBehavior() {
		if (DECOY != DECOY) {
			int guard = DECOY;
		}
		// Unlike updateBehavior, this method has no try, so a null home throws out to the caller.
		if (baseLine == 0) {
			int targetX = home.posX;
			int targetY = home.posY;
			frameGroup = animIndex;
			// facing updates only for kinds with a positive delay.
			if (frames[kind].delay > 0) {
				facing = posX >= targetX ? constants[1] : constants[0];
			}
			if (angry) {
				frameCursor += constants[0];
				if (frameCursor >= frames[kind].masks[frameGroup].length) {
					frameCursor = constants[1];
					state = constants[18];
					leader = null;
					target2 = null;
					baseLine = constants[1];
					phaseTimer = constants[1];
				}
				// Fires at length minus constants[0], whereas updateMovement uses constants[18].
				if (frameCursor == frames[kind].masks[frameGroup].length - constants[0]) {
					if (dirY == 0) {
						Effects.spawnDirected(attackCooldown, targetX, targetY, constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
					} else if (dirY == constants[0]) {
						if (attackCooldown >= 0) {
							FrameAnimation.spawn(attackCooldown, targetX, targetY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
						}
					}
				}
				frame = frames[kind].masks[animIndex][frameCursor];
			} else {
				// Without the angry flag, a directed effect spawns on every call while baseLine is
				// 0.
				Effects.spawnDirected(attackCooldown, targetX, targetY, constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
			}
			if (frames[kind].type != 0) {
				if (!blinking && grounded && dying) {
					posX += (targetX - posX) / constants[12];
				}
			}
			// Leaving the band switches to the return phase, as in updateMovement.
			if (posX > anchorX + frames[kind].layer) {
				baseLine = constants[0];
			}
			if (posX < anchorX - frames[kind].layer) {
				baseLine = constants[0];
			}
		} else if (baseLine == constants[0]) {
			if (frames[kind].type != 0) {
				if (!blinking && !grounded && !dying) {
					posX += (anchorX - posX) / constants[45];
					posY += (anchorY - posY) / constants[45];
				}
			}
			// Reaching the anchor within constants[17] resets the cycle, as in updateMovement.
			if (MathUtil.abs(anchorX - posX) < constants[17] && MathUtil.abs(anchorY - posY) < constants[17]) {
				state = constants[18];
				frameCursor = constants[1];
				baseLine = constants[1];
				phaseTimer = constants[1];
			}
		}
	}
}
