package com.prinelix.ai;

import java.util.Comparator;

/**
 * Comparator for forces.
 */
class ForceComparator
    implements Comparator
{
    final ForceController controller;

    /**
     * Constructor.
     */
    ForceComparator(ForceController controller)
    {
        this.controller = controller;
    }

    /**
     * Priority of force is: 1 for forces heading to a base of their owner,
     * 2 for all other forces.
     */
    private int priorityOf(Force force)
    {
        Base dest =  BaseController.getInstance().getBase(force.getDestBaseId());
        boolean isFriendlyForce =  force.getOwnerId() == dest.getOwnerId();

        // A force going to a base its owner holds ranks first (1), and all others rank second (2).
        return isFriendlyForce ? 1 : 2;
    }

    /**
     * Compares by priority.
     */
    public int compareByPriority(Force one, Force two)
    {
        // Both values are 1 or 2, so the difference is always -1, 0 or 1 and cannot overflow.
        return priorityOf(one) - priorityOf(two);
    }

    /**
     * Implement Java comparator.
     */
    @Override
    public int compare(Object one, Object two)
    {
        return compareByPriority((Force)one, (Force)two);
    }
}
