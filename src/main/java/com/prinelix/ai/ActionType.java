/*
 * Package-private enum of eight action kinds, with DO_NOTHING declared first.
 */
package com.prinelix.ai;

enum ActionType {
    DO_NOTHING,
    UPGRADE_PROD_UNIT,
    UPGRADE_PROD_RES,
    UPGRADE_DEF_UNIT,
    UPGRADE_DEF_KP,
    CREATE_FIXED_UNITS,
    CREATE_FORCE_DETECT,
    CREATE_DIRECT_ATTACK
}
