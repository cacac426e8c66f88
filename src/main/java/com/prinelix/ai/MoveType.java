/*
 * Package-private enum of three move kinds, with MOVE_NOTHING declared first.
 */
package com.prinelix.ai;

enum MoveType {
    MOVE_NOTHING,
    MOVE_REINFORCE,
    MOVE_ATTACK
}
